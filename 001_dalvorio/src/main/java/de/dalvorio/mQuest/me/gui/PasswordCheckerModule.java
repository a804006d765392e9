/*
 * Guards start-up with a stored application password. The constructor reads the
 * APPLICATION_PASSWORD property, decrypts it, and builds a PasswordChecker with localized texts,
 * the logo and a PasswordErrorDialog only when the result is non-empty. getSynchronizedDisplayable
 * returns that checker, which is null when no password is set. exitMQuestAfterModule reports true
 * when the checker says the entered password was wrong.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.AbstractPasswordErrorDialog;
import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.PasswordChecker;
import de.dalvorio.core.me.gui.SynchronizedDisplayable;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.custom.MQuestStartUpModuleInterface;

import java.security.GeneralSecurityException;

import javax.microedition.lcdui.Image;

import org.apache.log4j.Logger;

public class PasswordCheckerModule implements MQuestStartUpModuleInterface {

  /**
   * Stays null when the decrypted password is null or empty, so no login screen is offered.
   */
  private PasswordChecker passwordChecker = null;
  private static final Logger logger = Logger.getLogger(PasswordCheckerModule.class);
  
  public PasswordCheckerModule() {
    final String correctPassword;
    // A temporary is needed because the final correctPassword can be assigned only once, after the
    // try/catch has run.
    String dummy = null;
    try {
      // The stored application password is read and decrypted. A decryption failure is logged and
      // leaves the password null.
      dummy = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_PASSWORD, true, false));
    } catch (GeneralSecurityException e) {
      logger.error("error on decrypting password", e);
    }
    correctPassword = dummy;
    // A null (decryption failed) or empty password skips building the checker entirely.
    if (correctPassword != null && !"".equals(correctPassword)) {
      Image image = null;
      String imageLabel = "";
      image = ImagePool.getImage("/logo.png", true);
      // The welcome text becomes the image label only when the logo was found and the text exists;
      // otherwise the label stays the empty string.
      if (image != null && I18NTexts.getI18NText("START_SCREEN_WELCOME_MSG") != null) {
        imageLabel = I18NTexts.getI18NText("START_SCREEN_WELCOME_MSG");
      }
      AbstractPasswordErrorDialog errorDialog = new PasswordErrorDialog();
      passwordChecker = new PasswordChecker(correctPassword, I18NTexts.getI18NText("LOGIN_SCREEN_TITLE"), 
          I18NTexts.getI18NText("LOGIN_SCREEN_DESCRIPTION_TEXT"), 
          I18NTexts.getI18NText("LOGIN_SCREEN_INCORRECT_LOGIN_MSG"),
          image, imageLabel, 
          I18NTexts.getI18NText("OK_COMMAND_LABEL"),
          I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), 
          errorDialog);
    } 
  }

  /* (non-Javadoc)
   * @see de.dalvorio.mQuest.custom.MQuestStartUpModuleInterface#getSynchronizedDisplayable()
   */
  public SynchronizedDisplayable getSynchronizedDisplayable() {
    return passwordChecker;
  }

  /* (non-Javadoc)
   * @see de.dalvorio.mQuest.custom.MQuestStartUpModuleInterface#exitMQuestAfterModule()
   */
  public boolean exitMQuestAfterModule() {
    // Relies on passwordChecker having been built, that is, on a non-empty stored password; a
    // wrong password yields true, so start-up ends after this module.
    return !passwordChecker.isPasswordCorrect();
  }
}
