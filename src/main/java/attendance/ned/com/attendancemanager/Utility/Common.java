/*
 * Shows date and time pickers that write the chosen value as text into a TextView, stores strings
 * in one private SharedPreferences file, and parses time and date strings. The date picker keeps
 * its Calendar and listener in static fields that each call replaces, and the listener also copies
 * the formatted text into date1. saveData, getSaveData and clearSaveData all open the file named
 * by MY_PREFS_NAME, so a key written by one is seen by the others.
 */
package attendance.ned.com.attendancemanager.Utility;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Common {

    /**
     * Calendar of the latest date-picker call; its listener writes the picked year, month and day
     * into it before formatting.
     */
    private static Calendar objCalendar;
    private static DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * Text of the last date picked, in dd-MMM-yyyy form; it stays null until a date has been set.
     */
    static String date1;

    public static final String MY_PREFS_NAME = "MyPrefsFile";

    public static void showDatePickerWithPastDates(final TextView control, Context context)
    {
        objCalendar = Calendar.getInstance();

        // The device's system locale, so the month abbreviation in the shown text follows the
        // phone's language.
        Locale locale = Resources.getSystem().getConfiguration().locale;

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only year, month and day change, so the time of day from when the dialog opened
                // stays in the calendar but is not shown by the pattern.
                objCalendar.set(Calendar.YEAR, year);
                objCalendar.set(Calendar.MONTH, month);
                // The picker's month is zero-based like Calendar.MONTH, so it is stored without
                // adjustment.
                objCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", locale);

                if (control != null) {
                    control.setText(sdf.format(objCalendar.getTime()));
                    // Clears any error marker the field showed before a date was chosen.
                    control.setError(null);
                }
                date1=sdf.format(objCalendar.getTime());
            }
        };

        // The dialog opens on today's date, since objCalendar was just created from the current
        // time.
        DatePickerDialog dpd = new DatePickerDialog(context, dateSetListener,
                objCalendar.get(Calendar.YEAR), objCalendar.get(Calendar.MONTH), objCalendar.get(Calendar.DAY_OF_MONTH));

        dpd.show();
    }

    public static void showTimePicker(final TextView control, Context context) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        // A one-element array lets the listener assign a value that the enclosing method declared.
        final String ap[] = {""};

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                String h, m;
                // Maps the picker's 0-23 hour to 12-hour form: 0 becomes 12 am, 12 stays 12 pm, 13
                // to 23 become 1 to 11 pm, and 1 to 11 stay am.
                if (selectedHour == 0) {
                    selectedHour += 12;
                    ap[0] = "am";
                } else if (selectedHour == 12) {
                    ap[0] = "pm";
                } else if (selectedHour > 12) {
                    selectedHour -= 12;
                    ap[0] = "pm";
                } else {
                    ap[0] = "am";
                }
                // Pads each part to two digits, so hour 15 and minute 7 give "03:07 pm".
                h = selectedHour > 9 ? "" + selectedHour : "0" + selectedHour;
                m = selectedMinute > 9 ? "" + selectedMinute : "0" + selectedMinute;
                control.setText(h + ":" + m + " " + ap[0]);
            }
        }, hour, minute, false);//No 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    public static void saveData(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(Common.MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, while the in-memory value is visible to
        // getSaveData at once.
        editor.apply();
    }

    public static String getSaveData(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(Common.MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null when nothing is saved under the key.
        return prefs.getString(key, null);
    }

    public static void clearSaveData(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(Common.MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes the value saved under key and writes the file synchronously.
        editor.remove(key);
        editor.commit();
    }

    public  static String convertTimeto24h(String d1) {

        try {
            // Parses a 0-23 hour and formats it with two digits, so "13:05" stays "13:05" and "0:30"
            // gives "00:30". Input that does not parse is returned unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
            Date date = sdf.parse(d1);
            System.out.println(date);

            System.out.println(new SimpleDateFormat("HH:mm").format(date));
            return  new SimpleDateFormat("HH:mm").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return  d1;
        }
    }

    /**
     * Parses data with the given pattern using English month and day names, whatever the device
     * locale, and returns null when the text does not parse.
     */
    public static Date StringToDate(String data, String format)
    {

        Date date = null;
        DateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);

        try {
            date = formatter.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(date);

        return  date;
    }

}
