/*
 * Controls the QS, PG and RabbitMQ Windows services through cmd /c sc and reports their combined
 * state. Service names are built per instance from a version prefix plus an MD5 of the working
 * directory, and every command array is derived from those names. The constructor loads the server
 * config and scans the service run log. getServerStatus then combines the sc query with that
 * config flag, a DB-starting flag set by startServer, and an HTTP status call that also records
 * the server ID. startServer runs its checks before starting PG, RabbitMQ and QS in that order;
 * stopServer stops QS, then PG, then RabbitMQ.
 */
package de.dalvorio.mQuest.questServerPanel.questServer;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.core.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questServerPanel.gui.QSPanelApplication;
import de.dalvorio.mQuest.version.MQuestVersionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import retrofit2.Response;

public class QuestServerCommunicator implements IQuestServerCommunicator {

	private static final String CMD = "cmd";
	private static final String CMD_COMMAND_OPTION = "/c";
	private static final String SC = "sc";
	/**
	 * This cmd script exits with 1 when %ERLANG_HOME%\bin\erl.exe is missing and with 0 otherwise;
	 * startServer reads only that exit code.
	 */
	private static final String ERLANG_CHECK = "if not exist \"%ERLANG_HOME%\\bin\\erl.exe\" (exit 1) else exit 0";
	private static final String QUERY = "query";
	private static final String START = "start";
	private static final String STOP = "stop";
	private static final String QUEST_SERVER_NOT_STOPPED_MSG = "questServer.notStopped";
	private static final String ERLANG_HOME_NOT_SET_MSG = "rabbitmq.ErlangHomeNotSet";


	static {
		// Static initializers run in textual order, so the factory is registered before bundle and
		// LOG are assigned.
		AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new  QuestioningBaseDefaultFactory());
	}

	private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questServerPanelI18N;

	private static final Logger LOG = Logger.getLogger(QuestServerCommunicator.class);

	/**
	 * Each prefix ends in the application version and an underscore; the 32-character identifier
	 * is appended to it, as in MQUESTQS-<version>_<identifier>.
	 */
	private final String  prefixQS		= "MQUESTQS-"+MQuestVersionInfo.applVersionID+"_";
	private final String  prefixPG		= "mQuestSQL-"+MQuestVersionInfo.applVersionID+"_";
	private final String  prefixRMQ		= "RabbitMQ-"+MQuestVersionInfo.applVersionID+"_";
	
	/**
	 * Instance fields initialize in declaration order: the prefixes must precede these names, and
	 * the names must precede the command arrays built from them. Each name calls
	 * getServiceIdentifier again, so the digest is computed three times per instance.
	 */
	private final String serviceNameQS 	= prefixQS+getServiceIdentifier();
	private final String serviceNamePG 	= prefixPG+getServiceIdentifier();
	private final String serviceNameRMQ = prefixRMQ+getServiceIdentifier();

	private final String[] checkErlangHomeStatus= {CMD, CMD_COMMAND_OPTION, ERLANG_CHECK};

	private final String[] queryCommandQS 		= {CMD, CMD_COMMAND_OPTION, SC, QUERY, serviceNameQS};
	private final String[] startCommandQS 		= {CMD, CMD_COMMAND_OPTION, SC, START, serviceNameQS};
	private final String[] stopCommandQS 		= {CMD, CMD_COMMAND_OPTION, SC, STOP, serviceNameQS};
	
	private final String[] queryCommandPG 		= {CMD, CMD_COMMAND_OPTION, SC, QUERY, serviceNamePG};
	private final String[] startCommandPG 		= {CMD, CMD_COMMAND_OPTION, SC, START, serviceNamePG};
	private final String[] stopCommandPG 		= {CMD, CMD_COMMAND_OPTION, SC, STOP, serviceNamePG};
	
	private final String[] queryCommandRabbit 	= {CMD, CMD_COMMAND_OPTION, SC, QUERY, serviceNameRMQ};
	private final String[] startCommandRabbit 	= {CMD, CMD_COMMAND_OPTION, SC, START, serviceNameRMQ};
	private final String[] stopCommandRabbit 	= {CMD, CMD_COMMAND_OPTION, SC, STOP, serviceNameRMQ};


	// DB is in "STARTING" MODE
	private boolean dbstarting 							= false;

	/**
	 * Holds the result of the last loadQSConfig call, from the constructor or from the latest
	 * startServer; getServerStatus reads it.
	 */
	private boolean qs_conf_valid						= false;
	/**
	 * Raised when the run log held the failure marker at construction, or when startServer finds a
	 * blocked port. A clean port check in startServer clears it. While raised, a stopped QS is
	 * reported as QS_SERVICE_PORTCHECK_FAILED.
	 */
	private boolean qs_service_auto_portcheck_failed	= false;

	/**
	 * When false, every error dialog is skipped and failures show only in the return value and the
	 * log.
	 */
	private boolean guiMode;
	/**
	 * Set only by isQuestServerStatusOnline when a response arrives; it stays null until then.
	 */
	private String qsId = null;

	public String getServiceNameQS() {
		return serviceNameQS;
	}

	public String getServiceNameRMQ() {
		return serviceNameRMQ;
	}

	public String getServiceNamePG() {
		return serviceNamePG;
	}


	/**
	 * The config flag and the run-log flag are fixed here and change again only inside
	 * startServer.
	 */
	public QuestServerCommunicator(boolean guiMode) {
		this.guiMode = guiMode;
		
		//load information about neccessity of pg service standard_db
    	qs_conf_valid = QuestServerConfUtil.loadQSConfig();
    	if(readServiceRunLog() == ServiceStatus.QS_SERVICE_PORTCHECK_FAILED){
    		qs_service_auto_portcheck_failed = true;
    	}
	}

	/**
	 * Builds the service name suffix as upper case MD5 hex of the working directory.
	 */
	private String getServiceIdentifier() {
		String path = System.getProperty("user.dir");
		// capitalize upper-cases just the first character, so a path beginning c:\ hashes the same
		// as one beginning C:\.
		String pathFinish = StringUtils.capitalize(path); 

		// md5
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e) {
			LOG.error(e);
		}
		try{
			md5.update(pathFinish.getBytes("UTF8"));
		}
		catch (UnsupportedEncodingException e) {
			LOG.error(e);
		}

		byte[] result = md5.digest();

		String hexString = "";
		for (int i=0; i<result.length; i++) {
			// OR-ing with 0xFFFFFF00 forces eight hex digits, so substring(6) keeps exactly two
			// with any leading zero: byte 0x0A becomes ffffff0a, and 0a is kept. The 16 digest
			// bytes give 32 characters.
			hexString += 
					Integer.toHexString( (0xFF & result[i]) | 0xFFFFFF00 ).substring(6);
		}
		return hexString.toString().toUpperCase();
	}

	@Override
	public ServiceStatus getServerStatus() {
		// While startServer is polling PG, this returns starting without running sc at all.
		if ( dbstarting ) {
			return ServiceStatus.SERVICE_IS_STARTING;
		}
		ServiceStatus status =  getServiceStatus(queryCommandQS);
		// sc reporting running is not enough: the server counts as running only once its HTTP
		// status call succeeds, otherwise it is still starting. An invalid config turns a running
		// service into QS_MISCONFIGURED instead.
		if (status == ServiceStatus.SERVICE_IS_RUNNING) { 
			if ( qs_conf_valid ) {
				if ( isQuestServerStatusOnline() ) {
					status = ServiceStatus.SERVICE_IS_RUNNING;
				} else {
					// is STARTING 
					status = ServiceStatus.SERVICE_IS_STARTING;
				}
			} else {
				// MISCONFIGURED
				status = ServiceStatus.QS_MISCONFIGURED;
			}
		}
		// A stopped service after a failed port check is reported as a port-check failure.
		if(status == ServiceStatus.SERVICE_IS_STOPPED && qs_service_auto_portcheck_failed == true){
			status = ServiceStatus.QS_SERVICE_PORTCHECK_FAILED;
		}
		return status;
	}

	/**
	 * Runs the given sc query, collects its whole standard output into one string and maps it to a
	 * status by substring search.
	 */
	private ServiceStatus getServiceStatus(String[] queryCommand) {
		Process process = null;
		String response = "";
		ServiceStatus status;

		try {
			ProcessBuilder processBuilder = new ProcessBuilder(queryCommand);
			process = processBuilder.start();
			if (process != null) {
				BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = input.readLine()) != null) {
					response+=line+"\n";
				}
				// The first match in this order wins, so output containing RUNNING counts as
				// running even if other keywords appear. Output matching none, a null process or
				// an IOException all count as stopped.
				if(response.indexOf(IQuestServerConstants.SERVICE_PARAMETER_RUNNING) != -1){
					status = ServiceStatus.SERVICE_IS_RUNNING;
				}
				else if(response.indexOf(IQuestServerConstants.SERVICE_PARAMETER_STOPPED) != -1){
					status = ServiceStatus.SERVICE_IS_STOPPED;
				}
				else if(response.indexOf(IQuestServerConstants.SERVICE_PARAMETER_STOP_PENDING) != -1){
					status = ServiceStatus.SERVICE_IS_STOP_PENDING;
				}
				else if(response.indexOf(IQuestServerConstants.SERVICE_PARAMETER_START_PENDING) != -1){
					status = ServiceStatus.SERVICE_IS_STARTING;
				}
				else if(response.indexOf(IQuestServerConstants.SERVICE_PARAMETER_NOT_INSTALLED) != -1){
					status = ServiceStatus.SERVICE_IS_NOT_INSTALLED;
				}
				else{
					status = ServiceStatus.SERVICE_IS_STOPPED;
				}
			}
			else{
				status = ServiceStatus.SERVICE_IS_STOPPED;
			}
		}
		catch (IOException e) {
			status = ServiceStatus.SERVICE_IS_STOPPED;
			LOG.error(e);
		}
		finally {
			// The three streams of the child are closed here; the process itself is neither waited
			// for nor destroyed.
			if (process != null) {
				try {
					process.getInputStream().close();
					process.getErrorStream().close();
					process.getOutputStream().close();
				}
				catch (IOException e) {
					LOG.error(e);
				}
			}
		}

		return status;
	}
	
	/**
	 * Looks for the port-check failure marker in at most the first 10 lines of qsservice/run.log,
	 * resolved against the working directory. A missing or unreadable file counts as OK.
	 */
	private ServiceStatus readServiceRunLog() {
		ServiceStatus status = ServiceStatus.QS_SERVICE_PORTCHECK_OK;
		String response = "";
		File file = new File(IQuestServerConstants.QS_SERVICE_PATH+"/"+IQuestServerConstants.QS_SERVICE_RUN_LOG);
		try (FileInputStream inputStream = new FileInputStream(file)){
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			int countlines = 0;
			String line;
			// only the first 10 lines are checked
			while((line = reader.readLine()) != null){
				response += line+"\n";
				// The pre-increment breaks right after the tenth line has been appended.
				if(++countlines >= 10){
					break;
				}
			}
			if(response.indexOf(IQuestServerConstants.QS_SERVICE_PORTCHECK_FAILED) != -1){
				status = ServiceStatus.QS_SERVICE_PORTCHECK_FAILED;
			}
		} catch (FileNotFoundException e1) {
		} catch (IOException e) {
		}
		return status;
	}
	
	/**
	 * Checks the config, then PG installation, then ERLANG_HOME, then RabbitMQ and QS
	 * installation, then the ports, returning false at the first failure; after that it starts the
	 * services. A result of true only means the QS start command was launched, not that the server
	 * is up.
	 */
	@Override
	public boolean startServer() {

		// reload information about neccessity of pg service standard_db
		qs_conf_valid = QuestServerConfUtil.loadQSConfig();
		boolean standarddb = QuestServerConfUtil.conf_use_standard_db;
		if ( !qs_conf_valid ) {
			String msg = bundle.getString("questServer.misconfigured")+"\n\n";
			msg += bundle.getString("questServer.misconfigured.admin");
			if(guiMode){
				JOptionPane.showMessageDialog(QSPanelApplication.getQuestAppFrame(), msg, CXResourceBundleEnumCore.QuestCoreI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		} 

		if ( standarddb ) {
			
			// Check Status PG Service
			ServiceStatus status = getServiceStatus(queryCommandPG);
			// Only reached with the standard DB; without it PG is never queried, started or waited
			// for.
			if(status == ServiceStatus.SERVICE_IS_NOT_INSTALLED){ 
				if(guiMode){
				JOptionPane.showMessageDialog(QSPanelApplication.getQuestAppFrame(), bundle.getString("statusMessageDBServiceNotInstalled"), CXResourceBundleEnumCore.QuestCoreI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			else if(status == ServiceStatus.SERVICE_IS_RUNNING){ 
				// stop the running PG service first
				ProcessBuilder processBuilder = new ProcessBuilder(stopCommandPG);
				try {
					processBuilder.start();
					try {
						// The stop is only launched, with 500 ms allowed before moving on; PG is
						// started again further down, so a running PG is effectively restarted.
						Thread.sleep(500);
					}
					catch (InterruptedException e) {
					}
				}
				catch (IOException e) {
					LOG.error(e);
				}
			} 
		}
		
		
		// Check ERLANG_HOME is set
		try{
			// The exit code of cmd is the check result. If launching or waiting throws, the error
			// is only logged and start-up continues as if the check had passed.
			ProcessBuilder processBuilder = new ProcessBuilder(checkErlangHomeStatus);
			Process pr = processBuilder.start();
			pr.waitFor();
			boolean erlangHomeSet = (pr.exitValue()==0);
			if(!erlangHomeSet) {
				if(guiMode){
					JOptionPane.showMessageDialog(QSPanelApplication.getQuestAppFrame(), bundle.getString(ERLANG_HOME_NOT_SET_MSG), CXResourceBundleEnumCore.QuestCoreI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
		}
		catch (Exception e) { //covers IOException (for ProcessBuilder#start() and InterruptedException (for Process#waitFor())
			LOG.error(e);
		}
		
		// Check Status Rabbit Service
		ServiceStatus status = getServiceStatus(queryCommandRabbit);
		// Only the not-installed state blocks the start; any other RabbitMQ state is accepted
		// here, and the same holds for QS below.
		if(status == ServiceStatus.SERVICE_IS_NOT_INSTALLED){ 
			if(guiMode){
				JOptionPane.showMessageDialog(QSPanelApplication.getQuestAppFrame(), bundle.getString("statusMessageRabbitMQServiceNotInstalled"), CXResourceBundleEnumCore.QuestCoreI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		
		// Check Status QS Service
		status = getServiceStatus(queryCommandQS);
		if(status == ServiceStatus.SERVICE_IS_NOT_INSTALLED){ 
			if(guiMode){
				JOptionPane.showMessageDialog(QSPanelApplication.getQuestAppFrame(), bundle.getString("statusMessageQSServiceNotInstalled"), CXResourceBundleEnumCore.QuestCoreI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		
		//get localport configuration of questserver from questserver conf
		TreeMap<Integer,Boolean> checkedPorts = QuestServerConfUtil.checkServerPort();
		// Every port whose check result is false counts as blocked. Unlike QSService, no port can
		// be excluded, and TreeMap iteration lists the ports in ascending order.
		List<Integer> blockedPorts = new ArrayList<Integer>();
		for(int key : checkedPorts.keySet()){
			if(checkedPorts.get(key) == false){
				blockedPorts.add(key);
			}
		 }

		//ports are blocked? then alarm and stop starting
		if(!blockedPorts.isEmpty()){
			// Raising the flag makes getServerStatus show a port-check failure while QS stays
			// stopped.
			qs_service_auto_portcheck_failed = true;
			String msg = bundle.getString("questServer.ports")+"\n";
			for (int port : blockedPorts) {
				msg += "Port: "+port+"\n";
			}
			msg += bundle.getString("questServer.ports.admin");
			if(guiMode){
				JOptionPane.showMessageDialog(QSPanelApplication.getQuestAppFrame(), msg, CXResourceBundleEnumCore.QuestCoreI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		
		// All ports are free, so a failure marker read earlier from the run log no longer applies.
		qs_service_auto_portcheck_failed = false;
		
		// start pg service
		boolean dbstarted=false;
		if ( standarddb ) {
			try {
				ProcessBuilder processBuilder = new ProcessBuilder(startCommandPG);
				processBuilder.start();
			}
			catch (IOException e) {
				LOG.error(e);
			}


			// wait for running service
			int i=1;
			// Polls PG up to 25 times with 500 ms pauses, roughly 12.5 s plus query time.
			// START_PENDING sets dbstarting, and a later STOPPED while dbstarting ends the wait
			// early. A STOPPED seen before any START_PENDING just keeps polling.
			int retries = 25;
			for (i=1; i<=retries; i++) {
				status = getServiceStatus(queryCommandPG);
				if ( status == ServiceStatus.SERVICE_IS_RUNNING ) {
					dbstarting = false;
					dbstarted = true;
					break;
				} else if ( status == ServiceStatus.SERVICE_IS_STARTING && !dbstarting ) {
					dbstarting = true;
				}
				if ( status == ServiceStatus.SERVICE_IS_STOPPED && dbstarting) {
					dbstarting = false;
					dbstarted = false;
					break;
				}
				try {
					Thread.sleep(500);
				}
				catch (InterruptedException e) {
				}
			}

			// Cleared in every case so getServerStatus no longer reports starting.
			dbstarting = false;
			// Without a GUI this does not return here, but dbReady below is then false, so the
			// method still ends with false.
			if ( !dbstarted && guiMode ) {
				JOptionPane.showMessageDialog(QSPanelApplication.getQuestAppFrame(), bundle.getString("statusMessageDBCouldNotStart"), CXResourceBundleEnumCore.QuestCoreI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// start RabbitMQ Service
		boolean rabbitMQready=false;
		try {
			ProcessBuilder processBuilder = new ProcessBuilder(startCommandRabbit);
			processBuilder.start();
			// Set once the start command is launched, not once RabbitMQ is running; nothing waits
			// for it.
			rabbitMQready = true;
		}
		catch (IOException e) {
			LOG.error(e);
		}
		
		
		// Check Dependecies
		boolean dbReady = !standarddb ||dbstarted; 
		if ( dbReady && rabbitMQready) {
			// start QS Server Service
			try {
				ProcessBuilder processBuilder = new ProcessBuilder(startCommandQS);
				processBuilder.start();
				// Returns true as soon as sc start is launched; getServerStatus later tells
				// whether the server actually comes up.
				return true;
			}
			catch (IOException e) {
				LOG.error(e);
				return false;
			}
		}
		return false;
	}

	/**
	 * Launches each sc stop without waiting for it. A launch failure is logged and, in GUI mode,
	 * shown, and the remaining stops still run.
	 */
	@Override
	public void stopServer() {
		// stop QS Server Service
		try {
			ProcessBuilder processBuilder = new ProcessBuilder(stopCommandQS);
			processBuilder.start();
		}
		catch (IOException e) {
			if(guiMode){
				JOptionPane.showMessageDialog(null, bundle.getString(QUEST_SERVER_NOT_STOPPED_MSG));
			}
			LOG.error(e);
		}

		// stop pg server only if it is configured to use it
		if ( QuestServerConfUtil.conf_use_standard_db ) {
			// conf_use_standard_db holds whatever the last loadQSConfig set, either in the
			// constructor or in the latest startServer.
			try {
				ProcessBuilder processBuilder = new ProcessBuilder(stopCommandPG);
				processBuilder.start();
			}
			catch (IOException e) {
				if(guiMode){
					JOptionPane.showMessageDialog(null, bundle.getString(QUEST_SERVER_NOT_STOPPED_MSG));
				}
				LOG.error(e);
			}
		}

		// stop RabbitMQ Service
		try {
			ProcessBuilder processBuilder = new ProcessBuilder(stopCommandRabbit);
			processBuilder.start();
		}
		catch (IOException e) {
			if(guiMode){
				JOptionPane.showMessageDialog(null, bundle.getString(QUEST_SERVER_NOT_STOPPED_MSG));
			}
			LOG.error(e);
		}
	}

	/**
	 * Calls the status API built for the port in system property questserver_http_port, defaulting
	 * to 80. A successful response counts as online and its body becomes the server ID; an error
	 * response sets the ID to n/a. A refused connection returns false quietly and leaves the ID
	 * unchanged, while other failures are logged.
	 */
	private boolean isQuestServerStatusOnline() {
		try {			
			String questServerPort = System.getProperty("questserver_http_port", "80");
			Response<String> response = StatusApiConfig.build(questServerPort)
					.getQsId()
					.execute();
			qsId = response.isSuccessful() ? response.body() : "n/a";
			return response.isSuccessful();
		} catch (ConnectException ce) {
		} catch (Exception e) {
			LOG.error(e);
		}
		return false;
	}

	@Override
	public String getQuestServerID() {
		// Returns the ID from the last status response, or null before any. getServerStatus
		// refreshes it only when sc reports running and the config is valid.
		return qsId;
	}
}
