package com.belritia.nboard.servlet;

import com.belritia.nboard.common.Utils;

import java.net.Socket;

//--------------------------------------------------------------
// This class defines a socket object structure that can be 
//  placed in the SocketDaemon queue.  Each object has an 
//  "action" (from set defined by static final values), and 
//  at least one additional data member to operate on.
//--------------------------------------------------------------
public class SocketObject
{
/**
 * Action codes are matched by value in SocketDaemon.objectHandler. NONE and PING_TIME_CHANGED have
 * no branch there, so the daemon only logs them.
 */
static final int  NONE          		= 0;
static final int  CACHE_SOCKET  		= 1;
static final int  RE_CACHE_SOCKET		= 2;
static final int  CLOSE_SOCKET  		= 3;
static final int  PING          		= 4;
static final int  PING_TIME_CHANGED		= 5;
static final int  NEW_INSTANT_MSG       	= 6;
static final int  USER_DELETED       	  	= 7;
static final int  DATA_CHANGED               	= 8;
static final int  NOTICE_ADDED               	= 9;
static final int  NOTICE_EDITED               	= 10;
static final int  NOTICE_DELETED               	= 11;
static final int  INSTANT_MSG_READ              = 12;
static final int  NEW_POPUP_MSG                 = 13;
static final int  EVERYONE_LOGOUT               = 14;


/**
 * The defaults mean "unset"; each action reads just the fields it needs, such as the socket for
 * caching or objData holding a Message for NEW_POPUP_MSG.
 */
int     iAction     = NONE;
String  strSessionID= null;
long    iUserID     = -1;
long    iDataID     = -1;
String  strData     = null;
Object  objData     = null;
Socket  sock        = null;

public String toString()
       {
       StringBuffer buf = new StringBuffer(512);

       buf.append("Action=");
       buf.append(iAction);
       buf.append(" SessionID=");
       buf.append(strSessionID);
       buf.append(" UserID=");
       buf.append(iUserID);
       buf.append(" objData=");
       buf.append(objData);
       buf.append(" sock=\n");
       // The socket details start on a new line because Utils.getSocketInfo output is printed as a
       // block.
       buf.append( (sock!=null? Utils.getSocketInfo(sock) : "null") );

       return(buf.toString());
       } // end toString method

} // end class SocketObject
