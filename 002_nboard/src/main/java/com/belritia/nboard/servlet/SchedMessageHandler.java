package com.belritia.nboard.servlet;

import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbDateTime;

import java.util.TimerTask;

public class SchedMessageHandler {

  private DataStore m_dataStore;
  private SchedMessageTimer m_schedMsgTimer;

  /**
   * Timer task that clears the handler's timer reference and rechecks, so the next reminder gets
   * scheduled after each one fires.
   */
  public static class SchedMsgTask extends TimerTask {

    final SchedMessageHandler handler;

    public SchedMsgTask(SchedMessageHandler handler) {
      this.handler = handler;
    }

    public void run() {
      // This write is outside the handler's lock, unlike the checkMessages call that follows.
      handler.m_schedMsgTimer = null;
      // recheck any messages that may have become due
      handler.checkMessages(null);
    }
  }; // end SchedMsgTask

  public SchedMessageHandler(DataStore dataStore) {
    m_dataStore = dataStore;
    m_schedMsgTimer = null;
  }

  /*
   * Delivers any due reminders and sets the timer to the earliest date of a
   * scheduled message, either the given new message or the next earliest
   * reminder in the data store.
   */
  public synchronized void checkMessages(Message newMsg) {
    // deliver any scheduled messages that are already due
    m_dataStore.deliverAllReminders();

    if (newMsg != null) {
      // only reschedule if the new message is earlier than the
      // currently scheduled timer or if no timer exists already
      if (m_schedMsgTimer != null) {
        // A later new message is ignored because the existing timer fires earlier and rescans the
        // store then.
        if (newMsg.getSendDate().before(m_schedMsgTimer.getDateTime()))
          doStartTimer(null, newMsg.getSendDate());
      } else
        doStartTimer(null, newMsg.getSendDate());
    } else {
      // look for earliest scheduled notice
      NbDateTime earliestDate = m_dataStore.findNextEarliestReminder();

      if (earliestDate != null) {
        doStartTimer(null, earliestDate);
      }

    } // new message null
  } // checkMessages

  /**
   * A nowDate of null means the current time is used.
   */
  private void doStartTimer(NbDateTime nowDate, NbDateTime sendDate) {
    if (nowDate == null) {
      nowDate = new NbDateTime();
      nowDate.setToToday();
    }

    // check timer value - if less that *current* time then don't bother
    long delay = sendDate.getTimeInMillis() - nowDate.getTimeInMillis();
    // don't try to schedule for the past
    if (delay < 1)
      return;

    // cancel any previous timer
    if (m_schedMsgTimer != null)
      m_schedMsgTimer.cancelTimer();

    // create and start a new timer
    m_schedMsgTimer = new SchedMessageTimer(new SchedMsgTask(this), delay,
        sendDate);
    // Each timer gets its own Timer thread, so cancelling the old one before replacing it stops
    // stray threads.
    m_schedMsgTimer.startTimer();
  }
} // end SchedMessageHandler
