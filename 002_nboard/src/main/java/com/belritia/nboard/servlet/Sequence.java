package com.belritia.nboard.servlet;

/**
 * Thread-safe long counter; the first nextVal() returns start plus increment, not the start value.
 */
public class Sequence {
  // a value of 0 indicates it goes all the way up to the largest long on the
  // system
  public static final int NO_UPPER_LIMIT = 0;

  private long m_lStartvalue;
  private long m_lMaxvalue;
  private long m_lIncrement;

  /* the current value */
  private long m_lValue;

  public Sequence() {
    // the default values
    m_lStartvalue = 1;
    m_lMaxvalue = NO_UPPER_LIMIT;
    m_lIncrement = 1;
    m_lValue = m_lStartvalue;
  }

  public Sequence(long lStartval) {
    // the default values
    m_lStartvalue = lStartval;
    // no upper limit
    m_lMaxvalue = NO_UPPER_LIMIT;
    // increment default value
    m_lIncrement = 1;
    // current value defaults to start value
    m_lValue = m_lStartvalue;
  }

  public Sequence(long lStartval, long lInc) {
    // the start value
    m_lStartvalue = lStartval;
    // no upper limit
    m_lMaxvalue = NO_UPPER_LIMIT;
    // increment value
    m_lIncrement = lInc;
    // current value defaults to start value
    m_lValue = m_lStartvalue;
  }

  public Sequence(long lStartval, long lMaxval, long lInc) {
    // the start value
    m_lStartvalue = lStartval;
    // upper limit, obviously must be > lStartval
    m_lMaxvalue = lMaxval;
    // increment value
    m_lIncrement = lInc;
    // current value defaults to start value
    m_lValue = m_lStartvalue;
  }

  // return next value in the sequence, taking in to account the upperlimit
  public synchronized long nextVal() {
    // A max value reached or passed resets to the start, so the max itself is never returned, e.g.
    // start 1, max 4, increment 1 gives 2, 3, 1, 2.
    m_lValue += m_lIncrement;
    // "wrap" around to start of sequence if last val is larger than
    // upper limit
    if (m_lMaxvalue != NO_UPPER_LIMIT && m_lValue >= m_lMaxvalue) {
      m_lValue = m_lStartvalue;
    }

    return m_lValue;
  }

  public synchronized long currVal() {
    return m_lValue;
  }
}
