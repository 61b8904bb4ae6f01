/*
 * Runs one TimerTask once, after a delay in milliseconds, on its own java.util.Timer. It also
 * keeps the target date so a caller can compare new due dates against the pending one. Call
 * startTimer before cancelTimer, because the Timer is created only in startTimer.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.NbDateTime;

import java.util.Timer;
import java.util.TimerTask;

public class SchedMessageTimer {

  private Timer m_theTimer;
  private TimerTask m_timerTask = null;
  private long m_iDelay;
  private NbDateTime m_dateTime;

  public SchedMessageTimer(TimerTask timerTask, long iDelay, NbDateTime dateTime) {
    m_timerTask = timerTask;
    m_iDelay = iDelay;
    m_dateTime = dateTime;
  }

  public void startTimer() {
    m_theTimer = new Timer();
    // A TimerTask can be scheduled only once, so a second startTimer call with the same task
    // throws IllegalStateException.
    m_theTimer.schedule(m_timerTask, m_iDelay);
  }

  public void cancelTimer() {
    // Cancelling stops the Timer's thread and drops the pending run.
    m_theTimer.cancel();
  }

  public long getDelay() {
    return m_iDelay;
  }

  public NbDateTime getDateTime() {
    return m_dateTime;
  }

  /**
   * @return Returns a string representation of the object.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer(512);

    buf.append("SchedMessageTimer\nm_theTimer=");
    buf.append(m_theTimer);
    buf.append("\nm_timerTask=");
    buf.append(m_timerTask);
    buf.append("\nm_iDelay");
    buf.append(m_iDelay);
    buf.append("\nm_dateTime=");
    buf.append(m_dateTime);

    return buf.toString();
  }
} // end SchedMessageTimer
