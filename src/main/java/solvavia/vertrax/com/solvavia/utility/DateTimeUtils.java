/*
 * Converts between Date values and the date and time text patterns held in the constants, and
 * splits or rewrites such text. Each method builds its own SimpleDateFormat or Calendar, so no
 * formatter is shared between calls, and a pattern built without a locale uses the device default.
 * Every method catches its exceptions, logs them under the "DDPro" tag and returns a fallback
 * instead of throwing. The fallback is null or an empty string for the formatters, the input for
 * the converters and splitters, and the current time for the string-to-Date parser. getDayOfDate
 * builds on dateFormatterHyphen, and the splitters expect text shaped like DATE_TIME_FORMAT.
 */
package solvavia.vertrax.com.solvavia.utility;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Multiplier used by addMinutesToDate; because it is a long, the product with an int minute
     * count is computed in long arithmetic and does not overflow int.
     */
    public static final long ONE_MINUTE_IN_MILLIS = 60000;// millisecs

    public static final String DATE_FORMAT = "MM/dd/yyyy";
    /**
     * hh is the 12-hour field (01 to 12) with no AM/PM marker, so 13:30:00 formats as 01:30:00;
     * Hr24_FORMAT is the 24-hour counterpart.
     */
    public static final String TIME_FORMAT = "hh:mm:ss";
    public static final String AMPM_FORMAT = "hh:mm:ss a";
    /**
     * Full pattern, e.g. 03/07/2021 01:30:00 PM, which is three space-separated tokens; the string
     * splitters below rely on that shape.
     */
    public static final String DATE_TIME_FORMAT = DATE_FORMAT + " " + AMPM_FORMAT;
    public static final String DATE_TIME_FORMAT2 = "yyyy-MM-dd "+AMPM_FORMAT;
    public static final String DATE_TIME_FORMAT3 = "yyyy-MM-dd HH:mm:ss";
    public static final String Hr24_FORMAT = "HH:mm:ss";

    public static final String DATE_FORMAT_2 = "yyyyMMdd";


    public static final String DATE_FORMAT_DB_BKUP = "MM-dd-yy";
    public static final String DATE_FORMAT_HYPHEN = "MM-dd-yyyy";
    public static final String DATE_FORMAT_YY = "MM/dd/yy";
    public static final String DATE_FORMAT_YYMMDD_HYPHEN = "yyyy-MM-dd";
    public static final String DATE_FORMAT_FP = "MMddyy";

    /*
        Formats the date with date and ampm format
     */
    public static String dateTimeFormatter (Date date){
        // Returns null when formatting throws.
        String rtnStr = null;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
            rtnStr = sdf.format(date);
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnStr;
    }

    /*
       Formats the date with date and ampm format
    */
    public static String dateTimeFormatter2 (Date date){
        String rtnStr = null;
        try{
            // Same time part as DATE_TIME_FORMAT with a year-first date, e.g. 2021-03-07 01:30:00
            // PM.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT2);
            rtnStr = sdf.format(date);
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnStr;
    }

    public static String dateFormatter (Date date){
        String rtnStr = null;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            rtnStr = sdf.format(date);
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnStr;
    }

    public static String dateFormatterYY (Date date){
        String rtnStr = null;
        try{
            // Two-digit year, so 7 March 2021 becomes 03/07/21.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YY);
            rtnStr = sdf.format(date);
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnStr;
    }

    public static String[] dateTimeParser (String dateTime){
        String[] rtnStr= null;
        try{
          // Splits on single spaces; with three or more tokens the second and third are rejoined,
          // so "03/07/2021 01:30:00 PM" gives ["03/07/2021", "01:30:00 PM"]. Tokens past the third
          // are dropped, two tokens pass through as split, and text with no space comes back as a
          // one-element array. A null input is caught and yields null.
          if (dateTime.contains(" ")){
              rtnStr = dateTime.split(" ");
              if (rtnStr.length > 2)   {
                  rtnStr[1] = rtnStr[1] + " " + rtnStr[2];
                  String[] tempArr = {rtnStr[0], rtnStr[1]} ;
                  rtnStr = tempArr;
              }
          }else{
              rtnStr = new String[] {dateTime};
          }
        }catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnStr;
    }

    public static String getTimeFromDateTimeStr (String dateTime){
        String rtnStr = dateTime;
        try{
            // Picks the time by token count: three tokens give "01:30:00 PM", two tokens return
            // the whole input unchanged, four or more return only the second token. Input without
            // a space, or null, is returned as is.
            if (dateTime.contains(" ")){
                String[] dateTimeAry = dateTime.split(" ");
                if (dateTimeAry.length == 3){
                    rtnStr = dateTimeAry[1] + " " +dateTimeAry[2];
                }else if (dateTimeAry.length == 2){
                    rtnStr = dateTime;
                }else{
                    rtnStr = dateTimeAry[1];
                }
            }
        }catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnStr;
    }

    public static String getTimeFromDate24HrTimeStr (String dateTime){
        String rtnStr = dateTime;
        try{
            // Exactly two tokens give the second, e.g. "2021-03-07 13:30:00" gives "13:30:00"; any
            // other count returns the input unchanged.
            if (dateTime.contains(" ")){
                String[] dateTimeAry = dateTime.split(" ");
                if (dateTimeAry.length == 2){
                    rtnStr = dateTimeAry[1];
                }else{
                    rtnStr = dateTime;
                }
            }
        }catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnStr;
    }

    public static String getDateFromDateTimeStr (String dateTimeStr){
        String dateStr = dateTimeStr;
        try{
            // Keeps the text before the first space, so "03/07/2021 01:30:00 PM" gives
            // "03/07/2021"; without a space the whole string is returned.
            if (dateTimeStr.contains(" ")){
                dateStr = dateTimeStr.split(" ")[0];
            }
        }catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return dateStr;
    }


    public static String dateFormatterHyphen (Date date){
        String rtnStr = null;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_HYPHEN);
            rtnStr = sdf.format(date);
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnStr;
    }


    public static String timeFormatterAMPM (Date date){
        String rtnTime = "";
        try{
            // Unlike the other formatters this falls back to an empty string rather than null.
            SimpleDateFormat sdf = new SimpleDateFormat(AMPM_FORMAT);
            rtnTime = sdf.format(date);
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnTime;
    }
    public static String timeFormatter (Date date){
        String rtnStr = null;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
            rtnStr = sdf.format(date);
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnStr;
    }

    public static Date convertDateTimeStringToDateTime (String dateTimeStr){
        Date date = new Date();
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
            // parse needs text matching DATE_TIME_FORMAT; on failure the method returns the
            // current time captured at entry, not null.
            date = sdf.parse(dateTimeStr);
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage() + dateTimeStr );
        }
        return date;
    }

    public static String getDayOfDate (Date date){
        String day="";
        try{
            // dateFormatterHyphen gives MM-dd-yyyy, so index 1 is the two-digit day of month:
            // 03-07-2021 yields "07". If formatting fails, the split of null is caught and "" is
            // returned.
            String[] array = dateFormatterHyphen(date).split("-");
            day = array[1];
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return day;
    }


    public static SimpleDateFormat getDBBackUpDateSimpleDateFormat(){
        SimpleDateFormat format = null;
        try{
            // Same pattern as DATE_FORMAT_DB_BKUP; a new instance is returned on each call.
            format = new SimpleDateFormat("MM-dd-yy");
        }catch(Exception ex ){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return format;
    }

    public static String formatFPDateString (String dateStr){
        String formattedDate = dateStr;
        try{
            // Rewrites six-digit MMddyy text as MM/dd/yyyy, e.g. "030721" to "03/07/2021";
            // SimpleDateFormat places the two-digit year in its default century window around the
            // current date. Unparseable input is returned unchanged.
            DateFormat originalFormat = new SimpleDateFormat("MMddyy", Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date date = originalFormat.parse(dateStr);
            formattedDate = targetFormat.format(date);
        }catch(Exception ex ){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return formattedDate;
    }

    /*
Formatting  date as yyyy-MM-dd.
 */
    public static String dateFormatterYYMMDDHyphen (Date date){
        String rtnStr = null;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYMMDD_HYPHEN);
            rtnStr = sdf.format(date);
        }catch (Exception ex){
            Log.e("DDPro", "String format failed" + date);
        }
        return rtnStr;
    }

    public static String computeTimeDifference (String startTimeStr, String endTimeStr, String convertType){
        String rtnStr="";
        try{
            SimpleDateFormat df = new SimpleDateFormat(DATE_TIME_FORMAT);
            // Both strings must match DATE_TIME_FORMAT; a parse failure leaves the result as "".
            Date startTime = df.parse(startTimeStr);
            Calendar startTimeCal = Calendar.getInstance();
            startTimeCal.setTime(startTime);

            Date endTime = df.parse(endTimeStr);
            Calendar endTimeCal = Calendar.getInstance();
            endTimeCal.setTime(endTime);
            double timeDiffDec = 0.00;
            if (convertType.equals("hrs")){
                // Milliseconds are integer-divided down to whole minutes before the division by
                // 60.0, so seconds are dropped: 01:00:00 PM to 02:30:45 PM is 90 minutes, giving
                // 1.5, which is then passed to utils.round with 2.
                timeDiffDec = utils.round(((endTimeCal.getTimeInMillis() - startTimeCal.getTimeInMillis()) / 1000 / 60/60.0), 2);
            }else if (convertType.equals("mins")){
                // Whole minutes, truncated toward zero and stored as a double, so 90 minutes comes
                // back as "90.0". Any convertType other than "hrs" or "mins" yields "0.0", and an
                // end before the start gives a negative value.
                timeDiffDec = (endTimeCal.getTimeInMillis() - startTimeCal.getTimeInMillis()) / 1000 / 60;
            }
            rtnStr = String.valueOf(timeDiffDec);

        }catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnStr;
    }

    public static String convertDateMMddyyyyToyyyyMMddStr (String dateStr) {
        String formattedDate = dateStr;
        try {
            // "03/07/2021" becomes "2021-03-07"; unparseable input comes back unchanged.
            DateFormat originalFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = originalFormat.parse(dateStr);
            formattedDate = targetFormat.format(date);
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return formattedDate;
    }

    public static String convertDateYYYYmmDDToMMddYYYYStr (String dateStr){
        String formattedDate = dateStr;
        try{
            // Compact yyyyMMdd to MM/dd/yyyy, e.g. "20210307" to "03/07/2021".
            DateFormat originalFormat = new SimpleDateFormat(DATE_FORMAT_2, Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat(DATE_FORMAT);
            Date date = originalFormat.parse(dateStr);
            formattedDate = targetFormat.format(date);
        }catch(Exception ex ){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return formattedDate;

    }

    public static String convertDateTimeYYYYmmDDToMMddYYYYStr (String dateStr, String origDateTimeFormat, String targetDateTimeFormat) {
        String formattedDate = dateStr;
        try {
            // Converts between any two caller-supplied patterns; only the source is parsed with an
            // English locale, and the target uses the device default. An invalid pattern or
            // unparseable input returns dateStr unchanged.
            DateFormat originalFormat = new SimpleDateFormat(origDateTimeFormat, Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat(targetDateTimeFormat);
            Date date = originalFormat.parse(dateStr);
            formattedDate = targetFormat.format(date);
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return formattedDate;
    }

    public static String convertAMPMTimeStrTo24HrTimeStr (final String amPmTimeStr){
        String val = amPmTimeStr;
        try{
            SimpleDateFormat hR24Format = new SimpleDateFormat(Hr24_FORMAT);
            // The parsed Date holds only a time of day, which is enough because only the time is
            // printed: "01:30:00 PM" becomes "13:30:00". The AM/PM marker must match the default
            // locale's text for it.
            SimpleDateFormat amPmFormat = new SimpleDateFormat(AMPM_FORMAT);
            Date date = amPmFormat.parse(amPmTimeStr);
            val = hR24Format.format(date);
        }catch(Exception ex ){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return val;
    }

    public static String timeFormatterReplaceColon(String time){
        try{
            // "10:15:00" becomes "10;15;00"; a null time is caught and returned as null.
            if (time.contains(":")){
                time = time.replace(":",";");
            }
        }catch(Exception ex ){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return time;
    }

    public static Date addMinutesToDate (Date dateTime, final int minutesAdded){
        try{
                // Adding 90 minutes adds 90 * 60000 = 5,400,000 ms, and negative counts move the
                // time backward. A null dateTime is caught and returned as null.
                long curTimeInMs = dateTime.getTime();
                dateTime = new Date(curTimeInMs +  (minutesAdded * ONE_MINUTE_IN_MILLIS));
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return dateTime ;
    }

    public static Date addDaysToDate (Date date, final int daysAdded){
        try{
            Calendar c = Calendar.getInstance();
            // Without a date, days are added to the current date
            if (date != null) {
                c.setTime(date);
            }
            // Calendar.add rolls over month and year boundaries, so 31 January plus 1 gives 1
            // February; negative counts subtract days.
            c.add(Calendar.DATE, daysAdded);
            date = c.getTime();
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return date;
    }

}
