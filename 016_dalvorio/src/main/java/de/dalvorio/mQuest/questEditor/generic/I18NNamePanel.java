/*
 * Edits a chapter name in one language through a single-line field. fill stores the I18Ntext list
 * and shows the converted string for lang. Losing focus writes the field back through saveBack and
 * refreshes the selected tree node. validate3rdLevel first rejects a name that
 * QuestioningCheck.checkChapterName refuses, then checks non-empty names for expression errors.
 */
package de.dalvorio.mQuest.questEditor.generic;

import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;
import de.dalvorio.mQuest.questEditor.tools.UndoRedoManager;
import de.dalvorio.mQuest.questEditor.ILanguagePanel;
import de.dalvorio.mQuest.questEditor.IRefreshQuestionNavigationTree;
import de.dalvorio.mQuest.questEditor.MainPanel;
import de.dalvorio.mQuest.questEditor.ValidateableI18nPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class I18NNamePanel extends JPanel implements ValidateableI18nPanel, ILanguagePanel
{

	private static final long serialVersionUID = 1182323017076L;
	private JPanel jpName;
	private CXTextField jtfName;
	private String lang;
	/**
	 * The name list bound by fill. While it is null, saveBack does nothing.
	 */
	private List<I18Ntext> i18n;
	private IRefreshQuestionNavigationTree refreshTreeCallback;
	/**
	 * qning and chapter are kept from fill because validate3rdLevel passes them to the
	 * chapter-name check.
	 */
	private Questioning qning;
	private Chapter chapter;
	private MainPanel mainPanel;

	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

	public I18NNamePanel(String lang, MainPanel mainPanel)
	{
		this.lang = lang;
		this.mainPanel = mainPanel;
		initComponents();
	}

	private void initComponents()
	{
		setLayout(new GridBagLayout());
		jpName = new JPanel();
		jpName.setLayout(new GridBagLayout());

		jtfName = new CXTextField();
		// register the components to handle undo/redo
		UndoRedoManager.register(jtfName);
		jtfName.setMinimumSize(new Dimension(100, 26));
		jtfName.setPreferredSize(new Dimension(100, 26));

		// Saves on focus loss so the model and tree label follow each edit. The callback is
		// optional.
		jtfName.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent evt)
			{
				saveBack();
				if (refreshTreeCallback != null)
				{
					refreshTreeCallback.updateSelectedNode();
				}
			}
		});

		// Low weights with horizontal fill let the field stretch across the width. The insets are
		// set only after the field is added, so only jpName gets the 10-pixel margin.
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 0.1;
		gridBagConstraints2.weighty = 0.1;
		jpName.add(jtfName, gridBagConstraints2);

		gridBagConstraints2.insets = new Insets(10, 10, 10, 10);
		add(jpName, gridBagConstraints2);

	}

	/**
	 * In das jTextFeld wird der Wert fuer den Namen eingesetzt.
	 * 
	 * @param i18n
	 * @param qning
	 * @param chapter
	 */
	@Override
	public void fill(List<I18Ntext> i18n, Questioning qning, Chapter chapter)
	{
		this.i18n = i18n;
		this.qning = qning;
		this.chapter = chapter;
		String text = I18NXMLHelper.getStringOutofI18NText(i18n, lang);

		// The fourth argument false converts the stored form for display. saveBack uses true for
		// the reverse direction.
		String replacedText = ExpressionHelper.replaceIdsInText(text, mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getAnswIdPositionMap(), false, true, "???");
		jtfName.setText(replacedText);

	}

	@Override
	public boolean validate3rdLevel(int reason)
	{

		// The name check comes first and shows the uniqueness error without moving focus. The
		// expression error below does move focus.
		if (!QuestioningCheck.checkChapterName(qning, jtfName.getText(), chapter))
		{
			JOptionPane.showMessageDialog(this, bundle.getString("chapter_name_unique_error"), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// An empty name skips expression validation and passes if the name check accepted it.
		if (!StringUtil.isNullOrEmptyString(jtfName.getText()))
		{
			String violationString = ExpressionHelper.validateText4Expressions(jtfName.getText(), qning, null, mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getACLHashtable());
			if (violationString != null)
			{
				JOptionPane.showMessageDialog(this, violationString, CXResourceBundleEnumCore.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
				jtfName.requestFocus();
				return false;

			}
		}

		return true;
	}

	/**
	 * Saves the user input back into the object model.
	 */
	@Override
	public void saveBack()
	{
		if (i18n != null)
		{
			// Converts with the fourth argument true and stores the result under lang in the bound
			// list.
			String replacedText = ExpressionHelper.replaceIdsInText(jtfName.getText(), mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getAnswIdPositionMap(), true, true, "???");
			I18NXMLHelper.setStringIntoI18NText(i18n, lang, replacedText);
		}
	}

	public void setRefreshTreeCallback(IRefreshQuestionNavigationTree refreshTreeCallback)
	{
		this.refreshTreeCallback = refreshTreeCallback;
	}

	@Override
	public String getLanguage()
	{
		return lang;
	}

}
