/*
 * Drives periodic full refreshes of the parent applet with a Swing timer whose listener acts only
 * when a caller has flagged a refresh as due through setRefreshDue. Intervals are given in minutes
 * and held in milliseconds; restartTimer replaces the timer but reuses the same listener.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class RefreshTimer
{
	private MainApplet m_parentApplet;
	private int m_iRefreshTime = 0;
	private Timer m_theTimer;
	private ActionListener m_refreshTask = null;
	private boolean m_bDoRefresh = false;
	
	public RefreshTimer( int iRefreshTime, MainApplet parent ) // time is in minutes
	{
		// Converts minutes to milliseconds, e.g. 5 gives 300000.
		m_iRefreshTime = (iRefreshTime * 60 * 1000);
		m_parentApplet = parent;
	}

	public void startTimer()
	{
		m_refreshTask = new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
			if( refreshDue() )
			{
				if( ErrorHandler.isDebugLevel_3() ) Utils.printDebug( "RefreshTimer doing a full refresh" );
				// Clearing the flag before doRefresh makes later ticks do nothing until something
				// sets it again.
				setRefreshDue( false );
				m_parentApplet.doRefresh();
			}
		    }
		};

		m_theTimer = new Timer( m_iRefreshTime, m_refreshTask );
		m_theTimer.start();
	}
	
	public void restartTimer( int iRefreshTime ) // time is in minutes
	{
		m_iRefreshTime = (iRefreshTime * 60 * 1000);
		
		if( m_theTimer == null )
		{
			startTimer();
		}
		else
		{
			if( isRunning() )
			{
				stopTimer();
			}
			m_theTimer = new Timer( m_iRefreshTime, m_refreshTask );
			m_theTimer.start();
		}
	}
	
	public synchronized void setRefreshDue( boolean b )
	{
		m_bDoRefresh = b;
	}
	
	public synchronized boolean refreshDue()
	{
		return m_bDoRefresh;
	}
	
	/**
	 * Needs startTimer or restartTimer first, because m_theTimer starts out null.
	 */
	public void stopTimer()
	{
		m_theTimer.stop();
	}
	
	public boolean isRunning()
	{
		if( m_theTimer != null )
		{
			if( m_theTimer.isRunning() ) return true;
			else return false;
		}
		return false;
	}
	
	public int getDelay()
	{
		return m_theTimer.getDelay();
	}
	
	
}
