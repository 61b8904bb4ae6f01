package com.belritia.nboard.common;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Calendar whose weeks always start on Sunday with a one-day first week; fields are 1-based months
 * at the setDate(int...) boundary but 0-based inside.
 */
public class NbDateTime extends GregorianCalendar
{
    public static String[] m_shortDays  = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	public static String[] m_vShortDays = {"S", "M", "T", "W", "T", "F", "S"};
    public static String[] m_longDays   = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    public static String[] m_shortMonths = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    public static String[] m_longMonths  = {"January","February","March","April","May","June","July","August","September","October","November","December"};
    private GregorianCalendar m_tmpCal;

    public NbDateTime()
    {
        init(false);
    }

    public NbDateTime( boolean bStoreMilliseconds )
    {
        init(bStoreMilliseconds);
    }

    public NbDateTime( int year, int month, int day, int hour, int minute, int second )
    {
        setDate(year, month, day, hour, minute, second);
        init(false);
    }

    public NbDateTime( String strDate )
    {
        setDate(strDate);
        init(false);
    }

    public NbDateTime( NbDateTime other )
    {
        setDate(other);
        init(false);
    }

    /**
     * Runs after setDate in the constructors, so a millisecond value from a copied date is zeroed
     * unless bStoreMilliseconds is true.
     */
    private void init( boolean bStoreMilliseconds )
    {
        setFirstDayOfWeek(GregorianCalendar.SUNDAY);
        setMinimalDaysInFirstWeek(1);
        // Scratch calendar reused by the week and month helpers so they never disturb this
        // object's own fields; it needs the same week rules to give matching week numbers.
        m_tmpCal = new GregorianCalendar();
        m_tmpCal.setFirstDayOfWeek(GregorianCalendar.SUNDAY);
        m_tmpCal.setMinimalDaysInFirstWeek(1);
        // Zeroing milliseconds keeps equals, before and after from failing on two times that
        // differ only below a second.
        if (!bStoreMilliseconds)
            set(Calendar.MILLISECOND, 0);
    }

    /**
     * Unlike the copy helper, this keeps the other calendar's milliseconds.
     */
    public void setDate( Calendar other )
    {
        set(other.get(Calendar.YEAR), other.get(Calendar.MONTH), other.get(Calendar.DAY_OF_MONTH),
            other.get(Calendar.HOUR_OF_DAY), other.get(Calendar.MINUTE), other.get(Calendar.SECOND));
        set(Calendar.MILLISECOND, other.get(Calendar.MILLISECOND));
    }

    /**
     * Month is taken 1-based here, so 12 means December; passing a Calendar constant would be one
     * month late.
     */
    public void setDate( int year, int month, int day, int hour, int minute, int second )
    {
        set(year, month-1, day, hour, minute, second);
        set(Calendar.MILLISECOND, 0);
    }

    /**
     * Expects "ddMMyyyyHHmmss", the exact form getDate writes; "05032002143000" gives 5 March 2002
     * 14:30:00.
     */
    public void setDate( String strDate )
    {
        // A string of 13 characters or fewer leaves the date unchanged and only clears
        // milliseconds; non-digits throw NumberFormatException.
        if (strDate.length() > 13)
        {
            int[] iVals = new int[6];
            int i = 0;

			String strVal = strDate.substring(0, 2);            // Day
            iVals[i++] = Integer.valueOf(strVal).intValue();
            strVal = strDate.substring(2, 4);                   // Month
            // The text holds a 1-based month, so subtract one for Calendar.
            iVals[i++] = Integer.valueOf(strVal).intValue()-1;
            strVal = strDate.substring(4, 8);                   // Year
            iVals[i++] = Integer.valueOf(strVal).intValue();

            strVal = strDate.substring(8, 10);                  // Hour
            iVals[i++] = Integer.valueOf(strVal).intValue();
            strVal = strDate.substring(10, 12);                 // Minute
            iVals[i++] = Integer.valueOf(strVal).intValue();
            strVal = strDate.substring(12, 14);                 // Second
            iVals[i++] = Integer.valueOf(strVal).intValue();

            set(iVals[2], iVals[1], iVals[0], iVals[3], iVals[4], iVals[5]);
        }
        set(Calendar.MILLISECOND, 0);
    }

    /**Return a string in the format: "ddMMyyyyHHmmss" */
    public String getDate()
    {
        // Every field but the year is zero-padded to two digits so setDate can read fixed
        // positions back.
        StringBuffer buf = new StringBuffer(20);
        int iVal = get(Calendar.DAY_OF_MONTH);
        if (iVal < 10)
            buf.append("0");
        buf.append(iVal);
        iVal = get(Calendar.MONTH) + 1;
        if (iVal < 10)
            buf.append("0");
        buf.append(iVal);
        iVal = get(Calendar.YEAR);
        // The year is not padded, so years below 1000 give a shorter string that setDate would
        // misread.
        buf.append(iVal);
        iVal = get(Calendar.HOUR_OF_DAY);
        if (iVal < 10)
            buf.append("0");
        buf.append(iVal);
        iVal = get(Calendar.MINUTE);
        if (iVal < 10)
            buf.append("0");
        buf.append(iVal);
        iVal = get(Calendar.SECOND);
        if (iVal < 10)
            buf.append("0");
        buf.append(iVal);

        return buf.toString();
    }

    /**Set the value of the milliseconds field. */
    public void setMilliseconds( int ms )
    {
        set(Calendar.MILLISECOND, ms);
    }

    /**
     * Always three digits: 7 gives "007", 45 gives "045".
     */
    public String getPaddedMillis()
    {
        int i = get(Calendar.MILLISECOND);
        if (i < 10)
            return new StringBuffer("00").append(i).toString();
        else if (i < 100)
            return new StringBuffer("0").append(i).toString();
        else
            return Integer.toString(i);
    }

     public int getDayField()
    {
        return get(DAY_OF_MONTH);
    }
    public int getHourField()
    {
        return get(HOUR_OF_DAY);
    }

    /**Set the hour and minute fields and zero the seconds. */
    public void setTime( int hour, int mins )
    {
        set(Calendar.HOUR_OF_DAY, hour);
        set(Calendar.MINUTE, mins);
        set(Calendar.SECOND, 0);
    }
    /**Set the hour, minute and second fields. */
    public void setTime( int hour, int mins, int secs )
    {
        set(Calendar.HOUR_OF_DAY, hour);
        set(Calendar.MINUTE, mins);
        set(Calendar.SECOND, secs);
    }

    /**Get the current date and time from the system and set calendar to it. */
    public void setToToday()
    {
        setTimeInMillis( System.currentTimeMillis() );
    }
    /**Get the current date and time from the system and set calendar to it. */
    public void setToTodayNoSeconds()
    {
        setTimeInMillis( System.currentTimeMillis() );
        set(Calendar.SECOND, 0);
        set(Calendar.MILLISECOND, 0);
    }
    /**Get the current date and time from the system and set calendar to it. */
    public void setToTodayNoMilliseconds()
    {
        setTimeInMillis( System.currentTimeMillis() );
        set(Calendar.MILLISECOND, 0);
    }

    /**Set the time fields to zero. */
    public void setToFirstHourOfDay()
    {
        setToFirstHourOfDay(this);
    }

    /**Set the time fields to zero. */
    public void setToFirstHourOfDay( Calendar cal )
    {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
    }

    /**Set the time fields to the last hour of day. */
    public void setToLastHourOfDay()
    {
        set(Calendar.HOUR_OF_DAY, 23);
        set(Calendar.MINUTE, 59);
        set(Calendar.SECOND, 59);
    }

    /**Zero the minute and second fields. */
    public void setToCurrentHour()
    {
        set(Calendar.MINUTE, 0);
        set(Calendar.SECOND, 0);
    }

    /**
     * Set the date to the first day of the week (Sunday).
     * @param bSetTime Set the time to 00:00
     */
    public void setToFirstDayOfWeek( boolean bSetTime )
    {
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so a Wednesday (4) steps back 3 days to Sunday,
        // crossing month or year ends as needed.
        add(Calendar.DAY_OF_MONTH, -(get(Calendar.DAY_OF_WEEK) - 1));
        if (bSetTime)
            setToFirstHourOfDay();
    }

    public void setToFirstDayOfMonth( boolean bSetToFirstHour )
    {
        set(Calendar.DAY_OF_MONTH, 1);
        if (bSetToFirstHour)
            setToFirstHourOfDay();
    }

    public void setToFirstMonthOfYear( boolean bSetToFirstHour )
    {
        set(Calendar.MONTH, 0);
        if (bSetToFirstHour)
            setToFirstHourOfDay();
    }

    public void setToFirstDayOfYear( boolean bSetToFirstHour )
    {
        set(Calendar.DAY_OF_MONTH, 1);
        set(Calendar.MONTH, 0);
        if (bSetToFirstHour)
            setToFirstHourOfDay();
    }

    public boolean isSameDate( Calendar other )
    {
        // Compares only the date; time of day is ignored.
        if ((get(Calendar.YEAR) == other.get(Calendar.YEAR)) && (get(Calendar.MONTH) == other.get(Calendar.MONTH)) &&
            (get(Calendar.DATE) == other.get(Calendar.DATE)))
            return true;
        else
            return false;
    }

    public boolean isSameHour( Calendar other )
    {
        // Compares only the hour, on any date.
        if (get(Calendar.HOUR_OF_DAY) == other.get(Calendar.HOUR_OF_DAY))
            return true;
        else
            return false;
    }

    public boolean onOrBefore( Calendar other )
    {
        // equals on Calendar also compares settings such as time zone and week rules, not just the
        // instant.
        if (equals(other) || before(other))
            return true;
        else
            return false;
    }

    public boolean onOrAfter( Calendar other )
    {
        if (equals(other) || after(other))
            return true;
        else
            return false;
    }

    public boolean fallsBetween( Calendar start, Calendar end )
    {
        if (onOrAfter(start) && onOrBefore(end))
            return true;
        else
            return false;
    }

    /**
     * Half-open range: start included, end excluded, so back-to-back ranges never both match one
     * instant.
     */
    public boolean fallsBetweenExclEnd( Calendar start, Calendar end )
    {
        if (onOrAfter(start) && before(end))
            return true;
        else
            return false;
    }

    /**Does the other date have the same hour and minute fields? */
    public boolean isSameHourAndMinute( Calendar other )
    {
        if ((get(Calendar.HOUR_OF_DAY) == other.get(Calendar.HOUR_OF_DAY)) &&
            (get(Calendar.MINUTE) == other.get(Calendar.MINUTE)))
            return true;
        else
            return false;
    }

    /**
     * Is the current hour / minutes of this date before the specified one.
     * @return '<'
     */
    public boolean isBeforeHourAndMinute( Calendar other )
    {
        // Ignores date and seconds; 09:59 is before 10:00 whatever the days.
        if ((get(Calendar.HOUR_OF_DAY) < other.get(Calendar.HOUR_OF_DAY)) ||
            ((get(Calendar.HOUR_OF_DAY) == other.get(Calendar.HOUR_OF_DAY)) &&
             (get(Calendar.MINUTE) < other.get(Calendar.MINUTE))))
            return true;
        else
            return false;
    }

    /**Is the current date/year of this date before the specified one. */
    public boolean isBeforeDate( Calendar other )
    {
        // Date-only comparison; the same day returns false.
        if (get(Calendar.YEAR) > other.get(Calendar.YEAR))
            return false;
        else if (get(Calendar.YEAR) < other.get(Calendar.YEAR))
            return true;                // Earlier year
        else if (get(Calendar.MONTH) > other.get(Calendar.MONTH))
            return false;
        else if (get(Calendar.MONTH) < other.get(Calendar.MONTH))
            return true;                // Earlier month
        else if (get(Calendar.DATE) < other.get(Calendar.DATE))
            return true;                // Earlier day
        else
            return false;
    }

    /** Return the number of weeks in the month of the set date. */
    public int getNumOfWeeksInMonth()
    {
        // Moves the scratch calendar to the last day of the month; with Sunday-start weeks and a
        // one-day first week, its week number is the count of week rows, e.g. 5 or 6.
        m_tmpCal.set(get(Calendar.YEAR), get(Calendar.MONTH), getActualMaximum(Calendar.DATE),
                     get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE), get(Calendar.SECOND));
        return m_tmpCal.get(Calendar.WEEK_OF_MONTH);
    }

    public void incrementDay()
    {
        add(Calendar.DAY_OF_MONTH, 1);
    }
    public void incrementDay( int n )
    {
        add(Calendar.DAY_OF_MONTH, n);
    }
    public void decrementDay()
    {
        add(Calendar.DAY_OF_MONTH, -1);
    }
    public void incrementWeek()
    {
        add(Calendar.DAY_OF_MONTH, 7);
    }
    public void decrementWeek()
    {
        add(Calendar.DAY_OF_MONTH, -7);
    }
    public void incrementMonth()
    {
        add(Calendar.MONTH, 1);
    }
    public void decrementMonth()
    {
        add(Calendar.MONTH, -1);
    }
    public void incrementYear()
    {
        add(Calendar.YEAR, 1);
    }
    public void decrementYear()
    {
        add(Calendar.YEAR, -1);
    }

    /**
     * Return the day of the week and the date in the format:
     *      "Tue 23/4/2002" or "Tuesday 23/4/2002"
     */
    public String getDayString( boolean bLongDay )
    {
        String[] strArray = m_shortDays;
        if (bLongDay)
            strArray = m_longDays;
        StringBuffer buf = new StringBuffer(30);
        // DAY_OF_WEEK is 1 to 7, so subtract one to index the Sunday-first name tables.
        buf.append(strArray[get(Calendar.DAY_OF_WEEK) - 1]);
        buf.append(" ");
        buf.append(get(Calendar.DATE));
        buf.append("/");
        buf.append(get(Calendar.MONTH)+1);
        buf.append("/");
        buf.append(get(Calendar.YEAR));
        return buf.toString();
    }

    /** Return the date of the first day (Sunday) of the set date's week in format:
     *    "WB: d/m/yyyy"
     */
    public String getWeekString()
    {
        // Works on the scratch copy so this date stays where it is.
        setDateTimeNoMillis(m_tmpCal, this);
        // DAY_OF_WEEK is never below 1, so the step back to Sunday always runs.
        if (get(Calendar.DAY_OF_WEEK) > 0)
            m_tmpCal.add(Calendar.DAY_OF_MONTH, -(get(Calendar.DAY_OF_WEEK) - 1));

        StringBuffer buf = new StringBuffer(20);
        buf.append("WB: ");
        buf.append(m_tmpCal.get(Calendar.DATE));
        buf.append("/");
        buf.append(m_tmpCal.get(Calendar.MONTH) + 1);
        buf.append("/");
        buf.append(m_tmpCal.get(Calendar.YEAR));
        return buf.toString();
    }

    /**
     * Return the month of the date in the format:
     *      "Mon yyyy" or "Mar 2000" or "March 2000"
     */
    public String getMonthString( boolean bLongMonth )
    {
        String[] strArray = m_shortMonths;
        if (bLongMonth)
            strArray = m_longMonths;
        // MONTH is 0-based and indexes the month tables directly.
        StringBuffer buf = new StringBuffer(String.valueOf(strArray[get(Calendar.MONTH)]));
        buf.append(" ");
        buf.append(get(Calendar.YEAR));
        return buf.toString();
    }

     /**
     * Return the year of the set date in the format:
     *      "yyyy" or "2000"
     */
    public String getYearString()
    {
        return Integer.toString(get(Calendar.YEAR));
    }

    /**
     * Return the day of the month and the date in the format:
     *      "dd/mm/yyyy" or "09/12/2002"
     */
    public String getDateString()
    {
        StringBuffer buf = new StringBuffer(20);
        if (get(Calendar.DATE) < 10)
            buf.append("0");
        buf.append(get(Calendar.DATE));
        buf.append("/");
        if (get(Calendar.MONTH)+1 < 10)
            buf.append("0");
        buf.append(get(Calendar.MONTH)+1);
        buf.append("/");
        buf.append(get(Calendar.YEAR));
        return buf.toString();
    }

    /**
     * Return the time in format:
     *      "hh:mm" or "08:05"
     */
    public String getTimeString()
    {
        StringBuffer buf = new StringBuffer(10);
        if (get(Calendar.HOUR_OF_DAY) < 10)
            buf.append("0");
        buf.append(get(Calendar.HOUR_OF_DAY));
        buf.append(":");
        if (get(Calendar.MINUTE) < 10)
            buf.append("0");
        buf.append(get(Calendar.MINUTE));
        return buf.toString();
    }

    /**
     * Return the time in format:
     *      "hh:mm:ss:ms" or "08:05:00:000"
     */
    public String getFullTimeString()
    {
        StringBuffer buf = new StringBuffer(20);
        if (get(Calendar.HOUR_OF_DAY) < 10)
            buf.append("0");
        buf.append(get(Calendar.HOUR_OF_DAY));
        buf.append(":");
        if (get(Calendar.MINUTE) < 10)
            buf.append("0");
        buf.append(get(Calendar.MINUTE));
        buf.append(":");
        if (get(Calendar.SECOND) < 10)
            buf.append("0");
        buf.append(get(Calendar.SECOND));
        buf.append(":");
        // Two checks pad milliseconds to three digits: 5 gives "005", 50 gives "050".
        if (get(Calendar.MILLISECOND) < 100)
            buf.append("0");
        if (get(Calendar.MILLISECOND) < 10)
            buf.append("0");
        buf.append(get(Calendar.MILLISECOND));
        return buf.toString();
    }

    /**Set to the current time and return it as a string (formatted as: hh:mm:ss:msmsms). */
    public String getCurrentTime()
    {
        setTimeInMillis(System.currentTimeMillis());
        return getFullTimeString();
    }

    /**Return the local date-time in the short locale format. */
    public String getLocalDateTimeString()
    {
        // Output depends on the default locale and time zone, so it is for display only and not
        // for parsing back.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        df.setTimeZone(TimeZone.getDefault());
        return df.format(getTime());
    }

    /**Return the local date in the short locale format. */
    public String getLocalDateString()
    {
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        df.setTimeZone(TimeZone.getDefault());
        return df.format(getTime());
    }

    /**Return the date in long formatting:
     *      "Saturday 24/08/2003" or "Saturday 24/08/2003 10:00"
     */
    public String getLongDateString( boolean bIncludeTime )
    {
        StringBuffer buf = new StringBuffer(50);
        buf.append(m_longDays[get(Calendar.DAY_OF_WEEK) - 1]);
        buf.append(" ");
        buf.append(getDateString());
        buf.append(bIncludeTime ? new StringBuffer(" ").append(getTimeString()).toString() : "");
        return buf.toString();
    }

    /**Get the first week day of the month of the set date. */
    public int getFirstWeekDayOfMonth()
    {
        setDateTimeNoMillis(m_tmpCal, this);
        // Steps the copy back to day 1; the day count is read from this object, which holds the
        // same date as the copy.
        if (m_tmpCal.get(Calendar.DATE) > 1)
            m_tmpCal.add(Calendar.DAY_OF_MONTH, -(get(Calendar.DATE) - 1));
        return m_tmpCal.get(Calendar.DAY_OF_WEEK);        // Get the week day
    }

    /** Get the day of the week of the set date. */
    public int getTheFirstDayOfWeek()
    {
        return get(Calendar.DAY_OF_WEEK);        // Get the week day
    }

    /** Utility method to copy date-times with the millisecond field zeroed. */
    protected void setDateTimeNoMillis( Calendar dst, Calendar src )
    {
        dst.set(src.get(Calendar.YEAR), src.get(Calendar.MONTH), src.get(Calendar.DAY_OF_MONTH),
                src.get(Calendar.HOUR_OF_DAY), src.get(Calendar.MINUTE), src.get(Calendar.SECOND));
        dst.set(Calendar.MILLISECOND, 0);
    }

    /**
     * String representation of this date/time.
     * @return The date formatted dd/mm/yyyy hh:mm:ss:ms
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer(50);
        buf.append(getDateString());
        buf.append(" ");
        buf.append(getFullTimeString());
        return buf.toString();
    }
}
