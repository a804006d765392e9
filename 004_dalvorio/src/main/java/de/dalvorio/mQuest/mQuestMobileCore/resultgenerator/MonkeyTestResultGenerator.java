/*
 * Extends the result generator for generated test runs with two operations: copying a bundled
 * media dummy into the device's media storage under a new name, and uploading the results
 * collected so far. copyMediaFile fetches the dummy stream from the environment adaptor, makes
 * sure the media folder exists, removes any file with the target name and then copies the stream
 * into it. syncResults uploads through MQuestClientSyncBL, deletes media data that has been
 * synced, records how many questionings are now synchronized and calls cleanUp on the
 * questionnaire, results and auto-completion DAOs.
 */
package de.dalvorio.mQuest.mQuestMobileCore.resultgenerator;

import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.businesslogic.IQuestioningBD;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.core.io.FileUtils;
import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.mQuest.resultgenerator.ResultGenerator;
import de.dalvorio.mQuest.base.businesslogic.MQuestClientSyncBL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MonkeyTestResultGenerator extends ResultGenerator
{

	public MonkeyTestResultGenerator(IProgressCallbackClient waitScreen,boolean autoSyncMonkeyResults)
	{
		super(waitScreen, autoSyncMonkeyResults);
	}

    public MonkeyTestResultGenerator(IProgressCallbackClient waitScreen,boolean autoSyncMonkeyResults, IQuestioningBD qningBD)
    {
        super(waitScreen, autoSyncMonkeyResults, qningBD);
    }

    public void copyMediaFile(String sourceFileName, String desFileName)
    {
        // retrieve media dummy
        InputStream resource = AbstractEnvAdaptorFactory.getInstance().getMediaDummy("media/" + sourceFileName);

        // If no dummy is found under "media/" plus the source name, the method returns without
        // creating the folder or the file.
        if(resource != null)
        {
            // prepare media folder
            String mediaDirString = AbstractEnvAdaptorFactory.getMediaAdapter().getMediaStorage();
            File mediaDir = new File(mediaDirString);
            if(!mediaDir.exists())
            {
                mediaDir.mkdirs();
            }

            // prepare destination file
            File destFile = new File(mediaDir, desFileName);
            // A file that already has the destination name is deleted first, so the copied dummy
            // replaces it.
            if(destFile.exists())
            {
                destFile.delete();
            }

            // copy file
            FileOutputStream fileOutputStream = null;
            try
            {
                fileOutputStream = new FileOutputStream(destFile);
                FileUtils.copy(resource, fileOutputStream);
            }
            catch (IOException e)
            {
                // Any IOException while opening or copying becomes an unchecked
                // IllegalArgumentException whose message names the destination file.
                throw new IllegalArgumentException("temporary directory for mediafiles not found: " + destFile);
            }
            finally
            {
                // Both streams are closed in the finally block whether or not the copy succeeded;
                // fileOutputStream is still null here if its constructor threw.
                IOUtils.closeQuietly(fileOutputStream);
                IOUtils.closeQuietly(resource);
            }
        }
    }

    public void syncResults() throws Exception
    {
        // Nothing happens while no questions have been counted since the last sync. The counter is
        // reset before the upload, so if the upload throws, a repeated call does nothing until new
        // questions are counted.
        if(questionCounter > 0)
        {
            questionCounter = 0;

            // The wait label is only updated when a progress callback was supplied.
            if(progressCallback != null)
            {
                progressCallback.setWaitLabel(I18NTexts.getI18NText("GENERATE_RESULTS_SYNCHRONIZE"));
            }

            MQuestClientSyncBL mQuestClientSyncBL = new MQuestClientSyncBL();
            // Upload, sync-info refresh and deletion of synced media run in this order on the same
            // MQuestClientSyncBL instance and the admin base BL.
            mQuestClientSyncBL.syncMonkeyTestResults(qnnaireName);

            // update sync information
            mQuestClientSyncBL.getSyncdQnnairesResults();

            // cleanup after sync
            MQuestAdminBaseFactory.getInstance().getMQuestClientBaseBL().deleteSyncedMediaData();

            // update sync information
            alreadySynchronizedResults = qningCounter;

            // cleanup
            AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();
            // The three DAO cleanUp calls come last, after the sync information has been updated.
            AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
            AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO().cleanUp();
        }
    }
}
