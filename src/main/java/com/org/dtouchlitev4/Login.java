/*
 * Signs a user in, first against the local user table and, if that finds no match and a network is
 * active, against a SOAP web service. A click on the login button hides the keyboard, checks both
 * fields and asks LoginDatabase.Login. A local match shows a welcome dialog whose OK stores the
 * name and a hash of the password in preferences and opens Pincode. Otherwise LoginAsyncTask runs
 * soapService off the main thread, which caches the returned user in the table and in preferences,
 * then registers the device for push messages and, on success, opens Pincode. The back and home
 * keys ask for confirmation before leaving.
 */
package com.org.dtouchlitev4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;
import com.org.dtouchlitev4.util.Utils;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Login extends Activity {
	/**
	 * Set by LoginDatabase.Login to the user_id of the matched row, and copied into the
	 * DISTRITOUCH preferences by the welcome dialog, so it is only meaningful after a successful
	 * local Login call.
	 */
	public static String USERID = "0";
	/**
	 * Id passed to showDialog in onKeyDown and matched in onCreateDialog to build the exit
	 * confirmation.
	 */
	private static final int DIALOG_REALLY_EXIT_ID = 0;
	EditText txtUserName, txtPassword;
	ProgressDialog loginprogress;
	private static final String SOAP_ACTION = "http://tempuri.org/GetUsers";
	static Login ActivityFinish;
	/**
	 * Filled by soapService from the server's user_id and read by doInBackground for the push
	 * registration; it stays empty until a valid reply arrives.
	 */
	String userID = "";
	/**
	 * Paired with onStop so the analytics tracker is told when this screen starts and stops being
	 * visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Get Tracker Reference
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		ActivityFinish=this;
		txtUserName = (EditText) findViewById(R.id.txtUsername);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		Button btnClear = (Button) findViewById(R.id.BClear);

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field only gets an error hint here; the sign-in attempt is skipped by
				// the length check further down, not by returning.
				if (txtUserName.getText().length() == 0)
					txtUserName.setError("Entrez Nom d'utilisateur");
				if (txtPassword.getText().length() == 0)
					txtPassword.setError("Entrez Mot de passe");

				// Both values are trimmed and lower-cased before the local lookup, matching
				// soapService, which stores a lower-cased username and a lower-cased password. For
				// example, typing " Bob " finds a row cached from the server as "bob".
				String username = txtUserName.getText().toString().trim()
						.toLowerCase();
				String password = txtPassword.getText().toString().trim()
						.toLowerCase();
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtUserName.getWindowToken(), 0);



				// Any exception thrown during the attempt is caught and ignored at the end of this
				// block, so a failure leaves the screen unchanged and shows no message.
				try{
				// If either field is empty after trimming, both the local and the remote attempt
				// are skipped.
				if ((username.length() > 0) && (password.length() > 0)) {
					LoginDatabase mLoginDatabase;
					mLoginDatabase = new LoginDatabase(Login.this);
					mLoginDatabase.open();
					// Login closes the database itself before it returns, whether or not a row
					// matched; the close calls below then close the helper.
					if (mLoginDatabase.Login(username, password)) {//after login
						new AlertDialog.Builder(Login.this)
								.setTitle("DtouchLite")
								.setIcon(R.drawable.nowlogo)
								.setMessage("Bienvenue sur DtouchLite!")
								.setPositiveButton(
										"OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// finish only schedules the end of the activity, so
												// the rest of this handler still runs and Pincode is
												// started.
												finish();
												// The OKIT entries take the raw field text, not the
												// trimmed, lower-cased values used for the lookup,
												// and only a hash of the password is kept.
												SharedPreferences okitPreferences = getSharedPreferences("OKIT", Context.MODE_PRIVATE);
												SharedPreferences.Editor editor = okitPreferences.edit();
												editor.putString("USERNAME", txtUserName.getText().toString());
												editor.putString("PASSWORD", Utils.hash(txtPassword.getText().toString()));
												editor.commit();

												SharedPreferences userPreferences = getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE);
												SharedPreferences.Editor userEditor = userPreferences.edit();
												// Stores the id that the local Login call just
												// placed in USERID.
												userEditor.putString("USERID", USERID + "");
												userEditor.commit();

												Intent intent = new Intent(Login.this, Pincode.class);
												startActivity(intent);
											}
										}).show();
						// show returns at once, so close runs before the user presses OK.
						mLoginDatabase.close();
					} else {
						mLoginDatabase.close();
						// Only a local miss reaches the server; with no active network the user
						// just sees a notice, and nothing else happens.
						if(isNetworkAvailable()){
							new LoginAsyncTask().execute();
						}else{

							AlertDialog.Builder networkBuilder=new AlertDialog.Builder(Login.this);
							networkBuilder.setTitle("Connexion Internet Non disponible");
							networkBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							networkBuilder.show();

						}

					}
				}}catch(Exception e){}
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the text and any error hints set by the login click, then returns focus
				// to the username field.
				txtUserName.setText("");
				txtPassword.setText("");
				txtUserName.setError(null);
				txtPassword.setError(null);
				txtUserName.requestFocus();
			}
		});

	}
	
	/**
	 * Reports only whether an active network exists, not whether it is connected or can reach the
	 * server.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = 
		(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
		}

	protected void onResume() {
		super.onResume();
		CheckEnableGPS();
	}

	/**
	 * Runs on the background thread of LoginAsyncTask and returns "Success" or "Failure". It sends
	 * the trimmed username and password to GetUsers, reads the first child of the reply and goes
	 * on only when its Valid property equals "true", ignoring case. Every exception, including a
	 * reply that lacks a field, becomes "Failure".
	 */
	public String soapService()

	{
		SoapObject request = new SoapObject(OkitApplication.NAMESPACE,"GetUsers");

		request.addProperty("Pseudo", txtUserName.getText().toString().trim());
		request.addProperty("Password", txtPassword.getText().toString().trim());


		// Uses a SOAP 1.2 envelope with .NET-style encoding; the device registration below uses
		// SOAP 1.1 against the same URL.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.bodyOut = request;

		envelope.dotNet = true;
		HttpTransportSE httpTransporteSE = new HttpTransportSE(OkitApplication.URL);

		httpTransporteSE.debug = true;
		// Open Web service by giving Soap Action
		try {
			httpTransporteSE.call(SOAP_ACTION, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			// Only the first user entry of the response is read.
			SoapObject user = (SoapObject) response.getProperty(0);

			String checkvalid = user.getProperty("Valid").toString()
					.trim();
			if (checkvalid.equalsIgnoreCase("true")) {
				 	 
				String UserID = user.getProperty("user_id").toString();
				// Kept in the field so that doInBackground can pass it to the push registration
				// after this method returns.
				userID = UserID;
				String Actif = user.getProperty("Actif").toString();
				String PswDateChange = user.getProperty("PswDateChange").toString();
				String contact_id = user.getProperty("contact_id").toString();
				String Ref_id_Civil = user.getProperty("Ref_Id_Civil").toString();
				String Code_Civil = user.getProperty("Code_Civil").toString();
				String Civil = user.getProperty("Civil").toString();
				String LastName = user.getProperty("LastName").toString();
				String FirstName = user.getProperty("FirstName").toString();
				String FullName = user.getProperty("FullName").toString();
				String Email = user.getProperty("Email").toString();
				String Phone = user.getProperty("Phone").toString();
				String CellPhone = user.getProperty("CellPhone").toString();
				String Fax = user.getProperty("Fax").toString();
				String Picture = user.getProperty("Picture").toString();
				String Profile_code = user.getProperty("profil_code").toString().trim().toLowerCase();
				String Profile_desc = user.getProperty("profil_desc").toString();
				// The password comes from the text field, trimmed and lower-cased as in the click
				// handler, so a later offline login with the same input hashes to the value that
				// insertTitle stores.
				String password = txtPassword.getText().toString().trim().toLowerCase();
				String username = user.getProperty("Pseudo").toString().trim().toLowerCase();
				String LanguageID = user.getProperty("LanguageID").toString();
				String ClientID = user.getProperty("ClientID").toString();

				LoginDatabase mLoginDatabase;
				mLoginDatabase = new LoginDatabase(Login.this);
				mLoginDatabase.open();
				// Each successful remote login inserts a new row and keeps existing rows for the
				// same user, so Login may find several matching rows.
				mLoginDatabase.insertTitle(UserID,Actif,PswDateChange,contact_id,Ref_id_Civil,Code_Civil,Civil,LastName,FirstName,FullName,
						Email,Phone,CellPhone,Fax,Picture,Profile_code,Profile_desc,password,username,
						LanguageID,ClientID);
				 mLoginDatabase.close();
				    // The DISTRITOUCH preferences get the id, the names and a hash of the
				    // password. USERNAME here holds the first name, while the local path writes
				    // the typed name under USERNAME in OKIT.
				    SharedPreferences distritouchPreferences = getSharedPreferences(
						"DISTRITOUCH", Context.MODE_PRIVATE);

				SharedPreferences.Editor distritouchPrefEditor = distritouchPreferences
						.edit();
					distritouchPrefEditor.putString("USERID",UserID);	
					distritouchPrefEditor.putString("USERNAME",FirstName);
					distritouchPrefEditor.putString("username",username);
					distritouchPrefEditor.putString("password",Utils.hash(password));
					distritouchPrefEditor.putString("FirstName",FirstName);
					distritouchPrefEditor.putString("LastName",LastName);
					
				distritouchPrefEditor.commit();
				return "Success";
			} else

				return "Failure";

		} catch (IOException e) {
			e.printStackTrace();
			return "Failure";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "Failure";
		}   catch (Exception e) {
			e.printStackTrace();
			return "Failure";
		}

	}// soapService end Here

	private void CheckEnableGPS() {
		String provider = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

	}

	/**
	 * Shows a progress dialog, runs soapService and, on success, the device registration in the
	 * background. Back on the main thread it either opens Pincode or shows an error that clears
	 * both fields. successornot carries the result from doInBackground to onPostExecute.
	 */
	class LoginAsyncTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		String successornot = "";

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The dialog created in onPreExecute is dismissed before either outcome is shown.
			progressDialog.dismiss();

			if (successornot.equalsIgnoreCase("Success")) {
				finish();
				Intent intent = new Intent(Login.this, Pincode.class);
				startActivity(intent);
			} else {

				// Every failure, including network errors or a malformed reply, produces this same
				// message.
				new AlertDialog.Builder(Login.this)
						.setTitle("DtouchLite")
						.setIcon(R.drawable.nowlogo)
						.setMessage("Nom d'utilisateur et Mot de passe incorrect.")
								.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										txtUserName.setText("");
										txtPassword.setText("");
										txtUserName.requestFocus();
										}
								}).show();

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(Login.this, "",
					"Connexion en cours, veuillez patienter...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			successornot = soapService();
			if(successornot.equalsIgnoreCase("Success"))
			{
				// The result of the registration is ignored, so the login still counts as
				// successful if it returns "Failure".
				doDeviceRegisterationForPushNotifiacation(userID);
			}
			return null;
		}
	}

	/**
	 * Sends a broadcast to the system settings widget provider, then enables wifi only when it is
	 * off.
	 */
	private void TurnGPSOn() {
		String provider = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		intent.setData(Uri.parse("3"));
		sendBroadcast(intent);

		WifiManager wifi;
		wifi = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		if (!wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
		}

	}

	/**
	 * Builds the dialog that showDialog asks for and returns null for any other id. The dialog
	 * cannot be cancelled, so only Oui, which finishes the activity, or Non closes it.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_REALLY_EXIT_ID:
			dialog = new AlertDialog.Builder(this)
					.setTitle("DtouchLite")
					.setIcon(R.drawable.nowlogo)
					.setMessage("Voulez vous vraiment quitter?")
					.setCancelable(false)
					.setPositiveButton("Oui",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							})
					.setNegativeButton("Non",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).create();
			break;
		}
		return dialog;
	}

	/**
	 * Sends UserId to UpdateDeviceRegistrationId and returns "Success" once the call returns,
	 * whatever the response holds; any exception gives "Failure". It does network I/O, so it is
	 * called from doInBackground.
	 */
	public String doDeviceRegisterationForPushNotifiacation(String UserID) {
		SoapObject request = new SoapObject(OkitApplication.NAMESPACE,
				"UpdateDeviceRegistrationId");
		try {

			request.addProperty("UserId", UserID);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;

			envelope.dotNet = true;
			HttpTransportSE httpTransporteSE = new HttpTransportSE(
					OkitApplication.URL);
			httpTransporteSE.debug = true;
			// Open Web service by giving Soap Action
			httpTransporteSE.call(OkitApplication.SOAP_ACTION+"UpdateDeviceRegistrationId",
					envelope);
			// The response is only printed and does not affect the return value.
			System.out.println("####################: " + envelope.getResponse());
			return "Success";

		} catch (IOException e) {
			e.printStackTrace();
			return "Failure";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "Failure";
		}  catch (Exception e) {
			e.printStackTrace();
			return "Failure";
		}
	}

	/**
	 * Back and home both open the exit confirmation and consume the event; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			showDialog(DIALOG_REALLY_EXIT_ID);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static LoginDatabase returndbreference() {
		return null;

	}
}// login Activity end Here
