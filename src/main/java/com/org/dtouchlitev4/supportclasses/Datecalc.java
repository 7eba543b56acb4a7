/*
 * Computes the whole number of days from today to a date given as a dd/MM/yyyy string. Both dates
 * are parsed at local midnight, and the millisecond gap is divided by the length of a day.
 */
package com.org.dtouchlitev4.supportclasses;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Datecalc {
    public static int getDateDifference(Calendar calendar ,String eventDate) {


        SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy");

        Calendar c_now = Calendar.getInstance();

        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(eventDate);
            // today truncated to the day by formatting and re-parsing
            date2=sdf.parse(sdf.format(c_now.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // If parsing fails, the exception is only printed, date1 stays null and this line throws.
        long diff = date1.getTime() - date2.getTime();

        // Rounded to whole days: a span containing a 23- or 25-hour daylight-saving day is an hour
        // off a multiple of 86,400,000 ms, and still counts its calendar days.
        int diffDays = (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
        return diffDays;

    }
}
