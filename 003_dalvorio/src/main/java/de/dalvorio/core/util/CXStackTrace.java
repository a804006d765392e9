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
	 * The date is created once at class load, so every call writes the same file name. FileWriter
	 * truncates, so each report replaces the previous one.
	 */
	private static final Date d = new Date();
	

	/**
	 * Diese Methode erzeugt anhand der uebergebenen Exception
	 * ein XML-Report, der auf der Festplatte unter dem
	 * definierten Pfad abgespeichert wird.
	 * Der Name der Datei ist wie folgt aufgebaut: logfile_&lt;Zeitstempel&gt;.xml.
	 * Der Zeitstempel stammt aus dem Date() Objekt, das beim Laden der Klasse
	 * erzeugt wird. Die Methode bezieht sich daher immer wieder auf den
	 * gleichen Zeitstempel.
	 *
	 */
	public static void buildXMLStackTrace(Throwable ex, String exceptionClass)
	{
						
		CXTag mainTag = new CXTag(ERROR_TAG);
		CXTag exception = new CXTag(EXCEPTION_TAG);
		CXTag stackTrace = new CXTag(STACKTRACE_TAG);
	
	
		
					
			try 
			{
				
				File f = new File(fileBase +name +d.getTime() +extension);
				FileWriter fw = new FileWriter(f);
				BufferedWriter bw = new BufferedWriter(fw);
					
				
				
				StackTraceElement[] elm = null;
				Throwable help =ex;
								
				
				// The exception element holds the exceptionClass argument, not the throwable's own
				// class. The same text is repeated for every cause.
				exception.appendText(exceptionClass);
				
				mainTag.appendText(exception.getTag());
				
				elm = ex.getStackTrace();										
				
				
				
				for (int x=0;x < elm.length;x++)
				{					
					stackTrace.appendText(elm[x].toString());										
				}
				
				
				mainTag.appendText(stackTrace.getTag());	
				bw.write(mainTag.getTag());
				
				// Clearing after each write keeps earlier frames out of the next cause's block.
				exception.clearText();
				stackTrace.clearText();
				mainTag.clearText();
								
				
				

				// Each cause gets its own error element, written back to back with no enclosing
				// element.
				while (help.getCause() != null)
				{					
				help =help.getCause();					
					
				elm = help.getStackTrace();										
				
				exception.appendText(exceptionClass);
												
				for (int x=0;x < elm.length;x++)
				{					
					stackTrace.appendText(elm[x].toString());										
				}
				
				mainTag.appendText(exception.getTag());
				mainTag.appendText(stackTrace.getTag());
				bw.write(mainTag.getTag());
			
				exception.clearText();
				stackTrace.clearText();
				mainTag.clearText();
					
				
				}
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
