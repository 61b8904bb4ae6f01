package com.belritia.nboard.servlet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NotificationMsg;
import com.belritia.nboard.common.SwingWorker;
import com.belritia.nboard.common.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

//--------------------------------------------------------------
// Responsible for caching user socket connections and sending 
//  the notifications to Clients via these cached sockets.
//--------------------------------------------------------------
public class SocketDaemon implements Runnable
{

//--------------------------------------------------------------
// Members
//--------------------------------------------------------------
private          Vector     m_vecSockCache;
private          FileQueue  m_queue;
private          Object     m_signal;
/**
 * Each entry ties one client socket to a user and a session; one user can hold several entries,
 * one per session, and sessionID is the key used to find an entry again.
 */
public  class    SocketInfo
{
public Socket sock;
public long   userID;
public String sessionID;
       
public SocketInfo()
       {
       sock      = null;
       userID    = -1;
       sessionID = null;
       } // end default SocketInfo constructor

/**
 * Stores the given socket as is; the daemon closes it when the session is re-cached or closed.
 */
public SocketInfo(Socket s, long i, String strSessionID)
       {
       sock      = s;
       userID    = i;
       sessionID = strSessionID;	
       } // end SocketInfo constructor

public String toString()
       {
       StringBuffer buf = new StringBuffer(512);

       buf.append(sock);
       buf.append(" userID=");
       buf.append(userID);
       buf.append(" sessionID=");
       buf.append(sessionID);
       
       return(buf.toString());
       } // end toString method

} // end class SocketInfo

private SwingWorker   m_pingThread  = null;
private StringBuffer  m_strBuf;

//--------------------------------------------------------------
// SocketDaemon Class Constructor
//--------------------------------------------------------------
public SocketDaemon(FileQueue theQueue, Object signal, int iPingTime)
       {
       m_queue       = theQueue;
       m_signal      = signal;
       m_vecSockCache = new Vector(1000, 50);
       
       // The daemon thread starts inside the constructor, before m_strBuf is assigned below, so
       // objectHandler must not take a NEW_POPUP_MSG until construction has finished.
       new Thread(this, "SocketDaemon").start();
       startPingThread(iPingTime);
       m_strBuf = new StringBuffer(3000);

       } // end SocketDaemon constructor


//--------------------------------------------------------------
// main processing method for the SocketDaemon object
//--------------------------------------------------------------
public void run()
       {
       Object obj;

       // Takes queued objects until the queue yields null, then waits on m_signal; producers must
       // notify m_signal after a put, or the loop sleeps until the next notify.
       while(true) 
            {
            synchronized(m_signal)
                   {
                   obj = m_queue.get();
                   // An interrupt only wakes the loop, which then polls the queue again.
                   if (obj == null)
                       try { m_signal.wait();
                             } catch (InterruptedException e) {}
                   } // end synchronized
            if (obj != null) objectHandler(obj);

            } // end while loop

       } // end run method


//--------------------------------------------------------------
// Starts a background Swingworker thread which will ping all
//  the active client sockets for Notifications every iPingTime
//  number of seconds.  This will ensure that Notifications
//  do not accumulate in older sockets.
//--------------------------------------------------------------
private void startPingThread(final int iPingTime)
        {
	// The ping runs on its own worker thread and calls objectHandler directly rather than through
	// the queue, so pings go out even while the queue is idle.
	SwingWorker worker = new SwingWorker() 
                  {   
                  public Object construct()
                         {
                         // One PING object is built once and reused on every pass, since only its
                         // action is read.
                         SocketObject sendPingObj = new SocketObject();
                         sendPingObj.iAction = SocketObject.PING;

                         boolean bDone   = false;
                         // iPingTime is in seconds; for example 30 gives a 30000 ms sleep between
                         // pings.
                         int     iWait   = iPingTime*1000;
                         
                         if (ErrorHandler.isDebugLevel_3())
                            Utils.printDebug("PingThread STARTING, duration = "+iWait);
                         
                         // bDone is never set, so this loop runs for the life of the process and
                         // the exit message below is never reached.
                         while (!bDone)
                                 {
                                 // An interrupt is logged and the ping is still sent at once
                                 // instead of waiting out the full period.
                                 try { Thread.sleep(iWait); }
                                 catch (InterruptedException e)
                                 { System.err.println("PingThread InterruptedException:"+e); }

                                 if (ErrorHandler.isDebugLevel_3()) Utils.printDebug("PingThread sending ping");
                                 objectHandler(sendPingObj);
                                 
                                 } // end while loop
                     
                         if (ErrorHandler.isDebugLevel_3()) Utils.printDebug("PingThread exiting");
                         return(null);
                         
                         } // end construct method
                  }; // end SwingWorker class block

	worker.start();
        m_pingThread = worker;
        
        } // end startPingThread method


	
//--------------------------------------------------------------
// determines and executes appropriate response to the various
//  types of data objects which may be put to the daemon queue
//--------------------------------------------------------------
final synchronized void objectHandler(Object obj)
      {
      // Anything other than a SocketObject throws ClassCastException here.
      SocketObject sockObj = (SocketObject)obj; 
      // A PING with an empty cache is not returned early; it falls through the other action checks
      // and does nothing.
      if ( (sockObj.iAction == SocketObject.PING) &&
	   (m_vecSockCache.size() > 0) ) 
          { 
          if (ErrorHandler.isDebugLevel_3()) 
             Utils.printDebug("Socket Daemon: "+sockObj); 
          pingClients();
          return;
          } // end if 

      if (ErrorHandler.isDebugLevel_3()) 
         Utils.printDebug("Socket Daemon: "+sockObj);

      if (sockObj.iAction == SocketObject.CACHE_SOCKET)
         {
         // The check has to come before caching, because after cacheSocket the user always counts
         // as logged in and the login notice would never be sent.
         boolean bAlreadyLoggedIn = isUserLoggedIn(sockObj.iUserID);
         cacheSocket(sockObj.sock, sockObj.iUserID, sockObj.strSessionID);
         
         if (!bAlreadyLoggedIn)
            {
            NotificationMsg msg = new NotificationMsg(NotificationMsg.NOTIFY_USER_LOGGED_IN,
                                                      sockObj.iUserID);
            // The login notice goes out only for the user's first session, not for further
            // sessions of the same user.
            informAllButSourceUser(sockObj.iUserID, msg.getData());
            } // end if	
         } // end if
      else
      if (sockObj.iAction == SocketObject.RE_CACHE_SOCKET)
         {
         reCacheSocket(sockObj.sock, sockObj.iUserID, sockObj.strSessionID);
         } // end if
      else
      if (sockObj.iAction == SocketObject.CLOSE_SOCKET)
         {
         closeCachedSocket(sockObj.iUserID, sockObj.strSessionID);
         // The logout notice is sent only after the user's last session has closed.
         if (!isUserLoggedIn(sockObj.iUserID))
            {
            NotificationMsg msg = new NotificationMsg(NotificationMsg.NOTIFY_USER_LOGGED_OUT,
                                                      sockObj.iUserID);
            informAllButSourceUser(sockObj.iUserID, msg.getData());
            } // end if
         } // end if
      else
      if (sockObj.iAction == SocketObject.NEW_INSTANT_MSG)
         {
         NotificationMsg msg = 
         new NotificationMsg(NotificationMsg.NOTIFY_NEW_INSTANT_MSG, sockObj.iDataID);
         informSingleClient(sockObj.iUserID, msg.getData());
         } // end if	
      else	
      if (sockObj.iAction == SocketObject.INSTANT_MSG_READ)
         {
         NotificationMsg msg =
         new NotificationMsg(NotificationMsg.NOTIFY_INSTANT_MSG_READ, sockObj.iDataID);
         informSingleClient(sockObj.iUserID, msg.getData());
         } // end if
      else
      if (sockObj.iAction == SocketObject.USER_DELETED)
         {
         // A USER_DELETED notice goes to every cached session of that user.
         NotificationMsg msg = new NotificationMsg(NotificationMsg.NOTIFY_USER_DELETED, null);
         informSingleClient(sockObj.iUserID, msg.getData());
         } // end if
      else
      if (sockObj.iAction == SocketObject.DATA_CHANGED)
         {
         NotificationMsg msg = new NotificationMsg(NotificationMsg.NOTIFY_DATA_CHANGED, sockObj.strData);
         // Data changes go to every session except the one that made the change, including other
         // sessions of the same user.
         informAllButSourceSession(sockObj.strSessionID, msg.getData());
         } // end if
      else
      if (sockObj.iAction == SocketObject.NOTICE_ADDED)
         {
         NotificationMsg msg = new NotificationMsg(NotificationMsg.NOTIFY_NOTICE_ADDED, sockObj.strData);
         informAllButSourceSession(sockObj.strSessionID, msg.getData());
         } // end if
      else
      if (sockObj.iAction == SocketObject.NOTICE_EDITED)
         {
         NotificationMsg msg = new NotificationMsg(NotificationMsg.NOTIFY_NOTICE_EDITED, sockObj.strData);
         informAllButSourceSession(sockObj.strSessionID, msg.getData());
         } // end if
      else
      if (sockObj.iAction == SocketObject.NOTICE_DELETED)
         {
         NotificationMsg msg = new NotificationMsg(NotificationMsg.NOTIFY_NOTICE_DELETED, sockObj.iDataID);
         informAllButSourceSession(sockObj.strSessionID, msg.getData());
         }
      else
      if (sockObj.iAction == SocketObject.EVERYONE_LOGOUT)
         {
         NotificationMsg msg = new NotificationMsg(NotificationMsg.EVERYONE_LOGOUT, sockObj.strData);
         informAllButSourceSession(sockObj.strSessionID, msg.getData());
      } // end if
      else	
      if (sockObj.iAction == SocketObject.NEW_POPUP_MSG)
         {
         try {
             Message popupMsg = (Message)sockObj.objData;
             // m_strBuf is shared and reused on every call, so it is cleared first; this is safe
             // only while objectHandler stays synchronized.
             m_strBuf.delete(0, m_strBuf.length());
             m_strBuf.append(popupMsg.getSenderID());
             m_strBuf.append(NbConstants.FIELD_DELIMITER);
             // escape special XML characters in the message body
     	     m_strBuf.append(Utils.encodeChars(popupMsg.getBody()));
             m_strBuf.append(NbConstants.FIELD_DELIMITER);
	     m_strBuf.append((popupMsg.isUrgent()? "1":"0"));
	     m_strBuf.append(NbConstants.FIELD_DELIMITER);
	     m_strBuf.append((popupMsg.getBlockOutsideReplies()? "1":"0"));

             NotificationMsg msg = new NotificationMsg(NotificationMsg.NOTIFY_NEW_POPUP_MSG,
                                                       m_strBuf.toString());
             // The popup text goes only to the users listed in the message; their other sessions
             // get it as well.
             informSpecifiedUsers(popupMsg.getUserIDs(), msg.getData());
             } catch (ClassCastException e)
               { System.err.println("Socket Daemon: objectHandler error: "+e); }
         } // end if
      } // end objectHandler method

	



//--------------------------------------------------------------
// caches the socket connection for the given user
//--------------------------------------------------------------
private void cacheSocket(Socket sock, long iUserID, String strSessionID)
        {
        SocketInfo sockInfo = new SocketInfo(sock, iUserID, strSessionID);
        // No duplicate check is made, so caching the same session twice leaves two entries for it.
        m_vecSockCache.add(sockInfo);
                	
        } // end cacheSocket method

/**
 * Finds the cached entry with the same session ID, closes its old socket and puts in the new
 * socket and user ID. If no entry matches, it caches the socket as a new one.
 */
private void reCacheSocket(Socket sock, long iUserID, String strSessionID)
        {
        // Compare to all cached sockets
        for (int i=0; i<m_vecSockCache.size(); i++)
            {
            SocketInfo sockInfo = (SocketInfo)m_vecSockCache.elementAt(i); 
            // Entries with a null sessionID throw NullPointerException here.
            if (sockInfo.sessionID.equals(strSessionID))
                 {	
                 try { sockInfo.sock.close(); } catch (IOException e) 
                      { System.err.println("SocketDaemon.reCacheSocket() error: "+e); }
                 sockInfo.userID = iUserID;
                 sockInfo.sock   = sock;		  	    
                 // Only the first match is replaced; a re-cache sends no login or logout notice.
                 return;
                 } // end if	
            
            } // end for loop

        // New information, new socket
        cacheSocket(sock, iUserID, strSessionID);
   	
        } // end reCacheSocket method
	

	
//--------------------------------------------------------------
// checks if a user is already logged in from some other session
//--------------------------------------------------------------
private boolean isUserLoggedIn(long iUserID)
        {
        // Compare to all cached sockets
        for (int i=0; i<m_vecSockCache.size(); i++)
            {
            SocketInfo sockInfo = (SocketInfo)m_vecSockCache.elementAt(i);
            if (sockInfo.userID == iUserID)
                return(true);
            } // end for loop

        return(false);
        } // end isUserLoggedIn method
	

//--------------------------------------------------------------
// closes a user session's cached socket connection
//--------------------------------------------------------------
private void closeCachedSocket(long iUserID, String strSessionID)
        {
        // Compare to all cached sockets
        for (int i=0; i<m_vecSockCache.size(); i++)
            {
            SocketInfo sockInfo = (SocketInfo)m_vecSockCache.elementAt(i);
            // Only the session ID is matched; iUserID is not used to pick the entry.
            if (sockInfo.sessionID.equals(strSessionID))
                 {
                 try { sockInfo.sock.close(); } catch (IOException e) 
                       { System.err.println("SocketDaemon.closeCachedSocket() error: "+e); }
                 // The loop returns right after removing the element, which keeps the index from
                 // going stale.
                 m_vecSockCache.removeElementAt(i);
                 return;
                 } // end if
                
            } // end for loop

        } // end closeCachedSocket method

private void pingClients()
        {
        if (ErrorHandler.isDebugLevel_3())
           Utils.printDebug("Socket Daemon: Ping Clients Start, Cache size = "+m_vecSockCache.size());
       	
        // The check of m_vecSockCache.size()>0 is already done in objectHandler
        // Sending one notification to all clients
        NotificationMsg msg = new NotificationMsg(NotificationMsg.NOTIFY_PING, null);
        String strMsg = msg.getData();
        for (int i=0; i<m_vecSockCache.size(); i++)
            {
            SocketInfo sockInfo = (SocketInfo)m_vecSockCache.elementAt(i);
            if (ErrorHandler.isDebugLevel_3())
                { 
                Utils.printDebug("Socket Daemon: Pinging client UserID= "+sockInfo.userID);
                Utils.printDebug("Socket Daemon: Socket:\n"+Utils.getSocketInfo(sockInfo.sock));
                }
            // A failed send is only logged; the dead socket stays in the cache until its session
            // is closed or re-cached.
            socketSend(sockInfo.sock, strMsg);
            } // end for loop

        } // end pingClients method
	

//--------------------------------------------------------------
// send a notification message to every client instance of a
//  certain user
//--------------------------------------------------------------
private void informSingleClient(long iUserID, String strMsg)
        {
        if (ErrorHandler.isDebugLevel_3())
            Utils.printDebug("Socket Daemon: Informing single client, UserID="+iUserID+
                             ", Notification="+strMsg+", CacheSize="+m_vecSockCache.size());
       	
        for (int i=0; i<m_vecSockCache.size(); i++)
            {
            SocketInfo sockInfo = (SocketInfo)m_vecSockCache.elementAt(i);
            if (sockInfo.userID == iUserID)
              {
              if (ErrorHandler.isDebugLevel_3())
                  Utils.printDebug("Socket Daemon: Informing single client: "+sockInfo);
              socketSend(sockInfo.sock, strMsg);
              } // end if
            
            } // end for loop

        } // end informSingleClient method

        

//--------------------------------------------------------------
// send a notification message to all clients except for the one
//  indicated by the source session ID (information will be 
//  entered into the database, so all but source should be 
//  notified
//--------------------------------------------------------------
private void informAllButSourceSession(String strSessionID, String strMsg)
        {
        if (ErrorHandler.isDebugLevel_3())
            Utils.printDebug("Socket Daemon: Informing clients (except for source session),\n"+
                             "SessionID="+strSessionID+", Notification="+strMsg+
                             ", CacheSize="+m_vecSockCache.size());
       	
        // Send a copy of the message to all client instances, except to the one specified
        // source session - it will see the change immediately
        for (int i=0; i<m_vecSockCache.size(); i++)
            {
            SocketInfo sockInfo = (SocketInfo)m_vecSockCache.elementAt(i);
            // A null strSessionID throws NullPointerException here and stops the broadcast.
            if (!strSessionID.equals(sockInfo.sessionID))
               {
               if (ErrorHandler.isDebugLevel_3())
                   Utils.printDebug("Socket Daemon: Informing client: "+sockInfo);
               socketSend(sockInfo.sock, strMsg);
               } // end if
            
            } // end for loop

        } // end informAllButSourceSession method
	

//--------------------------------------------------------------
// send a notification message to all clients except for the one
//  indicated by the source user ID (information about user 
//  login/logout should be clearer if user does not see his 
//  own notification)
//--------------------------------------------------------------
private void informAllButSourceUser(long iUserID, String strMsg)
        {
        if (ErrorHandler.isDebugLevel_3())
            Utils.printDebug("Socket Daemon: Informing clients (except for source user),\n"+
                             "UserID="+iUserID+", Notification="+strMsg+
                             ", CacheSize="+m_vecSockCache.size());
	
        for (int i=0; i<m_vecSockCache.size(); i++)
            {
            SocketInfo sockInfo = (SocketInfo)m_vecSockCache.elementAt(i);
            // Every session of the source user is skipped, not only the session that caused the
            // event.
            if (sockInfo.userID != iUserID)
               {
               if (ErrorHandler.isDebugLevel_3())
                   Utils.printDebug("Socket Daemon: Informing client: "+sockInfo);
               socketSend(sockInfo.sock, strMsg);
               } // end if
            
            } // end for loop

        } // end informAllButSourceUser method
	


//--------------------------------------------------------------
// sends notification to specified users
//--------------------------------------------------------------
private void informSpecifiedUsers(long[] iUserIDs, String strMsg)
        {
        if ( (iUserIDs == null) || (iUserIDs.length == 0) ) return;
        
        if (ErrorHandler.isDebugLevel_3())
            Utils.printDebug("Socket Daemon: Informing clients (from a UserID list),\n"+
                             "NumOfUser="+iUserIDs.length+", Notification="+strMsg+
                             ", CacheSize="+m_vecSockCache.size());
	
        for (int i=0; i<m_vecSockCache.size(); i++)
            {
            SocketInfo sockInfo = (SocketInfo)m_vecSockCache.elementAt(i);
            for (int u=0; u<iUserIDs.length; u++)
                {
                if (sockInfo.userID == iUserIDs[u])
                    {
                    if (ErrorHandler.isDebugLevel_3())
                        Utils.printDebug("Socket Daemon: Informing client: "+sockInfo);
                    socketSend(sockInfo.sock, strMsg);
                    // Ends the inner loop after the first match, so a listed ID that appears twice
                    // still sends only once per socket.
                    u = iUserIDs.length;
                    } // end if
                
                } // end for loop

            } // end for loop

        } // end informSpecifiedUsers method
	

//--------------------------------------------------------------
// sends a string to a socket connection
//--------------------------------------------------------------
private boolean socketSend(Socket sock, String strMsg)
        {
	try {
            // A new autoflushing PrintWriter wraps the stream on every send and is never closed,
            // because closing it would also close the cached socket.
            PrintWriter out = new PrintWriter(sock.getOutputStream(), true);
            out.println(strMsg);
            // The blank line marks the end of a message for the client, so each message is sent as
            // the text followed by an empty line.
            out.println("");  // \n\n indicates end of socket input data
            // println does not throw IOException; PrintWriter keeps write errors to itself, so
            // this only catches a failure from getOutputStream.
            return(true);
            }
        catch (IOException e) 
            {
            System.err.println("SocketDaemon.socketSend() error: "+e);
            return(false);
            } // end try block

        } // end socketSend method

	

//--------------------------------------------------------------
// a debugging method used to display the cached socket 
//  connections
//--------------------------------------------------------------
private void printSocketCache()
        {
        System.out.println("Socket Cache size: "+m_vecSockCache.size());
        for (int i=0; i<m_vecSockCache.size(); i++)
            {
            SocketInfo sockInfo = (SocketInfo)m_vecSockCache.elementAt(i);
            System.out.println(sockInfo);
            } // end for loop

        System.out.println("");        	
        
        } // end printSocketCache method

	
   	
} // end SocketDaemon class
