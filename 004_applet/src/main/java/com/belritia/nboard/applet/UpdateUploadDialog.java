/*
 * Shows a modal wait dialog while an update file is uploaded through the notice document on a
 * background worker. Showing the dialog starts the upload. While the doing-update flag is set,
 * every show or hide request is dropped. The flag is cleared either by the worker's finished step,
 * which also records OK and hides the dialog, or by a timer task 30 seconds after construction.
 * setData must be called before showing, because the worker reads the document, path and file name
 * it stores.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.SwingWorker;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

//--------------------------------------------------------------------------
public class UpdateUploadDialog extends BaseDialog

{
    NoticeDocument m_noticeDoc;
    String m_strFilepath;
    String m_strFilename;
    /**
     * Clears the dialog's doing-update flag from the java.util.Timer thread. The synchronized
     * accessors make that change visible to the event thread.
     */
    public static class UploadWaitTask extends TimerTask 
	{
	 final UpdateUploadDialog dialog;
	
	 public UploadWaitTask( final UpdateUploadDialog dialog )
	 {
		 this.dialog = dialog;
	 }
	
	 public void run () 
	 {
		 dialog.setDoingUpdate( false );
	 }
    } // class UploadWaitTask
 	
    
    /**
     * Written on the worker thread with doAppUpdate's result, so getData returns null until then.
     * setData also resets it to null.
     */
    String m_strResult = null;
    private boolean m_bDoingUpdate = false;
    private Timer m_waitTimer = null;
    private UploadWaitTask m_waitTask = null;

    //-----------------------------------------------------
    public UpdateUploadDialog ( Frame parent )
    {
        super ( parent, "Uploading Update File", true );
        m_parent = parent;

        // A final reference to this dialog, passed to the wait task.
        final UpdateUploadDialog dialog = this;
         
        setSize ( 340, 140 );
        setResizable ( false );
        setVisible ( false );
         getContentPane().setLayout ( null );

        // the main label
        JLabel lab = new JLabel ("<html>The Update File is being uploaded to the iNoticeboard server.</html>" );
        getContentPane().add ( lab );
        lab.setBounds ( 15, 10, 310, 20 );

        // the doing update label
        lab = new JLabel ("<html>Please wait </html>" , AppletResource.dotAnim, SwingConstants.LEFT );
        lab.setHorizontalTextPosition ( SwingConstants.LEFT );
        getContentPane().add ( lab );
        lab.setBounds ( 15, 30, 310, 24 );
 
        // the bottom row of buttons
        JPanel buttonPanel = getOkButton( null );
        getContentPane().add ( buttonPanel );
        buttonPanel.setBounds ( 240, 75, 80, 24 );
                
        // we do not allow a cancel!
        m_bnOne.setEnabled ( false );
        
        // start upload running on dialog showing
        this.addComponentListener( new ComponentAdapter()
	        {
	        public void componentShown( ComponentEvent e )
	            {
	            // The upload starts each time the dialog becomes visible, so setData has to come
	            // first.
	            startUpload();
	            }
	        });

        addWindowListener ( new WindowAdapter()
        	{  // catch Alt/F4
        	// A close request gets no action from this handler.
        	public void windowClosing(WindowEvent e) 
		        {
		        }
        	} );
        
        //setup wait timer
        m_waitTimer = new Timer ();
        // The delay counts from construction, not from showing. After 30000 ms the flag is cleared
        // whether or not the upload has finished, which lets setVisible take effect again.
        m_waitTimer.schedule( new UploadWaitTask( dialog ), 30000 );
    	
    } // ctor

    //-----------------------------------------------------
    public void setData ( NoticeDocument noticeDoc,
                          String strFilepath, String strFilename )
    {
        m_noticeDoc = noticeDoc;
        m_strFilepath = strFilepath;
        m_strFilename = strFilename;
        m_strResult = null;
    } // setData

    //-----------------------------------------------------
    // return a string that is the Update Status string.
    public String getData ()
        {
        return m_strResult;
        } // getData

    //-----------------------------------------------------
    public synchronized void setDoingUpdate ( boolean b )
    	{
    	// Synchronized because the timer thread and the event thread both call it.
    	m_bDoingUpdate = b;
    	} // setDoingUpdate
    
    //-----------------------------------------------------
    public synchronized boolean isDoingUpdate ()
		{
		return m_bDoingUpdate;
		} // isDoingUpdate

    //-----------------------------------------------------
    public int showDialog()
        {
        centreDialog();
        return super.showDialog();
        } // showDialog

    //-----------------------------------------------------
    // Show/hide requests are ignored while an update
    // is being executed.
    public void setVisible ( boolean b )
        {
        // While the flag is set, both show and hide are dropped, which is why the worker's
        // finished step clears the flag before hiding.
        if ( !isDoingUpdate() )
            {
            super.setVisible ( b );
            }
        } // setVisible

    // -------------------------- start upload thread -------------------------------------------------------
    final void startUpload()
        {
        // Set before the worker starts, so setVisible calls made during the upload are ignored.
        setDoingUpdate( true );

        SwingWorker worker = new SwingWorker ()
            {
            public Object construct()
                {
                // Runs off the event thread; getData later returns what is stored here.
                m_strResult = m_noticeDoc.doAppUpdate ( m_strFilepath, m_strFilename );

                try
                    {
                    Thread.currentThread();
                    // The worker waits 100 seconds after doAppUpdate returns, so the completion
                    // step follows no earlier than that.
                    Thread.sleep ( 100000 ); // 100 secs
                    }
                catch ( InterruptedException e )
                    {
                    // An interrupt cuts the wait short; the error is printed and construct still
                    // returns normally.
                    System.err.println ( "doUpdate() error: " + e );
                    }

                return null;
                }

            public void finished()
            	{
            	// The order matters: with the flag still set, the setVisible(false) below would be
            	// ignored and the dialog would stay up.
            	setDoingUpdate( false );
                // Records OK as the button result, since the user has no enabled button to press.
                m_iButton = BTN_OK;
                setVisible ( false );
            	}
            };
            worker.start();

        } // startUpload
    } // class UpdateUploadDialog
