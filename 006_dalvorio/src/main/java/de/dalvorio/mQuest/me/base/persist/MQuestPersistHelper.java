/*
 * Renames the record store files of one questionnaire result in the directory used by the
 * file-based record store implementation. It moves them from one questionnaire id to another and
 * keeps each file's extension.
 */
package de.dalvorio.mQuest.me.base.persist;

import java.io.File;
import java.io.FilenameFilter;

import org.me4se.impl.rms.RecordStoreImpl_file;

public class MQuestPersistHelper{

    public static void renameResultRS(final String questionnaireIdFrom, String questionnaireIdTo) {
        String[] fileList = RecordStoreImpl_file.rmsDir.list(
            new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    int extIdx = name.lastIndexOf(".");
                    if (extIdx > 0){
                        String fileWithoutExt = name.substring(0, extIdx);
                        // A name matches only when the part before its last dot is exactly "2-"
                        // plus the source id. For id 7, "2-7.db" matches, while "2-70.db", a name
                        // without a dot and a name whose only dot is at index 0 do not.
                        if (fileWithoutExt.equals("2-" + questionnaireIdFrom)){
                            return true;
                        }else{
                            return false;
                        }
                    }else{
                        return false;
                    }
                }
            });
        // File.list returns null when the directory cannot be listed, and then nothing is renamed.
        if (fileList != null){
            for (int i = 0; i < fileList.length; i++) {
                int extIdx = fileList[i].lastIndexOf(".");
                if (extIdx > 0){
                    // The extension keeps its dot, so "2-7.db" becomes "2-9.db" when the target id
                    // is 9.
                    String ext = fileList[i].substring(extIdx);
                    new File(RecordStoreImpl_file.rmsDir, fileList[i]).renameTo(new File(RecordStoreImpl_file.rmsDir, "2-" + questionnaireIdTo + ext));
                }
            }
        }
    }

}
