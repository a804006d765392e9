package de.dalvorio.core.gui;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextField;

/**
 * ClockDisplay is a text field which continously shows the date and time.
 * The value is refreshed every second. It uses a thread to
 * update the value.
 */
public class ClockDisplay extends JTextField 
{
	private Thread timerThread;
	private Runnable clockTask;
    // ---------------------------------------------------
    // --                   methods                     --
    // ---------------------------------------------------
	/**
	 * Construct a new ClockDisplay, which is essentially a TextField that shows date and time.
	 * The value is updated every second by a background thread, which
	 * stops when it is interrupted.
	 */
	public ClockDisplay()
	{
		super();
		setEditable(false);
		// Each instance starts its own thread. The thread loops until it is interrupted.
		timerThread = new Thread()
		{
        public void run()
        {
        	try
        	{
        		DateFormat dateFormat = 
        			DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        		// One Date and one formatter are reused on every tick instead of being created
        		// anew.
        		Date currentTimeHolder = new Date();
        		while(true)
        		{
        			// The sleep comes before the first update, so the field stays empty for the
        			// first second.
        			sleep (1000);
        			currentTimeHolder.setTime(System.currentTimeMillis());
        			String timeText = dateFormat.format(currentTimeHolder);
        			setText(timeText);
        		}
        	}
        	catch (InterruptedException iex)
        	{
        		// An interrupt, usually raised inside sleep, is the only way out of the loop.
        		return;
        	}
		    	
        }
		};
		clockTask = timerThread;
		timerThread.setDaemon(true);
		timerThread.start();
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		if (timerThread.getState() == Thread.State.NEW)
		{
			timerThread.start();
		}
	}

	@Override
	public void removeNotify()
	{
		timerThread.interrupt();
		timerThread = new Thread(clockTask);
		timerThread.setDaemon(true);
		super.removeNotify();
	}
}
