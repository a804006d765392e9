/*
 * Receives count records from a client stream, stamps each with the sending device's id and passes
 * them to file and database storage steps. Three storage-mode flags choose the steps and default
 * to database only. The path set through setQuestioningFilePath feeds both the table name prefix
 * and the output file name.
 */
package de.dalvorio.mQuest.custom.pid001;

import de.dalvorio.mQuest.j2se.questioninghelper.AdditionalResultDataInterface;
import de.dalvorio.mQuest.j2se.transformation.JDBCUtils;
import de.dalvorio.mQuest.j2se.transformation.TransformationHelper;
import de.dalvorio.mQuest.j2se.util.FileUtil;
import de.dalvorio.mQuest.j2se.util.MQuestFileUtil;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;

import java.io.DataInputStream;
import java.io.File;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Read CountData from client. The actual questioning name is used as prefix
 * of the table name.
 */
public class CountDataHelper implements AdditionalResultDataInterface {
	static Category cat = Category.getInstance(CountDataHelper.class.getName());

	private boolean storeDB = true;
	private boolean storeStandard = false;
	private boolean storeCSV = false;
	/**
	 * The actual questioning path used to read the questioning name.
	 */
	protected String actQningPath = null;

	public CountDataHelper() {
		super();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setStorageModeDB(boolean storeDB) {
		this.storeDB = storeDB;
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public void setStorageModeStandard(boolean storeStandard) {
		this.storeStandard = storeStandard;
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public void setStorageModeCSV(boolean storeCSV) {
		this.storeCSV = storeCSV;
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public void setQuestioningFilePath(String qningPath) {
		actQningPath = qningPath;
	}

	/**
	 * Prefixes the model's table name with the trimmed, upper-cased questioning name and an
	 * underscore: a name "survey" with table COUNTDATA gives SURVEY_COUNTDATA, while a null or
	 * blank name leaves the table name unprefixed.
	 */
	public String getTableName(AbstractCountDataResultModel resultModel) {
		String qningName = MQuestFileUtil.extractQningName(actQningPath);
		if (qningName != null && qningName.trim().length() > 0) {
			return qningName.trim().toUpperCase() + "_"
					+ resultModel.getTableName();
		}
		return resultModel.getTableName();
	}

	/**
	 * Read and store the CountData received from client.
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.AdditionalResultDataInterface#readAndStoreAdditionalData(java.io.DataInputStream)
	 */
	public void readAndStoreAdditionalData(DataInputStream din)
			throws Exception {
		// Delegates with a null JDBCUtils and drops the returned record count.
		readAndStoreAdditionalData(din, null);
	}

	public int readAndStoreAdditionalData(DataInputStream din, JDBCUtils jdbcUtils) throws Exception {
		Vector countDatas = new Vector();
		try {
			// Wire format: one UTF device id, then for each record a true flag followed by the
			// record, ended by a false flag; every record gets that same device id.
			String clientDeviceID = din.readUTF();
			while (din.readBoolean()) { // read more Data
				CountData cd = new CountData();
				cd.internalizeObject(din);
				cd.deviceId = clientDeviceID;
				countDatas.add(cd);
			}
		} catch (Throwable e) {
			throw new MQuestCoreException("Error internalize additional data",
					e);
		}
		if (storeCSV || storeStandard) {
			writeCountData2File(countDatas);
		}
		if (storeDB) {
			writeCountData2DB(countDatas, jdbcUtils);
		}
		if (storeStandard) {
		}
		return countDatas.size();
	}

	/**
	 * Hook that builds the table model from the records; OEMCountDataHelper overrides it.
	 */
	protected AbstractCountDataResultModel getCountDataResultModel(
			Vector countDatas) {
		return new CountDataResultModel(countDatas);
	}

	private void writeCountData2DB(Vector countDatas, JDBCUtils jdbcUtils)
			throws MQuestCoreException {
	}

	protected void writeCountData2File(Vector countDatas) throws Exception {
		TransformationHelper transformationHelper = new TransformationHelper();
		String delimer = ";";
		String mask = "\"";

		File csvFile = null;
		try {
			AbstractCountDataResultModel resultModel = getCountDataResultModel(countDatas);
			// The name is the questioning path without extension, then the table name, each
			// followed by an underscore, made unique with a .csv extension; on failure the error
			// is logged and rethrown wrapped in a plain Exception.
			String fileNameBegin = FileUtil.cutExtension(actQningPath) + "_"
					+ getTableName(resultModel) + "_";
			csvFile = new File(MQuestFileUtil.getUniqueFilename(fileNameBegin,
					".csv", null, true));
		} catch (Throwable e) {
			cat.error("Error writing to CountData csv file", e);
			MQuestFileUtil.deleteQuietly(csvFile);
			throw new Exception(e);
		}
	}
}
