package de.dalvorio.mQuest.questServerPanel.questServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Reads the server's configuration, the "set KEY=VALUE" lines of conf/QuestServerConf.bat below
 * the working directory, and checks whether the local ports it names are free.
 */
public class QuestServerConfUtil {

	private static final Logger LOG = Logger.getLogger(QuestServerConfUtil.class);

	private static final String SET = "set ";
	private static final String PORT = "PORT";

	/**
	 * Whether the server uses the bundled PostgreSQL service (STANDARD_DB); set by loadQSConfig.
	 */
	public static boolean conf_use_standard_db = false;

	private static Map<String, String> conf = new TreeMap<String, String>();

	/**
	 * Loads the configuration. It is valid when the file can be read and names the server's HTTP
	 * port as a number and STANDARD_DB.
	 */
	public static boolean loadQSConfig() {
		Map<String, String> values = new TreeMap<String, String>();
		File file = new File(IQuestServerConstants.SERVER_CONF_PATH, IQuestServerConstants.SERVER_CONF_FILE);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.toLowerCase().startsWith(SET) && line.indexOf('=') > 0) {
					String entry = line.substring(SET.length()).trim();
					int eq = entry.indexOf('=');
					values.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
				}
			}
		} catch (IOException e) {
			LOG.error("could not read " + file + ": " + e);
			conf = values;
			conf_use_standard_db = false;
			return false;
		}
		conf = values;
		conf_use_standard_db = "true".equalsIgnoreCase(values.get(IQuestServerConstants.CONF_STANDARD_DB));
		return values.containsKey(IQuestServerConstants.CONF_STANDARD_DB)
				&& toPort(values.get(IQuestServerConstants.CONF_HTTP_PORT)) > 0;
	}

	/**
	 * Checks each port the configuration names (every key containing "PORT").
	 * 
	 * @return port to true when it is free on this machine, false when it is in use
	 */
	public static TreeMap<Integer, Boolean> checkServerPort() {
		if (conf.isEmpty()) {
			loadQSConfig();
		}
		TreeMap<Integer, Boolean> result = new TreeMap<Integer, Boolean>();
		for (Map.Entry<String, String> entry : conf.entrySet()) {
			int port = toPort(entry.getValue());
			if (entry.getKey().toUpperCase().contains(PORT) && port > 0) {
				result.put(port, isPortFree(port));
			}
		}
		return result;
	}

	private static boolean isPortFree(int port) {
		try (ServerSocket socket = new ServerSocket()) {
			socket.bind(new InetSocketAddress(port));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static int toPort(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
