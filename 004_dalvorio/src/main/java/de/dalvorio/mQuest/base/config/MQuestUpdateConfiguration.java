/*
 * Loads the update download settings from the update configuration bundle into static fields;
 * nothing is read until initialize is called, so before that the strings are null and the buffer
 * size is 4096.
 */
package de.dalvorio.mQuest.base.config;

import de.dalvorio.core.mese.util.MQuestResourceBundle;

public class MQuestUpdateConfiguration {

	public static final String	MQUEST_UPDATE_CONFIG_PROPERTIES		= "/MQuestUpdateConfig";
	public static String		pathToUpdateFile                    = null;
	public static String        updateFileName						= null;
	public static String		serverConAuthUser					= null;
	public static String		serverConAuthPw       				= null;
	public static int			downloadBufferSize					= 4096;

	
	public static void initialize() {
		MQuestResourceBundle res = null;		
		try {
			res = new MQuestResourceBundle(MQUEST_UPDATE_CONFIG_PROPERTIES,
					true);
			res.load();
			
	        pathToUpdateFile = res.getString("path_to_update_file");
	        updateFileName = res.getString("update_file_name");
	        serverConAuthUser = res.getString("server_con_auth_user");
	        serverConAuthPw = res.getString("server_con_auth_pw");
	        // Read last: if this or an earlier lookup throws, the buffer size keeps its previous
	        // value, which is 4096 unless it was set before.
	        downloadBufferSize = res.getInteger("download_buffer_size");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (res != null) {
				res.clear();
				res = null;
			}
		}
	}
}
