/*
 * Drives a screen for changing or deleting one existing event, reusing the add-event layout with
 * its title and main button relabelled. onCreate fills the date, time, comment and full-day fields
 * from the launching Intent's extras, and loads event types from EventTableSQL into the spinner,
 * whose listener keeps eventType and eventType_id in step with the selection. Date and time
 * pickers are opened through the legacy showDialog/onCreateDialog pair and write formatted text
 * back into the fields. createAndUpadateEvent validates those fields and writes through
 * modifyEntry with operation code "U"; deleteEvent writes the Intent's original values with code
 * "D".
 */
package com.org.dtouchlitev4;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.org.dtouchlitev4.models.RefModel;
import com.org.dtouchlitev4.supportclasses.Datecalc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditEvents extends Activity {
	TextView addEventTitle;
	Button updateBtn;
	
	CheckBox fullHalfDay;
	EditText commentEditTxt;
	
	/**
	 * Passed to the row on update; onCreate sets it from the event's times and the checkbox
	 * changes it when clicked.
	 */
	String isfullDayCheked="true";
	boolean isTimeSet=false;
	
	TextView setEventDate;
	TextView setFromTime;
	TextView setEndTime;
	Button deleteBtn;
	String eventComments;
	
	Spinner spinner;
	
	/**
	 * dayX to minuteX are set to the current date and time in onCreate and seed the pickers;
	 * startTimePickListener later overwrites hourX and minuteX.
	 */
	int dayX;
	int monthX;
	int yearX;
	int hourX;
	int minuteX;
	Calendar calendar;
	
	static final int DATE_DIALOG_ID=0;
	static final int START_TIME_DIALOG_ID=1;
	static final int END_TIME_DIALOG_ID=2;
	
	public static final String colonZero=":00";
	/**
	 * Static, so it is shared by all instances and holds the id read by the most recent onCreate.
	 */
	public static String eventID;
	
	
	String eventType,eventType_id;
	/**
	 * Reset to false in onCreate; only the listener installed by initSimpleSpinner sets it true,
	 * and together with timeValidation it gates an update.
	 */
	boolean spinnerIsUpdated;
	ArrayList<RefModel> refModelList;
	/**
	 * "true" or "false" derived in onCreate from the original start and end times; deleteEvent
	 * writes this value.
	 */
	String fullDayChekedForDelete;
	boolean isFullyChecked;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_events);
		 calendar= java.util.Calendar.getInstance();
		initGui();
		addEventTitle.setText(R.string.edit_event_text);
		updateBtn.setText(R.string.update_text);
		initCheckBox();
		// The launching Intent must carry extras with all these keys, and START_TIME and END_TIME
		// must be at least five characters long, or the lines below throw.
		String eventType = getIntent().getExtras().getString("EVENT_TYPE");
		String eventDate= getIntent().getExtras().getString("EVENT_DATE");
		String startTime= getIntent().getExtras().getString("START_TIME");
		String endTime= getIntent().getExtras().getString("END_TIME");
		eventID = getIntent().getExtras().getString("EVENT_ID");
		eventComments = getIntent().getExtras().getString("EVENT_COMMENTS");

		
		yearX = calendar.get(Calendar.YEAR);
		monthX = calendar.get(Calendar.MONTH);
		dayX = calendar.get(Calendar.DAY_OF_MONTH); 
		hourX=calendar.get(Calendar.HOUR_OF_DAY);
		minuteX=calendar.get(Calendar.MINUTE);
		
		// Keeps "HH:MM", e.g. "00:00:00" becomes "00:00", so seconds do not affect the full-day
		// test.
		String starTimeHHMM=startTime.substring(0,5);
		String endTimeHHMM=endTime.substring(0,5);
		
		// Full day means exactly 00:00 to 23:59: 00:00:00 to 23:59:59 ticks the box, while
		// 00:00:00 to 23:30:00 does not.
		if(starTimeHHMM.equals("00:00") && endTimeHHMM.equals("23:59"))
		{
			fullHalfDay.setChecked(true);
			fullDayChekedForDelete="true";
			isFullyChecked=true;
		}
		else
		{
			fullHalfDay.setChecked(false);
			fullDayChekedForDelete="false";
			isFullyChecked=false;
		}
		isfullDayCheked=fullDayChekedForDelete;
		
		// The spinner gets its adapter, built from the database entries, before the event's type
		// is selected, since setting an adapter resets the selection to the first entry.
		initSyncSpinner();
		int labelPosition = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(eventType);
		
		// Position follows the fixed six-type order; a type stored by its database label is
		// selected by that label, and any other type falls to position 5.
		if(eventType.equals("Training"))
			spinner.setSelection(0);
		else if(eventType.equals("Breakfast"))
			spinner.setSelection(1);
		else if(eventType.equals("Lunch"))
			spinner.setSelection(2);
		else if(eventType.equals("Dinner"))
			spinner.setSelection(3);
		else if(eventType.equals("Leave"))
			spinner.setSelection(4);
		else if(labelPosition >= 0)
			spinner.setSelection(labelPosition);
		else
			spinner.setSelection(5);
		
		spinnerIsUpdated=false;
		
		
	
		setEventDate.setText(eventDate);
		setFromTime.setText(startTime);
		setEndTime.setText(endTime);
		commentEditTxt.setText("");
		commentEditTxt.setText(eventComments);
	}
	
	public void initGui()
	{
		addEventTitle=(TextView)findViewById(R.id.addEventTitle); 
		updateBtn=(Button)findViewById(R.id.createBtn); 
		deleteBtn=(Button)findViewById(R.id.deleteBtn);
		setEventDate=(TextView)findViewById(R.id.event_date);
		setFromTime=(TextView)findViewById(R.id.start_from);
		setEndTime=(TextView)findViewById(R.id.endAt);
		spinner = (Spinner) findViewById(R.id.spinner);
		commentEditTxt=(EditText)findViewById(R.id.commentEditTxt);
	}
	
	/**
	 * Builds the spinner names from getLibelle in list order, so spinner position i always
	 * corresponds to refModelList.get(i), which the listener relies on to look up the code.
	 */
	private void initSyncSpinner()
	{
		Spinner refTypeSpinner = (Spinner) findViewById(R.id.spinner);
		List<String> typeList_names = new ArrayList<String>();
		
		
		EventTableSQL erpSql = new EventTableSQL(this);
		erpSql.Open(); 
		refModelList=erpSql.getAllREFsAsRefModel();
		int Reflistsize=refModelList.size();
		
		for (int j = 0; j < Reflistsize; j++)
		{
			typeList_names.add(refModelList.get(j).getLibelle());
			
		}
		// The database is closed once the list is read; refModelList stays in memory for the
		// selection listener.
		erpSql.close();
		

		ArrayAdapter<String> dataAdapterExpAdvty = new ArrayAdapter<String>(
				this, R.layout.spinner_layout, typeList_names);
		dataAdapterExpAdvty
				.setDropDownViewResource(R.layout.spinner_layout);
		refTypeSpinner.setAdapter(dataAdapterExpAdvty);

		refTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String selectedItem = parent.getItemAtPosition(position).toString();
				eventType=selectedItem;
				// Uses the position as an index into refModelList, valid because the adapter list
				// was built in the same order.
				eventType_id=refModelList.get(position).getCode();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Marks the event with the values it was opened with, read again from the Intent, so unsaved
	 * edits in the fields are ignored; only eventType_id reflects the current spinner choice. The
	 * screen closes on success and on failure, with a matching toast.
	 */
	public void deleteEvent(View V)
	{
		String eventType = getIntent().getExtras().getString("EVENT_TYPE");
		String eventDate= getIntent().getExtras().getString("EVENT_DATE");
		String startTime= getIntent().getExtras().getString("START_TIME");
		String endTime= getIntent().getExtras().getString("END_TIME");
		try
		{
			EventTableSQL erpSql = new EventTableSQL(this);
			erpSql.Open();
			// Deletion is recorded through updateEntry with operation code "D"; the row itself is
			// not removed here.
			erpSql.updateEntry(eventID,eventType,fullDayChekedForDelete,eventDate,startTime,endTime,eventType_id,"D");
			erpSql.close();
		}
		catch(Exception ex)
		{
			Toast.makeText(getApplicationContext(), "Delete UnSuccess", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Toast.makeText(getApplicationContext(), "Delete Success", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	public void createAndUpadateEvent(View V)
	{
		// Spaces are stripped before the date is compared and stored.
		String eventDateFilled = setEventDate.getText().toString().replace(" ", "");
		String startTimeFilled= setFromTime.getText().toString();
		String endTimeFilled= setEndTime.getText().toString();
		
		
		int currentDateDiff= Datecalc.getDateDifference(calendar, eventDateFilled);
		
		// A Datecalc result of -3 or lower blocks the save and keeps the screen open, e.g. -2
		// passes and -3 is rejected.
		if(currentDateDiff<=-3)
		{
			Toast.makeText(getApplicationContext(), "date=currentDate-3 ", Toast.LENGTH_SHORT).show();
		}
		else
		{
			isTimeSet=timeValidation();
			// Goes ahead when the start is before the end or spinnerIsUpdated is true; otherwise
			// nothing is saved and no message is shown.
			if((isTimeSet || spinnerIsUpdated))
			{

				
				// The result decides whether the screen closes; on false, from an overlap or an
				// exception, the user stays on the form.
				boolean bol = modifyEntry(eventID,eventType,isfullDayCheked,eventDateFilled,startTimeFilled,endTimeFilled,eventType_id,"U");
			
				if(bol)
				{
					finish();
				}
				
			}
	
		}
		
	}
	
	/**
	 * Returns true only when no exception occurs and checkEventOperlabforEdit reports no conflict
	 * for the date and start time given this event's id. On a conflict the user sees the overlap
	 * toast followed by "Update UnSuccess".
	 */
	public boolean modifyEntry(String eventID,String eventType,String fullDaydateChecked,String eventDate,String startTime,String endTime,String eventType_id,String OperLab)
	{
		boolean isUpdateSuccess=true;
		try
		{
			EventTableSQL erpSql = new EventTableSQL(this);
			erpSql.Open();
			
			
			boolean isconflict = erpSql.checkEventOperlabforEdit(eventDate,startTime, eventID);
			if(!isconflict)
			{	
				erpSql.updateEntry(eventID,eventType,fullDaydateChecked,eventDate,startTime,endTime,eventType_id,OperLab);
			}
			else
			{
				isUpdateSuccess=false;
				 Toast.makeText(getApplicationContext(),
			                "Your time overlaps with Event/Visite", Toast.LENGTH_SHORT)
			                .show();
			}
			// Reached only when nothing above threw; on an exception the method returns before
			// this line.
			erpSql.close();
		}
		catch(Exception ex)
		{
			Toast.makeText(getApplicationContext(), "Update UnSuccess", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(isUpdateSuccess)
		{
			Toast.makeText(getApplicationContext(), "Update Success", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Update UnSuccess", Toast.LENGTH_SHORT).show();
		}
		return isUpdateSuccess;
	}
	
	
	/**
	 * Must run after initGui because the listener writes setFromTime and setEndTime; onCreate
	 * keeps that order. Ticking the box forces 00:00:00 to 23:59:59, while unticking leaves the
	 * times as they are.
	 */
	private void initCheckBox(){

		fullHalfDay=(CheckBox)findViewById(R.id.fullHalfDay);
		
		fullHalfDay.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		    	
		        if (fullHalfDay.isChecked()) {
		        	
		        	isfullDayCheked="true";
		        	
		        	setFromTime.setText("00:00:00");
		        	setEndTime.setText("23:59:59");
		    
		        } 
		        else {
		        	isfullDayCheked="false";
		        }
		        
		    }
		    
		});
	
	}
	
	
	/**
	 * Offers a fixed six-item list and maps each position to a three-letter code, position 0 to
	 * TRN through 5 to SCK; any selection also sets spinnerIsUpdated.
	 */
	private void initSimpleSpinner()
	{
		
		List<String> typeList_names = new ArrayList<String>();

		typeList_names.add(getString(R.string.Training));
		typeList_names.add(getString(R.string.Breakfast));
		typeList_names.add(getString(R.string.Lunch));
		typeList_names.add(getString(R.string.Dinner));
		typeList_names.add(getString(R.string.Leave));
		typeList_names.add(getString(R.string.Sick));
		
		
		ArrayAdapter<String> dataAdapterExpAdvty = new ArrayAdapter<String>(
				this, R.layout.spinner_layout, typeList_names);
		dataAdapterExpAdvty
				.setDropDownViewResource(R.layout.spinner_layout);
		spinner.setAdapter(dataAdapterExpAdvty);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String selectedItem = parent.getItemAtPosition(position).toString();
				
				eventType=selectedItem;
				switch (position) {
				case 0:
					eventType_id="TRN";
					spinnerIsUpdated=true;
					break;
				case 1:
					eventType_id="BRK";
					spinnerIsUpdated=true;
					break;
				case 2:
					eventType_id="LUN";
					spinnerIsUpdated=true;
					break;
				case 3:
					eventType_id="DNR";
					spinnerIsUpdated=true;
					break;
				case 4:
					eventType_id="LVE";
					spinnerIsUpdated=true;
					break;
				case 5:
					eventType_id="SCK";
					spinnerIsUpdated=true;
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	
	}
	
	
	private DatePickerDialog.OnDateSetListener dpickerListener 
	= new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view,int year,int month,int day)
		{
			// DatePicker months are zero-based, hence month+1; day 3 with month index 0 gives
			// "03/01/" followed by the year.
			setEventDate.setText(getDataInTwoDigit(day)+"/"+getDataInTwoDigit(month+1)+"/"+year);
		
		}
		
	};

	
	protected android.app.TimePickerDialog.OnTimeSetListener startTimePickListener=new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			// Storing the chosen time makes later time pickers open there; minutes are padded by
			// hand, so 9:05 gives "09:05:00" and 14:30 gives "14:30:00".
			hourX=hourOfDay;
			minuteX=minute;
				String time=  "";
				if(minuteX<10)
				{
					time=getDataInTwoDigit(hourX)+":0"+minuteX+":00";
				}
				else
				{
					time=getDataInTwoDigit(hourX)+":"+minuteX+":00";
				}
			setFromTime.setText(time);
		}
	};
	
	protected android.app.TimePickerDialog.OnTimeSetListener endTimePickListener=new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			// Leaves hourX and minuteX untouched, so the end picker opens at the last chosen start
			// time or at the time onCreate read.
			String time=  "";
			if(minute<10)
			{
				time=getDataInTwoDigit(hourOfDay)+":0"+minute+":00";
			}
			else
			{
				time=getDataInTwoDigit(hourOfDay)+":"+minute+":00";
			}
			
			setEndTime.setText(time);
		}		
	};

	
	/**
	 * Both time pickers use the 12-hour display (false). showDialog creates each dialog once and
	 * reuses it, so later openings keep their first initial values.
	 */
	protected Dialog onCreateDialog(int id)
		{
			switch(id)
			{
			case START_TIME_DIALOG_ID:
				return new TimePickerDialog(this, startTimePickListener, hourX, minuteX, false);
			case END_TIME_DIALOG_ID:
				return new TimePickerDialog(this, endTimePickListener, hourX, minuteX, false);	
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, dpickerListener, yearX, monthX, dayX);
			}
			return null;
		}
	/**
	 * Pads values below 10 with a leading zero: 7 gives "07" and 12 stays "12".
	 */
	private String getDataInTwoDigit(int data)
	{
		String text=""+data;
		if(data<10)
		{
			text="0"+text;
		}
		
		return text;
	}
	
	public boolean timeValidation()
	{
		
		Date fromDate = null;
		Date endTime = null;

		
		// 24-hour times, as the pickers write them: 12:30:00 is half past noon.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		
		try {
			fromDate = simpleDateFormat.parse(setFromTime.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}   
	
		try {
			endTime = simpleDateFormat.parse(setEndTime.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// True only when the start is strictly earlier: 09:00:00 to 10:30:00 passes, while
		// 10:00:00 to 10:00:00 or a start after the end fails.
		if(fromDate.compareTo(endTime) < 0)
		{
			isTimeSet=true;
		}
		else if(fromDate.compareTo(endTime) == 0)
		{
			isTimeSet=false;
		}
		else
		{
			System.out.println("How to get here?");
			isTimeSet=false;
		}
		
		// Besides returning the result, this method also stores it in the isTimeSet field.
		return isTimeSet;
	}
	
	public void setDate(View V)
	{
		showDialog(DATE_DIALOG_ID);
	}
	
	public void setStartTime(View V)
	{
		// While full day is ticked the times are fixed at 00:00:00 to 23:59:59, so the picker is
		// refused with a toast.
		if(fullHalfDay.isChecked())
		{
			Toast.makeText(getApplicationContext(), "jour entier is vérifiées", Toast.LENGTH_SHORT).show();
		}
		else
		{
			showDialog(START_TIME_DIALOG_ID);
		}
		
	}
	public void setEndTime(View V)
	{
		if(fullHalfDay.isChecked())
		{
			Toast.makeText(getApplicationContext(), "jour entier is vérifiées", Toast.LENGTH_SHORT).show();
		}
		else
		{
			showDialog(END_TIME_DIALOG_ID);
		}
		
	}

}
