/*
 * Resolves RabbitMQ connection settings once, at construction: for each key it checks the process
 * environment, then JVM system properties, then the supplied properties, then built-in defaults,
 * and stores the result in fields that the getters read. The constructor must capture all four
 * sources before resolving any key, because getProperty reads them. Equality and hashing cover the
 * environment map and all resolved values, the password included. The text form leaves the
 * password out.
 */
package de.dalvorio.mQuest.questCore.sevices;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public final class RabbitMQConfig {
	private static final String RABBITMQ_HOST = "mquest.rabbitmq.host";
	private static final String RABBITMQ_VIRTUAL_HOST = "mquest.rabbitmq.virtualHost";
	private static final String RABBITMQ_PORT = "mquest.rabbitmq.port";
	private static final String RABBITMQ_USERNAME = "mquest.rabbitmq.username";
	private static final String RABBITMQ_PASSWORD = "mquest.rabbitmq.password";

	/**
	 * The supplied properties must not be null, since every lookup not answered by the environment
	 * or system properties queries them.
	 */
	public static RabbitMQConfig fromQSProperties(final Properties properties) {
		return new RabbitMQConfig(properties);
	}
	
	private final Map<String, String> envProperties;
	private final Properties vmProperties;
	private final Properties qsProperties;
	private final Properties defaultProperties;

	private RabbitMQConfig
		(final Properties properties) {
		super();
		
		this.qsProperties = properties;
		this.vmProperties = System.getProperties();
		this.envProperties = System.getenv();
		// Built before the lookups below because getProperty falls back to these defaults.
		this.defaultProperties = this.defaults();
		
		// Runs after all four sources are assigned, so each lookup sees the full chain.
		this.host = this.getProperty(RabbitMQConfig.RABBITMQ_HOST);
		this.virtualHost = this.getProperty(RabbitMQConfig.RABBITMQ_VIRTUAL_HOST);
		this.port = this.getIntProperty(RabbitMQConfig.RABBITMQ_PORT);
		this.username = this.getProperty(RabbitMQConfig.RABBITMQ_USERNAME);
		this.password = this.getProperty(RabbitMQConfig.RABBITMQ_PASSWORD);
	}

	private Properties defaults () {
		final Properties properties = new Properties();
		
		properties.put(RabbitMQConfig.RABBITMQ_HOST, "localhost");
		properties.put(RabbitMQConfig.RABBITMQ_VIRTUAL_HOST, "/");
		// Kept as text like every other value and parsed by getIntProperty.
		properties.put(RabbitMQConfig.RABBITMQ_PORT, "5672");
		properties.put(RabbitMQConfig.RABBITMQ_USERNAME, "guest");
		properties.put(RabbitMQConfig.RABBITMQ_PASSWORD, "guest");
		
		return properties;
	}

	// lookup order: environment, system properties, supplied properties, defaults
	private String getProperty(final String key) {
		// Environment names use underscores and upper case, e.g. "mquest.rabbitmq.virtualHost"
		// becomes "MQUEST_RABBITMQ_VIRTUALHOST".
		final String envKey = StringUtils.upperCase(StringUtils.replace(key, ".", "_"));
		
		final String value;
		// Presence is tested with containsKey, so a variable set to an empty string still wins
		// over every later source.
		if (this.envProperties.containsKey(envKey)) {
			value = this.envProperties.get(envKey);
		} else if (this.vmProperties.containsKey(key)) {
			value = this.vmProperties.getProperty(key);
		} else if (this.qsProperties.containsKey(key)) {
			value = this.qsProperties.getProperty(key);
		} else {
			// The defaults hold all five keys, so the constructor's lookups always end with a
			// value.
			value = this.defaultProperties.getProperty(key);
		}
		
		return value;
	}
	
	private int getIntProperty(final String key) {
		// NumberUtils.toInt yields 0 for null or unparsable text, e.g. "5673" gives 5673 but "abc"
		// gives 0.
		return NumberUtils.toInt(this.getProperty(key));
	}

	private final String host;

	private final String virtualHost;

	private int port;

	private String username;

	private String password;

	@Override
	public String toString() {
		// The password is left out so the text can be logged.
		return "RabbitMQConfig(envProperties=" + this.envProperties + ", host="
			+ this.getHost() + ", virtualHost=" + this.getVirtualHost() + ", port="
			+ this.getPort() + ", username=" + this.getUsername() + ")";
	}

	@Override
	public boolean equals (final Object o) {
		if (o == this) return true;
		if (!(o instanceof RabbitMQConfig)) return false;
		final RabbitMQConfig other = (RabbitMQConfig) o;
		final Object this$envProperties = this.envProperties;
		final Object other$envProperties = other.envProperties;
		// The environment map is part of equality, so two configs whose resolved values match but
		// whose environment snapshots differ are not equal.
		if (this$envProperties == null ? other$envProperties != null
			: !this$envProperties.equals(other$envProperties)) return false;
		final Object this$host = this.getHost();
		final Object other$host = other.getHost();
		if (this$host == null ? other$host != null : !this$host.equals(other$host))
			return false;
		final Object this$virtualHost = this.getVirtualHost();
		final Object other$virtualHost = other.getVirtualHost();
		if (this$virtualHost == null ? other$virtualHost != null
			: !this$virtualHost.equals(other$virtualHost)) return false;
		if (this.getPort() != other.getPort()) return false;
		final Object this$username = this.getUsername();
		final Object other$username = other.getUsername();
		if (this$username == null ? other$username != null
			: !this$username.equals(other$username)) return false;
		final Object this$password = this.getPassword();
		final Object other$password = other.getPassword();
		if (this$password == null ? other$password != null
			: !this$password.equals(other$password)) return false;
		return true;
	}

	@Override
	public int hashCode () {
		final int PRIME = 59;
		int result = 1;
		final Object $envProperties = this.envProperties;
		result = result * PRIME + ($envProperties == null ? 43 : $envProperties.hashCode());
		final Object $host = this.getHost();
		result = result * PRIME + ($host == null ? 43 : $host.hashCode());
		final Object $virtualHost = this.getVirtualHost();
		result = result * PRIME + ($virtualHost == null ? 43 : $virtualHost.hashCode());
		// The port is added directly; null objects contribute 43 and each step multiplies the
		// running result by 59.
		result = result * PRIME + this.getPort();
		final Object $username = this.getUsername();
		result = result * PRIME + ($username == null ? 43 : $username.hashCode());
		final Object $password = this.getPassword();
		result = result * PRIME + ($password == null ? 43 : $password.hashCode());
		return result;
	}

	public String getHost () {
		return this.host;
	}

	public String getVirtualHost () {
		return this.virtualHost;
	}

	public int getPort () {
		return this.port;
	}

	public String getUsername () {
		return this.username;
	}

	public String getPassword () {
		return this.password;
	}
}
