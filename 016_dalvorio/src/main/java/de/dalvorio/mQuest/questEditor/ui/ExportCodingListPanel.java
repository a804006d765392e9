/*
 * File-list panel for export coding lists: the superclass is set up with the .cdl extension, and
 * this class supplies the CDL model and hashtable, the allowed name pattern, the usage check, the
 * modified flag and the file reader. initMyComponents loads the model data before calling the
 * superclass initialization. readFile accepts a file only if MQFHelper.extractCDL yields a
 * non-empty map.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.j2se.questioninghelper.MQFHelper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.io.IOUtils;

@SuppressWarnings("unchecked")
public class ExportCodingListPanel extends AddFileToListPanel {

	/**
	 * Standard constructor.
	 * 
	 * @param mainPanel
	 *            mainPanel
	 */
	public ExportCodingListPanel(de.dalvorio.mQuest.questEditor.ui.MainPanel mainPanel) {
		super(mainPanel, ".cdl");
	}

	protected void initMyComponents() {
		this.lModel = null;
		// Without a loaded model, lModel stays null and vListData keeps its previous value.
		if (this.mainPanel.getModel() != null) {
			this.lModel = this.mainPanel.getModel().getCDLModel();
			this.vListData = this.mainPanel.getModel().getCDLHashtable();
		}
		super.initMyComponents();
	}

	protected String getNameExpression() {
		return "([a-zA-Z0-9]+)";
	}

	protected String isUsed(Questioning questioning, String name, Hashtable intExtQuestIdMap) {
		return QuestioningCheck.isExportCodingListUsed(questioning, name, intExtQuestIdMap);
	}

	/**
	 * Always sets the CDLs-modified flag to true, whatever the argument.
	 */
	protected void setModified(boolean modified) {
		this.mainPanel.getModel().setCDLsModified(true);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected byte[] readFile(final File selectedFile) throws IOException {
		return cdl2byteArray(selectedFile);
	}

	/**
	 * Valid means exactly one semicolon, not first: "01;Yes" passes, ";Yes" and "1;a;b" fail.
	 */
	protected boolean isValid(String line) {
		if (null != line) {
			int idx = line.indexOf(';');
			if (idx > 0 && line.lastIndexOf(';') == idx)
				return true;
		}
		return false;
	}

	private byte[] cdl2byteArray(final File sourceFile) throws FileNotFoundException, IOException {
		FileInputStream fileIn = null; 
		ByteArrayOutputStream byteOut = null;
		Vector v = new Vector();
		byte[] bArray = null;
		try {

			fileIn = new FileInputStream(sourceFile);
			// A file reporting zero available bytes yields null instead of an exception.
			int in = fileIn.available();
			byteOut = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = fileIn.read(buf)) > 0) {
				byteOut.write(buf, 0, len);
			}
			if (in > 0) {
				bArray = byteOut.toByteArray();
				HashMap map = MQFHelper.extractCDL(bArray);
				if (map != null && map.size() > 0)
					return bArray;
				throw new IOException("No valid cdl file.") ;
			}
			return null;
		}
		finally {
			IOUtils.closeQuietly(fileIn);
			IOUtils.closeQuietly(byteOut);
		}

	}

}
