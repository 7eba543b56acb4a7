/*
 * Copies the ReportPicture database file to external storage as <username>-RP.db, then uploads
 * that copy over FTP, all inside a background task started by startBackup. The constructor reads
 * the user name from the DISTRITOUCH preferences, with 1 as the default, and that name fixes the
 * copy's file name. backup sets backupDBPath before Ftpuploadfile reads it, so the two must run in
 * that order. Errors are only printed; nothing reports them to the caller.
 */
package com.org.dtouchlitev4.missingphotos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;

public class BackupDataBase {
	private Context mContext;
	String UserID="";
	String Pseudo="";
	SharedPreferences sp;
	String packageName;
	String DateandTime;
	String backupDBPath;
	
	public BackupDataBase(Context context)
	{
		mContext = context;
		sp = mContext.getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE);
		UserID = sp.getString("USERID", "1");
		Pseudo = sp.getString("username", "1");
		packageName = mContext.getPackageName();
		String pPath = mContext.getDatabasePath("ReportPicture").getAbsolutePath();
        Log.e("Database path", "Path:" +pPath);
        
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        DateandTime = sdf.format(new Date()); 
	}
	
	public void startBackup()
	{
		new BackupTask().execute();
	}
	
	private class BackupTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) {
			backup();
			return null;
		}		
	}
	
	private boolean backup()
	{		
		try{
			File sd = Environment.getExternalStorageDirectory();			
			File data = Environment.getDataDirectory();			
			// Nothing is copied or uploaded when external storage is not writable.
			if (sd.canWrite())
			{
				String currentDBPath = "//data/"+packageName+"/databases/ReportPicture";				
				backupDBPath = Pseudo+"-RP.db";
				// getDatabasePath finds the live file wherever the platform keeps this app's
				// databases.
				File currentDB = mContext.getDatabasePath("ReportPicture");
				File backupDB = new File(sd, backupDBPath);
				
				// With no live database, no copy is made, yet the upload still runs: it sends a
				// copy left from an earlier backup, or throws an IOException that the catch below
				// handles if there is none.
				if (currentDB.exists()) 
				{
					FileChannel src = new FileInputStream(currentDB).getChannel();
					// Opening the output stream truncates any earlier copy of the same name before
					// the bytes are transferred.
					FileChannel dst = new FileOutputStream(backupDB).getChannel();
				    dst.transferFrom(src, 0, src.size());
				    src.close();
				    dst.close();
				}
				try {
					//Backup file to ftp server
					Ftpuploadfile();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		catch(Exception e){
		    e.printStackTrace();
		    return false;		    
		}
		return false;		
	}
	
	/**
	 * Connects to the host and port given by the dtouch.ftp.host and dtouch.ftp.port system
	 * properties, falling back to built-in defaults, and logs in. It then stores the copy in the
	 * server's root directory under its local file name. A failed login skips the upload, and
	 * finally disconnects in every case.
	 */
	private void Ftpuploadfile() throws IOException {
		FTPClient ftp = new FTPClient();
		try{
            ftp.connect(System.getProperty("dtouch.ftp.host", "ftp.backup.example"), Integer.getInteger("dtouch.ftp.port", 21));
              if (ftp.login("backup@backup.example", "PASSWORD"))
              {
                    // Binary mode sends the database bytes unchanged; ASCII mode may rewrite line
                    // endings.
                    ftp.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
                    ftp.changeWorkingDirectory("/");
                    
                    File destinationFile=new File(Environment.getExternalStorageDirectory(),backupDBPath);

                    Log.e("BackupDatabase","Database Path : "+destinationFile);
                    FileInputStream input = new FileInputStream(destinationFile);
                    // The result of storeFile is only printed, and the method ends the same way
                    // either way.
                    if (ftp.storeFile(destinationFile.getName(), input))
                    {
                          System.out.println("File is uploaded successfully");
                    }
                    else
                    {
                          System.out.println("File uploading failed");
                    }
                    input.close();
                    ftp.logout();
              }
          }
          catch (FTPConnectionClosedException e)
        {
              e.printStackTrace();
        } 
          finally
          {
              try
              {
                    ftp.disconnect();
              
              } 
              catch (FTPConnectionClosedException e) 
              {
                    System.out.println(e);
              }
          }
    }

}
