/*
 * Formats the current time and turns server timestamps, given in UTC as "yyyy-M-dd HH:mm:ss", into
 * strings in the device's zone. The converters parse with a UTC-zoned SimpleDateFormat, format the
 * result in the default zone, parse that text again through FromStringToDate, and format the Date
 * with the target pattern. Parse failures return the input, the input plus "utc", or the literal
 * "now" rather than throwing. Every pattern uses Locale.ENGLISH, so digits and AM/PM markers do
 * not change with the device language.
 */
package com.brarevik.mod.cveditor.core.utils;

import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class DateUtility {

    /**
     * The 12-hour "hh" is followed directly by the marker, e.g. "03:07:09PM" in the time part.
     */
    public static String getCurrentDateTime(){
        // 12 hours
        return new SimpleDateFormat("yyyy-MM-dd hh:mm:ssa", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    /**
     * Uses hyphens instead of colons in the time part, e.g. "15-07-09", so the result contains no
     * colons.
     */
    public static String getCurrentDateTime2(){
        return new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    /**
     * Compact form with no separators except one underscore between the date digits and the time
     * digits.
     */
    public static String getCurrentDateTime3(){
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    /**
     * Produces a Date whose local wall-clock reading equals the current UTC time, then formats it.
     * Example: at 15:00 local in UTC+3, the GMT text reads 12:00, and parsing it in the local zone
     * gives a Date that reads 12:00 locally.
     */
    public static String getCurrentDateTimeUTC(){
        try {
            SimpleDateFormat formatUtcToLocal = new SimpleDateFormat("yyyy/MM/dd hh:mm:ssa",Locale.ENGLISH);
            // Only this formatter is pinned to GMT; the parser below uses the default zone, and
            // that mismatch shifts the instant by the zone offset.
            formatUtcToLocal.setTimeZone(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat formatLocalToUtc = new SimpleDateFormat("yyyy/MM/dd hh:mm:ssa",Locale.ENGLISH);

            Date myDate;
            try {
                // The round trip through text is what moves the wall-clock reading from local time
                // to UTC.
                myDate = formatLocalToUtc.parse(formatUtcToLocal.format(new Date()));
            } catch (ParseException e) {
                e.printStackTrace();
                return "now";
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd HH:mm:ss",Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getDefault());
            // If FromStringToDate returns null, formatting below throws, and the outer catch turns
            // that into "now".
            Date date = FromStringToDate(sdf.format(myDate));

            // A 24-hour hour followed by an AM/PM marker, e.g. "12:00:00PM" or "14:05:09PM".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-dd HH:mm:ssa",Locale.ENGLISH);
            return formatter.format(date);
        }catch (Exception e){

        }
        return "now";
    }

    /**
     * Returns the full local date and time with a 12-hour clock, e.g. UTC "12:05:09" in UTC+2
     * becomes "2:05:09 PM" after the local date. A null input gives "now".
     */
    public static String getDateTimeFromUTC(String dateUtc) {
        try {
            if (dateUtc == null) {
                return "now";
            }
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss",Locale.ENGLISH);
            TimeZone utc = TimeZone.getTimeZone("UTC");
            sourceFormat.setTimeZone(utc);
            Date myDate;
            try {
                myDate = sourceFormat.parse(dateUtc);
            } catch (ParseException e) {
                e.printStackTrace();
                // Unparseable input comes back with "utc" appended, so callers still get
                // displayable text.
                return dateUtc + "utc";
            }

            // Unlike the other converters, this formats the parsed instant directly in the default
            // zone, without re-parsing through FromStringToDate.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-dd h:mm:ss a",Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getDefault());
            return formatter.format(myDate);
        }catch (Exception e){

        }
        return dateUtc;
    }

    /**
     * Returns only the local time ("h:mm a") when the converted moment falls on the device's
     * current day, otherwise only the local date ("yyyy-M-dd"). Null or empty input gives "now".
     */
    public static String getDateOrTimeFromUTC(String dateUtc) {
        if (dateUtc == null || dateUtc.equals("")) {
            return "now";
        }
        String localTime = "";

        // Removing the 'T' and the ".000000Z" suffix lets an ISO-style value such as
        // "…T12:05:09.000000Z" match the space-separated pattern; other fraction lengths are not
        // stripped here.
        dateUtc = dateUtc.replace("T"," ");
        localTime = dateUtc.replace(".000000Z","");

        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.ENGLISH);
        TimeZone utc = TimeZone.getTimeZone("UTC");
        sourceFormat.setTimeZone(utc);

        Date myDate;
        try {
            myDate = sourceFormat.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return localTime;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getDefault());

        // Goes back to a Date in the default zone so that the date and time formatters below,
        // which have no zone set, show local values.
        Date date = FromStringToDate(formatter.format(myDate));
        SimpleDateFormat localFormatterDate = new SimpleDateFormat("yyyy-M-dd",Locale.ENGLISH);
        String dateLocal = localFormatterDate.format(date);

        SimpleDateFormat localFormatterTime = new SimpleDateFormat("h:mm a",Locale.ENGLISH);
        String timeLocal = localFormatterTime.format(date);

        String dateNow = "";
        String dateForItem = "";
        SimpleDateFormat yearFormat =
                new SimpleDateFormat("yyyy",Locale.ENGLISH);
        String year = yearFormat.format(date);

        int itemYear = Integer.parseInt(year);

        //Month
        SimpleDateFormat monthDate =
                new SimpleDateFormat("M",Locale.ENGLISH);
        String month = monthDate.format(date);
        int itemMonth = Integer.parseInt(month);

        //day
        SimpleDateFormat monthDay =
                new SimpleDateFormat("dd",Locale.ENGLISH);
        String day = monthDay.format(date);
        int itemDay = Integer.parseInt(day);

        // Converting through int drops zero padding, so day "05" becomes 5 and matches
        // Calendar.DAY_OF_MONTH, which has no padding.
        dateForItem = itemDay+"/"+itemMonth+"/"+itemYear;

        Calendar calDayNow = Calendar.getInstance();
        int currMonth = calDayNow.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so July comes back as 6; adding one matches the "M" value
        // parsed from the item.
        currMonth++;
        dateNow = calDayNow.get(Calendar.DAY_OF_MONTH)+"/"+
                currMonth+"/"+
                calDayNow.get(Calendar.YEAR);



        // Both sides are "d/M/yyyy" strings built the same way, so equal strings mean the same
        // local calendar day.
        if(dateForItem.equals(dateNow)){
            return timeLocal;
        }else{
            return dateLocal;
        }
    }

    /**
     * Same decision as getDateOrTimeFromUTC but with no 'T' or suffix stripping, so the input must
     * already be space-separated; a parse failure returns the input unchanged.
     */
    public static String getDateOrTimeFromUTC2(String dateUtc) {
        if (dateUtc == null || dateUtc.equals("")) {
            return "now";
        }

        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.ENGLISH);
        TimeZone utc = TimeZone.getTimeZone("UTC");
        sourceFormat.setTimeZone(utc);

        Date myDate;
        try {
            myDate = sourceFormat.parse(dateUtc);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateUtc;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getDefault());

        Date date = FromStringToDate2(formatter.format(myDate));
        SimpleDateFormat localFormatterDate = new SimpleDateFormat("yyyy-M-dd",Locale.ENGLISH);
        String dateLocal = localFormatterDate.format(date);

        // "HH" with "a" gives a 24-hour hour plus a marker, e.g. "14:05 PM", unlike the "h:mm a"
        // of the variant above.
        SimpleDateFormat localFormatterTime = new SimpleDateFormat("HH:mm a",Locale.ENGLISH);
        String timeLocal = localFormatterTime.format(date);

        String dateNow = "";
        String dateForItem = "";
        SimpleDateFormat yearFormat =
                new SimpleDateFormat("yyyy",Locale.ENGLISH);
        String year = yearFormat.format(date);

        int itemYear = Integer.parseInt(year);

        //Month
        SimpleDateFormat monthDate =
                new SimpleDateFormat("M",Locale.ENGLISH);
        String month = monthDate.format(date);
        int itemMonth = Integer.parseInt(month);

        //day
        SimpleDateFormat monthDay =
                new SimpleDateFormat("dd",Locale.ENGLISH);
        String day = monthDay.format(date);
        int itemDay = Integer.parseInt(day);

        dateForItem = itemDay+"/"+itemMonth+"/"+itemYear;

        Calendar calDayNow = Calendar.getInstance();
        int currMonth = calDayNow.get(Calendar.MONTH);
        currMonth++;
        dateNow = calDayNow.get(Calendar.DAY_OF_MONTH)+"/"+
                currMonth+"/"+
                calDayNow.get(Calendar.YEAR);



        if(dateForItem.equals(dateNow)){
            return timeLocal;
        }else{
            return dateLocal;
        }
    }

    /**
     * Converts to the local calendar date, which can differ from the UTC date: "23:30" UTC seen in
     * UTC+2 falls on the next local day. Null input gives "now"; unparseable input is returned
     * unchanged.
     */
    public static String getDateFromUTC(String dateUtc) {
        try {
            if (dateUtc == null) {
                return "now";
            }
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.ENGLISH);
            TimeZone utc = TimeZone.getTimeZone("UTC");
            sourceFormat.setTimeZone(utc);

            Date myDate;
            try {
                myDate = sourceFormat.parse(dateUtc);
            } catch (ParseException e) {
                e.printStackTrace();
                return dateUtc;
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-dd HH:mm:ss",Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getDefault());

            // The round trip keeps the local wall-clock fields, and the date pattern that follows
            // drops the time part.
            Date date = FromStringToDate(formatter.format(myDate));
            formatter = new SimpleDateFormat("yyyy-M-dd",Locale.ENGLISH);
            return formatter.format(date);
        }catch (Exception e){

        }
        return dateUtc;
    }

    /**
     * Same conversion as getDateFromUTC but keeps only the 12-hour local time with seconds, e.g.
     * "2:05:09 PM".
     */
    public static String getTimeFromUTC(String dateUtc) {
        try {
            if (dateUtc == null) {
                return "now";
            }
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.ENGLISH);
            TimeZone utc = TimeZone.getTimeZone("UTC");
            sourceFormat.setTimeZone(utc);

            Date myDate;
            try {
                myDate = sourceFormat.parse(dateUtc);
            } catch (ParseException e) {
                e.printStackTrace();
                return dateUtc;
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-dd HH:mm:ss",Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getDefault());

            Date date = FromStringToDate(formatter.format(myDate));
            formatter = new SimpleDateFormat("h:mm:ss a",Locale.ENGLISH);
            return formatter.format(date);
        }catch (Exception e){

        }
        return dateUtc;
    }

    /**
     * Parses in the default zone and returns null, printing the stack trace, when the text does
     * not match; it also prints each parsed Date to standard output.
     */
    public static Date FromStringToDate(String dateString){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        try {
            date = format.parse(dateString);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same parse and null-on-failure behaviour as FromStringToDate.
     */
    public static Date FromStringToDate2(String dateString){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        try {
            date = format.parse(dateString);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Formats the current moment as "yyyy-M-dd HH:mm:ss" in the default zone; dateString is
     * returned only if formatting throws.
     */
    public static String FromDatetoString(String dateString){
        String formatString = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        SimpleDateFormat newFormatForStringDate =
                new SimpleDateFormat(formatString,Locale.ENGLISH);

        SimpleDateFormat newFormatForDate =
                new SimpleDateFormat("yyyy-M-dd HH:mm:ss",Locale.ENGLISH);

        try {
            return newFormatForDate.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return dateString;
        }
    }

    /**
     * Restricts the picker to the range from minDateStr to today and selects date. Either string
     * may use "yyyy-MM-dd" or "yyyy/MM/dd", chosen by whether it contains '-'. Null or empty
     * strings leave that part untouched.
     */
    public static void setDateToPicker(DatePicker datePicker,String date,String minDateStr){
        try {
            //FormatType
            DateFormat formatterDefault = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            DateFormat formatterFormat2 = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);

            // The maximum is set first, so it stays in place even if a later parse fails.
            datePicker.setMaxDate(System.currentTimeMillis());

            if(minDateStr!=null && !minDateStr.equals("")) {
                Calendar minDate = Calendar.getInstance();
                // A string without '-' is parsed with the slash pattern; any other form throws
                // ParseException, which the catch below absorbs.
                if (minDateStr.contains("-")) {
                    minDate.setTime(Objects.requireNonNull(formatterDefault.parse(minDateStr)));
                } else {
                    minDate.setTime(Objects.requireNonNull(formatterFormat2.parse(minDateStr)));
                }
                datePicker.setMinDate(minDate.getTimeInMillis());
            }

            if (date!=null && !date.equals("")){
                Calendar currentDate = Calendar.getInstance();
                if (date.contains("-")) {
                    currentDate.setTime(Objects.requireNonNull(formatterDefault.parse(date)));
                } else {
                    currentDate.setTime(Objects.requireNonNull(formatterFormat2.parse(date)));
                }
                int year1 = currentDate.get(Calendar.YEAR);
                int month1 = currentDate.get(Calendar.MONTH); //Note: zero based!
                int day1 = currentDate.get(Calendar.DAY_OF_MONTH);
                datePicker.updateDate(year1, month1, day1);
            }

        }catch (Exception e){
            // A failure in either parse stops at that point; the picker keeps whatever was applied
            // before it, and nothing is rethrown.
            e.printStackTrace();
        }

    }
}
