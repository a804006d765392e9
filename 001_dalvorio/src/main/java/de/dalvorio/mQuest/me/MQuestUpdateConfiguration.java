/*
 * Loads update settings from the /MQuestUpdateConfig resource bundle into public static fields
 * when initialize is called; until then the fields hold null and a 4096 byte buffer size.
 */
package de.dalvorio.mQuest.me;

import de.dalvorio.core.mese.util.MQuestResourceBundle;

public class MQuestUpdateConfiguration {

	public final static String MQUEST_UPDATE_CONFIG_PROPERTIES = "/MQuestUpdateConfig";
		
	public static String pathToUpdateFile = null;
    public static String updateFileName = null;
 	public static String serverConAuthUser = null;
 	public static String serverConAuthPw = null;
 	public static int downloadBufferSize = 4096;
	
 	
 	public static void initialize() {
 		MQuestResourceBundle res = null;
 		try {
	 		res = new MQuestResourceBundle(MQUEST_UPDATE_CONFIG_PROPERTIES,true);
	 		res.load();
			pathToUpdateFile = res.getString("path_to_update_file");
			updateFileName = res.getString("update_file_name");		
			serverConAuthUser = res.getString("server_con_auth_user");
			serverConAuthPw = res.getString("server_con_auth_pw");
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
