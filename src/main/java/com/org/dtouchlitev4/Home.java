/*
 * Keeps the dashboard behind a security code. The submit button checks the typed code against
 * PinTable, then either opens Dashboard or shows an error dialog. The clear button empties the
 * field. An empty field is flagged on the field itself, before any PinTable is opened.
 */
package com.org.dtouchlitev4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Home extends Activity {

	EditText Pin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		Pin = (EditText) findViewById(R.id.firstpin);
		Button Submit_Code = (Button) findViewById(R.id.pinconform);
		Button Cancel = (Button) findViewById(R.id.pinclear);

		Submit_Code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Pin.getText().length() == 0) {
					Pin.setError("Code de sécurité Vide");
					return;
				}
				// The code is trimmed and lowercased before the check, so " AB12 " and "ab12" are
				// looked up alike.
				PinTable entry = new PinTable(Home.this);
				entry.openToRead();
				// Conformationcode closes the database itself
				if (entry.Conformationcode(Pin.getText().toString().trim().toLowerCase())) {
					// Home is finished first, so Back from Dashboard does not return to the code
					// screen.
					finish();
					startActivity(new Intent(Home.this, Dashboard.class));
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
					builder.setTitle("Code de sécurité incorrect?");
					builder.setIcon(R.drawable.nowlogo);
					builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clears the refused code so the user retypes it from scratch.
							Pin.setText("");
							Pin.requestFocus();
						}
					});
					builder.show();
				}
			}
		});

		Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Pin.setText("");
				Pin.setError(null);
				Pin.requestFocus();
			}
		});
	}
}
