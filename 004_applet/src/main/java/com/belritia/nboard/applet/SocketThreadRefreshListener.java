package com.belritia.nboard.applet;

/**
 * The listener interface to be implemented by a class that needs to take action upon a failure to
 * receive a notification from the nBoard server within the expected interval (socket timeout). 
 */
public interface SocketThreadRefreshListener
{
	/**
	 * Refreshes any relevant screen objects in case they are out of date following a failure to
	 * receive a ping or other notification from the server within the expected interval (socket
	 * timeout).
	 */
	public void triggerRefresh();
}
