/*
 * Pings the server in a repeating loop inside a SwingWorker until stopThread sets a synchronized
 * stop flag.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Communicator;
import com.belritia.nboard.common.SwingWorker;

public class ServerPingThread
{


	private boolean m_bStop = false;

	public void startThread( final Communicator comm, final long iUserID, final int iPingTime )
	{
		SwingWorker workerThread = new SwingWorker()
		{
			 public Object construct()
                      	 {
				// Converts seconds to milliseconds, e.g. 30 gives 30000.
				int iWait = iPingTime * 1000;
				boolean done = false;
				do
                        	{
                                	comm.talkToServer( "request=png&currentuserid="+iUserID );

                                	try
                                	{
                                        	Thread.currentThread();
                                        	Thread.sleep( iWait );
                                	}
                                	catch (InterruptedException e)
                                	{
                                	}
					// The flag is read only after each sleep, so stopping can take up to one full
					// interval. Because the do-while pings first and the flag is never reset, a
					// later startThread on a stopped instance pings just once.
					if( getStop() ) done = true;
				}while( !done );	
				
				return null;
			 }
		};
		workerThread.start();
	}

	public void stopThread()
	{
		setStop( true );
	}

	private synchronized void setStop( boolean stop )
	{
		m_bStop = stop;
	}

	final synchronized boolean getStop()
	{
    		return m_bStop;
	}
	
}
