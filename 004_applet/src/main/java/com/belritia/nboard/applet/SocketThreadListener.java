package com.belritia.nboard.applet;

/**
 * The listener interface to be implemented by a class that needs to take action upon receiving a
 * notification from the nBoard server. 
 */
public interface SocketThreadListener
{
	/**
	 * Called by the SocketThread to flag that a new instant message is available to read. Note that
	 * the instant message itself is NOT included as part of this interface and is instead handled
	 * externally.
	 * 
	 * @param [iMsgID]		The ID of the new message.
	 */
	public void newInstantMessage(long iMsgID);

	
	/**
	 * Called by the SocketThread to display a new pop-up message on the screen. The message itself
	 * is sent as part of the message notification.
	 * 
	 * @param [strMsg]		The message to display.
	 */
	public void newPopupMessage(String strMsg);

	
	/**
	 * Called by the SocketThread to indicate that someone has recently read a previously sent 
	 * instant message.
	 * 
	 * @param [iUserID]		The ID sent with the notification.
	 */
	public void messageRead(long iUserID);

	
	/**
	 * Indicates that the current user has been deleted by someone else.
	 */
	public void userDeleted();

	
	/**
	 * Indicates that everyone is required to log off.
	 * 
	 * @param [strInfoText]		Associated text sent with the notification.
	 */
	public void everyoneLogout(String strInfoText);

	
	/**
	 * @return	Whether the parent has started closing.
	 */
	public boolean isClosing();
	
	
	/**
	 * Indicates that some undefined changes have been made since the last server notification.
	 * 
	 * @param [strInfoText]		Any additional text associated with the notification.
	 */
	public void dataHasChanged(String strInfoText);

	
	/**
	 * Indicates that a notice has been edited or added.
	 * 
	 * @param [strNoticeID]		The noticeID of the updated or added notice.
	 */
	public void noticeChanged(String strNoticeID);

	
	/**
	 * Indicates that a notice has been deleted.
	 * 
	 * @param [strNoticeIDs]	The noticeIDs sent with the notification.
	 */
	public void noticeDeleted(String strNoticeIDs);

	
	/**
	 * Indicates that the specified user has logged on.
	 * 
	 * @param [iUserID]			The user who has just logged on.
	 */
	public void userLoggedIn(long iUserID);

	
	/**
	 * Indicates that the specified user has logged off.
	 * 
	 * @param [iUserID]			The user who has just logged off.
	 */
	public void userLoggedOut(long iUserID);
	
}
