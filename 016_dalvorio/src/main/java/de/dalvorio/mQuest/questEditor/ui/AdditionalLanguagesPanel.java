/*
 * Swing panel that shows one checkbox per known language, sorted by display name, and reports the
 * codes of the ticked ones to an IAdditionalLanguagesCallback. initLanguages builds a map from
 * display name to code out of the JVM's available locales, dropping codes listed in the languages
 * bundle, and the sorted names fix the order of the checkbox array. fill then ticks the boxes for
 * the callback's current list or, if that is null, the questioning's languages. Closing the dialog
 * hands the ticked codes back through the callback.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.gui.MQuestUIManager;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Panel for selecting the additional languages of a questioning.
 */
public class AdditionalLanguagesPanel extends CXPanelForSkeleton {

    private static final long serialVersionUID = 3522855888093171467L;
    private static final int CP_WIDTH = 300;
    private static final int CP_HEIGHT = 400;

    /**
     * Display names in sorted order; index i here is the label of langCheckBoxes[i], and both fill
     * and actionPerformed rely on that match.
     */
    Vector<String> beautifiedLanguages;
    /**
     * Maps display name to locale code; because names are the keys, when two locales share a
     * display name only the last one put survives.
     */
    HashMap<String, String> languages;
    /**
     * Null when the bundle has no such array, in which case nothing is excluded.
     */
    String[] excludeLanguages;

    private JScrollPane languagesPane;
    private JCheckBox[] langCheckBoxes;
    private JPanel checkBoxPanel;

    private Questioning actualQuestioning;

    private IAdditionalLanguagesCallback callback;

    /**
     * this panel shows all available languages in a checkbox.
     * 
     * @param questioning
     * @param callback
     */
    public AdditionalLanguagesPanel(Questioning questioning, IAdditionalLanguagesCallback callback) {
        this.actualQuestioning = questioning;
        this.callback = callback;

        // initComponents must run before fill, which needs the language map and the checkbox
        // array.
        initComponents();
        fill();
    }

    /**
     * Init the components
     * 
     */
    private void initComponents() {
        setLayout(new GridBagLayout());

        initLanguages();

        langCheckBoxes = new JCheckBox[beautifiedLanguages.size()];
        checkBoxPanel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        constraints.insets = new Insets(0, 0, 0, 0);

        for (int i = 0; i < beautifiedLanguages.size(); i++) {
            langCheckBoxes[i] = new JCheckBox();
            langCheckBoxes[i].setText(beautifiedLanguages.get(i));

            constraints.gridx = 0;
            constraints.gridy = i;
            checkBoxPanel.add(langCheckBoxes[i], constraints);
        }

        constraints = new GridBagConstraints();

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;

        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        constraints.insets = new Insets(0, 0, 0, 0);

        languagesPane = new JScrollPane(checkBoxPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        languagesPane.setMinimumSize(new Dimension(CP_WIDTH, CP_HEIGHT));
        languagesPane.setPreferredSize(new Dimension(CP_WIDTH, CP_HEIGHT));
        add(languagesPane, constraints);

    }

    /**
     * inits all available languages
     * 
     */
    private void initLanguages() {
        Locale[] locales = Locale.getAvailableLocales();
        ICXResourceBundleEnum res = CXResourceBundleEnumCore.languages;
        excludeLanguages = res.getBundle().getStringArrayOrNullWithoutException("languages");
        languages = new HashMap<String, String>();

        for (Locale locale : locales) {
            // The name is shown in the application's locale, while the code is Locale.toString(),
            // such as "de" or "de_AT".
            String languageName = locale.getDisplayName(MQuestUIManager.getApplicationLocate());
            String languageCode = locale.toString();

            // exclude all wrong locales
            if (languageName != null && languageCode != null && !isExcluded(languageCode)) {
                languages.put(languageName, languageCode);
            }
        }
        
        // Called after the exclusion filter, so entries this call puts into the map are not
        // checked against the exclusion list.
        I18NHelper.addOtherLanguages(languages);

        // fill in vector for beautification, sort it
        beautifiedLanguages = new Vector<String>();
        for (Map.Entry<String, String> language : languages.entrySet()) {
            beautifiedLanguages.add(language.getKey());
        }
        // Natural String order, which is case-sensitive, so the checkbox order follows the names
        // as spelled.
        Collections.sort(beautifiedLanguages);

        CXComboBoxModel model = new CXComboBoxModel();
        for (String displayName : beautifiedLanguages) {
            model.addElement(displayName);
        }
    }

    /**
     * fill in all already selected languages to the checkboxes
     */
    private void fill() {
        // The callback's list takes precedence; the questioning's languages are used only when the
        // callback returns null.
        if (actualQuestioning == null && callback.getAdditionalLanguages() == null) {
            return;
        }

        List<String> langsToSelect;

        if (callback.getAdditionalLanguages() != null) {
            langsToSelect = callback.getAdditionalLanguages();
        } else {
            langsToSelect = actualQuestioning.getLanguages();
        }

        for (int i = 0; i < langsToSelect.size(); i++) {
            String languageCodeToSelect = langsToSelect.get(i);

            for (Map.Entry<String, String> language : languages.entrySet()) {
                // Each code is compared with every map value; a code that has no entry, because it
                // was excluded or is unknown, ticks nothing.
                if (language.getValue().equals(languageCodeToSelect)) {
                    String languageNameToSelect = language.getKey();

                    // indexOf always finds the name, since beautifiedLanguages was built from
                    // exactly the map's keys.
                    langCheckBoxes[beautifiedLanguages.indexOf(languageNameToSelect)].setSelected(true);
                }
            }
        }
    }

    /**
     * Checks whether the given locale string is listed under the key 'languages' of the languages resource bundle.
     * 
     * @param shortString
     * @return true if the given short string was found in the resource bundle
     */
    private boolean isExcluded(String shortString) {
        if (excludeLanguages == null) {
            return false;
        }
        for (int i = 0; i < excludeLanguages.length; i++) {
            // Matching is exact and case-sensitive against the whole locale string.
            if (excludeLanguages[i].equals(shortString)) {
                return true;
            }
        }

        return false;
    }

    /**
     * <p>
     * collects the codes of all selected languages and passes them to the callback
     * </p>
     */
    protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {

        String cmd = null;

        if (actionCommand != null) {
            if (actionCommand instanceof ActionEvent) {
                cmd = ((ActionEvent) actionCommand).getActionCommand();
            } else {
                cmd = actionCommand.toString();
            }
        }

        if (cmd != null) {
            // Codes are collected in the display order of the boxes; with an English application
            // locale, ticking "French" and "German" yields [fr, de].
            if (cmd.equals("cmd.close")) {

                Vector<String> selectedLangs = new Vector<String>();
                for (int i = 0; i < langCheckBoxes.length; i++) {
                    if (langCheckBoxes[i].isSelected()) {
                        selectedLangs.add(languages.get(beautifiedLanguages.get(i)));
                    }
                }

                // The callback receives a new list even when no box is ticked, in which case the
                // list is empty.
                callback.setAdditionalLanguages(selectedLangs);

            } else if (cmd.equals("cmd.cancel")) {
                // nothing to apply on cancel
            }

            // Only a non-null command hides and disposes the dialog; cancel does so without
            // telling the callback anything.
            dlg.setVisible(false);
            dlg.dispose();

        }
    }
}
