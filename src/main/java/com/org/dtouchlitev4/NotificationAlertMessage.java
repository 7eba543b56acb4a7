/*
 * Shows the text passed in the Message intent extra as a dialog that Back or an outside touch
 * cannot dismiss; pressing Ok finishes the activity.
 */
package com.org.dtouchlitev4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class NotificationAlertMessage extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String Message = getIntent().getStringExtra("Message");
			
		// Without the extra, no dialog is shown and the activity stays open with no layout set.
		if (Message != null) 
			  { 

				   AlertDialog.Builder alert_box = new AlertDialog.Builder(this);

				   alert_box.setMessage(Message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() 
				    {
				       @Override
				       public void onClick(DialogInterface dialog, int which) {

				    	   finish();
				       }
				       });

				   alert_box.show();
			  }					
	}
}
