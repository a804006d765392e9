/*
 * Edits the help attached to a question: two exclusive radio buttons, each paired with a combo
 * box, choose either a help image or a help PDF, and one HelpI18NPanel tab per help language holds
 * the texts. fill rebuilds the tabs from the question's help texts and restores the radio and
 * combo state from the stored file name. Every radio click and combo change ends in
 * applySelection, which writes the choice into the question's single help file field. saveBack and
 * validate3rdLevel pass through to the language tabs. Selections only take effect after fill has
 * set a question, because applySelection does nothing while none is set.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.jaxb.questioning.Help;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;

public class HilfePanel extends AbstractTabPanel implements ValidateableQuestionPanel
{
    /**
     * Holds one HelpI18NPanel per help language; fill adds only that type, so the casts in the
     * other methods depend on it.
     */
    private JTabbedPane jTabbedPane1;
    /**
     * Set by fill and edited in place by applySelection and setEnableHintAndHelpText; null until
     * the first fill with a non-null question.
     */
    private Question question;
    private JRadioButton helpEnabledButton;
    private JRadioButton pdfEnabledButton;
    private JComboBox jcHelpImage;
    private JComboBox jcHelpPdf;
    private JPanel graphicsPanel;
    
    private MainPanel mainPanel;

    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

    public HilfePanel(MainPanel main)
    {
        super(main);
        this.mainPanel = main;
        initComponents();
    }

    private void initComponents()
    {
        this.setLayout(new BorderLayout());
        
        // Create the help file selection panel
        graphicsPanel = new JPanel();
        
        graphicsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        graphicsPanel.setBorder(new EtchedBorder());
        
        // The group makes the two radios exclusive, so selecting one, in code or by a click,
        // clears the other.
        ButtonGroup buttonGroup = new ButtonGroup();
        

        // add radio button for selecting a help image
        helpEnabledButton = new JRadioButton();
        helpEnabledButton.setText(bundle.getString("HelpGraphic"));
        helpEnabledButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                JRadioButton checkBox = (JRadioButton) e.getSource();
                // enable the image combobox based on selection state
                jcHelpImage.setEnabled(checkBox.isSelected());
                // set the pdf jcombo enabled state to the differing one
                jcHelpPdf.setEnabled(!checkBox.isSelected());
                // Resetting the PDF combo to its no-file entry keeps a PDF name from staying on
                // show after switching to an image; applySelection then stores the current image,
                // or an empty name for the no-image entry.
                jcHelpPdf.setSelectedItem(bundle.getString("no_file"));
                applySelection();
                // Choosing the image option re-enables the language tabs.
                jTabbedPane1.setEnabled(true);
                // The PDF branch of applySelection disabled every language panel, so each is
                // enabled again here; the cast holds because fill adds only HelpI18NPanel tabs.
                for (int i = 0; i < jTabbedPane1.getComponentCount(); i++)
                {
                    ((HelpI18NPanel) jTabbedPane1.getComponentAt(i)).enableWholePanel(true);
                }
            }
        });
        buttonGroup.add(helpEnabledButton);
        graphicsPanel.add(helpEnabledButton);
        
        // combobox for images
        jcHelpImage = new JComboBox();
        jcHelpImage.setMinimumSize(new Dimension(120, 25));
        jcHelpImage.setPreferredSize(new Dimension(120, 25));
        // Both combos use this same handler, which just reruns applySelection; it does not matter
        // which combo fired, because applySelection reads the radio state to choose its source.
        jcHelpImage.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jcHelpImageActionPerformed(evt);
            }
        });
        graphicsPanel.add(jcHelpImage);
        
        // add radio button for selecting a help pdf
        pdfEnabledButton = new JRadioButton();
        pdfEnabledButton.setText(bundle.getString("HelpPdf"));
        pdfEnabledButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                JRadioButton checkBox = (JRadioButton) e.getSource();
                // enable the pdf combobox based on selection state
                jcHelpPdf.setEnabled(checkBox.isSelected());
                // set the jimage jcombo enabled state to the differing one
                jcHelpImage.setEnabled(!checkBox.isSelected());
                // Mirrors the image listener; applySelection then takes its PDF branch, which also
                // empties the help and hint texts of every language.
                jcHelpImage.setSelectedItem(bundle.getString("no_image"));
                applySelection();
            }
        });
        buttonGroup.add(pdfEnabledButton);
        graphicsPanel.add(pdfEnabledButton);
        
        // combobox for pdfs
        jcHelpPdf = new JComboBox();
        jcHelpPdf.setMinimumSize(new Dimension(120, 25));
        jcHelpPdf.setPreferredSize(new Dimension(120, 25));
        jcHelpPdf.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jcHelpImageActionPerformed(evt);
            }
        });
        graphicsPanel.add(jcHelpPdf);

        add(graphicsPanel, BorderLayout.NORTH);        
        
        // add the tabbedpane for all languages
        jTabbedPane1 = new JTabbedPane();
        add(jTabbedPane1, BorderLayout.CENTER);
        
        // initialize the file lists for image and pdf
        if (mainPanel.getModel() != null)
        {
            DefaultComboBoxModel model = mainPanel.getModel().getHelpImageModel();
            if (model != null)
            {
                jcHelpImage.setModel(model);
            }
            model = mainPanel.getModel().getHelpPdfModel();
            if (model != null)
            {
                jcHelpPdf.setModel(model);
            }
        }
    }

    @Override
    public void fill(Question question)
    {
        // A null question leaves the panel and the previously stored question untouched.
        if (question == null)
        {
            return;
        }
        this.question = question;
        jTabbedPane1.removeAll();
        // A missing Help is created so that every later getHelp() call here and in applySelection
        // has an object to work on.
        if (question.getHelp() == null)
        {
            question.setHelp(new Help());
        }
        // One tab per help text, in list order; setEnableHintAndHelpText relies on tab i matching
        // help text i.
        for (I18Ntext i18nText : question.getHelp().getI18Ntext())
        {
            // helppanel addieren
            String lang = i18nText.getLang();
            HelpI18NPanel helpPanel = new HelpI18NPanel(lang);
            helpPanel.setQuestion(question);
            jTabbedPane1.addTab(I18NHelper.getBeautifiedLangString(lang), helpPanel);
        }
        // Initialize the help file selection from the data model
        if(null != question.getHelp() && null != question.getHelp().getHelpImage() && question.getHelp().getHelpImage().length() > 0)
        {
            String helpFileName = question.getHelp().getHelpImage();
            // Both kinds of file share the one help file field, so the extension picks the mode:
            // 'guide.pdf' selects the PDF radio, 'map.png' the image radio.
            if (helpFileName.endsWith(".pdf"))
            {
                helpEnabledButton.setSelected(false);
                pdfEnabledButton.setSelected(true);

                // setSelectedItem notifies the combo's action listeners, so applySelection already
                // runs here with the PDF radio selected, and that also clears the help and hint
                // texts.
                jcHelpPdf.setSelectedItem(helpFileName);
                jcHelpPdf.setEnabled(true);
                jcHelpImage.setSelectedItem(bundle.getString("no_image"));
                jcHelpImage.setEnabled(false);
            } else {
                helpEnabledButton.setSelected(true);
                pdfEnabledButton.setSelected(false);

                jcHelpImage.setSelectedItem(helpFileName);
                jcHelpImage.setEnabled(true);
                jcHelpPdf.setSelectedItem(bundle.getString("no_file"));
                jcHelpPdf.setEnabled(false);
                
                // If the stored name is not in the image list, the combo keeps its previous entry,
                // so this can write another name or an empty one; the check below restores the
                // stored name.
                applySelection();
            }
            // a stored file that neither list offers stays as it is
            if (!helpFileName.equals(jcHelpImage.getSelectedItem()) && !helpFileName.equals(jcHelpPdf.getSelectedItem()))
            {
                question.getHelp().setHelpImage(helpFileName);
            }
        } else {
            // No stored file name: default to image mode with the no-image entry; the button group
            // deselects the PDF radio.
            helpEnabledButton.setSelected(true);

            jcHelpImage.setSelectedItem(bundle.getString("no_image"));
            jcHelpImage.setEnabled(true);

            jcHelpPdf.setSelectedItem(bundle.getString("no_file"));
            jcHelpPdf.setEnabled(false);        
        }
        
        selectCurrentLanguageTab(jTabbedPane1);
    }
    
    /**
     * Empties the help and hint text of every language and sets each tab's panel and the tab pane
     * to the given state. Tab i is paired with entry i of both the help and the hint text lists,
     * so both lists need at least as many entries as there are tabs; with no tabs nothing changes,
     * not even the tab pane.
     */
    private void setEnableHintAndHelpText(Question question, boolean enable)
    {
        for (int i = 0; i < jTabbedPane1.getComponentCount(); i++)
        {
            HelpI18NPanel helpPanel = (HelpI18NPanel) jTabbedPane1.getComponentAt(i);
            jTabbedPane1.setEnabled(enable);
            List<I18Ntext> i18NControlText = question.getHelp().getI18Ntext();
            I18Ntext i18nText = i18NControlText.get(i);
            i18nText.setContent("");
            question.getHelp().getI18Ntext().set(i, i18nText);
            i18NControlText = question.getHint().getI18Ntext();
            i18nText = i18NControlText.get(i);
            i18nText.setContent("");
            question.getHint().getI18Ntext().set(i, i18nText);
            helpPanel.setQuestion(question);            
            helpPanel.enableWholePanel(enable);
        }
    }

    /**
     * Checks the tabs in order and stops at the first one that fails, so later tabs are not
     * checked; with no tabs it passes.
     */
    @Override
    public boolean validate3rdLevel(int reason)
    {
        for (int i = 0; i < jTabbedPane1.getComponentCount(); i++)
        {
            HelpI18NPanel helpPanel = (HelpI18NPanel) jTabbedPane1.getComponentAt(i);
            if (!helpPanel.validate3rdLevel(reason))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Each tab first writes its texts into the question, and only then does the inherited
     * saveBackCurrentSelectedLang get the tab pane.
     */
    @Override
    public void saveBack()
    {
        for (Component comp : jTabbedPane1.getComponents())
        {
            if (comp instanceof ValidateablePanel)
            {
                ValidateablePanel helpPanel = (ValidateablePanel) comp;
                helpPanel.saveBack();
            }
        }
        saveBackCurrentSelectedLang(jTabbedPane1);
    }
    
    private void jcHelpImageActionPerformed(ActionEvent evt)
    {      
        applySelection();
    }
    
    /**
     * Writes the radio and combo state into the question's help file field. The no_image and
     * no_file entries map to an empty name, and a null combo selection writes nothing. The PDF
     * branch empties and disables all language texts on every call, even before a PDF is chosen.
     * With neither radio selected, the field is emptied.
     */
    private void applySelection()
    {
        // nothing to apply without a question
        if (question != null) 
        {
            // check if help image is selected
            if (helpEnabledButton.isSelected())
            {
                if (jcHelpImage.getSelectedItem() != null)
                {
                    // check if a real file is selected or the No-Image Selection was chosen
                    if (((String)jcHelpImage.getSelectedItem()).equals(bundle.getString("no_image")))
                    {
                        // No file selected - so we must delete it from the question
                        question.getHelp().setHelpImage("");                    
                    } else {
                        // put the selected file to the question
                        question.getHelp().setHelpImage((String)jcHelpImage.getSelectedItem());                    
                    }
                    // activate all controls
                    jTabbedPane1.setEnabled(true);
                }
            // check if Pdf is selected
            } else if (pdfEnabledButton.isSelected())
            {   
                // clear and disable help and hint texts
                setEnableHintAndHelpText(question, false);
                if (jcHelpPdf.getSelectedItem() != null)
                {
                    // check if a real file is selected or the No-File Selection was chosen
                    if (((String)jcHelpPdf.getSelectedItem()).equals(bundle.getString("no_file")))
                    {
                        // No file selected - so we must delete it from the question
                        question.getHelp().setHelpImage("");                    
                    } else {
                        // put the selected file to the question
                        question.getHelp().setHelpImage((String)jcHelpPdf.getSelectedItem());                    
                    }
                }
            } else {
                // no help file selected
                question.getHelp().setHelpImage(""); 
            }
        }
    }
}
