/*
 * Converts between date strings, Unix seconds and calendar days with SimpleDateFormat and Calendar
 * instances built on each call. Parsing uses the default time zone except in convertUtcDate, which
 * daysUntil calls first to turn a UTC date into local MM/dd/yyyy before counting days from now.
 */
package app.util;

import android.support.v4.util.Preconditions;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {

    public static String formatUnixTimestamp(String unixTimestamp, String format) {
        // The texts null, true, false and the empty string give "-"; any other non-numeric text
        // makes parseLong throw.
        if(unixTimestamp.equalsIgnoreCase("null")||unixTimestamp.equalsIgnoreCase("")||unixTimestamp.equalsIgnoreCase("true")||unixTimestamp.equalsIgnoreCase("false")){
            return "-";
        }
        String dt = "0";
        // The input is whole seconds, scaled to milliseconds and shown in the default zone: with
        // "HH:mm" and a UTC default zone, "3600" gives "01:00".
        Date d = new Date(Long.parseLong(unixTimestamp) * 1000);
        SimpleDateFormat s = new SimpleDateFormat(format);
        dt = s.format(d);
        return dt;
}

    public static String convertUtcDate(String inputDate, String inputDateFormate, String returnFormate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(inputDateFormate, Locale.getDefault());
            // Input is read as UTC while the output formatter keeps the default zone, so "23:30"
            // with HH:mm in a UTC+2 zone gives "01:30".
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = null;
            try {
                d = sdf.parse(inputDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat sdfTime = new SimpleDateFormat(returnFormate, Locale.getDefault());
            // If parsing failed, d is null and format throws; the outer catch then returns "--".
            return sdfTime.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "--";
    }

    @SuppressLint("RestrictedApi")
    public static String ordinalSuffix(int dayOfMonth){
        // Preconditions.checkArgument receives whether dayOfMonth lies in 1–31, before any suffix is chosen.
        Preconditions.checkArgument(dayOfMonth >= 1 && dayOfMonth <= 31,"illegal day of month: "+dayOfMonth);
        // 11, 12 and 13 must be checked before the last digit, or 11 would get "st"; 22 falls
        // through to 2 and gets "nd".
        if(dayOfMonth>=11 && dayOfMonth<=13)
            return "th";

        switch(dayOfMonth % 10){
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }

    public static boolean isToday(String target){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            // Parsed in the default zone; an unparseable string is printed and the method returns
            // false.
            date = format.parse(target);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int targetDay = calendar.get(Calendar.DAY_OF_YEAR);
            Calendar today = Calendar.getInstance();
            // Both year and day of year must match, since day numbers repeat every year.
            return today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == targetDay;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;

    }

    // inputDate may be in any format described by inputFormat
    public static String daysUntil(String inputDate, String inputFormat){

        // If conversion fails this is "--", the parse below throws, and target keeps the current
        // time, so the result is "0".
        String dateString = DateUtils2.convertUtcDate(inputDate, inputFormat, "MM/dd/yyyy");

        Calendar today = Calendar.getInstance();

        Calendar target = Calendar.getInstance();
        try {
            target.setTime(new SimpleDateFormat("MM/dd/yyyy").parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int lastYear = target.get(Calendar.YEAR) - today.get(Calendar.YEAR);
        if (lastYear == 0) { //current year
            // Same year: plain day-of-year difference, negative for an earlier day, so today 100
            // and target 90 give "-10".
            int diff = target.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
            return diff+"";
        } else if (lastYear > 0) {

            // Each year ahead adds its actual length in days. Example: target Jan 5 next year, today
            // day 364 of a 365-day year: 5 − 364 + 365 = 6.
            int diff = target.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
            // The copy steps through today's year and each later one without moving today.
            Calendar year = (Calendar) today.clone();
            for (int i = 0; i < lastYear; i++) {
                diff += year.getActualMaximum(Calendar.DAY_OF_YEAR);
                year.add(Calendar.YEAR, 1);
            }
            return diff + ""; // leap years are counted through each year's actual length
        }

        return "0. Date has passed.";
    }

    public static String convertDate(String dateString, String dateFormate, String returnFormate) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormate, Locale.getDefault());
        Date d = null;
        try {
            d = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        SimpleDateFormat sdfTime = new SimpleDateFormat(returnFormate, Locale.getDefault());

        // Unlike convertUtcDate there is no outer catch: after a parse failure d is null and
        // format throws to the caller.
        return sdfTime.format(d);
    }

}
