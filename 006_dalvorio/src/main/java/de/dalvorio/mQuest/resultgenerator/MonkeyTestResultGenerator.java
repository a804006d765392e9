/*
 * Generates monkey-test results by copying dummy media files into the media storage and pushing
 * counted results to the server. copyMediaFile takes the dummy from the environment adaptor and
 * falls back to a file in the RMS directory's media folder. syncResults acts only when
 * questionCounter is positive. It then syncs, deletes synced media, records qningCounter as
 * already synchronized and clears the questionnaire, result and auto-completion DAOs.
 */
package de.dalvorio.mQuest.resultgenerator;

import de.dalvorio.core.io.FileUtils;
import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.businesslogic.IQuestioningBD;
import de.dalvorio.mQuest.base.businesslogic.MQuestClientSyncBL;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.me4se.impl.rms.RecordStoreImpl_file;

public class MonkeyTestResultGenerator extends ResultGenerator {
	public MonkeyTestResultGenerator(IProgressCallbackClient waitScreen, boolean autoSyncMonkeyResults) {
		super(waitScreen, autoSyncMonkeyResults);
	}

	public MonkeyTestResultGenerator(IProgressCallbackClient waitScreen, boolean autoSyncMonkeyResults, IQuestioningBD qningBD){
		super(waitScreen, autoSyncMonkeyResults, qningBD);
	}

	public void copyMediaFile(final String sourceFileName, final String desFileName) {
		// The adaptor's dummy wins; the file under rmsDir is read only when the adaptor returns
		// null.
		InputStream resource = AbstractEnvAdaptorFactory.getInstance().getMediaDummy("media/" + sourceFileName);
		if (resource == null) {
			try {
				final File dummyMediaFile = new File(RecordStoreImpl_file.rmsDir, "media/" + sourceFileName);
				resource = new FileInputStream(dummyMediaFile);
			} catch (FileNotFoundException e) {
				// no dummy media file available, nothing is copied
			}
		}
		// If neither source exists, the method returns without creating the media directory or
		// touching the destination.
		if (resource != null) {
			final String mediaDirString = AbstractEnvAdaptorFactory.getMediaAdapter().getMediaStorage();
			final File mediaDir = new File(mediaDirString);
			if (!mediaDir.exists()) {
				mediaDir.mkdirs();
			}
			final File destFile = new File(mediaDir, desFileName);
			if (destFile.exists()) {
				destFile.delete();
			}
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(destFile);
				FileUtils.copy(resource, fileOutputStream);
			} catch (final IOException e) {
				// Any IOException from opening or copying becomes an unchecked
				// IllegalArgumentException, and the cause is not attached.
				throw new IllegalArgumentException("temporary directory for mediafiles not found: " + destFile);
			} finally {
				// The output stream may still be null here if opening the destination failed.
				IOUtils.closeQuietly(fileOutputStream);
				IOUtils.closeQuietly(resource);
			}
		}
	}

	@Override
	public void syncResults() throws Exception {
		// The counter is reset before syncing, so if the sync throws, a repeated call does nothing
		// until new questions are counted.
		if (questionCounter > 0) {
			questionCounter = 0;

			if (progressCallback != null) {
				progressCallback.setWaitLabel(I18NTexts.getI18NText("GENERATE_RESULTS_SYNCHRONIZE"));
			}

			final MQuestClientSyncBL mQuestClientSyncBL = new MQuestClientSyncBL();
			mQuestClientSyncBL.syncMonkeyTestResults(qnnaireName);

			mQuestClientSyncBL.getSyncdQnnairesResults();

			// Synced media is deleted only after the result sync has returned without an
			// exception.
			MQuestAdminBaseFactory.getInstance().getMQuestClientBaseBL().deleteSyncedMediaData();

			alreadySynchronizedResults = qningCounter;
			AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();
			AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
			AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO().cleanUp();
		}
	}
}
