/*
 * Holds settings for a push service. The base URL is fixed at construction, while the application
 * id, master secret and debug flag are set afterwards. Registration credentials are kept per
 * bundle id.
 */
package de.dalvorio.mQuest.questCore.sevices;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PushServiceConfiguration {

	private String baseURL;

	private String applicationId;

	private String masterSecret;

	private boolean debug;

	private Map<String, RegistrationCredentials> registrationCredentials;

	public PushServiceConfiguration(String baseURL) {
		this.baseURL = baseURL;
		registrationCredentials = new HashMap<String, PushServiceConfiguration.RegistrationCredentials>();
	}

	/**
	 * Adding the same bundle id again replaces its earlier variant and secret, since the map keeps
	 * one entry per key.
	 */
	public void addRegistrationCredentials(String bundleId, String variantId, String secret) {
		registrationCredentials.put(bundleId, new RegistrationCredentials(variantId, secret));
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setMasterSecret(String masterSecret) {
		this.masterSecret = masterSecret;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getMasterSecret() {
		return masterSecret;
	}

	/**
	 * Returns null for a bundle id that was never added.
	 */
	public RegistrationCredentials getRegistrationCredentials(String bundleId) {
		return registrationCredentials.get(bundleId);
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isDebug() {
		return debug;
	}

	/**
	 * Returns the map's live key view, so it reflects later additions, and removing a key from it
	 * drops the matching credentials.
	 */
	public Set<String> getBundleIds() {
		return registrationCredentials.keySet();
	}

	public class RegistrationCredentials {

		private String variantId;

		private String secret;

		public RegistrationCredentials(String variantId, String secret) {
			this.variantId = variantId;
			this.secret = secret;
		}

		public String getVariantId() {
			return variantId;
		}

		public String getSecret() {
			return secret;
		}

	}
}
