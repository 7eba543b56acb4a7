/*
 * Shows the tags stored for the current mission in a multi-choice dialog. When OK is pressed, it
 * builds a comma-separated string of the checked tags and prints it. selectTag loads the options
 * from TagsTable and attaches both click handlers, which share _options and _selections with
 * printSelectedTags. Nothing here runs on a background thread.
 */
package com.org.dtouchlitev4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TagsSelectionAsyncTask{
	
	Context ctx;
	CharSequence[] _options = {};
	boolean[] _selections =	new boolean[] { };
	
	public TagsSelectionAsyncTask(Context ctx){
		this.ctx = ctx;
	}
	
	public void selectTag(){
		// fill the current _options values
		TagsTable db = new TagsTable(ctx);
		db.open();
		// The mission id comes from the DISTRITOUCH preferences and is empty if unset; column
		// index 2 is Tagname, since TagsTable creates Id, Mission_Id and Tagname in that order.
		Cursor cursor = db.getTagsByMissionID(ctx.getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE).getString("mission_id", ""));
		List<String> tags = new ArrayList<String>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(2));
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// _options and _selections are rebuilt on every call, one checked state per option.
		_options = tags.toArray(new String[tags.size()]);
		_selections = new boolean[_options.length];
		
	
		// The dialog receives _selections as its checked-state array, and AlertDialog writes each
		// toggle back into that array.
		new AlertDialog.Builder(ctx)
			.setTitle("Select Tags")
			.setMultiChoiceItems(_options, _selections, new DialogSelectionClickHandler())
			.setPositiveButton("OK", new DialogButtonClickHandler())
			.create().show();
	}
	
	public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener{
		
		@Override
		public void onClick(DialogInterface dialog, int clicked,
				boolean selected) {
			// A toggle is only logged here; the choices are read when OK is pressed.
			Log.i("ME", _options[clicked] + " selected: " + selected);
		}

	}
	
	public class DialogButtonClickHandler implements DialogInterface.OnClickListener{
		
		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			// Only the OK button is handled, and any other button does nothing.
			switch (clicked) {
			case DialogInterface.BUTTON_POSITIVE:
				printSelectedTags();
				break;
			}
		}

	}
	
	protected void printSelectedTags(){
		// For options A, B and C with A and C checked, the result is "A,C": the first match is
		// appended bare and each later one with a leading comma.
		StringBuilder selectedTags = new StringBuilder();
		for (int i=0; i<_options.length; i++) {
			if(_selections[i]){
				if(selectedTags.toString().length()==0){
					selectedTags.append(_options[i]);
				}else{
					selectedTags.append("," + _options[i]);
				}
			}
			Log.i("ME", _options[i] + " selected: " + _selections[i]);
		}
		System.out.println("selectedTags -->" + selectedTags);
	}
	

}
