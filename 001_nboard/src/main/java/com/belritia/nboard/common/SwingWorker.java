package com.belritia.nboard.common;

import javax.swing.SwingUtilities;

/**
 * Runs a task on a worker thread of its own: construct() runs on that
 * thread, then finished() runs on the Swing event thread.
 * The thread is created by the constructor and started by start().
 */
public abstract class SwingWorker
{
    /**
     * The worker thread; an ordinary (not daemon) thread.
     */
    private Thread m_thread;

    //-------------------------------------------------------------------------
    /**
     * The work to do, run on the worker thread.
     *
     * @return the result of the work.
     */
    public abstract Object construct();

    //-------------------------------------------------------------------------
    /**
     * Called on the Swing event thread once construct() has returned.
     */
    public void finished()
    {
    }

    //-------------------------------------------------------------------------
    /**
     * Creates the worker thread, without starting it.
     */
    public SwingWorker()
    {
        // Built before the thread so the worker's finally block can post it to the event thread.
        final Runnable doFinished = new Runnable()
        {
            public void run()
            {
                finished();
            }
        };

        m_thread = new Thread(new Runnable()
        {
            public void run()
            {
                // finally makes finished() run on the event thread even when construct() throws;
                // the exception still ends the worker thread afterwards.
                try
                {
                    // The returned result is not kept; subclasses hand results on through their
                    // own fields.
                    construct();
                }
                finally
                {
                    SwingUtilities.invokeLater(doFinished);
                }
            }
        });
    }

    //-------------------------------------------------------------------------
    /**
     * Starts the worker thread.
     */
    public void start()
    {
        // Thread.start() throws IllegalThreadStateException on a second call, so each SwingWorker
        // runs once.
        m_thread.start();
    }

    //-------------------------------------------------------------------------
    /**
     * Interrupts the worker thread.
     */
    public void interrupt()
    {
        // Only sets the interrupt flag; construct() must check it or block interruptibly to stop
        // early.
        m_thread.interrupt();
    }
}
