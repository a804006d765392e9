/*
 * Lets the user pick a paused questioning to continue and hands it to the QningStarter. run()
 * walks a chain of dialogs. It first lists questionnaires that have paused questionings and
 * requires exactly one choice, then looks up that questionnaire's paused questionings keyed by
 * date. With a single paused questioning it starts at once; otherwise the user picks one date. The
 * chosen questionnaire name and result ID are stored in fields and read back by action(), which
 * startAction receives through this object.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.QningStarter;

import java.util.Enumeration;
import java.util.Hashtable;

public class ContinuePausedQningDialog extends AbstractChoiceDialog implements AbstractChoiceDialog.ChoiceDialogActionInterface {

  private String[] list;

  private String questinnaireName=null;
  /**
   * Result ID of the paused questioning to resume; it stays -1 until run() picks one.
   */
  private int pausedResultID = -1;
  private QningStarter qningStarter;


  public ContinuePausedQningDialog( DataRefreshListener dataRefresh, XDisplayable prevDisp, QningStarter qningStarter ) {
    super( dataRefresh, prevDisp );
    this.qningStarter = qningStarter;
  }




  public void run() {
    list =  mQuestClientBaseBD.getPausedQuestionnaires();
    // Null and empty results are treated the same: a message is shown over prevDisp and nothing
    // starts.
    if (list == null || list.length == 0) {
      showMsgDialog( prevDisp, I18NTexts.getI18NText("CHOICE_DIALOG_NO_PAUSED_QUESTIONINGS_ON_DEVICE_TITLE"),
                               I18NTexts.getI18NText("CHOICE_DIALOG_NO_PAUSED_QUESTIONINGS_ON_DEVICE_MSG"), 2 );
      return;
    }
    else {
      list = StringUtil.sortStrings( list, true, true );
      list = showConfirmVersionedQnnaireListDialog( I18NTexts.getI18NText("CHOICE_DIALOG_CONTINUE_QUESTIONING_TITLE"),
                                                    I18NTexts.getI18NText("CHOICE_DIALOG_CONTINUE_QUESTIONING_INFO")+"\n\n",
                                                    list, 5, true,  102 );

      // A null or empty selection restores the previous screen. More than one selection is treated
      // as a fatal error.
      if (list != null && list.length != 0) {
        if (list.length == 1) {
          // Only one form selected - this is the way it should be
          questinnaireName = list[0];

          // Find paused questionings of current questionnaire
          Hashtable pausedDateAndID = mQuestClientBaseBD.getPausedQningsOfQuestionnaire(questinnaireName);
          // Keys are date strings and values are Integer result IDs, as the casts below require.
          if (pausedDateAndID == null) {
            showFatalError();
            return;
          }

          // Create Array of paused dates
          list = new String[pausedDateAndID.size()];
          // Keys are copied in Hashtable enumeration order, so the dates offered below are not
          // sorted.
          Enumeration keys = pausedDateAndID.keys();
          int i = 0;
          while (keys.hasMoreElements()) {
            list[i] = (String)keys.nextElement();
            i++;
          }

          // Example: one paused questioning skips the second dialog and starts directly; two or
          // more open a list of dates.
          if (list.length == 1) {
            // Only one paused questioning for selected questionnaire
            pausedResultID = ((Integer)pausedDateAndID.get(list[0])).intValue();
            startAction( this, null, "\n\n"+I18NTexts.getI18NText("QUESTIONING_WAIT_SCREEN_PREPARING_QUESTIONING_MSG"), false );
            return;
          }

          else {
            list = showConfirmListDialog(I18NTexts.getI18NText("CHOICE_DIALOG_CONTINUE_QUESTIONING_TITLE"),
                                         I18NTexts.getI18NText("CHOICE_DIALOG_INTERNAL_CONTINUE_QUESTIONING_INFO")+"\n\n",
                                         list, 5, true, 102);
            if (list == null || list.length == 0) {
              XDisplay.setCurrent( prevDisp );
              return;
            }

            else {
              // The date list must yield exactly one entry, since its key selects the single
              // result ID to resume.
              if (list.length != 1) {
                showFatalError();
                return;
              }

              pausedResultID = ((Integer)pausedDateAndID.get(list[0])).intValue();
              startAction( this, null, I18NTexts.getI18NText("QUESTIONING_WAIT_SCREEN_PREPARING_QUESTIONING_MSG"), false );
              return;
            }
          }
        }
        else {
          showFatalError();
          return;
        }
      }
      else {
        XDisplay.setCurrent( prevDisp );
        return;
      }
    }
  }


  protected void showFatalError() {
    showMsgDialog( prevDisp, I18NTexts.getI18NText("QUESTIONING_FATAL_ERROR_TITLE"), I18NTexts.getI18NText("QUESTIONING_FATAL_ERROR_MES"), 1 );
  }


  /**
   * Relies on questinnaireName and pausedResultID having been set in run() before startAction was
   * called; actionList is not used.
   */
  public void action( String[] actionList ) {
    // here we start the questioning
    qningStarter.startPausedQning( questinnaireName, pausedResultID );
  }
}
