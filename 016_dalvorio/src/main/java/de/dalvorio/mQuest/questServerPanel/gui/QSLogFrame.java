/*
 * Displays the quest server log in a tabbed window and keeps it updated. The constructor builds a
 * read-only text area in a scroll pane for the server log and adds it as the only tab, then starts
 * a timer. The timer passes that pane, area and log file to LogFileReader.expendLogFiles every
 * second. refreshLogFile makes one extra call with false and swaps in any area it returns.
 * getLatestQuestLogFile picks a quest log from a directory and manages a second tab for it.
 */
package de.dalvorio.mQuest.questServerPanel.gui;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questServerPanel.questServer.LogFile;
import de.dalvorio.mQuest.questServerPanel.questServer.LogFileReader;
import de.dalvorio.mQuest.questServerPanel.questServer.QuestLogComparator;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Log frame to display the quest server log files and quest log file 
 */
public class QSLogFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questServerPanelI18N;
	/**
	 * Created here and created again in the constructor.
	 */
	private LogFileReader logUtil = new LogFileReader();
	private JTabbedPane logTabbedPane;
	private JScrollPane questLogPane;
	private JScrollPane serverLogPane;
	private JTextArea serverLogArea;
	private JTextArea questLogArea;
	
	private LogFile questLogFile;
	private LogFile serverLogFile;
	
	public QSLogFrame(){
		
		this.setSize(800,600);
		this.setLayout(new BorderLayout());
		this.setTitle("Log Panel");        
		// The icon is loaded from the classpath, not the file system.
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/questServerSpirale.png")));
		
		serverLogArea = new JTextArea();		
		serverLogArea.setEditable(false);
		
		serverLogPane = new JScrollPane();
		serverLogPane.setViewportView(serverLogArea);
		
		questLogArea = new JTextArea();		
		questLogArea.setEditable(false);
		
		questLogPane = new JScrollPane();
		questLogPane.setViewportView(questLogArea);
		
		logUtil = new LogFileReader();
		
		logTabbedPane = new JTabbedPane();		
		logTabbedPane.addTab(bundle.getString("serverLog"),serverLogPane);
		
		this.add(logTabbedPane);		
		
		// The relative path is resolved from the process's working directory.
		serverLogFile = new LogFile("jBoss/standalone/log/QuestServer.log");
		
		
		this.startLogOutput();
		
		
	}
	
	public void startLogOutput() {
		// Each call creates its own Timer with its own thread, so a second call starts a second
		// polling loop.
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the timer's thread and passes true, where refreshLogFile passes false.
				logUtil.expendLogFiles(serverLogPane, serverLogArea, serverLogFile, true);
			}
		};
		// Passing the current date as the first time makes the first run immediate, then one every
		// 1000 ms.
		timer.schedule(timerTask, new Date(), 1000);
		
	}
	
	/**
	 * Returns null when path is not a directory or holds no files.
	 */
	private LogFile getLatestQuestLogFile(String path) {
		
		File logFileDir = new File(path);
		LogFile logFile = null;
		List<File> logFileList = new ArrayList<File>();
		
		if(logFileDir.isDirectory()){
       	 File[] logfiles = logFileDir.listFiles();
       	 if(logfiles.length > 0){
	        	for (File file : logfiles) {
					logFileList.add(file);
				}
	        	// Whatever QuestLogComparator places first is taken as the file to show.
	        	Collections.sort(logFileList,new QuestLogComparator());
	        	logFile = new LogFile(logFileList.get(0).getAbsolutePath());
	        
	        	//Only add a logfile to the panel once
	        	if(this.questLogFile == null){
	        		logTabbedPane.add(logFile.getName(), questLogPane);
	        	}
	        	// If the name is unchanged, the stored object is returned and the new LogFile is
	        	// discarded.
	        	if(this.questLogFile != null && logFile.getName().equals(this.questLogFile.getName())){
	        		return questLogFile;
	        	}else{
		        	this.questLogFile = logFile;
	        		// Index 1 is the quest tab, behind the server tab at index 0. On the first
	        		// call, with questLogFile null, the tab is added and then titled here.
	        		logTabbedPane.setTitleAt(1, logFile.getName());	        		
	        		return logFile;
	        	} 
       	  }

        } 
		// Reached only when the directory is missing or empty, so the value is null.
		return logFile;
	}
	
	public void refreshLogFile(){
		
		// A fresh LogFile is built for the same path on every refresh.
		serverLogFile = new LogFile("jBoss/standalone/log/QuestServer.log");
		JTextArea logArea = logUtil.expendLogFiles(serverLogPane, serverLogArea, serverLogFile, false);
		
		// A null result keeps the current area.
		if(logArea != null){
			serverLogArea = logArea;
		}
		
	}
}
