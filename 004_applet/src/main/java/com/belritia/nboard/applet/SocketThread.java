/*
 * Keeps a background connection open to the server's message port and turns each notification it
 * receives into a listener callback on the Swing event thread. The constructor builds the connect,
 * reconnect and disconnect request lines from the user ID and auth cookie. startThread runs a
 * worker that connects, reads notifications ended by a blank line, and reconnects and asks for a
 * refresh whenever a read yields null. close sets the shared stop flag, which the worker checks
 * after each read, and sends the disconnect line over its own short-lived socket.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NotificationMsg;
import com.belritia.nboard.common.SwingWorker;
import com.belritia.nboard.common.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.swing.SwingUtilities;

/**
 * This class is used by the applet to create a socket thread, which receives notifications from the nBoard server.
 */
public class SocketThread 
{
	/**
	 * Called after every failed read and reconnect, because notifications may have been missed in
	 * the meantime.
	 */
	SocketThreadRefreshListener	m_refreshListener	= null;
	private NoticeDocument		m_noticeDoc			= null;
	/**
	 * May stay null; notifications are then still read and parsed but no callback is posted.
	 */
	SocketThreadListener		m_listener			= null;
	private SwingWorker			m_socketThread		= null;
	
	String						m_strServer;
	int							m_iPort;
	/**
	 * Socket and streams are replaced on each connectToServer call and read only by the worker
	 * thread.
	 */
	Socket						m_sock				= null;
	PrintWriter					m_out				= null;
	BufferedReader				m_in				= null;
	private long 				m_iUserID;
	private String				m_strAuthCookie;
	String						m_strConnect;
	String						m_strReconnect;
	private String				m_strDisconnect;
	/**
	 * Only accessed through the synchronized setStop/getStop, so the worker thread sees a change
	 * made by close on another thread.
	 */
	private boolean				m_bStop				= false;
	/**
	 * Seconds: the read timeout and the pause after an I/O error are both this value times 1000
	 * ms.
	 */
	int							m_iPingTime;


	/**
	 * Constructs a SocketThread object.
	 */
	public SocketThread(SocketThreadRefreshListener refreshListener, NoticeDocument noticeDoc, String strServer, long iUserID, String strAuthCookie)
	{
		m_refreshListener	= refreshListener;		
		m_noticeDoc			= noticeDoc;
		m_strServer			= strServer;
		m_iPort				= noticeDoc.getMsgPort();
		m_iUserID			= iUserID;
		m_strAuthCookie		= strAuthCookie;
		
		// Because connectToServer sends this with println, the server receives the request line
		// followed by an empty line.
		m_strConnect		= new StringBuffer("C")											// C[userID][delimiter][authCookie]\n
								  .append(m_iUserID)
								  .append(NbConstants.FIELD_DELIMITER)
								  .append(strAuthCookie)
								  .append("\n")
								  .toString();

		m_strReconnect		= new StringBuffer("R")											// R[userID][delimiter][authCookie]\n
								  .append(m_iUserID)
								  .append(NbConstants.FIELD_DELIMITER)
								  .append(strAuthCookie)
								  .append("\n")
								  .toString();

		m_strDisconnect		= new StringBuffer("D")											// D[userID][delimiter][authCookie]\n
								  .append(m_iUserID)
								  .append(NbConstants.FIELD_DELIMITER)
								  .append(strAuthCookie)
								  .append("\n")
								  .toString();
		// Example: a ping interval of 60 and an extra of 10 give 70 s, so a read with no ping for
		// 70 s times out.
		m_iPingTime			= m_noticeDoc.getPingInterval() + m_noticeDoc.getPingExtra();
	}
	
	
	public void setListener(SocketThreadListener listener)
	{
		m_listener			= listener;
	}
	
	
	public void startThread()
	{
		SwingWorker workerThread =
			new SwingWorker() 
			{
				public Object construct() 
				{
					boolean				done		= false;
					NotificationMsg		notifyMsg	= new NotificationMsg(null, null);;
					int					iTimeout	= m_iPingTime * 1000;
					
					if(ErrorHandler.isDebugLevel_3())
						Utils.printDebug(new StringBuffer("SocketThread STARTING, timeout = ").append(iTimeout).toString());
					
					// If this fails, m_in may stay null, and the first read then fails, pauses and
					// triggers a reconnect.
					connectToServer(iTimeout, m_strConnect);							// Open a listener socket connection
					
					while(! done)
					{
						if(ErrorHandler.isDebugLevel_3())
							Utils.printDebug("SocketThread: Waiting for server notification");
						
						String	str = socketRead(m_in);									// Wait for a dispatch from the server

						// Null comes from a timeout, which returns at once, or from an I/O error,
						// which returns after a pause of m_iPingTime.
						if(str == null)													// Read returns null on timeout or error
						{
							// Uses the R request rather than C, so the server can tell a
							// reconnection from a first connection.
							connectToServer(iTimeout, m_strReconnect);					// Reconnect
							
							m_refreshListener.triggerRefresh();							// Refresh any relevant screen objects
						}
						else if(str.length() > 0)
						{
							if(ErrorHandler.isDebugLevel_3())
								Utils.printDebug(new StringBuffer("SocketThread: Got notification: ").append(str).toString());
														
							// One message object is reused; setData overwrites the type and
							// payload for each notification.
							notifyMsg.setData(str);										// Get data type and data into notification object
							
							// Pings only keep the read from timing out and produce no callback.
							if(! notifyMsg.isType(NotificationMsg.NOTIFY_PING))			// Process notification and call its
							{															// listener if required
								if(notifyMsg.isType(NotificationMsg.NOTIFY_NEW_INSTANT_MSG))
								{
									// isClosing is checked on the worker thread before posting;
									// the callback itself runs later on the event thread.
									if(m_listener != null && ! m_listener.isClosing())	// Avoid race condition on closing
									{
										// The payload must be a decimal long; otherwise
										// Long.valueOf throws NumberFormatException.
										final long	iMsgID	= Long.valueOf(notifyMsg.getMsg()).longValue();
										// Listener methods run on the Swing event thread, not on
										// this worker thread.
										SwingUtilities.invokeLater(
											new Runnable()
											{
												public void run()
												{
													m_listener.newInstantMessage(iMsgID);
												}
											}
										);
									}
								}
								else if(notifyMsg.isType(NotificationMsg.NOTIFY_NEW_POPUP_MSG))
								{
									if(m_listener != null && ! m_listener.isClosing())	// Avoid race condition on closing
									{
										final String	strMsg	= new String(notifyMsg.getMsg());

										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														m_listener.newPopupMessage(strMsg);
													}
												}
										);
									}
								}
								else if(notifyMsg.isType(NotificationMsg.NOTIFY_INSTANT_MSG_READ))
								{
									if(m_listener != null && ! m_listener.isClosing())	// Avoid race condition on closing
									{
										final long	iMsgID	= Long.valueOf(notifyMsg.getMsg()).longValue();
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														m_listener.messageRead(iMsgID);
													}
												}
										);
									}
								}
								else if(notifyMsg.isType(NotificationMsg.NOTIFY_DATA_CHANGED))
								{
									if(m_listener != null && ! m_listener.isClosing())	// Avoid race condition on closing
									{
										final String strMsg = notifyMsg.getMsg();
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														m_listener.dataHasChanged(strMsg);
													}
												}
										);
									}
								}
								else if(notifyMsg.isType(NotificationMsg.NOTIFY_NOTICE_ADDED)
										|| notifyMsg.isType(NotificationMsg.NOTIFY_NOTICE_EDITED))
								{
									if(m_listener != null && ! m_listener.isClosing())	// Avoid race condition on closing
									{
										// Added and edited notices are both reported through
										// noticeChanged, with the payload passed as text.
										final String strMsg = notifyMsg.getMsg();
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														m_listener.noticeChanged(strMsg);
													}
												}
										);
									}
								}
								else if(notifyMsg.isType(NotificationMsg.NOTIFY_NOTICE_DELETED))
								{
									if(m_listener != null && ! m_listener.isClosing())	// Avoid race condition on closing
									{
										final String strMsg = notifyMsg.getMsg();
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														m_listener.noticeDeleted(strMsg);
													}
												}
										);
									}
								}
								else if(notifyMsg.isType(NotificationMsg.NOTIFY_USER_LOGGED_IN))
								{
									if(m_listener != null && ! m_listener.isClosing())	// Avoid race condition on closing
									{
										final long	iUserID	= Long.valueOf(notifyMsg.getMsg()).longValue();
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														m_listener.userLoggedIn(iUserID);
													}
												}
										);
									}
								}
								else if(notifyMsg.isType(NotificationMsg.NOTIFY_USER_LOGGED_OUT))
								{
									if(m_listener != null && ! m_listener.isClosing())	// Avoid race condition on closing
									{
										final long	iUserID	= Long.valueOf(notifyMsg.getMsg()).longValue();
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														m_listener.userLoggedOut(iUserID);
													}
												}
										);
									}
								}
								else if(notifyMsg.isType(NotificationMsg.NOTIFY_USER_DELETED))
								{
									if(m_listener != null && ! m_listener.isClosing())	// Avoid race condition on closing
									{
										// This notification has no payload to pass on.
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														m_listener.userDeleted();
													}
												}
										);
									}
								}
								else if(notifyMsg.isType(NotificationMsg.EVERYONE_LOGOUT))
								{
									if(m_listener != null && ! m_listener.isClosing())	// Avoid race condition on closing
									{
										final String strMsg = notifyMsg.getMsg();
										SwingUtilities.invokeLater(
												new Runnable()
												{
													public void run()
													{
														m_listener.everyoneLogout(strMsg);
													}
												}
										);
									}
								}
							}
						}
						
						// Stop is seen only after a read returns, so the worker can take up to one
						// timeout or pause to exit. Once stopped, end of stream makes socketRead
						// return text rather than null, so no reconnect happens.
						if(getStop())
						{
							if(ErrorHandler.isDebugLevel_3())
								Utils.printDebug("SocketThread: EXITING SOCKET THREAD");

							done			= true;
						}
					}
					
					return null;
				}


				// Each call opens a new socket to the same server and port and sends strRequest as
				// the first line.
				public void connectToServer(int iTimeout, String strRequest)
				{
					try
					{
						// The previous connection is closed first so that only one listener socket
						// stays open at a time.
						if(m_sock != null)
							m_sock.close();												// Close the earlier connection
						m_sock				= new Socket(m_strServer, m_iPort);			// Open or reopen the listener socket connection
						// The timeout must be set before the first read so that readLine cannot
						// block forever.
						m_sock.setSoTimeout(iTimeout);

						if(ErrorHandler.isDebugLevel_3())
							Utils.printDebug(new StringBuffer("SocketThread: Read timed out so reconnecting, new timeout = ").append(iTimeout).toString());

						// Autoflush makes println send the request at once.
						m_out				= new PrintWriter(m_sock.getOutputStream(), true);
						m_in				= new BufferedReader(new InputStreamReader(m_sock.getInputStream()));

						m_out.println(strRequest);
					}
					catch(IOException e)
					{
						// After a failure the streams may be null or belong to a closed socket;
						// the next read then fails, pauses and leads to another connection
						// attempt.
						System.err.println(new StringBuffer("SocketThread.connectToServer() error: ").append(e).toString());
					}
				}
			};
			
		m_socketThread			= workerThread;
		workerThread.start();
	}


	/**
	 * Closes the background thread and socket
	 */
	public void close()
	{
		// Set before the disconnect, so that if the listener connection reaches end of stream,
		// socketRead does not treat it as an error.
		setStop(true);

		try
		{
			// The disconnect goes over a separate connection; the worker's listener socket is not
			// closed here.
			Socket			sock	= new Socket(m_strServer, m_iPort);
			PrintWriter		out		= new PrintWriter(sock.getOutputStream(), true);
			out.println(m_strDisconnect);
			out.close();
			sock.close();
		} 
		catch(IOException e)
		{
			System.err.println(new StringBuffer("SocketThread.close() error: ").append(e).toString());
		}
	}


	/**
	 * Joins non-empty lines with no separator until a blank line, so the lines "A", "B", "" give
	 * "AB". Returns null on a timeout or an I/O error.
	 */
	final String socketRead(BufferedReader in)
	{
		StringBuffer	buf	= new StringBuffer(1024);
		String			str;

		try
		{
			// Raised as an IOException so that a missing connection gets the same pause as other
			// failures.
			if(in == null)
				throw new IOException("No listener connection");

			do
			{
				str = in.readLine();											// Read lines until a blank line or end of stream
				
				if(str != null && str.length() > 0)
					buf.append(str);
			}
			while(str != null && str.length() > 0);

			// End of stream before close() means the server dropped the connection: paused
			// below, then the caller reconnects.
			if(str == null && ! getStop())
				throw new IOException("Listener connection closed");
		}
		catch(SocketTimeoutException e)
		{
			// A timeout returns without pausing, so the caller reconnects at once.
			return null;
		}
		catch(IOException e)
		{
			System.err.println(new StringBuffer("SocketThread.socketRead() IOException: ").append(e).toString());
		
			try
			{
				// Pausing here keeps an unreachable server from causing a tight reconnect loop.
				// sleep is static and always acts on the current thread.
				Thread.currentThread().sleep(m_iPingTime * 1000);			// Pause for the ping interval
			}																// before returning
			catch(InterruptedException ie)
			{
				System.err.println(new StringBuffer("SocketThread.socketRead() InterruptedException: ").append(ie).toString());
			}
			
			return null;
		}

		// May be empty if the first line read is blank; the caller ignores empty results.
		return buf.toString();
	}
	
	
	private synchronized void setStop(boolean stop)
	{
		m_bStop				= stop;
	}

	
	final synchronized boolean getStop()
	{
	    return m_bStop;
	}

}
