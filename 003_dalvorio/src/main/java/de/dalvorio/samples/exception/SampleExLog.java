/*
 * Runs a sample application: main builds it with a fixed log-properties path and calls start. run
 * opens the login frame, makes it visible and then throws an internal runtime exception with code
 * 3001, so the window is already showing when the error is raised.
 */
package de.dalvorio.samples.exception;

import de.dalvorio.core.CXApplication;
import de.dalvorio.core.exception.CXBaseException;
import de.dalvorio.core.exception.CXInternalRuntimeException;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sampleprogram de.dalvorio.core.exception
 * 
 */
public class SampleExLog extends CXApplication {

	/**
	 * Constructor which just chains to CXApplication 
	 */
	public SampleExLog(String logPropertiesFile)
	{
		super(logPropertiesFile);
		
	}
	
	/**
	 * Only called when application is started
	 */
	protected void run() throws CXBaseException
	{
		//Frame for the login test
		SampleFrameExLog frame = new SampleFrameExLog();
		frame.addWindowListener(new WindowAdapter() 
		{
		     public void windowClosing(WindowEvent e) 
		     {
		         // Closing the window ends the whole JVM with status 0, which also stops Swing's
		         // event thread.
		         System.exit(0);
		     }
		});
	frame.pack();
	frame.setVisible(true);  		
	 
		throw new CXInternalRuntimeException( 3001 );
	}

	public static void main(String[] args)
	{
		SampleExLog t = new SampleExLog("d:/shared/log4j/logproperties.xml");
		try {
			t.start();
		} catch (Exception ex) {
			// Any exception from start is only printed, and main then returns.
			ex.printStackTrace();
		}
 
	}
}
