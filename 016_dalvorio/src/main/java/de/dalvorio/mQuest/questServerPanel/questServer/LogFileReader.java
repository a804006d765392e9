/*
 * Appends new lines from a growing log file to a Swing text area. Each call starts at the offset
 * the LogFile remembers from the previous call and stores the new offset afterwards.
 */
package de.dalvorio.mQuest.questServerPanel.questServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class LogFileReader extends Thread {

	private static final Logger LOG = Logger.getLogger(LogFileReader.class);
	
	public JTextArea expendLogFiles(JScrollPane scrollPane, JTextArea logArea, LogFile logFile, boolean append){

		String read = "";
		JTextArea showLog = logArea;
		if(logFile != null){
			try(FileInputStream serverLogInputStream = new FileInputStream(logFile)){
				// Nothing is read while the length equals the stored one; a file now shorter than
				// the stored offset is read again from its beginning.
				if(logFile.length() != logFile.getSaveLogFileLength()){
					logFile.setSaveLogFileLength(logFile.length());
					if(logFile.length() < logFile.getSaveLogFilePosition()){
						logFile.setSaveLogFilePosition(0);
					}
					serverLogInputStream.skip(logFile.getSaveLogFilePosition());
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(serverLogInputStream));
					// Without append, a fresh text area replaces the viewport and shows only the
					// newly read lines; the caller gets back whichever area is in use.
					if(append == false && scrollPane != null){
						showLog = new JTextArea();
						scrollPane.setViewportView(showLog);
					}
					if(bufferedReader.ready()){
						while((read=bufferedReader.readLine()) != null){
			        		showLog.append(read+"\n");
			        		// Moving the caret to the end keeps the view scrolled to the latest
			        		// line.
			        		showLog.selectAll();
			        		int x=showLog.getSelectionEnd();
			        		showLog.select(x, x);
						}
						logFile.setSaveLogFilePosition(serverLogInputStream.getChannel().position());
					}
				}
			}
			catch (Exception e) {
				LOG.error(e);
			}
		}
		return showLog;	
	}	
}
