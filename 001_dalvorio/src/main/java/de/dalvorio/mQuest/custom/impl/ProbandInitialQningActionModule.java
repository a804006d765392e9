/*
 * Before a questioning starts, asks for a number-coded participant id, validates it and stores its
 * parts as global variables before starting the questioning. action builds the form and scans the
 * questionnaire's chapters for the largest type 4 rotation schedule, which bounds the allowed
 * rotation. OK, handled on a BackendAdapter thread, and a quick click in the field both run
 * startQning. startQning validates the input and then either shows an error form or writes the
 * global variables and calls qningStarter.startQning. The digits are split by integer arithmetic:
 * thousands and above give the rotation, the hundreds digit gives the split, and the last two
 * digits give the participant.
 */
package de.dalvorio.mQuest.custom.impl;

import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.TextFieldQuickClickAdapter;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.QningStarter;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.custom.InitialQningActionInterface;
import de.dalvorio.core.me.log4midp.Category;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Take a concatenated ID to be used to store different participant variables, like Proband,Rotation, ProbandNr.
 */
public class ProbandInitialQningActionModule
      implements InitialQningActionInterface, CommandListener
{
   public static String PROBAND_NUMBER_GLOBAL_VAR = "ProbandNr";
   public static final String SPLIT_GLOBAL_VAR = "Split";
   public static String PROBAND_GLOBAL_VAR = "Proband";
   public static String ROTATION_GLOBAL_VAR = "Rotation";
   public static int PROBAND_NAME_GLOBAL_VAR_MAX_SIZE = 4;
   /**
    * Upper bound for the split digit checked in validate.
    */
   private final static int SPLITS = MQuestConfiguration.carClinicSplitCount;

   static Category cat = Category.getInstance("de.dalvorio.mQuest.custom.impl.ProbandInitialQningActionModule");


   private Command ok =
         new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), Command.OK,
                     1);
   private Command cancel =
         new Command(I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"),
                     Command.BACK, 2);
   private XDisplayable startScreen;
   private String selectedQning;
   private XForm form;
   private XTextField tf;
   private QningStarter qningStarter;
   /**
    * -1 means no type 4 rotation chapter was found; validate then allows rotations 1 to 9.
    */
   private int maxRot = -1;
   private int chpId = -1;

   public void action(final String selectedQning, QningStarter qningStarter,
                      XDisplayable startScreen)
   {
      this.startScreen = startScreen;
      this.selectedQning = selectedQning;
      this.qningStarter = qningStarter;
      form = new XForm("");
      form.append(ImagePool.getMessageImage(5));
      form.append(I18NTexts.getI18NText("PROBAND_DEFINE_LABEL"));
      // Room for one character beyond PROBAND_NAME_GLOBAL_VAR_MAX_SIZE, so five characters with
      // the default of 4.
      tf = new XTextField("", "", PROBAND_NAME_GLOBAL_VAR_MAX_SIZE + 1,
                          0);
      form.setItemStateListener(new TextFieldQuickClickAdapter(tf) {
         public void quickClick(final de.dalvorio.core.me.gui.glasspane.BackendAdapter ba) {
            startQning();
         }
      });
      form.append(tf);
      form.addCommand(ok);
      form.addCommand(cancel);
      form.setCommandListener(this);

      final IBQuestionnaire bQuestionnaire = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaire(selectedQning, AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getQnnaireLanguage());
      final Hashtable chapterTable = bQuestionnaire.getChapters();
      final Enumeration chapterElements = chapterTable.elements();
      while (chapterElements.hasMoreElements()) {
         IBChapter chp = (IBChapter)chapterElements.nextElement();
         // Keeps the chapter with the most rotation items among type 4 schedules; maxRot is capped
         // at 9 because the rotation is read from the leading digits.
         if (chp.getRotationsSchedule() != null && chp.getRotationsSchedule().getType() == 4 && chp.getRotationsSchedule().getRotationItems().length > maxRot)
         {
            maxRot = chp.getRotationsSchedule().getRotationItems().length;
            if (maxRot > 9) {
               maxRot = 9;
            }
            chpId = chp.getChapterId();
         }
      }
      // The questionnaire was loaded only to read its chapters, and the DAO is cleaned up once the
      // scan is done.
      AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();
      AbstractEnvAdaptorFactory.getInstance().showSip(true);
      XDisplay.setCurrent(form);
   }

   public void commandAction(final Command c, Displayable d) {
      new BackendAdapter() {
         public void run() {
            if (c == ok) {
               startQning();
            } else if (c == cancel) {
               XDisplay.setCurrent(startScreen);
            }
         }
      }.start();
   }

   /**
    * Example: "2305" gives 2305 / 1000 = 2. Non-numeric input returns -1.
    */
   private int getRotation() {
      try {
         int probandNr = Integer.parseInt(tf.getString());
         return probandNr / 1000;
      } catch (NumberFormatException e) {
         return -1;
      }
   }

   /**
    * Example: "2305" gives 2305 % 100 = 5, so the hundreds digit is not part of the participant
    * value.
    */
   private int getProband() {
      try {
         int probandNr = Integer.parseInt(tf.getString());
         return probandNr % 100;
      } catch (NumberFormatException e) {
         return -1;
      }
   }

   /**
    * Example: "2305" gives (2305 % 1000) / 100 = 3.
    */
   private int getSplit() {
      try {
         int probandNr = Integer.parseInt(tf.getString());
         return (probandNr % 1000) / 100;
      } catch (NumberFormatException e) {
         return -1;
      }
   }


   private MessageForm validate() {
      int rotation = getRotation();
      int split = getSplit();
      // With maxRot of -1, the rotation must be 1 to 9; otherwise it must be 1 to maxRot. The
      // split must be 1 to SPLITS in both cases. Unparseable input gives -1 for both and so always
      // fails.
      if (((rotation > 0 && rotation <= maxRot) || maxRot <= -1) && (maxRot != -1 || (rotation <= 9 && rotation >= 1)) && (split > 0 && split <= SPLITS)) {
         return null;
      }

      return new MessageForm(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"),
          I18NTexts.getI18NText("PROBAND_DEFINE_VALIDATION_ERROR_MES"),
          null, form, true, 1);
   }

   private void startQning() {
      AbstractEnvAdaptorFactory.getInstance().showSip(false);
         //Performing validation
       MessageForm errorForm = validate();

       if (errorForm != null) {
          XDisplay.setCurrent(errorForm);

      } else {
          // The raw input is stored as typed, along with its derived parts below.
          AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setGlobalVarValue(PROBAND_NUMBER_GLOBAL_VAR, tf.getString());
          AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setGlobalVarValue(PROBAND_GLOBAL_VAR, String.valueOf(getProband()));
          // Plugin_Rotation is stored zero-based, so a rotation of 2 is stored as 1, while the
          // Rotation global variable keeps 2.
          AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setInt("Plugin_Rotation", getRotation()-1, true);
          AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setGlobalVarValue(ROTATION_GLOBAL_VAR, String.valueOf(getRotation()));
          // Only a split of 1 maps to "A"; any other valid split maps to "B".
          AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setGlobalVarValue(SPLIT_GLOBAL_VAR, getSplit() == 1 ? "A": "B");

          qningStarter.startQning(selectedQning);
      }
   }
}
