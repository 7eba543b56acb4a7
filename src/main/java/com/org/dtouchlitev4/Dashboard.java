/*
 * Builds a three-tab dashboard for the visit list, the photo screen and the events screen, and
 * exposes its TabHost statically so those screens can switch tabs. On creation it also runs a
 * background SOAP request asking the server whether GPS tracking is on for the stored user ID. It
 * saves the answer as the GPSSETTINGS preference and, when the answer is yes, starts the tracker
 * service.
 */
package com.org.dtouchlitev4;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.org.dtouchlitev4.tracker.UserGPSTrackerService;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Dashboard holding the Visit, Camera and Event tabs.
 */
public class Dashboard extends TabActivity {

	/**
	 * Static so that other activities, such as Camera, can select a tab directly.
	 */
	public static TabHost tabHost;
	
	/** Extra key telling whether this dashboard was opened via a login code */
	public static final String KEY_CODE = "is_from_code";
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1");
		TabHost.TabSpec spec2 = tabHost.newTabSpec("tab2");
		TabHost.TabSpec spec3 = tabHost.newTabSpec("tab3");
		

		Intent intent = new Intent(Dashboard.this, Visite.class);
		
		// Forwards the login-code flag to the visit tab, defaulting to false when absent.
		intent.putExtra(Dashboard.KEY_CODE, getIntent().getBooleanExtra(Dashboard.KEY_CODE, false));

		Resources res = getResources(); // Resource object to get Drawables

		spec1.setIndicator("", res.getDrawable(R.drawable.visitee))
				.setContent(intent);
		spec2.setIndicator("", getResources().getDrawable(R.drawable.rapport))
				.setContent(new Intent(this, Camera.class));

		spec3.setIndicator("", getResources().getDrawable(R.drawable.events))
				.setContent(new Intent(this, Events.class));

		tabHost.addTab(spec1); // Adding visit tab
		tabHost.addTab(spec2); // Adding camera tab
		tabHost.addTab(spec3); // Adding events tab

		// Opens on the visit tab, which Camera also returns to when no point of sale is selected.
		tabHost.setCurrentTab(0);
		
		// Runs the server request off the main thread behind a progress dialog.
		new GPSSettingsAsyncTask().execute();
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	// Enable/Disable GPS based on user ID
		public void enableDisableGPSBasedOnServer(){
			System.out.println("======*******=====GET GPS SETTING FROM SERVER======*******=====");
	
			SoapObject params = new SoapObject(OkitApplication.NAMESPACE,
					"GetGpsSetting");
			SharedPreferences preferences = getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE);
	
			String userid = preferences.getString("USERID", "");
	
			// The user ID comes from the DISTRITOUCH preferences and is empty when it has never
			// been stored.
			params.addProperty("userid", userid);
	
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.bodyOut = params;
			envelope.dotNet = true;
	
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					OkitApplication.URL);
			androidHttpTransport.debug = true;
	
			try {
				// The SOAP action is the shared action prefix followed by the method name
				// GetGpsSetting.
				androidHttpTransport.call(OkitApplication.SOAP_ACTION
						+ "GetGpsSetting", envelope);
	
				System.out.println("####################: "
						+ envelope.getResponse().toString());
				
				
				SharedPreferences.Editor editor = preferences.edit();
				// Any response whose lowercase text contains "true" enables tracking, so "True"
				// turns it on and "false" turns it off.
				boolean isGPSEnable = envelope.getResponse().toString().trim().toLowerCase().contains("true");
				if(isGPSEnable){
					//SAVE GPS SETTING IN PREFERENCES
					editor.putBoolean("GPSSETTINGS", true);
					editor.commit();
				
					
					//START DTOUCH TRACKER SERVICE
					Intent intent = new Intent(this, UserGPSTrackerService.class);                                 
					Log.e("Tracker Service Calling", "Synchronize Successfully each 20 mins");
					// The tracker service is started only when tracking is on.
					startService(intent); 
				}else{
					editor.putBoolean("GPSSETTINGS", false);
					editor.commit();
				}	
				
			} catch (IOException e) {
				// On any exception the GPSSETTINGS preference keeps its previous value and no
				// service is started.
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}		
		
		class GPSSettingsAsyncTask extends AsyncTask<Void, Void, Void>{
			ProgressDialog pd;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				 pd = ProgressDialog.show(Dashboard.this, "", "Configuring");
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				enableDisableGPSBasedOnServer();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			 try{
				super.onPostExecute(result);
				
				// Any exception while dismissing the progress dialog is caught and ignored.
				if(null != pd && pd.isShowing()){
					pd.dismiss();
				}
			 }catch(Exception e){
				 
			 }
			} 		
		}
	
}
