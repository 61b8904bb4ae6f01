package com.belritia.nboard.common;

/**
 * Represents a duration.
 */
public class Duration
{
	public int days;  // number of days
	public int hours; // number of hours


	/**
	 * Constructor.
	 */
	public Duration()
	{
		days = 0;
		hours = 0;
	}


	/**
	 * Constructor.
	 *
	 * @param d number of days.
	 * @param h number of hours.
	 */
	public Duration(int d, int h)
	{
		days = d;
		hours = h;
	}


	/**
	 * Constructor.
	 *
	 * @param other another object to copy.
	 */
	public Duration(Duration other)
	{
		days = other.days;
		hours = other.hours;
	}


	/**
	 * Constructor.
	 *
	 * @param str text string that looks like days,hours (e.g. 0,0).
	 */
	public Duration(String str)
	{
		// Only the first comma splits, so "1,2,3" makes hours parse "2,3" and throw
		// NumberFormatException.
		int i = str.indexOf(",");

		if (i != -1)
		{
			// Text with spaces such as "1, 2" throws, since Integer.valueOf does not trim.
			days = Integer.valueOf(str.substring(0, i));
			hours = Integer.valueOf(str.substring(i+1, str.length()));
		}
		else
		{
			// Text without a comma gives zero days and zero hours rather than an error.
			days = 0;
			hours = 0;
		}
	}


	/**
	 * Sets data from another object.
	 *
	 * @param other another object to copy.
	 */
	public void setData(Duration other)
	{
		days = other.days;
		hours = other.hours;
	}


	/**
	 * Gets the object's data.
	 *
	 * @return object's data as a String.
	 */
	public String getData()
	{
		// Writes the same "days,hours" form the String constructor reads, e.g. 2 days 5 hours
		// gives "2,5".
		return Integer.toString(days) + "," + Integer.toString(hours);
	}


	/**
	 * Permits comparison with another object.
	 *
	 * @param other duration to compare.
	 * @return true for a match.
	 */
	public boolean equals(Duration other)
	{
		// This overloads rather than overrides Object.equals, so collections and equals(Object)
		// still compare by identity.
		if ((days == other.days) && (hours == other.hours))
			return true;

		return false;
	}


	/**
	 * Gets the object's string representation.
	 *
	 * @return object string content.
	 */
	public String toString()
	{
		return "Days = " + Integer.toString(days) + " " + ", Hours = " + Integer.toString(hours);
	}
}
