/*
 * Base for property panels that hold per-language tabs and keep the selected tab in step with the
 * main panel's current language. selectCurrentLanguageTab selects the tab for the stored language,
 * and saveBackCurrentSelectedLang writes the selected tab's language back to the main panel.
 */
package de.dalvorio.mQuest.questEditor.ui;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public abstract class AbstractTabPanel extends JPanel {

    private static final Logger LOGGER = Logger.getLogger(AbstractTabPanel.class);
    
    protected AbstractMainPanel main;

    protected Component lastSelectedTabComponent;

    public AbstractTabPanel(AbstractMainPanel mainPanel) {
        main = mainPanel;
    }

    /**
     * Bind Component to currentLanguageSelection
     *
     * @param tabbedPane
     */
    protected void selectCurrentLanguageTab(JTabbedPane tabbedPane) {
        // Bind Component to currentLanguageSelection
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            Component component = tabbedPane.getComponentAt(i);
            if (component instanceof ILanguagePanel) {
                ILanguagePanel panel = (ILanguagePanel) component;
                // The first matching tab is selected and remembered; if no tab matches, both the
                // selection and lastSelectedTabComponent stay unchanged.
                if (panel.getLanguage().equals(main.getCurrentLangSelection())) {
                    tabbedPane.setSelectedComponent(component);
                    lastSelectedTabComponent = component;
                    break;
                }
            } else {
                // A tab that does not implement ILanguagePanel is skipped with a warning, and the
                // search goes on.
                LOGGER.warn("the component in the JTabbedPane should implement ILanguagePanel " + component.getClass());
            }
        }
    }

    /**
     * Bind currentLanguageSelection to current selected Tab Component
     *
     * @param tabbedPane
     */
    protected void saveBackCurrentSelectedLang(JTabbedPane tabbedPane) {
        Component selectedComponent = tabbedPane.getSelectedComponent();
        // If no tab is selected, or the selected tab is not a language panel, the stored language
        // stays unchanged.
        if (selectedComponent instanceof ILanguagePanel) {
            String language = ((ILanguagePanel) selectedComponent).getLanguage();
            main.setCurrentLangSelection(language);
        }
    }

}
