/*
 * Reads the system clock and formats epoch values as date strings in the default time zone. The
 * units differ between members. convertTime, convertDate and UTCTimeToLocalString take seconds.
 * convertTimePeriod takes milliseconds. Both GetStartOfTheDayUTC variants return milliseconds,
 * while the other getters return seconds.
 */
package pl.norvevia.next.mclient.Common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Common time functions
 */
public final class TimeFunctions {

    /**
     * Get Unix time in seconds since epoch
     * @return Unix time as long
     */
    public static final long getTimestampNow() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // Integer division truncates to whole seconds, and the calendar's zone has no effect on
        // the epoch value.
        return calendar.getTimeInMillis() / 1000l;
    }

    public static final long GetUnixNowTime()
    {
        Date d = new Date();
        return d.getTime()/1000;
    }

    public static final long GetUnixNowTimePlus(long sec)
    {
        Date d = new Date();
        return (d.getTime()/1000) + sec;
    }

    public static String convertTime(long date) {
        // Seconds are multiplied by 1000 because Date expects milliseconds.
        Date expiry = new Date(date * 1000);
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(expiry);
    }

    public static String convertDate(long date) {
        Date expiry = new Date(date * 1000);
        return new SimpleDateFormat("yyyy_MM_dd").format(expiry);
    }

    public static final long GetUnixUTCTime()
    {
        // The GMT zone does not change the epoch millisecond value, so this returns the same
        // number as GetUnixNowTime.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTime(new Date());
        return calendar.getTimeInMillis() / 1000l;
    }

    public static final long GetStartOfTheDayUTC()
    {
        Calendar calendar = Calendar.getInstance();
        // The year, month and day come from the local calendar, but Date.UTC returns milliseconds
        // of midnight UTC on that date. Its year argument counts from 1900.
        return Date.UTC(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0); // 12 a.m.
    }

    public static long getTime() {
        return System.currentTimeMillis()/1000;
    }

    public static String convertTimePeriod(long date) {
        // Unlike convertTime, the input is already in milliseconds and the output stops at
        // minutes.
        Date expiry = new Date(date);
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(expiry);
    }

    /**
     * UTC Timestamp to Human String
     * @param timeStamp timestamp in UTC
     * @return Date in format
     */
    public static String UTCTimeToLocalString(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeStamp * 1000L);

        return sdf.format(c.getTime());
    }

    public static final long GetStartOfTheDayUTC(int roundHoursIncrement)
    {
        // Each hour adds 3,600,000 ms, so an increment of 6 adds 21,600,000.
        return GetStartOfTheDayUTC() + roundHoursIncrement * 3600000L;
    }


}
