/*
 * Lets the user set a security PIN by typing it twice, then saves it with the stored login
 * details. The user id, name and password are read from the DISTRITOUCH preferences on creation.
 * Submit checks that both fields are filled, trims and lowercases them, and on a match writes a
 * row through PinTable and shows a welcome dialog whose OK opens Dashboard. A mismatch shows a
 * dialog that clears both fields, Cancel clears them directly, and Back asks before leaving.
 */
package com.org.dtouchlitev4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public class Pincode extends Activity{
	
	String Username,password,Userid;    
	Button Submit_Code,Cancel;
	EditText FirstPin,ConformPin;  
    private static final int DIALOG_REALLY_EXIT_ID = 0; 
	/**
	 * SubmitGet and ConformationGet are filled on Submit; StoredDatabase reads them, so it must
	 * run after they are set.
	 */
	String SubmitGet,ConformationGet,Confirmation,Submitcode;
	
       
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			
             
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pincode);
			
             FirstPin = (EditText) findViewById(R.id.firstpin);
             ConformPin = (EditText) findViewById(R.id.secondpin);
             Submit_Code = (Button) findViewById(R.id.pinconform);
             Cancel = (Button) findViewById(R.id.pinclear);
	     
			// get Username Password from PREF//
			SharedPreferences Prefs = getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE);
			 Userid = Prefs.getString("USERID", "");
			 Username = Prefs.getString("username", "");
	         password = Prefs.getString("password", "");
	         
	         Submit_Code.setOnClickListener(new View.OnClickListener() 
	         {
	        	 
				@Override
				public void onClick(View v) 
				{
					
				// The empty checks come first and only one error is set per press, the first
				// field's taking priority.
				if(FirstPin.getText().length() == 0 )
					{
					 FirstPin.setError("Code de sécurité Vide");
					}
					
				else if(ConformPin.getText().length() == 0 )
					{
					    ConformPin.setError("Confirmation Vide");
					}

				else
				{
					// Lowercasing here means codes that differ only in case count as equal and are
					// saved lowercased.
					SubmitGet=FirstPin.getText().toString().trim().toLowerCase();
					ConformationGet=ConformPin.getText().toString().trim().toLowerCase();
					  
    				 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					   imm.hideSoftInputFromWindow(FirstPin.getWindowToken(), 0);
				    
					if(SubmitGet.equalsIgnoreCase(ConformationGet) )
					{
					   
					   // The row is written before the dialog appears, so it is saved even if the
					   // user dismisses the dialog without pressing OK; each confirmed submission
					   // adds another row, since nothing here removes earlier ones.
					   StoredDatabase();
					    
					   AlertDialog.Builder builder = new AlertDialog.Builder(Pincode.this);
					        
					      
					      builder.setTitle("Bienvenue sur DtouchLite!");
						  builder.setIcon(R.drawable.nowlogo);
						  builder.setMessage("Vous êtes identifié avec succès!");
						  
					       builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	
					        	// Finishing first removes this screen from the back stack, so Back
					        	// from Dashboard does not return to PIN entry.
					        	finish();
								Intent in = new Intent(Pincode.this, Dashboard.class);
								startActivity(in);
					        	
					           
					        }
					       });
					      
					      builder.show();
					}
					else
					{
						
						  
						      AlertDialog.Builder builder = new AlertDialog.Builder(Pincode.this);
						        
						      
						      builder.setTitle("DtouchLite");
							  builder.setTitle("Code de sécurité Missmatch?");
							  
						       builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int which) {
						        
						        	FirstPin.setText("");
						        	ConformPin.setText("");
						        	
						        	FirstPin.requestFocus();
						           
						        }
						       });
						      
						      builder.show();
						    
					
					}
			    }
				
		    }
	    });
	         
	        
	    
        Cancel.setOnClickListener(new View.OnClickListener() 

        {


            @Override
            public void onClick(View v) {
            
 			   FirstPin.setText("");
               ConformPin.setText("");
               
               FirstPin.setError(null);
               ConformPin.setError(null);
               
               FirstPin.requestFocus();
               
            }
        });	
	         
	}

	/**
	 * Opens the PIN table, inserts the user's details with both PIN entries, which PinTable
	 * hashes, and closes it.
	 */
	private void StoredDatabase()
	{
		
		PinTable entry = new PinTable(Pincode.this);
		entry.openToRead();
		entry.insert(Userid, Username, password, SubmitGet,ConformationGet);
		entry.close();
		
	}
	
	/**
	 * The platform calls this once per id on the first showDialog and reuses the returned dialog
	 * afterwards; an unknown id yields null.
	 */
	@Override    
    protected Dialog onCreateDialog(int id) {     
        Dialog dialog = null;      
        switch(id) {        
           case DIALOG_REALLY_EXIT_ID:            
              dialog = new AlertDialog.Builder(Pincode.this) 
                     .setTitle("DtouchLite")
                    .setIcon(R.drawable.nowlogo)
                    .setMessage("Voulez vous vraiment quitter?")
                    .setCancelable(false)            
                    .setPositiveButton("Oui", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Also finishes the login screen when Login.ActivityFinish is set, so
							// leaving here does not fall back to it.
							Pincode.this.finish();
							if(Login.ActivityFinish != null)
								Login.ActivityFinish.finish();
						}
					})
                  .setNegativeButton("Non", new DialogInterface.OnClickListener() {  
                       @Override
                       public void onClick(DialogInterface dialog, int which) {  
                            dialog.cancel();  
                       }  
                  })      
                  .create();            
                  break;    
                  }   
    return dialog;    
    }  
    
	/**
	 * Returning true consumes Back so the activity is not finished directly; every other key goes
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	      showDialog(DIALOG_REALLY_EXIT_ID);
	      return true;
	    }
	    return super.onKeyDown(keyCode, event);
	   
	}
	  


}
