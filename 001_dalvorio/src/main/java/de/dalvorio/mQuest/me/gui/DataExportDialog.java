/*
 * Confirmation form for exporting result data, either moving it or backing it up, chosen by the
 * type passed to the constructor. For a move, show() first checks whether anything can be exported
 * and shows a message instead of the form when not. On OK, SplashScreenManager runs a worker
 * thread behind a wait screen, with a success message prepared in advance. The worker reports
 * failures by setting an error form as the end message, and dismisses the splash screen in a
 * finally block. Cancel returns to the screen given to show().
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.SplashScreenManager;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.core.me.log4midp.Category;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class DataExportDialog extends XForm implements CommandListener {

  private Command ok;
  private Command cancel;

  private DataRefreshListener refresh;

  static Category cat = Category.getInstance( DataExportDialog.class.getName() );

  private XDisplayable prevDisp;

  private WaitScreen waitScreen = null;

  public static final int MOVE_DATA = 101;
  public static final int BACKUP_DATA = 102;
  /**
   * Selects the texts, the check and the worker thread. A value other than MOVE_DATA or
   * BACKUP_DATA leaves the form without title or text and makes OK do nothing, since neither
   * switch has a default.
   */
  private int dataExportType = -1;



  public DataExportDialog( DataRefreshListener refreshListener, int type ) {

    super( "" );

    refresh = refreshListener;

    dataExportType = type;

    // 4 and 3 are the MIDP Command.OK and Command.CANCEL types.
    ok = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), 4, 1 );
    cancel = new Command(I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), 3, 1 );


    addCommand(ok);
    addCommand(cancel);

    String waitScreenLabel = "";

    switch ( dataExportType ) {

        case MOVE_DATA:
          setTitle( I18NTexts.getI18NText("MOVE_DATA_CONFIRM_DIALOG_TITLE") );
          append( I18NTexts.getI18NText("MOVE_DATA_CONFIRM_DIALOG_MES") );

          waitScreenLabel = I18NTexts.getI18NText("MOVE_DATA_WAITSCREEN_LABEL");
          break;


        case BACKUP_DATA:
          setTitle( I18NTexts.getI18NText("BACKUP_DATA_CONFIRM_DIALOG_TITLE") );
          append( I18NTexts.getI18NText("BACKUP_DATA_CONFIRM_DIALOG_MES") );

          waitScreenLabel = I18NTexts.getI18NText("BACKUP_DATA_WAITSCREEN_LABEL");
          break;


    }

    setCommandListener( this );

    // If the timer image loads, the wait screen is built with it; otherwise a text-only wait
    // screen is used.
    Image image = ImagePool.getImage("/timer.png", true );
    if(  image != null ) {
      waitScreen = new WaitScreen( waitScreenLabel, image, 12, 100, true );
    } else {
      waitScreen = new WaitScreen( waitScreenLabel, null );
    }
  }

  /**
   * Only MOVE_DATA is checked beforehand, so a backup form is always shown. prevDisp is set only
   * when the form is shown, and the workers' alerts return to it.
   */
  public void show( XDisplayable preScreen ) {
    String reason = null;
    if ( dataExportType == MOVE_DATA ) {
      reason = checkIfExportPossible();
    }
    if ( reason == null ) {
      prevDisp = preScreen;
      XDisplay.setCurrent( this );
    } else {
      MessageForm.showMessageForm( I18NTexts.getI18NText( "DATA_EXPORT_NO_DATA_DIALOG_TITLE" ), reason, 2, preScreen, false );
    }
  }

  /**
   * return null if export may take place otherwise an error text.
   * check for anything that may went wrong in this method.
   *
   * @return null if the export is possible, otherwise the reason why not
   */
  private String checkIfExportPossible() {
    String retVal = null;
    if ( AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().isTrainingMode() ) {
       retVal = I18NTexts.getI18NText( "TRAINING_MODE_NO_MOVE_DATA_MES" );
    } else {
      // Starts from the no-data message and clears it at the first uploadable results record set,
      // so a null or empty list keeps the message. Example: with three record sets where only the
      // second is uploadable, the loop stops after two checks and returns null.
      retVal = I18NTexts.getI18NText( "MOVE_DATA_NO_DATA_MES" );
      String[] list = RMSHandler.listResultsRs();
      if ( list != null && list.length > 0 ) {
        for ( int i=0; i<list.length; i++ ) {
          ResultsInformationBL resultsInfo = new ResultsInformationBL( null, list[i] );
          // The results DAO is cleaned up after each record set is read and before its upload
          // state is checked.
          AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
          if ( resultsInfo.isUploadAble() ) {
            retVal = null;
            break;
          }
        }
      }
    }
    return retVal;
  }

  public void commandAction(final Command cmd, Displayable d) {

    new BackendAdapter() {
      public void run() {


        if (cmd == ok) {

          MessageForm successAlert = null;

          switch ( dataExportType ) {

            case MOVE_DATA:
              // The success form is built up front and passed to SplashScreenManager.start; the
              // worker sets a different end message only on failure.
              successAlert = new MessageForm(I18NTexts.getI18NText("MOVE_DATA_SUCCESS_DIALOG_TITLE"), I18NTexts.getI18NText("MOVE_DATA_SUCCESS_DIALOG_MES"),
                                             null, prevDisp, false, 4 );
              SplashScreenManager.start( waitScreen, successAlert, prevDisp, new DataMoveThread() );
              break;


            case BACKUP_DATA:
              successAlert = new MessageForm(I18NTexts.getI18NText("BACKUP_DATA_SUCCESS_DIALOG_TITLE"), I18NTexts.getI18NText("BACKUP_DATA_SUCCESS_DIALOG_MES"),
                                             null, prevDisp, false, 4 );
              SplashScreenManager.start( waitScreen, successAlert, prevDisp, new DataBackupThread() );
              break;

          }



        }

        else if (cmd == cancel) {
          XDisplay.setCurrent( prevDisp );
        }
      }
    }.start();
  }

  public class DataMoveThread extends Thread {

    public void run() {
      try {
        // A non-null return is an error text; local results are deleted only after the move
        // returned null.
        String errorMsg = AbstractEnvAdaptorFactory.getInstance().moveMQuestData();
        if (errorMsg != null) {
          MessageForm alert = new MessageForm(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"), I18NTexts.getI18NText("MOVE_DATA_ALERT_DIALOG")+"\n"+errorMsg,                                                             
                                              null, prevDisp, false, 1);
          SplashScreenManager.setEndMessage( alert );
        } else {
          try {
            // Results of paused questionings stay on the device; all others are deleted.
            RMSHandler.deleteAllResultsExceptPaused();
            cat.info( "... during data movement" );

          } catch (MQuestServiceException e) {
            // Service exceptions carry their own title and message for the alert.
            MessageForm alert = new MessageForm(e.getTitle(), e.getMessage(), null, prevDisp, false, 1);
            SplashScreenManager.setEndMessage( alert );
          }
          catch (Exception e) {
            cat.error( "Error on deleting the copied Data!", e );
            MessageForm alert = new MessageForm(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"), I18NTexts.getI18NText("MOVE_DATA_ALERT_DIALOG")+"\n"+I18NTexts.getI18NText("DATA_EXPORT_ALERT_CANT_DELETE"),
                                                null, prevDisp, false, 1);
            SplashScreenManager.setEndMessage( alert );
          }
        }
      } finally {
        // Runs after success, failure and exceptions alike, so the listener is refreshed and the
        // splash screen dismissed whatever happened above.
        refresh.refresh();
        SplashScreenManager.dismiss();
      }
    }

  }


  public class DataBackupThread extends Thread {

    public void run() {
      try {
        String errorMsg = AbstractEnvAdaptorFactory.getInstance().backupMQuestData("Backup");
        if (errorMsg != null) {
          MessageForm alert = new MessageForm(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"), I18NTexts.getI18NText("BACKUP_DATA_ALERT_DIALOG")+"\n"+errorMsg,
                                              null, prevDisp, false, 1);
          SplashScreenManager.setEndMessage( alert );
        } else {
          // The last-backup time is recorded in milliseconds only after a backup that returned no
          // error text.
          AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setLong( MQuestConfigurationKeys.LAST_BACKUP_ASKED_TIME, System.currentTimeMillis(), true );
        }
      } finally {
        // Unlike the move thread, this one calls no refresh listener.
        SplashScreenManager.dismiss();
      }
    }
  }

}
