/*
 * Static helpers that format and parse dates with SimpleDateFormat patterns, compute whole-day and
 * approximate-month differences, and check or pad strings. The current-time methods format
 * Calendar.getInstance().getTime() through getDateString(Date, String), and the
 * string-to-Timestamp methods parse through convertStringToTime, which turns a parse failure into
 * null. Each method builds its own SimpleDateFormat, since that class is not thread-safe and a
 * shared instance could corrupt concurrent calls. Formatting and parsing use the JVM default time
 * zone except in convertDateTimeToStringUTC.
 */
package utils;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DateTimeUtils {
    private static final Logger logger = LogManager.getLogger(DateTimeUtils.class.getName());


    /**
     * Convert Date time to String
     */
    public static String getDateString(Date date, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }

    public static String getCurrentDateLongString() {
        // Gives 10 digits with no year, month first, so values repeat each year and sort in order
        // only within one year.
        return getDateString(Calendar.getInstance().getTime(), "MMddHHmmss");
    }

    /**
     * Return current date string by format: yyyyMMddHHmmss
     *
     * @return string
     */
    public static String getCurrentDateFullString() {
        return getDateString(Calendar.getInstance().getTime(), "yyyyMMddHHmmss");
    }

    public static String getCurrentDateFullString2() {
        return getDateString(Calendar.getInstance().getTime(), "dd/MM/yyyy HH:mm:ss");
    }

    /**
     * Return current date string by format: yyMMdd
     */
    public static String getCurrentDateShortString() {
        return getDateString(Calendar.getInstance().getTime(), "yyMMdd");
    }

    public static String getCurrentDateByTimeStamp() {
        return getDateString(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentDate() {
        return getDateString(Calendar.getInstance().getTime(), "dd/MM/yyyy");
    }

    /**
     * Returns null rather than throwing when the string does not match yyyyMMddHHmmss;
     * SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll over
     * into the next year instead of failing.
     */
    public static Timestamp convertStringToTimeStamp(String date) {
        Date time = convertStringToTime(date, "yyyyMMddHHmmss");
        if (time == null)
            return null;
        return new Timestamp(time.getTime());
    }

    public static Timestamp convertStringToTimeStamp2(String date) {
        Date time = convertStringToTime(date, "yyyy-MM-dd HH:mm:ss");
        if (time == null)
            return null;
        return new Timestamp(time.getTime());
    }

    public static Timestamp convertStringToTimeStamp3(String date) {
        Date time = convertStringToTime(date, "yyyy-MM-dd");
        if (time == null)
            return null;
        return new Timestamp(time.getTime());
    }

    public static String getDateByTimeStamp(Date date) {
        return getDateString(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateByddMMYYYHHmmss(Date date) {
        return getDateString(date, "dd-MM-yyyy HH:mm:ss");
    }

    public static Date getDateString(String dateString, String dateFormat) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.parse(dateString);
    }

    public static Date convertStringToTime(String date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            // parse reads from the start of the string and ignores trailing text, so only a prefix
            // that fails the pattern leads to the logged null.
            return dateFormat.parse(date);
        } catch (ParseException e) {
            logger.info("Date ParseException, string value:" + date);
            return null;
        }
    }

    public static String convertDateTimeToString(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    public static String convertDateTimeToStringUTC(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        // Only this method forces UTC; convertDateTimeToString formats the same instant in the JVM
        // default zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    public static boolean isValidMobile(String mobile) {
        // Accepts 9 to 12 digits; Character.isDigit also counts non-ASCII Unicode digits.
        return mobile != null && isAllNumber(mobile) && mobile.length() >= 9 && mobile.length() < 13;
    }

    public static boolean isAllNumber(String str) {

        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;

    }

    /**
     * Trims, keeps the rightmost len characters if longer, then left-pads with c: padleft(" 42 ",
     * 5, '0') gives "00042" and padleft("123456", 4, '0') gives "3456". A null s throws
     * NullPointerException.
     */
    public static String padleft(String s, int len, char c) {
        s = s.trim();

        if (s.length() > len) {
            s = s.substring(s.length() - len, s.length());
        }
        StringBuilder padded = new StringBuilder(len);
        int fill = len - s.length();
        while (fill-- > 0) {
            padded.append(c);
        }
        padded.append(s);
        return padded.toString();
    }


    /**
     * Returns a decimal string from 0 to max minus 1; max must be positive or nextInt throws.
     */
    public static String randomNumber(int max) {
        SecureRandom randomGenerator = new SecureRandom();
        return String.valueOf(randomGenerator.nextInt(max));
    }

    public static String getCurrentDateString() {
        return getDateString(Calendar.getInstance().getTime(), "yyMMddHHmmss");
    }

    public static Timestamp convertToTimeStamp(String date) {
        Date time = convertStringToTime(date, "dd/MM/yyyy");
        if (time == null)
            return null;
        return new Timestamp(time.getTime());
    }

    public static String getCurrentDateFullString(Timestamp timestamp) {
        Date date = new Date(timestamp.getTime());
        return getDateString(date, "yyyyMMddHHmmss");
    }

    public static String convertDateStringOther(String dateString) throws Exception {
        // Unlike the callers of convertStringToTime, this propagates ParseException when the input
        // does not match yyyy-MM-dd HH:mm:ss.SS.
        Date date = getDateString(dateString, "yyyy-MM-dd HH:mm:ss.SS");
        return getDateString(date, "dd/MM/yyyy");
    }

    /**
     * Returns whole days from B to A, truncated: a gap of 190,000,000 ms gives 2, since a day is
     * counted as 86,400,000 ms. The -1 result covers both a parse failure and A earlier than B, so
     * callers cannot tell them apart.
     */
    public static long subtractDateTimeStringToDay(String dateTimeA, String dateTimeB, String pattern) {

        long dateA = parseDateTimeMillis(dateTimeA, pattern);
        long dateB = parseDateTimeMillis(dateTimeB, pattern);
        if (dateA == -1 || dateB == -1)
            return -1;
        if (dateA < dateB)
            return -1;
        return Math.abs((dateA - dateB) / (86_400_000));

    }

    public static long subtractDateTimeStringToMonth(String dateTimeA, String dateTimeB, String pattern) throws ParseException {
        long day = subtractDateTimeStringToDay(dateTimeA, dateTimeB, pattern);
        if(day==-1)
            return -1;
        // Treats every month as 30 days, so 59 days gives 1 and 60 gives 2; the -1 sentinel passes
        // through unchanged.
        return day / 30;
    }


    /**
     * Parse failures become -1 instead of an exception, which subtractDateTimeStringToDay checks
     * for.
     */
    public static long parseDateTimeMillis(String dateTimeString, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            return dateFormat.parse(dateTimeString).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static String getDateString(String datetime) {
        Timestamp timestamp;
        // A colon selects the yyyy-MM-dd HH:mm:ss pattern, otherwise yyyy-MM-dd; either way only
        // the date part is returned, and a null datetime throws NullPointerException.
        if (datetime.contains(":"))
            timestamp = convertStringToTimeStamp2(datetime);
        else
            timestamp = convertStringToTimeStamp3(datetime);
        if (timestamp == null)
            return null;
        Date date = new Date(timestamp.getTime());
        return getDateString(date, "yyyy-MM-dd");
    }

    public static String getDatetimeString(String datetime) {
        Timestamp timestamp;
        // Uses the same pattern choice as getDateString(String); a date-only input comes back with
        // a 00:00:00 time.
        if (datetime.contains(":"))
            timestamp = convertStringToTimeStamp2(datetime);
        else
            timestamp = convertStringToTimeStamp3(datetime);
        if (timestamp == null)
            return null;
        Date date = new Date(timestamp.getTime());
        return getDateString(date, "yyyy-MM-dd HH:mm:ss");
    }
    public static long getCurrentMilli(){
        return System.currentTimeMillis();
    }
}
