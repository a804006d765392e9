package de.dalvorio.core.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Diese Klasse sorgt dafuer, dass der StackTrace vom Fehlerkomponente
 * in CMX geloggt werden kann. Dabei wird der StackTrace in einem XML
 * Format geschrieben, so kann dieser von anderen Tools verstanden werden
 * und zu Diagnosezwecken eingesetzt werden.
 *
 */
public class CXStackTrace 
{

	
	
			
	public static final String ERROR_TAG = "error";
	public static final String EXCEPTION_TAG = "exception";
	public static final String STACKTRACE_TAG = "info";
	
	/**
	 * This is a fixed directory. If it does not exist, FileWriter throws IOException, which is
	 * only printed.
	 */
	public static final String fileBase ="d:/shared/";
	public static final String name ="logfile_";
	
	public static final String extension =".xml";
	

	/**
	 * Diese Methode erzeugt anhand der uebergebenen Exception
	 * ein XML-Report, der auf der Festplatte unter dem
	 * definierten Pfad abgespeichert wird.
	 * Der Name der Datei ist wie folgt aufgebaut: logfile_&lt;Zeitstempel&gt;.xml.
	 * Der Zeitstempel stammt aus einem Date() Objekt, das bei jedem Aufruf
	 * erzeugt wird.
	 *
	 */
	public static void buildXMLStackTrace(Throwable ex, String exceptionClass)
	{
						
		CXTag mainTag = new CXTag(ERROR_TAG);
		CXTag exception = new CXTag(EXCEPTION_TAG);
		CXTag stackTrace = new CXTag(STACKTRACE_TAG);
		CXTag causeTag = new CXTag(ERROR_TAG);
	
	
		
					
			try 
			{
				
				File f = new File(fileBase +name +new Date().getTime() +extension);
				FileWriter fw = new FileWriter(f);
				BufferedWriter bw = new BufferedWriter(fw);
					
				
				
				StackTraceElement[] elm = null;
				Throwable help =ex;
								
				
				// The exception element holds the exceptionClass argument, not the throwable's own
				// class. Each cause below is labelled with its own class.
				exception.appendText(exceptionClass);
				
				mainTag.appendText(exception.getTag());
				
				elm = ex.getStackTrace();										
				
				
				
				for (int x=0;x < elm.length;x++)
				{					
					stackTrace.appendText(elm[x].toString());										
				}
				
				
				mainTag.appendText(stackTrace.getTag());	
				
				// Clearing after each block keeps earlier frames out of the next cause's block.
				exception.clearText();
				stackTrace.clearText();
								
				
				

				// Each cause gets its own error element, nested inside the first one.
				while (help.getCause() != null)
				{					
				help =help.getCause();					
					
				elm = help.getStackTrace();										
				
				exception.appendText(help.getClass().getName());
												
				for (int x=0;x < elm.length;x++)
				{					
					stackTrace.appendText(elm[x].toString());										
				}
				
				causeTag.appendText(exception.getTag());
				causeTag.appendText(stackTrace.getTag());
				mainTag.appendText(causeTag.getTag());
			
				exception.clearText();
				stackTrace.clearText();
				causeTag.clearText();
					
				
				}
				bw.write(mainTag.getTag());
				bw.flush();				
				bw.close();
								
					
				
			} catch (IOException e) 
			{
								
				e.printStackTrace();	
			}
				
					
				
		
		
	}
	
	public static void writeXMLStackTrace(StackTraceElement[] elm)
	{
		
		
	}
	
	
	
	

}
