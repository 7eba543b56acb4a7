/*
 * Drives a screen for creating one event. The user picks a date, an optional start and end time, a
 * type from a spinner filled from the reference rows in EventTableSQL, and a comment. On create,
 * the input passes three checks in order: the "dates" list passed in the intent (for full-day
 * events), the three-day check in Datecalc, and start before end. Only then does addEntry insert
 * the event through EventTableSQL, unless an event already exists at that date and start. yearX
 * through minuteX start at the current time and serve as picker defaults; the start-time picker
 * overwrites hourX and minuteX.
 */
package com.org.dtouchlitev4;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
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

public class AddEvents extends Activity {
	
	/**
	 * These ids are passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int START_TIME_DIALOG_ID = 1;
    static final int END_TIME_DIALOG_ID = 2;
	
	TextView setEventDate;
	TextView setFromTime;
	TextView setEndTime;
	TextView addEventTitle;
	EditText commentEditTxt;
	String eventType;
    String eventType_id;
	int yearX;
	int monthX;
	int dayX;
	int hourX;
	int minuteX;
	CheckBox fullHalfDay;
	
	/**
	 * Held as the text "true" or "false" and stored as is by createEntry; createAndUpadateEvent
	 * tests it with equals("true").
	 */
	String isfullDayCheked="true";

	Button createBtn;
	Button deleteBtn;
	
	SharedPreferences shared;

	/**
	 * Spinner position i maps to element i, so the spinner labels and this list must keep the same
	 * order.
	 */
	ArrayList<RefModel> refModelList;
	
	boolean isTimeSet=false;
	
	/**
	 * Dates received from the launching intent; they are compared as text against the date label.
	 */
	ArrayList<String> arrayList = new ArrayList<String>();
	
	public int arrayDateSize;
	 
    public String validationDate="";
	
	public static final String colonZero=":00";
	
    /**
     * Taken once, at creation; it seeds the picker defaults and is the reference point for the
     * three-day check.
     */
    Calendar c = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_events);
		
		// Requires the launching intent to carry extras holding a "dates" string list.
		arrayList = this.getIntent().getExtras().getStringArrayList("dates");
		arrayDateSize=arrayList.size();
		
		addEventTitle = (TextView)findViewById(R.id.addEventTitle);
		addEventTitle.setText(R.string.new_event);

		yearX = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 when the label is built below.
		monthX = c.get(Calendar.MONTH);
		dayX = c.get(Calendar.DAY_OF_MONTH);
		hourX = c.get(Calendar.HOUR_OF_DAY);
		minuteX = c.get(Calendar.MINUTE);
		
		
		initCheckBox();
		
		initSimpleSpinner();
		
		
		deleteBtn=(Button) findViewById(R.id.deleteBtn);
		deleteBtn.setText(R.string.cancel_text);

		createBtn=(Button) findViewById(R.id.createBtn);
		createBtn.setText(R.string.create_text);
		
		setEventDate=(TextView) findViewById(R.id.event_date);
		setFromTime=(TextView) findViewById(R.id.start_from);
		setEndTime=(TextView) findViewById(R.id.endAt);

		commentEditTxt=(EditText) findViewById(R.id.commentEditTxt); 
		
		// For example, day 5 with month index 2 gives "05/03/" followed by the year.
		setEventDate.setText(new StringBuilder().append(getDataInTwoDigit(dayX)).append("/").append(getDataInTwoDigit(monthX+1)).append("/").append(yearX));
		// Default whole-day range; the checkbox restores these same values.
		setFromTime.setText("00:00:00");
		setEndTime.setText("23:59:59");

	}
	
	public void deleteEvent(View v){

		this.finish();

	}
	protected void onPause() {
		super.onPause();

	}
	protected void onResume()
	{
		super.onResume();
	}
	
	private void initCheckBox() {
		fullHalfDay = (CheckBox) findViewById(R.id.fullHalfDay);
		// Checking resets both time labels to the whole day; unchecking only flips the flag and
		// keeps the current labels for the pickers to change.
		fullHalfDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fullHalfDay.isChecked()) {
					isfullDayCheked = "true";
					
					setFromTime.setText("00:00:00");
					setEndTime.setText("23:59:59");

				}else
					isfullDayCheked = "false";
			}
		});
		
	}
	
	private void initSimpleSpinner(){  

		Spinner spinner = (Spinner) findViewById(R.id.spinner);	    
	    List<String> categories = new ArrayList<String>();
    
        EventTableSQL eventTableSQLAdapter = new EventTableSQL(this);
        eventTableSQLAdapter.Open();
        
        refModelList = eventTableSQLAdapter.getAllREFsAsRefModel();
 		
        int refModelSize = refModelList.size();
        
        // Labels are added in list order so that spinner positions line up with refModelList.
        for ( int i=0;i<refModelSize; i++ ){
            categories.add(refModelList.get(i).getLibelle());
        	
        }
        eventTableSQLAdapter.close();
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinner_layout, categories);
	    dataAdapter.setDropDownViewResource(R.layout.spinner_layout);
 
	    spinner.setAdapter(dataAdapter);
	    
	    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    	
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				 eventType = parentView.getItemAtPosition(position).toString();
			     // eventType and eventType_id stay null until a selection is delivered.
			     eventType_id = refModelList.get(position).getCode();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
	    });
	} 

	public void createAndUpadateEvent(View v){
		// Spaces are stripped before the date is compared and stored.
		String eventDate= setEventDate.getText().toString().replace(" ", "");
		String startTime= setFromTime.getText().toString();
		String endTime= setEndTime.getText().toString();

		String comment= commentEditTxt.getText().toString();
		Boolean boolFullDayExist=false ;		
					// controle sur les convogues partiel excepter le fullDay 
					if (isfullDayCheked.equals("true")) {
						// Sets boolFullDayExist when the chosen date equals one of the received
						// dates, stopping at the first match.
						for ( int i=0;i<=arrayDateSize; i++ ){
							try{
								validationDate=arrayList.get(i);
							}catch(Exception e){
														}
														
							     if (validationDate.equals(eventDate)){
							    	 boolFullDayExist = true;
							    	 break;
              					  } 
								}
					        					}					
			// si on trouve que la date de validation existe, on sort de la methode 
	
			if (boolFullDayExist){
								Toast.makeText(getApplicationContext(), "jour entier is vérifiées", Toast.LENGTH_SHORT).show();
								return;
											 }
			
			// controle sur la date d'ajout d'évenement à mois 3 jouers
			if(Datecalc.getDateDifference(c, eventDate) <= (-3) ){
				
				// Reached when Datecalc.getDateDifference returns -3 or less for the calendar and
				// the chosen date; nothing is saved.
				Toast.makeText(getApplicationContext(), "date=currentDate-3 ", Toast.LENGTH_SHORT).show();
				
				return;
			}
	
		    // timeValidation also writes this field itself.
		    isTimeSet = timeValidation();
	
		if(isTimeSet){			
					
			String eventID = "";						
						
			// The screen closes only after a successful insert; on overlap or error it stays open
			// for correction.
			if(addEntry(eventID, eventType ,isfullDayCheked, eventDate, startTime, endTime, eventType_id, "I",comment) ){
				finish();	
			}
			
		} else {
			
			Toast.makeText(getApplicationContext(), "L'heure de fin doit suivre l'heure de début", Toast.LENGTH_SHORT).show();
			
		}

	}
	/**
	 * Returns false when checkEventOperlab finds an event at the same date and start, or when
	 * anything throws. The finally block always shows Success or unSuccess, so an overlap shows
	 * two toasts. event_id is not passed to createEntry.
	 */
	public boolean addEntry(String event_id,String eventType,String isFullDay,String eventDate,String startFrom,String endAt,
			String eventType_id,String flag,String comment){
		boolean success = true;
		try
		{
			// Insertion d'évenement
			EventTableSQL eventTableSqlAdapter = new EventTableSQL(this);
			eventTableSqlAdapter.Open();
			
			// The overlap check uses only the date and the start time, not the end time.
			if (!eventTableSqlAdapter.checkEventOperlab(eventDate, startFrom)){		
			
				eventTableSqlAdapter.createEntry(eventType,isFullDay,eventDate,startFrom,endAt,
					eventType_id,flag,comment);
		
			}else{
				
				success=false;
				Toast.makeText(getApplicationContext(), "Your time overlaps with Event/Visite", Toast.LENGTH_SHORT).show();
			}
			eventTableSqlAdapter.close();
		}
		catch(Exception e)
		{
			success = false;
		}
		
		finally
		{	
			if(success){
				Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
			}else Toast.makeText(getApplicationContext(), "unSuccess", Toast.LENGTH_SHORT).show();
		}
		
		return success;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each picker opens at the values held in yearX through minuteX.
		switch (id) {
		case DATE_DIALOG_ID:
			
			return new DatePickerDialog(this,dpickerListener, yearX, monthX, dayX);
			
		case START_TIME_DIALOG_ID:
			// set time picker as current time
			return new TimePickerDialog( this, startTimePickListener, hourX, minuteX, false);
    			
		case END_TIME_DIALOG_ID:
    		return new TimePickerDialog( this, endTimePickListener, hourX, minuteX, false);
    	

		}

		// Any other id yields no dialog.
		return null;
	}


	private DatePickerDialog.OnDateSetListener dpickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// Only the label changes; yearX, monthX and dayX keep their values.
			setEventDate.setText(new StringBuilder().append(getDataInTwoDigit(dayOfMonth)).append("/").append(getDataInTwoDigit(monthOfYear+1)).append("/").append(year));
			

		}
	};

	  protected TimePickerDialog.OnTimeSetListener startTimePickListener = new TimePickerDialog.OnTimeSetListener() {
	        @Override
	         public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
	        	// Set formatted date display on UI
	        	hourX=selectedHour;
	        	minuteX=selectedMinute;

	        	String stringDate="";
          	// The minute is padded by hand: 9:05 gives "09:05:00" and 14:30 gives "14:30:00",
          	// matching the HH:mm:ss pattern used by timeValidation.
          	if (selectedMinute < 10) {
          		 stringDate = getDataInTwoDigit(hourX)+":0" + minuteX + colonZero;
				} else {
					stringDate = getDataInTwoDigit(hourX)+":"+ minuteX + colonZero;

				}

	         setFromTime.setText(stringDate);
	        	 
	         }
	  };
	  
	   /**
	    * Unlike the start picker, this listener leaves hourX and minuteX unchanged.
	    */
	   protected TimePickerDialog.OnTimeSetListener endTimePickListener = new TimePickerDialog.OnTimeSetListener() {
	        @Override
	         public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
	        	 String stringDate="";
	          	if (selectedMinute < 10) {
	          		 stringDate = getDataInTwoDigit(selectedHour)+":0" + selectedMinute + colonZero;
					} else {
						stringDate = getDataInTwoDigit(selectedHour)+":"+ selectedMinute + colonZero;

					}
	         setEndTime.setText(stringDate);
	         }
	  };
	 /**
	  * Only values below 10 get a leading zero: 7 gives "07", 12 stays "12".
	  */
	 private String getDataInTwoDigit(int nbr)
		{
			String codeValue="";
			if (nbr<10) {		
				 codeValue = "0" + nbr;
			}
			else {
				 codeValue = "" + nbr;
			}
	   return codeValue;
		}
	

	public void setDate(View v){
		showDialog(DATE_DIALOG_ID);
	}

	public void setStartTime(View v){
		// Time pickers are blocked while full day is checked, so a full-day event keeps 00:00:00
		// to 23:59:59.
		if(fullHalfDay.isChecked()){
			Toast.makeText(getApplicationContext(), "jour entier is vérifiées", Toast.LENGTH_SHORT).show();
		}else{
		showDialog(START_TIME_DIALOG_ID);
		}
	}
	public void setEndTime(View v){
		if(fullHalfDay.isChecked()){
			Toast.makeText(getApplicationContext(), "jour entier is vérifiées", Toast.LENGTH_SHORT).show();
		}else{
		showDialog(END_TIME_DIALOG_ID);
		}
	}

	
	/**
	 * Parses both labels as HH:mm:ss and returns true only when the start is strictly before the
	 * end; an equal or later start gives false. For example, 09:00:00 to 17:30:00 passes, while
	 * 10:00:00 to 10:00:00 fails. The result is also stored in isTimeSet.
	 */
	public boolean timeValidation(){
		
		final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time1 = setFromTime.getText().toString();
		String time2 = setEndTime.getText().toString();
		Date date1 = null;
		try {
			date1 = sdf.parse(time1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date date2 = null;
		try {
			date2 = sdf.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if(date1.compareTo(date2)<0)
		{
		    isTimeSet = true;
		    
		} else if(date1.compareTo(date2)==0){
			
			isTimeSet = false;
			
		} else {
			System.out.println("How to get here?");
		    isTimeSet = false;
		    
		} 
		return isTimeSet;
	}
}
