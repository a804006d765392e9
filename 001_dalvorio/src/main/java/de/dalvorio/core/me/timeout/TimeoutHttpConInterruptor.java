/*
 * Closes an HttpConnection when doOnTimeout is called, and records that it fired so callers can
 * tell a timeout from another I/O failure. The constructor starts the given timer, and
 * removeTimeout stops it.
 */
package de.dalvorio.core.me.timeout;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

/**
 * Das hier ist der Interruptor für den, HttpConnectionTimeoutModul
 */
public class TimeoutHttpConInterruptor implements ITimeoutListener
{
    private HttpConnection con;
    private AbstractTimeoutModule timer;

    private volatile boolean isTimedOut = false;

    public TimeoutHttpConInterruptor(AbstractTimeoutModule timeoutImpl, HttpConnection con)
    {
        this.con = con;
        timer = timeoutImpl;
        timer.start();
    }

    protected void doCloseConnection()
    {
        // Close failures are swallowed, so doOnTimeout never throws.
        try
        {
            con.close();
        }
        catch (IOException e)
        {
        }
    }

    public void removeTimeout()
    {
        this.timer.stop();
    }

    public synchronized void doOnTimeout()
    {
        this.isTimedOut = true;
        doCloseConnection();
    }

    public synchronized boolean isTimedOut()
    {
        return this.isTimedOut;
    }
}
