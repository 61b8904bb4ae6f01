package com.belritia.nboard.servlet;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A lock with shared reads and exclusive writes.
 */
public class RWLock
{
    /**
     * The lock underneath.
     */
    private ReentrantReadWriteLock m_lock = new ReentrantReadWriteLock();

    //-------------------------------------------------------------------------
    /**
     * Takes the lock for reading, shared with other readers.
     */
    public void lockRead()
    {
        m_lock.readLock().lock();
    }

    //-------------------------------------------------------------------------
    /**
     * Takes the lock for writing, exclusive of all others.
     */
    public void lockWrite()
    {
        m_lock.writeLock().lock();
    }

    //-------------------------------------------------------------------------
    /**
     * Releases whichever of the two the calling thread holds.
     */
    public void unlock()
    {
        // A thread holding both locks, after taking the read lock under the write lock, releases
        // the write lock first. Each lock call needs its own unlock call, since both locks are
        // reentrant.
        if (m_lock.isWriteLockedByCurrentThread())
        {
            m_lock.writeLock().unlock();
        }
        else
        {
            // Throws IllegalMonitorStateException if the calling thread holds neither lock.
            m_lock.readLock().unlock();
        }
    }
}
