package com.belritia.nboard.netanalyser.applet;

import com.belritia.nboard.common.Communicator;
import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.ServerResponse;
import com.belritia.nboard.common.SwingWorker;
import com.belritia.nboard.gui.DecimalField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class NetAnalyserApplet extends JApplet implements ActionListener, ClipboardOwner
{
    private String           m_strContextBaseURL;
    private String           m_strServerName;
    // port number of base iNoticeboard http server
    private int              m_iServerPort;
    // port number of the net analyser server
    private int              m_iPingPort;
    
    private DecimalField     m_tfMaxTime;
    private DecimalField     m_tfMinTime;
    private DecimalField     m_tfExtraTime;
    private DecimalField     m_tfNumOfTries;
    private JTextArea        m_taResults;

    private JLabel           m_lbStatus;
    private JButton          m_bnStart;
    private JButton          m_bnStop;
    private JButton          m_bnCopy;
    private JButton          m_bnHelp;
    // for communication with server
    private Communicator     m_communicator;
    
    
    class BinaryData
    {
        int     min;			// lower bound of the search range
        int     max;			// upper bound of the search range
        int     current;		// current value
        /**
         * Stays -1 until some tested value survives all tries; the worker reports that no timeout
         * was found in that case.
         */
        int     last = -1;	// last good value
        boolean bFinished;

        public BinaryData(int iMin, int iMax)
        {
            min = iMin;
            max = iMax;
            // The first value tested is the midpoint of the range; with min=1 and max=30 it is 15.
            current = min + (max - min)/2;
            last = -1;
            bFinished = false;
        }

        /**
         * Narrows the search after one test: a broken connection discards the current value and
         * everything above it, a surviving one records current in last and discards it and
         * everything below it. Each step roughly halves the range, so a 1..30 range settles after
         * about five tests.
         */
        final void binaryChop(boolean bBottomHalf)
        {
            if (bBottomHalf)
            {
                if (min == current)
                { // no more halves
                    bFinished = true;
                    return;
                }
                // Current has just failed, so the next search stays strictly below it.
                max = current - 1;
            }
            else
            { // keep chopping top half
                if (min == max)
                { // no more top halves
                    bFinished = true;
                    return;
                }
                // Current survived every try, so it becomes the best known good value before the
                // search moves above it.
                last = current;
                min = current + 1;
            }
            current = min + (max - min) / 2;
        }

        public boolean finished()
        {
            return bFinished;
        }
		
        public String toString()
        {
            return new StringBuffer(" min=").append(min).append(", max=").append(max).
                    append(", current=").append(current).toString();
                 
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    private SwingWorker m_socketThread = null;
    Socket              m_sock = null;
    // animated icon shown on status bar
    private ImageIcon   m_dotAnimIcon;
    
    ///////////////////////////////////////////////////////////////////////
    public void init()
    {  // Initialize the UI
        try {
       		UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } 
        catch (Exception e) {}
        // construct GUI
        setSize(600, 400);
        // With no layout manager, every component is placed by the setBounds calls below.
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.WHITE);
        JLabel lab1 = new JLabel("<html><b>iNoticeboard Network Analyser</b></html>");
        getContentPane().add(lab1); 
        lab1.setBounds(30, 2, 180, 24);
			
        JLabel lab3 = new JLabel("Max Time (seconds):");
        getContentPane().add(lab3); 
        lab3.setBounds(260, 30, 140, 24);
        m_tfMaxTime = new DecimalField(3);
        getContentPane().add(m_tfMaxTime); 
        m_tfMaxTime.setBounds(375, 30, 30, 24);
        
        JLabel lab4 = new JLabel("Min Time (seconds):");
        getContentPane().add(lab4); 
        lab4.setBounds(260, 60, 140, 24);
        m_tfMinTime = new DecimalField(3);
        getContentPane().add(m_tfMinTime); 
        m_tfMinTime.setBounds(375, 60, 30, 24);

        JLabel lab44 = new JLabel("Extra time (seconds):");
        getContentPane().add(lab44); 
        lab44.setBounds(430, 30, 140, 24);
        m_tfExtraTime = new DecimalField(2);
        getContentPane().add(m_tfExtraTime); 
        m_tfExtraTime.setBounds(545, 30, 30, 24);

        JLabel lab5 = new JLabel("Number of Tries:");
        getContentPane().add(lab5); 
        lab5.setBounds(430, 60, 140, 24);
        m_tfNumOfTries = new DecimalField(2);
        getContentPane().add(m_tfNumOfTries); 
        m_tfNumOfTries.setBounds(545, 60, 30, 24);
		
        m_lbStatus = new JLabel("");
        m_lbStatus.setHorizontalTextPosition(SwingConstants.LEFT);
        getContentPane().add(m_lbStatus); 
        m_lbStatus.setBounds(25, 75, 300, 24);
			
        // text area for program output
        m_taResults = new JTextArea();
        m_taResults.setLineWrap(true);
        m_taResults.setWrapStyleWord(true);        
        // add text area and scroll bar        
        JScrollPane sp = new JScrollPane(m_taResults);
        getContentPane().add(sp);
        sp.setBounds(25, 98, 555, 245);
        // The results area is disabled so the user cannot type into it; the program still appends
        // to it.
        m_taResults.setEnabled(false);
			
        m_bnStart = new JButton("Start");
        getContentPane().add(m_bnStart); 
        m_bnStart.setBounds(25, 360, 80, 24);
        m_bnStart.addActionListener(this);
			
        m_bnStop = new JButton("Stop");
        getContentPane().add(m_bnStop); 
        m_bnStop.setBounds(125, 360, 80, 24);
        m_bnStop.addActionListener(this);

        m_bnCopy = new JButton("Copy To Clipboard");
        getContentPane().add(m_bnCopy); 
        m_bnCopy.setBounds(340, 360, 140, 24);
        m_bnCopy.addActionListener(this);
			
        m_bnHelp = new JButton("Help");
        getContentPane().add(m_bnHelp); 
        m_bnHelp.setBounds(500, 360, 80, 24);
        m_bnHelp.addActionListener(this);
			
        // get hostname and port of this server; the context base url is
        // used by the communicator to talk to the servlet
        m_strContextBaseURL = new StringBuffer().append(getCodeBase()).
                append("NetAnalyserServlet?").toString();

        try
        {
            URL url = new URL(getCodeBase().toString());
            m_strServerName = url.getHost();
            // getPort returns -1 when the code base URL names no explicit port.
            m_iServerPort = url.getPort();
        } catch (MalformedURLException e)
        {
            ErrorHandler.showError(new StringBuffer("init() error: ").append(e).toString());
            return;
        }
        // get the port number param
        String strPort = getParameter("port");

        // Without a port parameter the net analyser server is expected on port 8126.
        if (strPort == null)
            m_iPingPort = 8126;
        else
            m_iPingPort = Integer.valueOf(strPort).intValue();

        // get animation icon for status bar
        m_dotAnimIcon = loadImage(this, "/Icons/DotAnim.gif");		

        m_communicator = new Communicator(m_strServerName, m_iServerPort,
                        m_strContextBaseURL, "none", "none");

        // set default values
        setDefaults();
			
        enableButtons(true);

        // set initial text
        m_taResults.setText("Welcome to the iNoticeboard Network "+
			    "Analyser.\n\n"+
			    "This program attempts to find the optimum connection setting for the iNoticeboard server. " +
			    "It can usually be run with the above default settings but please press the 'Help' button " +
				"to see a full explanation.\n\n"+
                "The analyser can take a while to run, "+
			    "when it is finished take a note of the number it has found and referer to the help documentation "+
			    "to set that number on the iNoticeboard server.\n");
	}

    private void setDefaults()
    {
            m_tfMaxTime.setText("30");
            m_tfMinTime.setText("1");
            m_tfExtraTime.setText("2");
            m_tfNumOfTries.setText("3");
	    
            setStatus("Ready", false);		
    }

    private void setStatus(String strStatus, boolean bRunning)
    {
        m_lbStatus.setText(new StringBuffer("<html><b>Status: &nbsp;</b>").
                append(strStatus).append("</html>").toString());

        if (bRunning)
        {
            m_lbStatus.setIcon(m_dotAnimIcon);
        }
        else
        {
            m_lbStatus.setIcon(null);
        }
    }

    public void destroy()
    {
        doStop(true);
    }

    public void actionPerformed(ActionEvent event)
    {
        int     iMaxTime, iMinTime, iExtraTime, iTries;
		
        ServerResponse  response;

        final Object obj = event.getSource();

        // Integer.valueOf throws on an empty field, so a blank entry stops the start before the
        // input is checked.
        if (obj.equals(m_bnStart))
        { // start button
            iMaxTime = Integer.valueOf(m_tfMaxTime.getText()).intValue();
            iMinTime = Integer.valueOf(m_tfMinTime.getText()).intValue();
            iExtraTime = Integer.valueOf(m_tfExtraTime.getText()).intValue();
            iTries = Integer.valueOf(m_tfNumOfTries.getText()).intValue();
            if (!checkInput(m_iPingPort, iMaxTime, iMinTime, iExtraTime, iTries))
                return;

            // clear text area
            m_taResults.setText("");
                        
            // Shows the settings actually used before the run starts.
            doShowMessage(new StringBuffer("Port=").append(m_iPingPort).
                append(", Max=").append(iMaxTime).
                append(", Min=").append(iMinTime).
                append(", Extra=").append(iExtraTime).
                append(", Tries=").append(iTries).toString());

            // ask the servlet to boot the net analyser server
            response = m_communicator.talkToServer("request=bootserver");
            if (response.getResponse().equals("ok"))
            {
                // Start stays disabled while the worker runs and is enabled again only by doStop.
                enableButtons(false);
                setStatus("Running, please wait ", true);
                startThread(m_strServerName, m_iPingPort, iMaxTime, iMinTime, iExtraTime, iTries);
            }
			else if (response.getResponse().equals("missingportnumber"))
			{
				JOptionPane.showMessageDialog(getParentFrame(),
                    "Error starting the Network Analyser Server.\n" +
                    "Port number is missing.",
                    "Error Starting The Network Analyser Server",
                    JOptionPane.WARNING_MESSAGE); 
			}
			else
			{
				JOptionPane.showMessageDialog(getParentFrame(),
                    "Error starting the Network Analyser Server.\n" +
                    "This server requires the main iNoticeboard server to be running.",
                    "Error Starting The Network Analyser Server",
                    JOptionPane.WARNING_MESSAGE); 
			}				
        }
        else if (obj.equals(m_bnStop))
        { // stop button
            doShowMessage("Stopping, please wait...");
            doStop(true);
            doShowMessage("STOPPED");
        }
		else if (obj.equals(m_bnCopy))
		{ // copy results button press
			copyToClipboard();
		}
		else if (obj.equals(m_bnHelp))
		{ // help button does nothing
		}
    }
 
	public void lostOwnership(Clipboard clipboard, Transferable contents)
		{
	}
	
	public void copyToClipboard()
	{
		String strText = m_taResults.getText();
		
		// An empty log leaves the clipboard as it was.
		if (strText.length() > 0) {
			StringSelection stringSelection = new StringSelection(strText);
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(stringSelection, this);
		}
	}

    /**
     * Return true if data in range.
     * @param m_iPingPort port number of the net analyser server (not checked)
     * @param iMaxTime maximum amount of time for connection lost test, in seconds
     * @param iMinTime minimum amount of time for connection lost test, in seconds
     * @param iExtraTime amount of extra time to wait once the correct time is found, in seconds
     * @param iTries number of reconnections to server
     * @return boolean
     */
    private boolean checkInput(int m_iPingPort, int iMaxTime, int iMinTime,
        int iExtraTime, int iTries)
    {
        // The Min-less-than-Max check runs before the range checks, so min=0 with max=30 passes it
        // and is then rejected by the Min range check.
        if (iMinTime >= iMaxTime)
        {
            JOptionPane.showMessageDialog(getParentFrame(),
                "The 'Min Time' value must be less than the 'Max Time'.",
                "Invalid Min Time",
                JOptionPane.WARNING_MESSAGE); 
            return false;
        }
        if (iMinTime < 1 || iMinTime > 120)
        {
            JOptionPane.showMessageDialog(getParentFrame(),
                "The 'Min Time' value must be in the range 1 - 120 seconds.",
                "Invalid Min Time",
                JOptionPane.WARNING_MESSAGE); 
            return false;
        }
        if (iMaxTime < 1 || iMaxTime > 120)
        {
            JOptionPane.showMessageDialog(getParentFrame(),
                "The 'Max Time' value must be in the range 1 - 120 seconds.",
                "Invalid Max Time",
                JOptionPane.WARNING_MESSAGE); 
            return false;
        }

        if (iExtraTime < 1 || iExtraTime > 5)
        {
            JOptionPane.showMessageDialog(getParentFrame(),
                "The 'Extra Time' value must be in the range 1 - 5 seconds.",
                "Invalid Extra Time",
                JOptionPane.WARNING_MESSAGE); 
            return false;
        }
        if (iTries < 1 || iTries > 10)
        {
            JOptionPane.showMessageDialog(getParentFrame(),
                "The 'Tries' value must be in the range 1 - 10.",
                "Invalid Tries Value",
                JOptionPane.WARNING_MESSAGE); 
            return false;
        }

        return true;
    }

    /**
     * Stop the server/thread. And close any open sockets.
     */
    final void doStop(boolean bStopSockThread)
    {	
        // The socket is closed first, which fails any blocking read on it and releases the worker
        // before the interrupt is sent.
        closeSocket();
		
        if (bStopSockThread && m_socketThread != null)
            m_socketThread.interrupt();
        // Opens a separate connection that tells the net analyser server to stop. Any error is
        // only logged, so a server that isn't running does not block the stop.
        stopServer(m_strServerName, m_iPingPort);
        enableButtons(true);
        setStatus("Finished", false);		
    }

    private void closeSocket()
    {
        if (m_sock != null)
        {
            try
            {
                m_sock.close();
            } catch (IOException ignoreException)
            {
                System.err.println(ignoreException);
            }
			
            m_sock = null;
        }
    }

    /**
     * Enable or disable the start button.
     */
    private void enableButtons(boolean bStartEnabled)
    {
        m_bnStart.setEnabled(bStartEnabled);
    }

    /**
     * Start the worker thread that searches for the optimum timeout.
     * @param strServer server name (i.e. hostname or ip address).
     * @param iPingPort port number of the net analyser server.
     * @param iMaxTime maximum amount of time for connection lost test, in seconds.
     * @param iMinTime minimum amount of time for connection lost test, in seconds.
     * @param iExtraTime amount of extra time to wait once the correct time
     * is found, in seconds.
     * @param iNumOfTries number of reconnections to server.
     */
    public void startThread(final String strServer, final int iPingPort,
        final int iMaxTime, final int iMinTime, final int iExtraTime, final int iNumOfTries)
    {
		SwingWorker workerThread = new SwingWorker()
		{
			public Object construct() 
			{
				BinaryData  binData = new BinaryData(iMinTime, iMaxTime);
                boolean     bReconnected = false;
                String      strResponse;
				BufferedReader inStream = null;
				boolean     doneAll = false;
				boolean     doneTest = false;

    			while (!doneAll)
				{
    				// Interrupt checks sit between the long blocking steps so that Stop is noticed
    				// between tests.
    				if (Thread.interrupted())
    					return null;

    				// The socket read timeout is the tested value plus the extra margin, in
    				// milliseconds; with current=15 and extra=2 a read waits 17000 ms before
    				// counting the connection as broken.
    				int iTimeout = (binData.current + iExtraTime) * 1000;	// convert to milliseconds
    				int iLoop = 1;

    				doneTest = false;
    				bReconnected = false;

    				showMessage(new StringBuffer("Connecting to server, timeout = ").
    						append(binData.current).toString());

    				// connect to server
    				inStream = connectToServer(strServer, iPingPort, iTimeout,
    						new StringBuffer("C,").append(Integer.toString(binData.current)).
    						append(",").append(iNumOfTries).append("\n").toString());

    				if (inStream == null)
    				{
    					showMessage("ERROR connecting to the server\nPlease check the iNoticeboard server is running");
    					return null;
    				}

    				// Runs the requested number of tries against one timeout. A single timed-out
    				// read marks the whole test as broken, even when later tries succeed.
    				do 
    				{
    					if (Thread.interrupted())
    						return null;

    					// Null means the read timed out; an empty string means the server closed
    					// the connection or sent a blank line, and that still counts as not
    					// broken.
    					strResponse = socketRead(inStream);
    					if (strResponse == null)
    					{ // timed out
    						bReconnected = true;

    						showMessage(new StringBuffer("Try ").
    								append(iLoop).append(" of ").
    								append(iNumOfTries).
    								append(". Connection timed out. Reconnecting...").
    								toString());
    						// connect to server
    						inStream = connectToServer(strServer, iPingPort, iTimeout,
    								new StringBuffer("C,").append(Integer.toString(binData.current)).
    								append(",").append(iNumOfTries).append("\n").toString());

    						if (inStream == null)
    						{
    							showMessage("ERROR connecting to the server\nPlease check the iNoticeboard server is still running");
    							return null;
    						}

    					}
    					else
    					{ // got response from server
    						if (strResponse.length() > 0)
    							showMessage(new StringBuffer("Try ").
    									append(iLoop).append(" of ").append(iNumOfTries).
    									append(". Got response from server").toString());
    					}

    					iLoop++;

    					if (iLoop > iNumOfTries)
    						doneTest = true;

    				} while (!doneTest);

    				if (Thread.interrupted())
    					return null;

    				// show result of the try on the console
    				System.out.println(new StringBuffer().append(binData).
    						append("  Connection broken = ").append(bReconnected).toString());

    				// The chop must run before the finished check, because the check reads the
    				// flag the chop sets.
    				binData.binaryChop(bReconnected);

    				// Stop also ends the search: doStop closes the socket and sets m_sock to null,
    				// so the loop finishes even if the interrupt was missed.
    				if (binData.finished() || m_sock == null)
    				{ // finished or stopped
    					System.out.println(new StringBuffer().append(binData).
    							append("  FINISHED").toString());
    					doneAll = true;
    					continue;
    				}

    				if (bReconnected)
    					showMessage("Connection broken so trying lower timeout");
    				else
    					showMessage("Connection not broken so trying higher timeout");

				}

				System.out.println(binData);

				String strResult;
				// After a broken final test, current is not a good value, so the answer is the
				// last value that survived; after a surviving final test, current itself is the
				// answer.
				int iOptimum = bReconnected ? binData.last : binData.current;

				// -1 means no tested value ever survived every try, down to the minimum.
				if (iOptimum == -1)
				{ // didn't find timeout
					strResult = "Finished.\n" +
					"Unable to find a timeout value with supplied values.\n"+
					"You can try again with a higher 'Max Time' value.";

					showMessage(strResult);
				}
				else
				{
					strResult = new StringBuffer("Finished.\n").
					append("The optimum timeout using the supplied values is ").
					append(iOptimum).append("\n").
					append("This value needs to be added to the iNoticeboard server,\n").
					append("please see the help documentation for full details on how to do this.").toString();
					showMessage(strResult);
				}

				// This dialog is shown from the worker thread, not the event thread.
				JOptionPane.showMessageDialog(getParentFrame(),
						strResult,
						"Finished",
						JOptionPane.WARNING_MESSAGE); 

				return null;
			}

			// Worker code must not touch Swing components directly, so text-area updates are
			// posted to the event thread.
			public void showMessage(final String strMessage)
			{  
				SwingUtilities.invokeLater(new Runnable() 
				{
					public void run()
					{
						doShowMessage(strMessage);
					}
				});
			}
 
			// Runs once the worker returns, including after a stop or an error. It passes false
			// because the thread is already ending and needs no interrupt.
			public void finished() 
			{
				doStop(false);
			}
		};

		m_socketThread = workerThread;
		m_socketThread.start();		
	}

    /**
     * Connect to the specified server.
     * @param strServer server name.
     * @param iPort server port.
     * @param iTimeout time out value to use when connected to server, in milliseconds.
     * @param strRequest request string to send to server.
     * @returns a buffered reader which is opened with the supplied connection 
     * or null if an error occurs.
     */
    public BufferedReader connectToServer(String strServer, int iPort,
        int iTimeout, String strRequest)
    {
        PrintWriter out;
        BufferedReader in;

        try
        {
                // Stored in the field so that doStop can close this socket from another thread.
                closeSocket();
                m_sock = new Socket(strServer, iPort);
                m_sock.setSoTimeout(iTimeout);

                // Auto-flush is on, so the request is sent as soon as println writes it.
                out = new PrintWriter(m_sock.getOutputStream(), true);
                in = new BufferedReader(new InputStreamReader(m_sock.getInputStream()));

            out.println(strRequest);
			
            return in;
        }
        catch (IOException e)
        {
            System.err.println(new StringBuffer("Server connect error: ").append(e).toString());
            return null;
        }
    }

    /**
     * Stop the server.
     * @param strServer server name to send request to.
     * @param iPort port number to send server request to.
     */
    public void stopServer(String strServer, int iPort)
    {
        PrintWriter out;
        BufferedReader in;
        Socket sock;

        try
        {
            sock = new Socket(strServer, iPort);

            // send stop message to server
            out = new PrintWriter(sock.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(sock.getInputStream()));

            // println adds a line end after the explicit one, so the server receives "D" followed
            // by a blank line. The reply line is read only to wait for the server before closing.
            out.println("D\n");
            out.flush();
            in.readLine();

            sock.close();
        }
        catch (IOException e)
        {
            System.err.println(new StringBuffer("Stop server error: ").append(e).toString());
        }
    }

    /**
     * Read response from server.
     * @param in buffered reader to read.
     * @returns the response or null if timed out.
     */
    final String socketRead(BufferedReader in)
    {
        // Collects lines until end of stream or a blank line, joining them without separators.
        StringBuffer buf = new StringBuffer(1024);
        String strLine;
		
        try
        {
            // read response and build up output
            do
            {
                strLine = in.readLine();

                if (strLine != null && strLine.length() > 0)
                    buf.append(strLine);
            } while (strLine != null && strLine.length() > 0);
        } 
        catch (SocketTimeoutException e)
        {  // timed out!
            return null;
        }
        catch (IOException e)
        {
            System.err.println(new StringBuffer("Socket read error: ").append(e).toString());
        }
		
        return buf.toString();
    }

    /**
     * Append supplied message to the results text area.
     * @param strMessage message to display.
     */
    final void doShowMessage(String strMessage)
    {
        // append formatted date/time to log
        m_taResults.append(getCurrentDateTime());
        m_taResults.append(" ");
        m_taResults.append(strMessage);
        m_taResults.append("\n");
        // Moves the caret to the end so the scroll pane follows the newest line.
        m_taResults.moveCaretPosition(m_taResults.getText().length() - 1);
    }

     /**
     * Get the current date/time string.
     * @returns the current date and time.
     */
    public static String getCurrentDateTime()
    {
             NbDateTime  dt = new NbDateTime(true);
		
             return new StringBuffer(String.valueOf(dt.getDateString())).append(" ").
                    append(dt.getFullTimeString()).toString();
    }
 
    /**
     * @returns the Frame containing the applet.
     */
    public Frame getParentFrame()
    {
        Component parent;
		
        // navigate and find parent Frame
        parent = getParent();

        // Walks up the component tree until it reaches a Frame. If no Frame ancestor exists,
        // getParent eventually returns null and the loop throws.
        while (!(parent instanceof Frame))
        {
            parent = ((Component)parent).getParent();
        }

        Frame dialogFrame = (Frame)parent;

        // move the parent frame to the screen location of this applet
        Point p = getLocationOnScreen();
        dialogFrame.setLocation(p.x, p.y);
		
        return dialogFrame;
    }

    private ImageIcon loadImage(JApplet applet, String strFilename)
    {
        int     count;
        int     MAX_IMAGE_SIZE = 50000;

        BufferedInputStream imgStream = new BufferedInputStream(applet.getClass().getResourceAsStream(strFilename));

        // The BufferedInputStream wrapper is never null, so a missing resource is caught only when
        // the read fails or returns no bytes.
        if (imgStream != null)
        {
            // Reads at most MAX_IMAGE_SIZE bytes in one read call, so a larger image, or one that
            // comes back in several chunks, is cut short.
            byte buf[] = new byte[MAX_IMAGE_SIZE];
            try
            {
                count = imgStream.read(buf);
                imgStream.close();
            } catch (IOException e)
            {
                System.err.println(new StringBuffer("lload image error: ").append(strFilename).toString());
                return null;
            }
            if (count <= 0)
            {
                System.err.println(new StringBuffer("load image error: ").append(strFilename).toString());
                return null;
            }
            return new ImageIcon(Toolkit.getDefaultToolkit().createImage(buf));
        }
        System.err.println(new StringBuffer("load image error: ").append(strFilename).toString());
        return null;
    }
}
