/*
 * Copies a fixed set of MIDlet descriptor properties into a static table and hands them out by
 * key. A value is stored only when it is neither null nor empty. The two Providing entries are
 * stored under the inherited gateway keys rather than under their descriptor names.
 */
package de.dalvorio.mQuest.me;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class JadProperties extends MQuestConfigurationKeys{

	
	/**
	 * Stays null until initialize runs; getValue checks this and answers null instead of failing.
	 */
	private static Hashtable values = null;
	
	/**
	 * Each call builds a fresh table, so entries from an earlier call that are now missing or
	 * blank disappear.
	 */
	public static void initialize(MIDlet midlet) {
		values = new Hashtable();
		String vendor = midlet.getAppProperty("vendor");
		if(!StringUtil.isNullOrEmptyString(vendor)) {
			values.put("vendor",vendor);
		}
		String model = midlet.getAppProperty("model");
		if(!StringUtil.isNullOrEmptyString(model)) {
			values.put("model",model);
		}
		String host = midlet.getAppProperty("ProvidingHost");
		if(!StringUtil.isNullOrEmptyString(host)) {
			values.put(GATEWAY_HOST,host);
		}
		String port = midlet.getAppProperty("ProvidingPort");
		if(!StringUtil.isNullOrEmptyString(port)) {
			values.put(GATEWAY_PORT,port);
		}	
		String mandator = midlet.getAppProperty(MANDATOR_ID);
		if(!StringUtil.isNullOrEmptyString(mandator)) {
			values.put(MANDATOR_ID,mandator);
		}
		String clientUser = midlet.getAppProperty(GATEWAY_USER);
		if(!StringUtil.isNullOrEmptyString(clientUser)) {
			values.put(GATEWAY_USER,clientUser);
		}
		String clientPass = midlet.getAppProperty(GATEWAY_PASSWORD);
		if(!StringUtil.isNullOrEmptyString(clientPass)) {
			values.put(GATEWAY_PASSWORD,clientPass);
		}
		String uuid = midlet.getAppProperty(APP_UUID_KEY);
		if(!StringUtil.isNullOrEmptyString(uuid)) {
			values.put(APP_UUID_KEY,uuid);
		}
		String phonenumber = midlet.getAppProperty("phonenumber");
		if(!StringUtil.isNullOrEmptyString(phonenumber)) {
			values.put("phonenumber",phonenumber);
		}
	}

	/**
	 * Returns null when initialize has not run, or when the key was absent or blank in the
	 * descriptor.
	 */
	public static String getValue(String key) {
		String ret = null;		
		if(values != null) {
			try {
				ret = (String)values.get(key);
				
			} catch (Exception e) {
				ret = null;
			}
		}
		return ret;
	}
	
	
	
}
