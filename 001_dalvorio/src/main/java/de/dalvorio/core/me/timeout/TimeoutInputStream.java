package de.dalvorio.core.me.timeout;

import de.dalvorio.mQuest.base.businesslogic.exception.CXNetException;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * Input stream wrapper which closes the underlying connection when a timeout occurs.
 */
public class TimeoutInputStream extends InputStream implements ITimeoutListener
{
    /**
     * Our internally used stream.
     */
    private InputStream is;
    
    /**
     * the connection we are using internally
     */
    private HttpConnection con;

    /**
     * Counter of read int count.
     */
    private int readIntCount = 0;

    /**
     * boolean to store if the stream has timed out.
     */
    private volatile boolean isTimedOut = false;

    /**
     * timer facility
     */
    private AbstractTimeoutModule timer;


    /**
     * CTOR
     *
     * @param timeoutImpl timer implementation.
     * @param con the connection which is closed on timeout.
     * @param is the wrapped stream.
     */
    public TimeoutInputStream(AbstractTimeoutModule timeoutImpl, HttpConnection con, InputStream is)
    {
        // The timer starts here, so the timeout clock runs from construction, not from the first
        // read.
        this.con = con;
    	this.is = is;
        timer = timeoutImpl;
        timer.start();
    }


    /**
     * @return The value read from the stream, if not timed out.
     * @throws IOException
     * @see java.io.InputStream#read()
     */
    public int read() throws IOException
    {
        int value = -1;
    	try {
        	value = is.read();
            // Counts every call, including calls that return -1 at end of stream.
            this.readIntCount += 1;
            //reset timer only if there is some data being received
            if (readIntCount % 100 == 0) {
            	timer.reset();
            }
            return value;
		} catch (IOException ioex) {
			// doOnTimeout closes the connection, so the blocked read fails with IOException; the
			// flag tells a timeout apart from other errors.
			if (isTimedOut()) {
				/*
				 * An IOException occurred, due to downloading was too long. Throw an
				 * proper TimeOut Exception in order to differentiate it from an
				 * lower level exception on the HttpConnection
				 */
				throw new CXNetException(9005);
			}
			throw ioex;
		}
    }

    /**
     * @throws IOException
     * @see java.io.InputStream#close()
     */
    public void close() throws IOException
    {
        // Stops the timer first; if closing the stream throws, the timer is already stopped.
        this.stopTimeout();
        this.is.close();
    }

    /**
     * @see ITimeoutListener#doOnTimeout()
     */
    public void doOnTimeout()
    {
        // indicate the timeout.
    	try {	
    		// The flag is set before the close, so the read that fails because of the close
    		// already sees it.
    		isTimedOut = true;
    		con.close();
    	}
        catch (IOException e)
        {
            // do nothing since this is a timeout stand in for the method calling this.
        }
    }

    /**
     * Starts the timeout functionality.
     */
    public void startTimeout()
    {
        // Lets the timer run again after stopTimeout.
        this.timer.start();
    }

    /**
     * Stops the timeout functionality.
     */
    public void stopTimeout()
    {
        this.timer.stop();
    }

    /**
     * Returns wether the timeout ocurred while reading.
     * @return true if the timeout occurred, false if not.
     */
    protected boolean isTimedOut()
    {
        return this.isTimedOut;
    }
}
