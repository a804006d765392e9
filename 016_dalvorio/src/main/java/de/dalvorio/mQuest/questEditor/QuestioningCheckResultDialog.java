package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.questCore.gui.HintDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Frame;
import java.util.List;

/**
 * {@link HintDialog} with {@link CXResourceBundleEnumApp} for questEditor-specific titles and
 * footers.
 * 
 * Also able to handle different contexts.
 * 
 */
public class QuestioningCheckResultDialog extends HintDialog {

	private static final long serialVersionUID = 1L;

	/** Regular check context. A additional overload is not necessary. */
	public static final int REGULAR = 0;

	/** Case: incompatible version */
	public static final int VERSION = 2;

	/** Case: deleted chapters with dynamic */
	public static final int DELETE = 3;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            the parent frame
	 * @param messages
	 *            list of warnings
	 * @param version
	 *            integer indicating context of check -> use static variables of this class
	 */
	public QuestioningCheckResultDialog(Frame parent, List<String> messages, int version) {

		// The superclass builds the dialog with the general title and footer. Non-regular contexts
		// relabel them afterwards.
		super(parent, CXResourceBundleEnumApp.questEditorI18N
				.getString("QuestioningCheckResultDialog_general_title"), messages,
				CXResourceBundleEnumApp.questEditorI18N
						.getString("QuestioningCheckResultDialog_general_footer"));
		this.setSize(550, 500);
		// REGULAR and negative values keep the general texts. Positive values other than VERSION
		// and DELETE also keep them, since overwriteComponents ignores them.
		if (version > 0) {
			overwriteComponents(version);
		}
	}

	/**
	 * overwrite specific values in QuestioningCheckResult
	 * 
	 * @param version
	 *            the context of check
	 */
	private void overwriteComponents(int version) {
		// Only the label texts change; the message list passed to the superclass stays the same.
		if (version == QuestioningCheckResultDialog.VERSION) {
			this.titleLabel.setText(CXResourceBundleEnumApp.questEditorI18N
					.getString("QuestioningCheckVersionDialog_title"));
			this.footerLabel.setText(CXResourceBundleEnumApp.questEditorI18N
					.getString("QuestioningCheckVersionDialog_footer"));
		} else if (version == QuestioningCheckResultDialog.DELETE) {
			this.titleLabel.setText(CXResourceBundleEnumApp.questEditorI18N
					.getString("QuestioningCheckResultDialog_delete_title"));
			this.footerLabel.setText(CXResourceBundleEnumApp.questEditorI18N
					.getString("QuestioningCheckResultDialog_delete_footer"));
		}
	}
}
