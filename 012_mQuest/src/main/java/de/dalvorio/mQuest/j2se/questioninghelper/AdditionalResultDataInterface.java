/*
 * Contract for reading extra result data from a DataInputStream and storing it, with or without
 * JDBCUtils, plus setters for storage modes (database, standard, CSV) and the questioning file
 * path.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.j2se.transformation.JDBCUtils;

import java.io.DataInputStream;

public interface AdditionalResultDataInterface {
	public int readAndStoreAdditionalData(DataInputStream inputStream, JDBCUtils jdbcUtils) throws Exception;
    public void readAndStoreAdditionalData(DataInputStream inputStream) throws Exception;
	public void setStorageModeDB(boolean mode);
	public void setQuestioningFilePath(String path);
	public void setStorageModeStandard(boolean mode);
	public void setStorageModeCSV(boolean mode);
}
