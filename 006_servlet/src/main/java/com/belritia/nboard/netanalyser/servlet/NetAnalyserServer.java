/*
 * Runs a small TCP server whose background worker accepts one connection at a time and reads a
 * request made of text lines up to the first empty line. A request starting with 'C' gives the
 * connection to a separate ping worker, which sends "PING" a set number of times at a set interval
 * in seconds and then closes it. A request starting with 'D' gets "ok" back and is closed at once.
 * The running flag and socket field are read and written through synchronized accessors;
 * startServer sets the flag after starting the worker, and that worker's finished method clears
 * it.
 */
package com.belritia.nboard.netanalyser.servlet;

import com.belritia.nboard.common.SwingWorker;
import com.belritia.nboard.common.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

public class NetAnalyserServer
{
    private String INSTALL_PATH;
    private Socket m_sock = null;
    /**
     * Holds the listening worker from startServer until its finished method sets this back to
     * null.
     */
    SwingWorker m_serverThread = null;
    private boolean m_bServerRunning = false;

    public NetAnalyserServer(String strInstallPath)
    {
        INSTALL_PATH = strInstallPath;
    }

    public synchronized boolean isServerRunning()
    {
        return m_bServerRunning;
    }

    public synchronized void setServerRunning(boolean b)
    {
        m_bServerRunning = b;
    }

    public synchronized Socket getSocket()
    {
        return m_sock;
    }

    public synchronized void setSocket(Socket sock)
    {
        m_sock = sock;
    }

    /**
     * Returns at once, because the port is bound inside the worker; a failed bind is only printed,
     * and the worker then returns null.
     */
    public void startServer(final int iPort)
    {
        SwingWorker worker = new SwingWorker()
        {
            @Override
            public Object construct()
            {
                Utils.printDebug("NetAnalyser Server Starting");

                ServerSocket serverSock = null;

                try
                {
                    serverSock = new ServerSocket(iPort);
                }
                catch (IOException e)
                {
                    System.err.println("NetAnalyser socket create error: " + e);

                    return null;
                }

                Socket sock = null;

                // These are the defaults when a 'C' request leaves out fields: an interval of 1
                // second and zero pings. They are declared outside the loop, so a later request
                // that leaves out a field keeps the value an earlier request set.
                int iTimeout = 1;
                int iNumOfTries = 0;
                boolean bDone = false;

                while (!bDone)
                {
                    try
                    {
                        // Blocks until a client connects; a failed accept leaves sock null, so
                        // that pass does nothing and the loop accepts again.
                        sock = serverSock.accept();
                    }
                    catch (IOException e)
                    {
                        System.err.println("NetAnalyser listen error: " + e);

                        sock = null;
                    }

                    if (sock != null)
                    {
                        // Blocks until the client sends an empty line or ends its stream; a null
                        // result means the read failed, and that pass handles nothing.
                        String strRequest = socketRead(sock, true);

                        Utils.printDebug("NetAnalyser request = " + strRequest);

                        if (strRequest != null && strRequest.length() > 0)
                        {
                            if (strRequest.charAt(0) == 'C')
                            {
                                // connect request: "C,<ping seconds>,<number of pings>"
                                StringTokenizer tok = new StringTokenizer(strRequest, ",");

                                try
                                {
                                    int i = 0;

                                    // Token 0 is the 'C' itself and is skipped; token 1 is the
                                    // interval in seconds and token 2 the ping count, so "C,5,3"
                                    // gives 5 seconds and 3 pings.
                                    while (tok.hasMoreTokens())
                                    {
                                        if (i == 0)
                                        {
                                            tok.nextToken();
                                        }
                                        else if (i == 1)
                                        {
                                            iTimeout = Integer.valueOf(tok.nextToken()).intValue();
                                        }
                                        else if (i == 2)
                                        {
                                            iNumOfTries = Integer.valueOf(tok.nextToken()).intValue();
                                        }

                                        i++;
                                    }
                                    // The socket now belongs to the ping worker, which closes it,
                                    // and this loop goes straight back to accept without waiting
                                    // for the pings.
                                    startPingThread(sock, iTimeout, iNumOfTries);
                                }
                                catch (NumberFormatException e)
                                {
                                    // a request with other than numbers is turned away, and the
                                    // server goes on listening
                                    System.err.println("NetAnalyser request error: " + e);

                                    try
                                    {
                                        sock.close();
                                    }
                                    catch (IOException e2)
                                    {
                                    }
                                }
                            }
                            else if (strRequest.charAt(0) == 'D')
                            {
                                // Any request that starts with neither 'C' nor 'D' gets no answer
                                // from this branch.
                                socketSend(sock, "ok\n");

                                try
                                {
                                    sock.close();
                                }
                                catch (IOException e)
                                {
                                }

                                sock = null;
                            }
                        }
                    }
                }

                return null;
            }

            @Override
            public void finished()
            {
                setServerRunning(false);
                m_serverThread = null;

                Utils.printDebug("NetAnalyser Server Stopping");
            }
        };

        worker.start();

        setServerRunning(true);

        m_serverThread = worker;
    }

    /**
     * Sleeps before each ping, so the first PING comes one interval after the request. With
     * interval 2 and 3 tries, the pings go out at about 2, 4 and 6 seconds, and then the socket is
     * closed; with 0 tries it is closed at once.
     */
    final void startPingThread(final Socket sock, final int iPingTime, final int iNumOfTries)
    {
        SwingWorker worker = new SwingWorker()
        {
            @Override
            public Object construct()
            {
                Socket s = sock;
                // Converts seconds to the milliseconds Thread.sleep takes; for example 5 becomes
                // 5000.
                int iWait = iPingTime * 1000;

                Utils.printDebug("NetAnalyser Ping Thread Starting: " + iPingTime);

                for (int i = 0;i < iNumOfTries;i++)
                {
                    try
                    {
                        Thread.sleep(iWait);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt pushes i to the limit, so the check below sends nothing
                        // more and the loop exits to close the socket.
                        i = iNumOfTries;
                    }

                    if (i < iNumOfTries)
                    {
                        // A failed send is only printed, and the remaining pings are still tried.
                        socketSend(s, "PING");
                    }
                }

                try
                {
                    s.close();
                }
                catch (IOException e)
                {
                    System.err.println("NetAnalyser ping thread error:" + e);
                }

                return null;
            }

            @Override
            public void finished()
            {
                Utils.printDebug("NetAnalyser Ping Thread Stoping: " + iPingTime);
            }
        };

        worker.start();
    }

    private void closeSocket(Socket sock)
    {
        if (sock != null)
        {
            try
            {
                sock.close();
            }
            catch (IOException e)
            {
                System.err.println("NetAnalyser close error: " + e);
            }

            sock = null;
        }
    }

    /**
     * Joins all lines up to the first empty line or end of stream with no separator, so the lines
     * "C,5" and ",3" become "C,5,3". A stream that ends with no lines yields an empty string, not
     * null.
     */
    final String socketRead(Socket sock, boolean bShowError)
    {
        StringBuffer buf = new StringBuffer(200);

        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));

            String str = null;

            do
            {
                str = in.readLine();

                if (str != null && str.length() > 0)
                {
                    buf.append(str);
                }

            }
            while (str != null && str.length() > 0);
        }
        catch (IOException e)
        {
            if (bShowError)
            {
                System.err.println("NetAnalyser read error: " + e);
            }

            return null;
        }

        return buf.toString();
    }

    final boolean socketSend(Socket sock, String strMsg)
    {
        try
        {

            // Autoflush makes println push the text out at once. The message's own "\n" plus the
            // line ending println adds means the peer sees the message followed by an empty line,
            // which is what socketRead treats as the end of a request.
            PrintWriter out = new PrintWriter(sock.getOutputStream(), true);

            // send response
            out.println(strMsg + "\n");

        }
        catch (IOException e)
        {
            // Returns false only when the output stream cannot be obtained, because PrintWriter
            // does not throw on write errors.
            System.err.println("NetAnalyser send error: " + e);

            return false;
        }

        return true;
    }
}
