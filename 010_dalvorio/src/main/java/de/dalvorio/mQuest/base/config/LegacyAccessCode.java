/*
 * Turns a Base64 access code in a configuration map into gateway user and password entries by
 * decoding it, splitting on a delimiter and accepting exactly two parts.
 */
package de.dalvorio.mQuest.base.config;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

import java.util.Map;

public class LegacyAccessCode {
  /**
   * Initialized at class load through the base factory, which throws IllegalStateException if no
   * factory is set yet.
   */
  private static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor("LegacyAccessCode");
  
  public final boolean isValid;
  public final String user;
  public final String pw;

  public LegacyAccessCode(String base64String, String delim) {
    IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
    String accessCode = env.fromBase64(base64String);

    // The delimiter is a regular expression and trailing empty parts are dropped, so "u:p" with
    // ":" is valid while "u:" or "u:p:x" is not.
    String[] split = accessCode.split(delim);
    isValid = split.length == 2;
    user = isValid ? split[0] : null;
    pw = isValid ? split[1] : null;
  }

  public static void apply(Map<String, String> config) {
    if (config == null || config.isEmpty()) {
      return;
    }
    // Removing consumes the code, so it leaves the map even when it proves invalid.
    String accessCodeBase64 = config.remove("access_code");
    if (accessCodeBase64 == null || accessCodeBase64.length() == 0) {
      return;
    }

    String delim = config.get("access_code_delim");
    if (delim == null) {
      IMQuestPropertiesDAO propertyDao = AbstractQuestioningBaseFactory.getInstance()
          .getMQuestPropertiesDAO();
      delim = propertyDao
          .getUTF("access_code_delim", true, true);
    }

    LegacyAccessCode accessCode = new LegacyAccessCode(accessCodeBase64, delim);
    if (accessCode.isValid) {
      config.put(MQuestConfigurationKeys.GATEWAY_USER, accessCode.user);
      config.put(MQuestConfigurationKeys.GATEWAY_PASSWORD, accessCode.pw);
    } else {
      log.error(String.format("Cannot apply invalid access-code with delimiter [%s].", delim));
    }
  }
}
