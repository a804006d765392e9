/*
 * Manages the model's auto-completion lists, plain .acl files and multi-list .macl files, on top
 * of the generic add-file list panel. The panel binds to the model's ACL list model and
 * name-to-data table. It converts chosen files to bytes, checks whether a questioning uses a list
 * and flags the model as modified. A core bundle setting decides whether plain lists are imported
 * with priorities.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.QuestAppHelper;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class AutoCompletionListPanel extends AddFileToListPanel{

	static CXResourceBundleEnumCore properties = CXResourceBundleEnumCore.QuestCore;
	//Flag indicating that acl import happens either with or without priorities
	private static boolean use_acl_priority;

	
	public AutoCompletionListPanel(MainPanel mainPanel){
		super(mainPanel,".acl");
		
		// The flag is static, so the most recently constructed panel sets it for every instance;
		// only the exact string "true" enables priorities.
		String aclPriorityRes =  properties.getString("use_acl_with_priority");
		if ("true".equals(aclPriorityRes))
			use_acl_priority = true;
		else
			use_acl_priority = false;
	}
	
	/**
	 * Points the inherited list model and data table at the model's ACL data before the superclass
	 * builds its components.
	 */
	protected void initMyComponents() {
		lModel = null;
		if (mainPanel.getModel() != null) {
			lModel = mainPanel.getModel().getACLModel();
		}
		vListData=mainPanel.getModel().getACLHashtable();
		super.initMyComponents();		
	}


	@Override
	protected String getNameExpression() {
		// Accepts one or more ASCII letters or digits with an optional .macl suffix, such as
		// "cities" or "cities.macl", but not "my_list".
		return "([a-zA-Z0-9]+(\\.macl)?)";
	}

	@Override
	protected String isUsed(Questioning questioning, String name,
			Hashtable intExtQuestIdMap) {
		return QuestioningCheck.isAutoCompletionListUsed(questioning, name, intExtQuestIdMap);
	}

	@Override
	protected void setModified(boolean modified) {
		mainPanel.getModel().setACLsModified(modified);

	}

	/**
	 * Read the acl file, and return the data as a byte array.
	 * 
	 * @param selectedFile
	 * @return byte array of ACL data
	 * @throws IOException
	 */
	protected byte[] readFile(File selectedFile) throws IOException {
		// .macl files are converted as multi lists; any other file is converted as a plain list
		// that honours the priority flag.
		if (MQuestFileFilter.isType(selectedFile.getName(), MQuestFileFilter.MQuestFileFilterTypes.MACL)) {
			return QuestAppHelper.multiAcl2byteArray(selectedFile);
		}
		return QuestAppHelper.acl2byteArray(selectedFile,use_acl_priority );
	}

	protected FileFilter getFileFilter() {
		final MQuestFileFilter filter = new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.ACL);
		final MQuestFileFilter mfilter = new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.MACL);
		FileFilter ff = new FileFilter() {
			@Override
			public String getDescription() {
				return filter.getDescription() + "/" + mfilter.getDescription();
			}
			
			@Override
			public boolean accept(File f) {
				// A file passes when either filter accepts it. The description joins both,
				// separated by a slash.
				return filter.accept(f) || mfilter.accept(f);
			}
		};
		return ff; 
	}
	
	@Override
	protected String findNameViolation(String fileName, String name){
		// Each key loses its last extension before comparison: "cities.acl" gives "cities".
		// Returns null when no other list has that name; the file being replaced does not count.
		String violation = null;
		for (Object aclFileNameKey : vListData.keySet()) {
			String aclFileName = (String) aclFileNameKey;
			// Every key must contain a dot; otherwise lastIndexOf returns -1 and substring throws.
			String aclName = aclFileName.substring(0, aclFileName.lastIndexOf("."));
			if (name.equals(aclName) && !aclFileName.equals(fileName)){
				violation = CXResourceBundleEnumApp.QuestCoreI18N.getString("acl_name_duplicate", name);
				break;
			}
		}
		
		return violation;
	}

}
