/*
 * Edits a question's help and hint texts in a single language, the one fixed at construction.
 * setQuestion loads both texts from the question's I18N lists and shows internal ids as external
 * ids through the ExpressionUtil, which is the MainPanel passed in. Edits go back with the reverse
 * id mapping whenever a text area loses focus and again on saveBack. validate3rdLevel checks the
 * expressions in both areas. The interface's fill(Question) does nothing, so loading happens only
 * through setQuestion.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.tools.ExpressionUtil;
import de.dalvorio.mQuest.questEditor.tools.UndoRedoManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class HelpI18NPanel extends JPanel  implements ValidateableQuestionPanel, ILanguagePanel{
    private static final Logger LOGGER = Logger.getLogger(HelpI18NPanel.class);    

    private JPanel jPanel3;
    private JPanel jPanel2;
    private JPanel jpHilfe;
    private JPanel jpHinweis;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane1;
    private javax.swing.JTextArea jtaHilfe;
    private javax.swing.JTextArea jtaHinweis;
	private Question question;
	private String lang = "en";
	/**
	 * The MainPanel given to the constructor, used here only for id conversion and expression
	 * validation.
	 */
	private final ExpressionUtil expressions;
    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
    static CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;


    /**
     * lang is assigned only here, so each panel instance edits exactly one language.
     */
    public HelpI18NPanel(String lang, MainPanel main) {
        super();
        this.lang = lang;
		this.expressions = main;
        initComponents();
    }



    /** This method is called from within the constructor to
     * initialize the form.
     */

    private void initComponents() {
        // The outer scroll pane wraps jPanel3, which holds jPanel2. jPanel2 stacks the help box in
        // row 0 above the hint box in row 1, each taking half the spare height. The hint box is
        // added first, but its gridy of 1 places it below.
        setLayout(new GridBagLayout());

        jPanel3 = new JPanel();
		jPanel3.setLayout(new GridBagLayout());        
		jPanel3.setMinimumSize(new Dimension(50, 30));
        jPanel3.setPreferredSize(new Dimension(50, 30));
        jScrollPane1 = new JScrollPane();
        jScrollPane1.setMaximumSize(new Dimension(53, 33));
        jScrollPane1.setViewportView(jPanel3);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		add(jScrollPane1, gridBagConstraints);
		
		/*
		 * PANEL FUR DIE BEIDEN TEXTE
		 */
		jPanel2 = new JPanel();
		jPanel2.setLayout(new GridBagLayout());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;        
		jPanel3.add(jPanel2, gridBagConstraints);

		/*
		 * Panel für Hinweis
		 */
        jpHinweis = new JPanel();
        jpHinweis.setLayout(new GridBagLayout());
        TitledBorder tbHinweis = new TitledBorder(bundle.getString("Hinweis")); //$NON-NLS-1$
		jpHinweis.setBorder(tbHinweis);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
		jPanel2.add(jpHinweis, gridBagConstraints);

		/*
		 * Panel für Hilfe
		 */
        jpHilfe = new JPanel();
        jpHilfe.setLayout(new GridBagLayout());
        TitledBorder tbHilfe = new TitledBorder(bundle.getString("Hilfe")); //$NON-NLS-1$
		jpHilfe.setBorder(tbHilfe);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		jPanel2.add(jpHilfe, gridBagConstraints);

		/*
		 * Hinweis Text Area
		 */
		jtaHinweis = new javax.swing.JTextArea();
        jtaHinweis.setLineWrap(true);
        jtaHinweis.setWrapStyleWord(true);
        jtaHinweis.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent evt)
            {
                jtaHinweisFocusLost(evt);
            }
        });
		UndoRedoManager.register(jtaHinweis);

        jScrollPane3 = new JScrollPane();
        jScrollPane3.setViewportView(jtaHinweis);
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		jpHinweis.add(jScrollPane3, gridBagConstraints);
        
		/*
		 * Help Text Area
		 */
		jtaHilfe = new javax.swing.JTextArea();
        jtaHilfe.setLineWrap(true);
        jtaHilfe.setWrapStyleWord(true);        
        jtaHilfe.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent evt)
            {
                jtaHilfeFocusLost(evt);
            }
        });
		UndoRedoManager.register(jtaHilfe);
        
        jScrollPane2 = new JScrollPane();
        jScrollPane2.setViewportView(jtaHilfe);
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		jpHilfe.add(jScrollPane2, gridBagConstraints);
    }//GEN-LAST:initComponents

    /**
     * Saves on focus loss only once a question is loaded; text typed before setQuestion is never
     * stored.
     */
    private void jtaHinweisFocusLost(java.awt.event.FocusEvent evt)
    {
        if (question != null) {
            saveBackHint();
        }

    }

    private void jtaHilfeFocusLost(java.awt.event.FocusEvent evt)
    {
        if (question != null ) {
            saveBackHelp();
        }
    }

    /**
     * Passing null keeps the previous text in both areas, because fill returns early while the
     * field is already cleared.
     */
    public void setQuestion(Question newQuestion) 
    {
        this.question = newQuestion;
        fill();
    }

    private void fill() 
    {
        if (question == null)
            return;

        // question.getHelp() and getHint() must be non-null here, or the calls on them throw.
        String helpText = I18NXMLHelper.getStringOutofI18NText(question.getHelp().getI18Ntext(), lang);
		// Text is stored with internal ids and shown with external ones; saveBackHelp and
		// saveBackHint convert back before storing.
		String replacedText = expressions.replaceInternWithExternIds(helpText);
		jtaHilfe.setText(replacedText);

		String hintText = I18NXMLHelper.getStringOutofI18NText(question.getHint().getI18Ntext(), lang);
        jtaHinweis.setText(expressions.replaceInternWithExternIds(hintText));
    }

   /**
    * Help is checked before hint, and the method returns false at the first area that fails.
    */
   public boolean validate3rdLevel(int reason) 
   {        
	    if (!expressions.validateTextExpressionIn(jtaHilfe, question))
            return false;

	    if (!expressions.validateTextExpressionIn(jtaHinweis, question))
            return false;

        return true;
    }

	/**
	 * Left empty: this panel loads only through setQuestion.
	 */
	public void fill(Question question) 	{    }

    public void saveBack() 
    {
        // Without a loaded question nothing is written.
        if (null != question)
		{
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("SB HelpI18NPanel");
			}
            // Help is written before hint; each text goes into its own I18N list under this.lang.
            saveBackHelp();
            saveBackHint();
        }        
    }
    
    /**
     * Also runs on every focus loss of the hint area, so the question is updated before saveBack
     * is called.
     */
    private void saveBackHint() 
    {
		String hintText = expressions.replaceExternWithInternIds(jtaHinweis.getText());
		I18NXMLHelper.setStringIntoI18NText(question.getHint().getI18Ntext(), this.lang, hintText );
    }

    private void saveBackHelp() 
    {
		String helpText = expressions.replaceExternWithInternIds(jtaHilfe.getText());
		I18NXMLHelper.setStringIntoI18NText(question.getHelp().getI18Ntext(), this.lang, helpText );
    }

    /**
     * Aktiviert oder deaktiviert das ganze Panel
     * @param enable
     */
    public void enableWholePanel(boolean enable)
    {
        // Only the titled panels and the text areas are toggled; the scroll panes stay as they
        // are.
        jpHilfe.setEnabled(enable);
        jpHinweis.setEnabled(enable);

        this.jtaHilfe.setEnabled(enable);
        this.jtaHinweis.setEnabled(enable);
    }



	public String getLanguage() 
	{
		return lang;
	}
    
    
}
