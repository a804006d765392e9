/*
 * Renames the record-store files that belong to one questionnaire id to another id. It lists the
 * RMS directory, keeps the names whose part before the last dot equals "2-" plus the source id,
 * and renames each one to "2-" plus the target id with its extension kept. For example, "2-A.dat"
 * becomes "2-B.dat".
 */
package de.dalvorio.mQuest.mQuestMobileCore.base.persist;

import java.io.File;
import java.io.FilenameFilter;

import org.me4se.impl.rms.RecordStoreImpl_file;

public class MQuestPersistHelper {

	public static void renameResultRS(final String questionnaireIdFrom,final String questionnaireIdTo) {
		String[] fileList = RecordStoreImpl_file.rmsDir.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				int extIdx = name.lastIndexOf(".");
				// A dot at index 0 or no dot at all means the name has no base-plus-extension
				// form, so the file is skipped.
				if (extIdx > 0) {
					String fileWithoutExt = name.substring(0,extIdx);
					if (fileWithoutExt.equals("2-" + questionnaireIdFrom)) {
						return true;
					}
					else {
						return false;
					}
				}
				else {
					return false;
				}
			}});
		// rename files...
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				int extIdx = fileList[i].lastIndexOf(".");
				if (extIdx > 0) {
					// The extension is taken with its leading dot, so it can be appended directly
					// to the new base name.
					String ext = fileList[i].substring(extIdx);
					new File(RecordStoreImpl_file.rmsDir, fileList[i])
							.renameTo(new File(RecordStoreImpl_file.rmsDir,"2-" + questionnaireIdTo + ext));
				}
			}
		}
	}
}
