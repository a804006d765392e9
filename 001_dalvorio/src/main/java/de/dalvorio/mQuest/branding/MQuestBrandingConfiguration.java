/*
 * Reads branding settings once, in the static initializer, from a properties resource on the
 * classpath and exposes them as public static fields. Every field stays null when the resource is
 * missing or its key is absent. An IOException during loading is only printed, and the fields are
 * then filled from whatever was loaded.
 */
package de.dalvorio.mQuest.branding;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MQuestBrandingConfiguration {
	 private static final String MQUEST_BRANDING_CONFIG_PROPERTIES = "/conf/MQuestBranding.properties";
	 public static String mQuestRelativeDbPath = null;
	 public static String mQuestClientAboutNameSuffixWildcard = null;
	 public static String mQuestClientAboutDescription = null;
	 public static String mQuestClientAboutEmail = null;
	 public static String mQuestClientAboutMessage1 = null;
	 public static String mQuestClientAboutMessage2 = null;
	 
	 static {
		 Properties properties = new Properties();
			
			InputStream inputStream = null;

			// The leading slash makes the resource path absolute on the classpath rather than
			// relative to this package.
			inputStream = MQuestBrandingConfiguration.class.getResourceAsStream(MQUEST_BRANDING_CONFIG_PROPERTIES);
			
			if(inputStream != null) {
				
				try {
					properties.load(inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						// Closing happens in finally, so the stream is released even when load
						// fails.
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			
			
				mQuestRelativeDbPath = properties.getProperty("mQuestClientRelativeDbPath");
				mQuestClientAboutNameSuffixWildcard = properties.getProperty("mQuestClientAboutNameSuffixWildcard");
				mQuestClientAboutDescription = properties.getProperty("mQuestClientAboutDescription");
				mQuestClientAboutEmail = properties.getProperty("mQuestClientAboutEmail");
				mQuestClientAboutMessage1 = properties.getProperty("mQuestClientAboutMessage1");
				mQuestClientAboutMessage2 = properties.getProperty("mQuestClientAboutMessage2");
			}
		 
		 
	 }

}
