/*
 * Closes the main frame after a period with no user input. A Swing timer fires after the timeout,
 * and a toolkit-wide AWT listener records the time of every mouse, key and action event. When the
 * timer fires with no input since it started, the frame is closed; otherwise a new timer starts
 * for only the time left. startTimer must come before the other paths, since it creates the task
 * that restartTimer and every later timer reuse.
 */
package com.belritia.nboard.applet;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

//--------------------------------------------------------------------------
public class UITimer

implements AWTEventListener
{
    private MainApplet m_parentApplet = null;
    /**
     * Held in milliseconds: the constructor converts minutes, so 15 becomes 900000.
     */
    private int     m_iUITimeout = 0;
    /**
     * Zero means no input has been seen since the current timer started. startTheTimer resets it,
     * and eventDispatched sets it to the current time.
     */
    private long    m_iLastUserAction = 0;
    private Timer   m_theTimer = null;
    private ActionListener m_logoutTask = null;

    //-----------------------------------------------------
    public UITimer (int iUITimeout, MainApplet parent)
        {
         // iUITimeout is in minutes
         m_iUITimeout = iUITimeout * 60 * 1000;
         m_parentApplet = parent;
        } // ctor

    // --------------------------- start timer -------------------------------------------------------------------------
    public void startTimer()
        {
        m_logoutTask = new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                if (m_iLastUserAction == 0)
                    {
                    m_parentApplet.closeMainFrame();
                    }
                else
                    {
                    long iCurrent = System.currentTimeMillis();
                    // The time left is the full timeout minus the time since the last input. With
                    // a 900000 ms timeout and input 300000 ms ago, the next timer runs 600000 ms.
                    int  iNewTime = m_iUITimeout - (int)(iCurrent - m_iLastUserAction);
                    startTheTimer(iNewTime);
                    }
                }
            };
        startTheTimer(m_iUITimeout);
        enableAWTEventListening ();
        } // startTimer

    // --------------------------- restart the timer -------------------------------------------------------------------
    public void restartTimer(int iUITimeout)
        {
        // iUITimeout is in minutes, here we restart the timer in case we've changed the duration
        m_iUITimeout = iUITimeout*60*1000;
        // With no timer yet, m_logoutTask does not exist either, so the full startTimer path runs
        // to create it.
        if (m_theTimer == null)
            {
            startTimer();
            }
        else {
             // stopTimer also removes the event listener, which is why the listener is registered
             // again after the new timer starts.
             if (isRunning()) stopTimer();
             startTheTimer(m_iUITimeout);
             enableAWTEventListening ();
             }
        } //restartTimer

    // --------------------------- start timer -------------------------------------------------------------------------
    private void startTheTimer(int iMillisecs )
        {
        // Only one timer is active at a time: the old one is stopped before it is replaced, so its
        // repeat never fires.
        if (m_theTimer != null) m_theTimer.stop();

        m_theTimer = new Timer(iMillisecs, m_logoutTask);
        m_theTimer.start();
        // Cleared after the start so that only input from now on counts toward the new period.
        m_iLastUserAction = 0;
        } // startTheTimer

    // --------------------------- stop timer --------------------------------------------------------------------------
    public void stopTimer()
        {
        // Needs a prior startTimer or restartTimer, since m_theTimer is null before either runs.
        m_theTimer.stop ();
        disableAWTEventListening ();
        } // stopTimer

    // --------------------------- is running --------------------------------------------------------------------------
    public boolean isRunning()
        {
        if ((m_theTimer != null) && (m_theTimer.isRunning())) return true;
        return false;
        } //isRunning

    // --------------------------- get delay ---------------------------------------------------------------------------
    public int getDelay() {
        if (m_theTimer != null) {
            return m_theTimer.getDelay();
        }
        return 0;
    } //getDelay

    // --------------------------- Forward as Mouse, Key and Action Events ---------------------------------------------
    private void enableAWTEventListening () {
        long mask = AWTEvent.MOUSE_EVENT_MASK
            | AWTEvent.MOUSE_MOTION_EVENT_MASK
            | AWTEvent.KEY_EVENT_MASK
            | AWTEvent.ACTION_EVENT_MASK;
        Toolkit.getDefaultToolkit().addAWTEventListener (this, mask);
        } // enableAWTEventListening

    // --------------------------- ---------------------------------------------------------------------------------
    private void disableAWTEventListening ()
        {
        Toolkit.getDefaultToolkit().removeAWTEventListener ( this );
        } // disableAWTEventListening

   // --------------------------- ---------------------------------------------------------------------------------
    public void eventDispatched (AWTEvent event)
        {
        m_iLastUserAction = System.currentTimeMillis();
        }
    } // class UITimer
