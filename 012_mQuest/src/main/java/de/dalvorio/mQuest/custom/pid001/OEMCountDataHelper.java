/*
 * Variant of CountDataHelper whose table name is the model's own name, without the questioning
 * prefix. Its table model is built with an operator code read from the questioning file's
 * operatorcode property.
 */
package de.dalvorio.mQuest.custom.pid001;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Property;
import de.dalvorio.mQuest.questCore.persistence.MQuestFileModel;

import java.io.File;
import java.util.Vector;

/**
 * Stores countData for project OEM. Not to store with questioning name as
 * database table prefix like CountDataHelper but with defined operator specific
 * name.
 */
public class OEMCountDataHelper extends CountDataHelper {

	public OEMCountDataHelper() {
		super();
	}

	public String getTableName(AbstractCountDataResultModel resultModel) {
		return resultModel.getTableName();
	}

	protected AbstractCountDataResultModel getCountDataResultModel(Vector countDatas) {
		// Stays empty when there is no path, the file is missing, the property is absent or
		// reading fails; a read failure is only logged as a warning.
		String operatorcode = "";
		if (actQningPath != null) {
			MQuestFileModel model = null;
			File mqfFile = new File(actQningPath);
			try {
				if (mqfFile.exists()) {
					model = new MQuestFileModel(mqfFile);
					QuestioningWrapper qningWrapper = new QuestioningWrapper(
							model.extractQuestioning());
					Property property = qningWrapper
							.getProperty("operatorcode");
					if (property != null) {
						operatorcode = property.getValueDE();
					}
				}
			} catch (Exception e) {
				cat.warn("Could not read operatorcode from " + actQningPath, e);
			} finally {
				MQuestFileModel.closeQuietly(model);
			}
		}
		return new OEMCountDataResultModel(countDatas, operatorcode);
	}
}
