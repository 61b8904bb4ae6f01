/*
 * Listens on a TCP port for short text requests and, for server-side events, builds SocketObject
 * entries that go into a FileQueue shared with the SocketDaemon made in the constructor. After
 * each put, one thread waiting on the static signal monitor is woken with notify. startServer runs
 * the accept loop on a SwingWorker thread. Each connection is read up to an empty line, and its
 * first character picks the request: for 'C' and 'R' the open socket travels with the queued
 * object, while for 'D' it is closed here. The public notify and send methods queue entries the
 * same way, marked with different action codes.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.SwingWorker;
import com.belritia.nboard.common.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketCacher {
    int m_iPort;
    private int m_iNumU;
    /**
     * Static, so every SocketCacher and its daemon share one monitor; callers must hold it to call
     * notify, hence the synchronized blocks around each notify.
     */
    static Object signal = new Object();
    /**
     * Producer side of the queue; the same instance is given to the SocketDaemon, which is its
     * other user in the shown code.
     */
    FileQueue m_sockQueue;

    /**
     * iPingTime is passed to the SocketDaemon, and no reference to that daemon is kept here.
     */
    public SocketCacher(int iPort, int iNumU, int iPingTime) {
        m_iPort = iPort;
        m_iNumU = iNumU;

        m_sockQueue = new FileQueue();

        new SocketDaemon(m_sockQueue, signal,
                iPingTime);

    }

    /**
     * The accept loop starts only when this is called; the constructor alone creates the queue and
     * the daemon but listens on no port.
     */
    public void startServer() {

        // Swingworker.construct will be run inside swingworker thread
        SwingWorker serverThread = new SwingWorker() {
            public Object construct() {

                if(ErrorHandler.isDebugLevel_3())
                    Utils.printDebug("SocketCacher: ServerThread STARTING");

                ServerSocket serverSock = null;

                try {
                    serverSock = new ServerSocket(m_iPort);
                } catch (IOException e) {
                    System.err
                            .println("SocketCacher: socket create error: " + e);
                }
                Socket sock = null;

                boolean bDone = false;
                // Each pass accepts one connection and handles at most one request read from it.
                while (!bDone) {
                    try {
                        if(ErrorHandler.isDebugLevel_3())
                            Utils.printDebug("SocketCacher: waiting for connection");

                        // Blocks until a client connects; on an IOException sock becomes null and
                        // the pass only logs.
                        sock = serverSock.accept(); // wait for call

                    } catch (IOException e) {
                        System.err
                                .println("SocketCacher: listen error: " + e);
                        sock = null;
                    }

                    if (sock != null) {
                        // incoming request

                        String strRequest = socketRead(sock, true);

                        if(ErrorHandler.isDebugLevel_3())
                            Utils.printDebug("SocketCacher: request: >>" + strRequest + "<<" );

                        // A null result (read error) or an empty string (first line blank) is
                        // skipped, and only the first character is examined as the command.
                        if (strRequest != null && strRequest.length() > 0) {
                            if (strRequest.charAt(0) == 'C') {
                                // user logged in:
                                //      enter into socket queue, leave socket open
                                SocketObject sockObj = getSocketObject(strRequest);

                                if(sockObj != null) {
                                    // Action 1 marks a login; the socket is attached so the queued
                                    // object carries the live connection.
                                    sockObj.iAction = 1;
                                    sockObj.sock = sock;

                                    m_sockQueue.put(sockObj);

                                    // signal socket thread to process queue
                                    synchronized (signal) {
                                        signal.notify();
                                    }
                                }

                                // Clearing the local reference leaves the open socket held only by
                                // the queued object.
                                sock = null; // socket is being processed by deamon

                            } else if (strRequest.charAt(0) == 'R') {
                                // user logged out:
                                //      remove from socket queue
                                SocketObject sockObj = getSocketObject(strRequest);

                                if(sockObj != null) {
                                    // Action 2 marks a logout, again with the socket attached.
                                    sockObj.iAction = 2;
                                    sockObj.sock = sock;

                                    m_sockQueue.put(sockObj);

                                    // signal socket thread to process queue
                                    synchronized (signal) {
                                        signal.notify();
                                    }
                                }

                                sock = null; // socket is being processed by deamon

                            } else if (strRequest.charAt(0) == 'D') {
                                // disconnect request: queue it, then close this socket
                                SocketObject sockObj = getSocketObject(strRequest);

                                if(sockObj != null) {
                                    // Action 3 carries no socket, so this connection is not passed
                                    // on and is closed below.
                                    sockObj.iAction = 3;

                                    m_sockQueue.put(sockObj);

                                    // signal socket thread to process queue
                                    synchronized (signal) {
                                        signal.notify();
                                    }
                                }

                                try {
                                    sock.close();
                                } catch (IOException e) {
                                    System.err
                                            .println("SocketCacher: close error: " + e);
                                }
                                sock = null;
                            }

                        }
                    } else {
                        if(ErrorHandler.isDebugLevel_3())
                            Utils.printDebug("SocketCacher: socket is null");
                    }
                }
                return null;
            }
        };
        serverThread.start();

    }

    /**
     * Parses "<command><userID><FIELD_DELIMITER><sessionID>": the id runs from index 1 up to the
     * first delimiter, skipping the command letter. Returns null when no delimiter exists or the
     * id is not an int, e.g. a delimiter at index 1 gives an empty id and a NumberFormatException.
     * The session id is everything after the first delimiter and may be empty.
     */
    final SocketObject getSocketObject(String strRequest) {
        int iPos = strRequest.indexOf(NbConstants.FIELD_DELIMITER);

        if(iPos != -1) {
            SocketObject sockObj = new SocketObject();
            try {
                sockObj.iUserID = Integer.valueOf(strRequest.substring(1, iPos)).intValue();
            } catch (NumberFormatException e) {
                System.err.println("SocketCacher: invalid user id: " + e);
                return null;
            }
            sockObj.strSessionID = strRequest.substring(iPos + 1, strRequest.length());
            return sockObj;
        }

        return null;
    }

    public void notifyDataChanged(String strFlags, String strSessionID) {
        if(ErrorHandler.isDebugLevel_3())
            Utils.printDebug("SocketCacher: notifyDataChanged: " + strFlags );

        SocketObject sockObj = new SocketObject();
        // Action 8 carries the flags string as data and the session id from the caller.
        sockObj.iAction = 8;
        sockObj.strSessionID = strSessionID;
        sockObj.strData = strFlags;

        m_sockQueue.put(sockObj);

        // signal socket thread to process queue
        synchronized (signal) {
            signal.notify();
        }
    }

    /**
     * Encodes the notice as RECORD_DELIMITER-separated fields: id, disk ids of its boards, creator
     * id, and "1" or "0" for public. Calendar notices add event date and real end date, giving six
     * fields instead of four. Queued with action 9.
     */
    public void notifyNoticeAdded(Notice notice, String strSessionID) {
        if(ErrorHandler.isDebugLevel_3())
            Utils.printDebug("SocketCacher: notifyNoticeAdded: NoticeSubject= " + notice.getName());

        StringBuffer buf = new StringBuffer(200);

        buf.append(notice.getID());
        buf.append(NbConstants.RECORD_DELIMITER);
        buf.append(notice.getDiskIDArray(notice.getBoardIDs()));
        buf.append(NbConstants.RECORD_DELIMITER);
        buf.append(notice.getCreatorID());
        buf.append(NbConstants.RECORD_DELIMITER);
        buf.append(notice.isPublic() ? "1" : "0");

        if(notice.isInCalendar()) {
            buf.append(NbConstants.RECORD_DELIMITER);
            buf.append(notice.getEventDate().getDate());
            buf.append(NbConstants.RECORD_DELIMITER);
            buf.append(notice.getRealEndEventDate().getDate());
        }

        SocketObject sockObj = new SocketObject();
        sockObj.iAction = 9;
        sockObj.strSessionID = strSessionID;
        sockObj.strData = buf.toString();

        m_sockQueue.put(sockObj);

        // signal socket thread to process queue
        synchronized (signal) {
            signal.notify();
        }
    }

    /**
     * Builds the same field layout as notifyNoticeAdded, but queues it with action 10 so the entry
     * is marked as an edit.
     */
    public void notifyNoticeEdited(Notice notice, String strSessionID) {
        if(ErrorHandler.isDebugLevel_3())
            Utils.printDebug("SocketCacher: notifyNoticeEdited: NoticeSubject= " + notice.getName());

        StringBuffer buf = new StringBuffer(200);

        buf.append(notice.getID());
        buf.append(NbConstants.RECORD_DELIMITER);
        buf.append(notice.getDiskIDArray(notice.getBoardIDs()));
        buf.append(NbConstants.RECORD_DELIMITER);
        buf.append(notice.getCreatorID());
        buf.append(NbConstants.RECORD_DELIMITER);
        buf.append(notice.isPublic() ? "1" : "0");

        if(notice.isInCalendar()) {
            buf.append(NbConstants.RECORD_DELIMITER);
            buf.append(notice.getEventDate().getDate());
            buf.append(NbConstants.RECORD_DELIMITER);
            buf.append(notice.getRealEndEventDate().getDate());
        }

        SocketObject sockObj = new SocketObject();
        sockObj.iAction = 10;
        sockObj.strSessionID = strSessionID;
        sockObj.strData = buf.toString();

        m_sockQueue.put(sockObj);

        // signal socket thread to process queue
        synchronized (signal) {
            signal.notify();
        }
    }

    public void notifyNoticeDeleted(long iNoticeID, String strSessionID) {
        if(ErrorHandler.isDebugLevel_3())
            Utils.printDebug("SocketCacher: notifyNoticeDeleted: NoticeID= " + iNoticeID);

        SocketObject sockObj = new SocketObject();
        // Action 11 sends only the notice id in iDataID, with no encoded record.
        sockObj.iAction = 11;
        sockObj.strSessionID = strSessionID;
        sockObj.iDataID = iNoticeID;

        m_sockQueue.put(sockObj);

        // signal socket thread to process queue
        synchronized (signal) {
            signal.notify();
        }
    }

    public void notifyNewMessage(long iUserID, long iMsgID) {
        if(ErrorHandler.isDebugLevel_3())
            Utils.printDebug("SocketCacher: notifyNewMessage: UserID= " + iUserID + " MsgID= " + iMsgID);

        SocketObject sockObj = new SocketObject();
        // Action 6 uses iUserID for the recipient and iDataID for the message id.
        sockObj.iAction = 6;

        sockObj.iUserID = iUserID;
        sockObj.iDataID = iMsgID;

        m_sockQueue.put(sockObj);

        // signal socket thread to process queue
        synchronized (signal) {
            signal.notify();
        }
    }

    public void notifyMessageRead(long iSenderID, long iSentMsgID) {
        if(ErrorHandler.isDebugLevel_3())
            Utils.printDebug("SocketCacher: notifyMessageRead: SenderID= " + iSenderID + " SentMsgID= " + iSentMsgID);

        SocketObject sockObj = new SocketObject();
        // Action 12 puts the sender's id, not the reader's, in iUserID.
        sockObj.iAction = 12;

        sockObj.iUserID = iSenderID;
        sockObj.iDataID = iSentMsgID;

        m_sockQueue.put(sockObj);

        // signal socket thread to process queue
        synchronized (signal) {
            signal.notify();
        }
    }

    public void notifyUserDeleted(long iUserID) {
        if(ErrorHandler.isDebugLevel_3())
            Utils.printDebug("SocketCacher: notifyUserDeleted: user= " + iUserID);

        SocketObject sockObj = new SocketObject();
        // Action 7 carries only the deleted user's id.
        sockObj.iAction = 7;

        sockObj.iUserID = iUserID;

        m_sockQueue.put(sockObj);

        // signal socket thread to process queue
        synchronized (signal) {
            signal.notify();
        }
    }

    public void notifyEveryoneLogout(String strSessionID, String strMsg) {
        if(ErrorHandler.isDebugLevel_3())
            Utils.printDebug("SocketCacher: notifyEveryoneLogout");

        SocketObject sockObj = new SocketObject();
        // Action 14 carries the session id and the message text in strData.
        sockObj.iAction = 14;

        sockObj.strSessionID = strSessionID;
        sockObj.strData = strMsg;

        m_sockQueue.put(sockObj);

        // signal socket thread to process queue
        synchronized (signal) {
            signal.notify();
        }
    }

    public void sendPopupMessage(Message msg) {
        if(ErrorHandler.isDebugLevel_3())
            Utils.printDebug("SocketCacher: sendPopupMessage: msg= " + msg.getData());

        SocketObject sockObj = new SocketObject();
        // Action 13 puts the Message object itself in objData rather than encoding it as a string.
        sockObj.iAction = 13;
        sockObj.objData = msg;

        m_sockQueue.put(sockObj);

        // signal socket thread to process queue
        synchronized (signal) {
            signal.notify();
        }
    }

    /**
     * Joins all lines up to the first empty line or end of stream, with no separators between
     * them, so "C42" then an empty line returns "C42". Returns null on an IOException. The reader
     * is not closed, since closing it would close the socket's stream and with it the socket that
     * 'C' and 'R' requests queue.
     */
    final String socketRead(Socket sock, boolean bShowError) {
        String str;
        StringBuffer buf = new StringBuffer( 200 );
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));

            do {
                // readLine strips the line terminator, so a bare newline gives an empty string.
                str = in.readLine(); //returns null if EOF, else string
                if (str != null && str.length() > 0) {
                    buf.append(str);
                }
            } while (str != null && str.length() > 0);  //empty line

        } catch (IOException e) {
            if(bShowError)
                System.err.println("SocketCacher.socketRead() error: " + e);

            return null;
        }

        return buf.toString();
    }
}
