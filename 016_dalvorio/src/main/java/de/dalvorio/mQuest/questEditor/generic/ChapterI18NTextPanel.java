/*
 * Edits one language's version of a chapter's dynamic-iteration prefix and chapter text. fill
 * stores the chapter's two I18Ntext lists and shows each one's string for lang, passed through
 * ExpressionHelper.replaceIdsInText with the model's question and answer id-position maps.
 * saveBack runs the same conversion with its fourth argument set to true and writes the result
 * into those same lists. Leaving the prefix field saves both texts and refreshes the selected tree
 * node. validate3rdLevel runs expression validation on both texts, and fill must run before
 * saveBack can store anything.
 */
package de.dalvorio.mQuest.questEditor.generic;

import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questEditor.tools.UndoRedoManager;
import de.dalvorio.mQuest.questEditor.ILanguagePanel;
import de.dalvorio.mQuest.questEditor.IRefreshQuestionNavigationTree;
import de.dalvorio.mQuest.questEditor.MainPanel;
import de.dalvorio.mQuest.questEditor.ValidateablePanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class ChapterI18NTextPanel extends JPanel implements ILanguagePanel, ValidateablePanel
{

	private static final long serialVersionUID = 1182323017076L;
	/**
	 * Outer container that holds both titled sub-panels: the prefix panel in row 0 and the
	 * chapter-text panel in row 1.
	 */
	private JPanel jpDynChpPrefix;
	private CXTextField jtfDynChapterPrefix;
	private JTextArea jtfChapterText;
	private String lang;
	/**
	 * Set by fill and null before it, so saveBack skips this text until a chapter has been bound.
	 */
	private List<I18Ntext> i18nPrefix;
	private List<I18Ntext> i18nText;
	private IRefreshQuestionNavigationTree refreshTreeCallback;
	private JScrollPane jScrollPaneChapterText;
	/**
	 * Kept from fill because validate3rdLevel passes it to the expression validator.
	 */
	private Questioning qning;
	private Chapter chapter;
	private MainPanel mainPanel;
	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

	public ChapterI18NTextPanel(String lang, MainPanel mainPanel)
	{
		this.lang = lang;
		this.mainPanel = mainPanel;
		initComponents();
	}

	private void initComponents()
	{
		setLayout(new GridBagLayout());
		jpDynChpPrefix = new JPanel();
		jpDynChpPrefix.setLayout(new GridBagLayout());

		// One constraints object is reused for every add, and later lines change it step by step,
		// so moving an add changes which fill, row and insets it gets.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		jtfDynChapterPrefix = new CXTextField();
		
		//register the components to handle undo/redo
		UndoRedoManager.register(jtfDynChapterPrefix);
		
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		// dynamic chapter prefix
		JPanel namePanel = new JPanel();
		namePanel.setBorder(new TitledBorder(null, bundle.getString("chapter_dyn_chp_prefix_label"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 12)));
		namePanel.setLayout(new GridBagLayout());

		jtfDynChapterPrefix.setMinimumSize(new Dimension(100, 50));
		jtfDynChapterPrefix.setPreferredSize(new Dimension(100, 50));
		// Leaving the prefix field saves both the prefix and the text, then refreshes the tree
		// node. The callback stays null until setRefreshTreeCallback is called, hence the check.
		// No focus listener is added to the text area here.
		jtfDynChapterPrefix.addFocusListener(new FocusAdapter()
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

		namePanel.add(jtfDynChapterPrefix, gridBagConstraints);

		jpDynChpPrefix.add(namePanel, gridBagConstraints);

		// chapter text
		JPanel textPanel = new JPanel();
		textPanel.setBorder(new TitledBorder(null, bundle.getString("chapter_text_label"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 12)));
		textPanel.setLayout(new GridBagLayout());
		jtfChapterText = new JTextArea();
		
		//register the components to handle undo/redo
		UndoRedoManager.register(jtfChapterText);
		
		jtfChapterText.setColumns(50);
		jtfChapterText.setLineWrap(true);
		jtfChapterText.setWrapStyleWord(true);
		
		jScrollPaneChapterText = new JScrollPane();
		jScrollPaneChapterText.setMinimumSize(new Dimension(44, 50));
		jScrollPaneChapterText.setPreferredSize(new Dimension(553, 50));
		jScrollPaneChapterText.setViewportView(jtfChapterText);

		textPanel.add(jScrollPaneChapterText, gridBagConstraints);

		// Row 1 with a 5-pixel top gap places the text panel under the prefix panel. HORIZONTAL
		// fill keeps it from growing in height.
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		jpDynChpPrefix.add(textPanel, gridBagConstraints);

		// The same constraints, still with gridy 1, wrap the whole block in 5-pixel margins.
		// jpDynChpPrefix is the only child of this panel, so the row value has no visible effect
		// here.
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jpDynChpPrefix, gridBagConstraints);
	}

	/**
	 * Inhalt in die Felder fuellen.
	 * 
	 * @param chapter
	 * @param qning
	 */
	public void fill(Chapter chapter, Questioning qning)
	{
		this.qning = qning;
		this.chapter = chapter;
		// Both getters are dereferenced directly, so a chapter without a prefix or text element
		// throws a NullPointerException here.
		i18nPrefix = chapter.getDynChpIterPrefix().getI18Ntext();

		i18nText = chapter.getChapterText().getI18Ntext();
		// The stored string for lang is converted for display using the model's id-position maps,
		// with the fourth argument false. saveBack reverses this with true.
		String replacedText = ExpressionHelper.replaceIdsInText(I18NXMLHelper.getStringOutofI18NText(i18nPrefix, lang), mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getAnswIdPositionMap(), false, true, "???");

		jtfDynChapterPrefix.setText(replacedText);
		replacedText = ExpressionHelper.replaceIdsInText(I18NXMLHelper.getStringOutofI18NText(i18nText, lang), mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getAnswIdPositionMap(), false, true, "???");

		jtfChapterText.setText(replacedText);

	}

	@Override
	public boolean validate3rdLevel(int reason)
	{

		// ExpressionValidation
		String violationString = ExpressionHelper.validateText4Expressions(jtfChapterText.getText(), qning, null, mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getACLHashtable());
		// The chapter text is checked before the prefix. If both are invalid, only the text's
		// error is shown and focus moves to the text area.
		if (violationString != null)
		{
			JOptionPane.showMessageDialog(this, violationString, CXResourceBundleEnumCore.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
			jtfChapterText.requestFocus();
			return false;
		}

		// ExpressionValidation
		violationString = ExpressionHelper.validateText4Expressions(jtfDynChapterPrefix.getText(), qning, null, mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getACLHashtable());
		if (violationString != null)
		{
			JOptionPane.showMessageDialog(this, violationString, CXResourceBundleEnumCore.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
			jtfDynChapterPrefix.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Saves the user input back into the object model.
	 */
	@Override
	public void saveBack()
	{
		if (i18nPrefix != null)
		{
			// Converts the displayed text back with the fourth argument true before storing it
			// under lang.
			String replacedText = ExpressionHelper.replaceIdsInText(jtfDynChapterPrefix.getText(), mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getAnswIdPositionMap(), true, true, "???");
			I18NXMLHelper.setStringIntoI18NText(i18nPrefix, lang, replacedText);
		}

		if (i18nText != null)
		{
			String replacedText = ExpressionHelper.replaceIdsInText(jtfChapterText.getText(), mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getAnswIdPositionMap(), true, true, "???");
			I18NXMLHelper.setStringIntoI18NText(i18nText, lang, replacedText);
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
