package com.belritia.nboard.common;

/**
 * class to store View Types constants
 */
public class ViewType {
	
	/** type for nothing */
	public static int TYPE_NONE = 0;
	
	/** type for board view */
	public static int TYPE_BOARD = 1;
	
	/** type for calendar view */
	public static int TYPE_CALENDAR = 2;
	
	/** type for Find Results screen */
	public static int TYPE_FIND_RESULTS = 3;
	
	/** type for messaging view */
	public static int TYPE_MESSAGING = 4;
	
	/** type for forum view */
	public static int TYPE_FORUM = 5;
	
}
