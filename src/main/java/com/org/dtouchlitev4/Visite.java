/*
 * Activity that shows the logged-in user's visits for the day, after an optional synchronization.
 * onCreate starts a GPS tracking service and a sync service. Depending on the "is_from_code" extra
 * and the network, it then asks the user, runs SychronizeAsyncTask at once, or warns about the
 * lost connection. Every path that shows the list goes through initAfterAsyncProcessed, which
 * reads the user ID from the "DISTRITOUCH" preferences, binds the views and loads rows from
 * Visite_list into VisiteList. Those preferences are shared both ways: names and user ID are read
 * from them, and the tapped visit's identifiers are written back. The options menu offers send,
 * missing-photo sync and database backup, each gated by a network check, and Back asks before
 * quitting.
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
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.org.dtouchlitev4.adapter.VisitListAdapter;
import com.org.dtouchlitev4.beans.Visitone;
import com.org.dtouchlitev4.missingphotos.AllPhotosBackup;
import com.org.dtouchlitev4.missingphotos.BackupDataBase;
import com.org.dtouchlitev4.missingphotos.SyncMissingPhotos;
import com.org.dtouchlitev4.service.SyncService;
import com.org.dtouchlitev4.tracker.UserGPSTrackerService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Visite demarre la synchronisation avec la fonction C'est ici que tous les
 * points de vente sont charges.
 */
public class Visite extends Activity {

	/**
	 * Only assigned in initControls, so adapter code must not run before that method has bound the
	 * views.
	 */
	ListView myVisite;
	List<Visitone> VisiteList;
	LoginDatabase.mysqliteHelper DBHelper;
	ProgressDialog pd;
	SharedPreferences sp;
	/**
	 * Lastname is never bound here; only welcome and time are looked up.
	 */
	TextView welcome, time, Lastname;
	Button manualSyncBtn;

	/**
	 * Holds the current background sync so a running one can be cancelled before a new one starts,
	 * or on destroy.
	 */
	private SychronizeAsyncTask mSychronizeTask;
	
	/**
	 * Id of the managed exit dialog built in onCreateDialog; the menu ids below only need to be
	 * distinct from each other.
	 */
	private static final int DIALOG_REALLY_EXIT_ID = 0;
	private static final int MENU_SEND = 2;
    private static final int MENU_MISSING_SYNC = 3;
    private static final int MENU_BACKUP = 4;

	/**
	 * Filled from preferences in initAfterAsyncProcessed and used as the filter when visits are
	 * read from the database.
	 */
	String UserID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // Start the GPS tracking service
		 Intent mrun=new Intent(this, UserGPSTrackerService.class);
		 Log.e("Tracker Service Calling","Synchronize Successfully each 20 mins");
		 startService(mrun);
		
		setContentView(R.layout.visite);

		pd = new ProgressDialog(this);
		pd.setMessage("Synchronisation en cours...");

		Intent rootIntent = getIntent();
		// When the caller sets this extra, the user is asked whether to synchronize instead of a
		// sync starting automatically.
		boolean isCall = rootIntent.getBooleanExtra("is_from_code", false);
		if (isCall) {
			showAlerToUser();
		} else {
			// With a network, sync starts right away and the list is shown from onPostExecute once
			// it ends.
			if (isNetworkAvailable()) {
				if (mSychronizeTask != null
						&& mSychronizeTask.getStatus() == SychronizeAsyncTask.Status.RUNNING) {
					mSychronizeTask.cancel(true);
				}
				mSychronizeTask = new SychronizeAsyncTask();
				mSychronizeTask.execute();
			} else {
				// Offline, the user sees a warning first; pressing OK leads to the same question
				// as the extra-driven path.
				AlertDialog.Builder builder = new AlertDialog.Builder(Visite.this);
				builder.setTitle("Connexion Internet Non disponible");
				builder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								showAlerToUser();
							}
						});
				AlertDialog alert = builder.show();
			}
		}
		// Started on every path, whatever the branch above chose.
		startService(new Intent(Visite.this, SyncService.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending or running task is cancelled so that, per AsyncTask, onCancelled runs instead
		// of onPostExecute and the destroyed activity's views are not rebuilt.
		if(mSychronizeTask != null && (mSychronizeTask.getStatus() == SychronizeAsyncTask.Status.RUNNING ||
				mSychronizeTask.getStatus() == SychronizeAsyncTask.Status.PENDING)) {
			mSychronizeTask.cancel(true);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			menu.add(Menu.NONE, MENU_SEND, Menu.NONE,"Envoyer").setIcon(R.drawable.syn);
	        menu.add(Menu.NONE, MENU_MISSING_SYNC, Menu.NONE,"Manquant Synch.").setIcon(R.drawable.sa);
	        menu.add(Menu.NONE, MENU_BACKUP, Menu.NONE,"SauvegardeDB").setIcon(R.drawable.db);
			return super.onCreateOptionsMenu(menu);
		}
		
		@Override
	    public boolean onOptionsItemSelected(MenuItem _item)
	    {
	        // Each case calls a helper that checks the network itself; unknown ids fall through to
	        // the superclass.
	        switch (_item.getItemId())
	        {
	            case MENU_SEND:
	                PhotosSendData();
	                break;
	            case MENU_MISSING_SYNC:
	                Missingphotos();
	                break;                 
	            case MENU_BACKUP:
	                MissingDuplicatePhotos();
	                FTP_database_backup();
	                break;
	            
	        }
	        return super.onOptionsItemSelected(_item);
	    }
		
		
		/**
		 * Online, a confirmation dialog runs ExitSynchronize's process on OK; offline, it only
		 * explains that the send option needs Internet.
		 */
		private  void PhotosSendData(){
					if (isNetworkAvailable()) {
						
							AlertDialog.Builder taskBuilder = new AlertDialog.Builder(Visite.this);
							taskBuilder.setTitle("DtouchLite");
							taskBuilder.setIcon(R.drawable.nowlogo);
							taskBuilder.setMessage("Enregister cette photo pour ce Point de Vente?");
							taskBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new ExitSynchronize(Visite.this).StartSyncProcess();
	                                
								}
							});
							AlertDialog alert = taskBuilder.show();
							
			
					}
					else{
						AlertDialog.Builder builder = new AlertDialog.Builder(Visite.this);
						builder.setTitle("DtouchLite");
						builder.setIcon(R.drawable.nowlogo);
						builder.setMessage("Besoin d'une connexion Internet pour utiliser l'option Envoyer");
						builder.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										
									}
								});
						AlertDialog dialog = builder.show();
					}
		}
		
		/**
		 * Online, the user must confirm with OUI before SyncMissingPhotos starts; NON leaves the
		 * dialog without starting anything.
		 */
		private void Missingphotos() {
			if (isNetworkAvailable()) {
				AlertDialog.Builder myDialog = new AlertDialog.Builder(Visite.this);
				myDialog.setTitle("DtouchLite");
				myDialog.setIcon(R.drawable.nowlogo);
				myDialog.setMessage("Synchroniser les photos manquantes, cette fonction peut prendre un certain temps de synchronisation. Nous vous recommandons vivement d'être connecté à une connexion wifi pour effectuer cette action. Souhaitez vous continuer?");
				myDialog.setPositiveButton("OUI", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						SyncMissingPhotos mysync = new SyncMissingPhotos(Visite.this);
						mysync.startSync();

					}
				});
				myDialog.setNegativeButton("NON", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Changes only the builder, after the dialog has already been shown, so it
						// does not affect the open dialog.
						myDialog.setCancelable(true);

					}
				});
				myDialog.show();
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(Visite.this);
				builder.setTitle("DtouchLite");
				builder.setIcon(R.drawable.nowlogo);
				builder.setMessage("Besoin d'une connexion Internet pour utiliser l'option Manquant Synch");
				builder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								
							}
						});
				AlertDialog dialog = builder.show();
			}
		}
		
		/**
		 * Same confirm-then-start pattern as Missingphotos but with AllPhotosBackup, and without a
		 * network check.
		 */
		private void MissingDuplicatePhotos() {

			AlertDialog.Builder myDialog = new AlertDialog.Builder(Visite.this);
			myDialog.setTitle("DtouchLite");
			myDialog.setIcon(R.drawable.nowlogo);
			myDialog.setMessage("Sauvegarde des photos, cette fonction peut prendre un certain temps de synchronisation. Nous vous recommandons vivement d'être connecté à une connexion wifi pour effectuer cette action. Souhaitez vous continuer ?");
			myDialog.setPositiveButton("OUI", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					AllPhotosBackup mysync = new AllPhotosBackup(Visite.this);
					mysync.startSync();

				}
			});
			myDialog.setNegativeButton("NON", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					myDialog.setCancelable(true);

				}
			});
			myDialog.show();
		}
		
		/**
		 * Online, OK starts BackupDataBase and shows a toast as soon as startBackup returns,
		 * whether or not any upload has finished.
		 */
		private void FTP_database_backup() {
			if (isNetworkAvailable()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(Visite.this);
						builder.setTitle("DtouchLite");
						builder.setIcon(R.drawable.nowlogo);
						builder.setMessage( "Sauvegarde de la base de donnée, cette fonction peut prendre un certain temps de synchronisation. Nous vous recommandons vivement d'être connecté à une connexion wifi pour effectuer cette action. Souhaitez vous continuer?");
						builder.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										
										// Instantiate the class
										BackupDataBase dBBackup = new BackupDataBase(Visite.this);
										dBBackup.startBackup();
											Toast.makeText(Visite.this, "Sauver avec succès..", Toast.LENGTH_SHORT).show();
									}
								});
								
						AlertDialog alert = builder.show();
				
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(Visite.this);
				builder.setTitle("DtouchLite");
				builder.setIcon(R.drawable.nowlogo);
				builder.setMessage("Besoin d'une connexion Internet pour utiliser l'option SauvegardeDB");
				builder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
				AlertDialog dialog = builder.show();
				
			}
		}

		/**
		 * Not cancelable, so the user must pick an answer; every answer either starts a sync or
		 * loads the list directly.
		 */
		private void showAlerToUser() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("DtouchLite").setIcon(R.drawable.nowlogo)
			.setMessage("Voulez vous synchroniser?").setCancelable(false)
			.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (isNetworkAvailable()) {
						
						// Any sync still running is cancelled so only one task is driving the
						// progress dialog and the list.
						if(mSychronizeTask != null && mSychronizeTask.getStatus() == SychronizeAsyncTask.Status.RUNNING) {
							mSychronizeTask.cancel(true);
						}
						mSychronizeTask = new SychronizeAsyncTask();
						mSychronizeTask.execute();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								Visite.this);
						builder.setTitle("DtouchLite");
						// Offline, OK shows the visits already stored from the last
						// synchronization, without clearing them.
						builder.setMessage("Pas de connexion Internet! Afficher les visites de la précédente synchronisation?");
						builder.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										initAfterAsyncProcessed();
									}
								});
						AlertDialog alert = builder.show();
					}
				}
			})
			.setNegativeButton("Non", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Declining skips the sync entirely and shows whatever visits are already in
					// the local database.
					initAfterAsyncProcessed();
				}
			});
			AlertDialog alert = builder.show();
		}

		/**
		 * Binds the list, date label, welcome text and menu button, and needs the layout set in
		 * onCreate.
		 */
		private void initControls() {
			myVisite = (ListView) findViewById(R.id.myVisites);
			// A zero cache hint plus a transparent background keep the list from painting a solid
			// color while it scrolls.
			myVisite.setCacheColorHint(0);
			myVisite.setBackgroundColor(Color.TRANSPARENT);
			myVisite.requestFocus(0);
			myVisite.setOnItemClickListener(onShopClick);

			time = (TextView) findViewById(R.id.time);
			Calendar c = Calendar.getInstance();
			System.out.println("Current time => " + c.getTime());
			// Day, month and four-digit year, separated by dashes.
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			String formattedDate = df.format(c.getTime());
			time.setText(formattedDate);

			welcome = (TextView) findViewById(R.id.welcome);
			sp=getSharedPreferences("DISTRITOUCH", MODE_PRIVATE);
			// Missing names default to empty strings, so the greeting still shows with only the
			// spaces around them.
			String f_name = sp.getString("FirstName", "");
			String l_name = sp.getString("LastName", "");
			welcome.setText("Bienvenue " + f_name + "  " + l_name + ",");
			
			manualSyncBtn = (Button) findViewById(R.id.manualSync);
			manualSyncBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button opens the same options menu as the menu key, giving access to
					// send, missing sync and backup.
					openOptionsMenu();
				}
			});
			
		}

		/**
		 * Copies the tapped visit's identifiers and times into the shared preferences, committed
		 * synchronously, then switches Dashboard's static tab host to tab index 1.
		 */
		private AdapterView.OnItemClickListener onShopClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Visitone forvisit = (Visitone) parent.getItemAtPosition(position);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("pvd_id", forvisit.pdv_id);
				editor.putString("mission_id", forvisit.mission_id);				
				editor.putString("report_id", forvisit.report_id);
				editor.putString("enseigne_id", forvisit.enseigne_id);
				editor.putString("PDV_NAME", forvisit.pdvName);			
				editor.putString("MISSION_NAME", forvisit.MissionName);			
				editor.putString("Start_Time", forvisit.startTime);
				editor.putString("End_Time", forvisit.endTime);
				editor.commit();
				Dashboard.tabHost.setCurrentTab(1);
			}
		};

		/**
		 * Order matters: the list and user ID must exist and initControls must bind myVisite
		 * before initAdapter fills and attaches the adapter.
		 */
		private void initAfterAsyncProcessed() {
			VisiteList = new ArrayList<Visitone>();
			sp = getSharedPreferences("DISTRITOUCH", MODE_PRIVATE);
			// Falls back to "1" when no user ID has been stored.
			UserID = sp.getString("USERID", "1");
			initControls();
			initAdapter();
		}

		/**
		 * Shows the progress dialog on the UI thread, syncs in the background, then dismisses it
		 * and builds the list.
		 */
		private class SychronizeAsyncTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				pd.show();
			}

			@Override
			protected void onPostExecute(Void result) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
				initAfterAsyncProcessed();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Network is checked again because it may have dropped between the start request
				// and the worker thread running.
				if (isNetworkAvailable()) {
					AllSynchronization();
				} else {
					AllSynchronization_WithoutNetwork();
				}
				return null;
			}
		}

		/**
		 * Rebuilds the adapter from a fresh read each time, so the shown list matches the database
		 * after each sync.
		 */
		void initAdapter() {
			CollectDataFromDB();
			myVisite.setAdapter(new VisitListAdapter(Visite.this, 0, VisiteList));
		}

		/**
		 * Reads every visit for UserID into VisiteList, which must already exist; an empty result
		 * shows a "no visit today" dialog and leaves the list empty.
		 */
		private void CollectDataFromDB() {
			Visite_list db = new Visite_list(this);
			db.open();
			/* Clear the list before reloading it from the database */
			VisiteList.clear();
			Cursor cursor = db.SelectAllVisite(UserID);
			if (cursor.getCount() == 0) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setTitle("Aujourd'hui Pas de Visite");
				builder1.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
				AlertDialog alert = builder1.show();
			}

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						Visitone lead = new Visitone();
						// Columns are read by position, for example 0 for report_id, 1 for the
						// sale point and 25 for the mission name, so they rely on the query's
						// column order.
						lead.report_id = cursor.getString(0);
						lead.pdv_id = cursor.getString(1);
						lead.mission_id = cursor.getString(3);
						lead.enseigne_id = cursor.getString(9);
						
						lead.VisiteTitle = cursor.getString(23);
						lead.startTime = cursor.getString(5);
						lead.endTime = cursor.getString(6);
						lead.pdvName = cursor.getString(7);
						lead.MissionName = cursor.getString(25);
						VisiteList.add(lead);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		}

		/**
		 * Local visits and events are wiped before MySynchronizer fetches data, then report
		 * pictures are pruned; runs on the worker thread.
		 */
		public void AllSynchronization() {
			ClearVisteData();
			/* Refresh event table data */
			clearEventsData();
		    new MySynchronizer(this).AllClass();
			ClearReportpicture();
		}
		
		private void clearEventsData() {
			EventTableSQL events = new EventTableSQL(Visite.this);
			events.Open();
			events.ClearDB();
			events.close();
			
		}

		/**
		 * Runs the same synchronizer without first clearing visits or events, so stored data is
		 * kept.
		 */
		public void AllSynchronization_WithoutNetwork() {
			new MySynchronizer(this).AllClass();
		}

		private void ClearVisteData() {
			Visite_list db = new Visite_list(this);
			db.open();
			db.ClearDB();
			db.close();
		}

		private void ClearReportpicture() {
			ReportPicture lead = new ReportPicture(this);
			lead.open();
			lead.ParticularPhotoDeleted();
			lead.close();
		}

		/**
		 * True whenever the system reports an active network; the connection state is not read.
		 */
		private boolean isNetworkAvailable() {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			return activeNetworkInfo != null;
		}

		@Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog = null;
			switch (id) {
			case DIALOG_REALLY_EXIT_ID: {
				dialog = new AlertDialog.Builder(this).setTitle("DtouchLite")
						.setIcon(R.drawable.nowlogo)
						.setMessage("Voulez vous vraiment quitter?")
						.setCancelable(false)
						.setPositiveButton("Oui",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// With a network, ExitSynchronize's process is started
										// before finishing; offline, the activity simply finishes.
										if (isNetworkAvailable()) {
											new ExitSynchronize(Visite.this).StartSyncProcess();
											finish();
										} else {
											finish();
										}
									}
								})
						.setNegativeButton("Non",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).create();
			}
			}
			return dialog;
		}

		@Override
		public void onBackPressed() {
			showDialog(DIALOG_REALLY_EXIT_ID);
		}
}
