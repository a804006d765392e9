/*
 * Runs after a questionnaire session ends and updates the diary study bookkeeping before returning
 * to the start screen. Outside training mode and with a study started, end mode 1 counts the
 * interview as done through AlarmSeriesBL, and end mode 3 records it as cancelled. Every path,
 * training mode included, refreshes the data listener and shows startScreen, and the method
 * returns null.
 */
package de.dalvorio.mQuest.diary;

import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.QningStarter;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.custom.ExitedQningActionInterface;
import de.dalvorio.mQuest.diary.logic.AlarmSeriesBL;
import de.dalvorio.core.me.log4midp.Category;

public class FinishedMQuestDiaryInterview implements ExitedQningActionInterface {

    static Category cat = Category.getInstance(FinishedMQuestDiaryInterview.class.getName());

    public String action(final String lastQning, final int qningEndMode, final QningStarter qningStarter,
            final XDisplayable startScreen, final DataRefreshListener drl) {
    	
    	//skip the study bookkeeping in training mode
		if(!AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().isTrainingMode()){
	        AlarmSeriesBL alarmSeriesBL=AlarmSeriesBL.getInstance();
	        if(qningEndMode==1 
	        		&& alarmSeriesBL.isStudyStarted()){
	        	
	       	    // The listener is refreshed after the bookkeeping call, so it sees the updated
	       	    // study state.
	       	    alarmSeriesBL.studyInterviewDone();
	       	    drl.refresh();
			    XDisplay.setCurrent(startScreen);
	        }
	        else if(qningEndMode==3 
	        		&& alarmSeriesBL.isStudyStarted()){
	       	    alarmSeriesBL.studyInterviewCanceled();
	       	    drl.refresh();
			    XDisplay.setCurrent(startScreen);
	        }
	        else{
       	 		drl.refresh();
			    XDisplay.setCurrent(startScreen);
	        }
		}
		else{
	        	drl.refresh();
        		XDisplay.setCurrent(startScreen);
		}
        return null;
	}
}
