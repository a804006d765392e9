/*
 * Shows check messages in a HintDialog with a general title and footer. When the version code is
 * VERSION or DELETE, both texts are replaced with texts for that case. REGULAR and other
 * non-positive codes keep the general texts.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.qe.questCore.gui.HintDialog;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

import java.awt.Frame;
import java.util.List;

public class QuestioningCheckResultDialog extends HintDialog {

	private static final long serialVersionUID = 1L;

	public final static int DELETE = 3;
	public final static int VERSION =2;
	public final static int REGULAR = 0;
	
	/**
	 * @param parent
	 * @param messages
	 */
	public QuestioningCheckResultDialog(Frame parent, List<String> messages,
			int version) {
		super(
				parent, 
				CXResourceBundleEnumApp.questEditorI18N.getString("QuestioningCheckResultDialog_general_title"),
				messages,
				CXResourceBundleEnumApp.questEditorI18N.getString("QuestioningCheckResultDialog_general_footer"));

		setSize(550,500);
		// A positive code other than 2 or 3 reaches overwriteComponents but changes nothing.
		if (version > 0) {
			overwriteComponents(version);
		}
		
	}
	
	private void overwriteComponents(int version) {
		if (version == VERSION) {
		     // titleLabel and footerLabel come from HintDialog, and their texts are replaced after
		     // the super constructor has set them.
		     titleLabel.setText(CXResourceBundleEnumApp.questEditorI18N.getString("QuestioningCheckVersionDialog_title"));
		     footerLabel.setText(CXResourceBundleEnumApp.questEditorI18N.getString("QuestioningCheckVersionDialog_footer"));
		} else if (version == DELETE) {
		     titleLabel.setText(CXResourceBundleEnumApp.questEditorI18N.getString("QuestioningCheckResultDialog_delete_title")); 
		     footerLabel.setText(CXResourceBundleEnumApp.questEditorI18N.getString("QuestioningCheckResultDialog_delete_footer"));

		}
		
	}

}
