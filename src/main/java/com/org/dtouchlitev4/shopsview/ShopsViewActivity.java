/*
 * Shows the photos of one report in a grid, read from the report picture table using the report id
 * passed in the launching intent. An AsyncTask loads them behind a progress dialog and puts a new
 * grid adapter in place when it finishes. A long press turns on mark mode and shows a top bar. In
 * that mode, taps toggle selection and the delete button removes the marked files and rows, then
 * reloads. Back leaves mark mode before it finishes the activity, and the send button runs a
 * synchronization after confirmation.
 */
package com.org.dtouchlitev4.shopsview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.org.dtouchlitev4.ExitSynchronize;
import com.org.dtouchlitev4.R;
import com.org.dtouchlitev4.ReportPicture;
import com.org.dtouchlitev4.adapter.GridAdapter;

import java.io.File;
import java.util.ArrayList;

public class ShopsViewActivity extends Activity {

	private Button SendPhotos,btnDelete;
	private ProgressDialog mProgress;
	private LinearLayout topBar;
	private GridView gridView;
	private ReportPicture rp;
	private GridAdapter adapter;
	/** The last photo load started; the store stays open until it is done. */
	private ImageLoadSync loading;
	/**
	 * Intent extra key read by loadPvdItems to choose which report's photos are listed.
	 */
	public static final String REPORT_ID = "report_id";
	public static final String PVD_NAME = "pvd_name";
	public static final String MISSION_NAME = "mission_name";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_layout);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the top bar shows, back only leaves mark mode; the items' isMarked flags are
			// not cleared here.
			if (topBar.getVisibility() != View.VISIBLE) {
				finish();
				return true;
			} else {
				hideTopBar();
				adapter.setMarkEnabled(false);
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load still running closes the store itself, in onCancelled, once its query is done.
		if (loading.getStatus() == AsyncTask.Status.FINISHED)
			rp.close();
		else
			loading.cancel(false);
	}

	private AdapterView.OnItemLongClickListener onLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> av, View view, int pos,
				long id) {
			// The first long press turns on mark mode and also marks the pressed item, because the
			// toggle below runs in the same call.
			if (!adapter.isMarkEnabled()) {
				adapter.setMarkEnabled(true);
				showTopBar();
			}

			if (((AlbumItem) av.getItemAtPosition(pos)).isMarked) {
				((AlbumItem) av.getItemAtPosition(pos)).isMarked = false;
			} else {
				((AlbumItem) av.getItemAtPosition(pos)).isMarked = true;
			}
			adapter.notifyDataSetChanged();
			// Returning true consumes the long press, so the item click listener does not toggle
			// the same item a second time.
			return true;
		}
	};

	private AdapterView.OnItemClickListener onItemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			// Outside mark mode a tap does nothing; inside it, XOR with true flips the flag, for
			// example false becomes true.
			if (adapter.isMarkEnabled()) {
				((AlbumItem) av.getItemAtPosition(pos)).isMarked ^= true;
				adapter.notifyDataSetChanged();
			}
		}
	};

	// Initialize All View
	private void init() {
		gridView = (GridView) findViewById(R.id.gridAlbums);
		topBar = (LinearLayout) findViewById(R.id.topBar);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		SendPhotos=(Button) findViewById(R.id.upload);

		gridView.setOnItemLongClickListener(onLongClick);
		gridView.setOnItemClickListener(onItemclick);

		// Initialized The ProgressDialog and add the message
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("Chargement Imagery...");
		rp = new ReportPicture(this);
		// The store must be open before the load task starts, because loadItems queries its db
		// field.
		rp.open();
		// Created and executed to Background Thread to Load Image
		(loading = new ImageLoadSync()).execute();

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//To get alert for confirmation
				AlertDialog.Builder builder = new AlertDialog.Builder(ShopsViewActivity.this);
				 builder.setTitle("Etes-vous sûr de vouloir effacer la photo?");
			     // Confirmation sits on the negative-button slot labelled OK; closing the dialog
			     // any other way deletes nothing.
			     builder.setNegativeButton("OK", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// delete returns 0 when mark mode is off, so then no toast is shown.
						int count = delete();
						if (count > 0)
							Toast.makeText(getApplicationContext(),"Photo supprimé", Toast.LENGTH_SHORT).show();
					}
			     });
			     builder.show();			
			}
		});
		SendPhotos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotosSendData();

			}

		});
	}
	private void PhotosSendData(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ShopsViewActivity.this);
		builder.setTitle("Envoyer la photo?");
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ExitSynchronize(ShopsViewActivity.this).StartSyncProcess();
				Toast.makeText(ShopsViewActivity.this,"Envoyer un succès",Toast.LENGTH_SHORT).show();


			}
		});
		builder.show();
	}
	
	private ArrayList<AlbumItem> loadPvdItems() {
		// A missing extra gives null, which loadItems turns into an empty list.
		String reportId=getIntent().getStringExtra(REPORT_ID);
		return loadItems(reportId);
	}
	private ArrayList<AlbumItem> loadItems(String reportId) {

		ArrayList<AlbumItem> photoList = new ArrayList<AlbumItem>();

		if (reportId == null) {
			return photoList;
		}

		// The report id is bound through the ? placeholder as a value rather than concatenated
		// into the SQL.
		String where = "Report_id" + "=?";

		Cursor cs = rp.db.query("ReportPicture_Table",
				new String[] {
						"Id",
						"photo_path",
						"IsModified"
				}, where, new String[] { reportId }, null, null, null);

		while (cs.moveToNext()) {
			int id = cs.getInt(0);
			String path = cs.getString(1);
			// After trimming, an IsModified value of "0" means sent and any other text means not
			// sent; a NULL in this column makes trim throw.
			boolean isSent = cs.getString(2).trim().equals("0");
			photoList.add(new AlbumItem(id, path,isSent));
		}

		cs.close();

		return photoList;
	}

	private void showTopBar() {
		topBar.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.top_bar);
		topBar.startAnimation(anim);
	}

	private void hideTopBar() {
		topBar.setVisibility(View.GONE);
	}

	/**
	 * Returns the number of marked items processed. For each one it deletes the file if it exists
	 * and removes the row by id. ct counts the item even if no row matched.
	 */
	private int delete() {
		int ct = 0;

		if (adapter.isMarkEnabled()){
			// Delete all Marked Items
			for (int i = 0; i < adapter.getCount(); i++) {
				AlbumItem item = adapter.getItem(i);
				if (item.isMarked) {
					File file = new File(item.path);
					if(file.exists()){
						file.delete();
					}
					Log.e("", "Item Selected:"+item);
					Log.e("", "Item Selected id :"+item.id);
					// item.id is an int, so the clause reads, for example, Id=42.
					String where = "Id" + "=" + item.id;
					Log.e("", "Where :"+where);
					int x = rp.db.delete("ReportPicture_Table", where, null);
					ct++;
					Log.e("", "Deleted Id:"+x);
				}
			}
			hideTopBar();
			// The reload builds new AlbumItem objects from the table, so the deleted rows are gone
			// and every mark starts false again.
			(loading = new ImageLoadSync()).execute();
		}
		return ct;
	}

	private class ImageLoadSync extends AsyncTask<Void, Void, ArrayList<AlbumItem>> {

		@Override
		protected void onPreExecute() {
			mProgress.show();
		}

		@Override
		protected ArrayList<AlbumItem> doInBackground(Void... params) {
			// Runs on a worker thread and touches no views; it only reads the intent and queries
			// the database.
			return loadPvdItems();
		}

		@Override
		protected void onPostExecute(ArrayList<AlbumItem> result) {
			mProgress.dismiss();
			// Every finished load replaces the adapter, and the listeners always read the current
			// field; it stays null until the first load completes.
			adapter = new GridAdapter(ShopsViewActivity.this,
					0, result, false);
			gridView.setAdapter(adapter);
		}

		@Override
		protected void onCancelled(ArrayList<AlbumItem> result) {
			rp.close();
		}
	}

}
