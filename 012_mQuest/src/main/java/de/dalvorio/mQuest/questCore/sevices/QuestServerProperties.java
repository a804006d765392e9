package de.dalvorio.mQuest.questCore.sevices;

import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Settings of the Quest server process, read once from "QuestService", the server's base
 * configuration bundle. An environment variable or system property of the same name wins over the
 * bundle (see {@link PropertiesReader}); a setting found nowhere takes its default.
 */
public final class QuestServerProperties {

	private static final Logger LOGGER = Logger.getLogger(QuestServerProperties.class);

	/** Whether the server encodes a response stream when the client asks for it. Default true. */
	public static final String DO_RESPONSE_STREAM_ENCODING_IF_REQUESTED = "mquest.server.doResponseStreamEncodingIfRequested";

	/** Port the server's own services are reached on from inside the server, on localhost. */
	public static final String SERVER_SIDE_NAME_SERVICE_PORT = "mquest.server.nameServicePort";

	private static final String DEFAULT_SERVER_SIDE_NAME_SERVICE_PORT = "8080";

	private static QuestServerProperties questServerProperties;

	private final Properties properties = new Properties();

	public static synchronized QuestServerProperties getQuestServerProperties() {
		if (questServerProperties == null) {
			questServerProperties = new QuestServerProperties();
		}
		return questServerProperties;
	}

	private QuestServerProperties() {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle("QuestService");
			for (String key : bundle.keySet()) {
				properties.setProperty(key, bundle.getString(key));
			}
		} catch (MissingResourceException e) {
			LOGGER.warn("Base configuration QuestService not found, the server settings take their defaults");
		}
	}

	public boolean getDoResponseStreamEncodingIfRequested() {
		return Boolean.parseBoolean(
				PropertiesReader.read(DO_RESPONSE_STREAM_ENCODING_IF_REQUESTED, properties).orElse("true"));
	}

	public int getServerSideNameServicePort() {
		return Integer.parseInt(PropertiesReader.read(SERVER_SIDE_NAME_SERVICE_PORT, properties)
				.orElse(DEFAULT_SERVER_SIDE_NAME_SERVICE_PORT).trim());
	}
}
