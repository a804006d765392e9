/*
 * Keeps the language tab of a JTabbedPane in step with the language selection held by the main
 * panel. selectCurrentLanguageTab copies the main panel's selection into the tab pane.
 * saveBackCurrentSelectedLang copies the tab pane's selection back into the main panel.
 */
package de.dalvorio.mQuest.questEditor;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * Abstract base of the tab panels of the Questioning Editor, handling the selection of the language tabs.
 *
 */
public abstract class AbstractTabPanel extends JPanel {
    private static final Logger LOGGER = Logger.getLogger(AbstractTabPanel.class);
    protected AbstractMainPanel main;
    protected Component lastSelectedTabComponent;


    public AbstractTabPanel(AbstractMainPanel mainPanel) {
        main = mainPanel;
    }


    /**
     * Selects the first tab whose language equals the main panel's current selection and records
     * it in lastSelectedTabComponent. If no tab matches, the selection and the field stay
     * unchanged.
     */
    protected void selectCurrentLanguageTab(JTabbedPane tabbedPane) {
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            Component component = tabbedPane.getComponentAt(i);
            if (component instanceof ILanguagePanel) {
                ILanguagePanel panel = (ILanguagePanel) component;
                if (panel.getLanguage().equals(main.getCurrentLangSelection())) {
                    tabbedPane.setSelectedComponent(component);
                    this.lastSelectedTabComponent = component;
                    return;
                }
            } else {
                // Tabs that are not ILanguagePanel are skipped with a warning, and the search
                // continues.
                LOGGER.warn("the component in the JTabbedPane should implement ILanguagePanel "
                        + component.getClass());
            }
        }
    }

    protected void saveBackCurrentSelectedLang(JTabbedPane tabbedPane) {
        Component selectedComponent = tabbedPane.getSelectedComponent();
        // With no selected tab the component is null and the instanceof test fails, so the main
        // panel's selection is kept.
        if (selectedComponent instanceof ILanguagePanel) {
            String language = ((ILanguagePanel) selectedComponent).getLanguage();
            main.setCurrentLangSelection(language);
        }
    }

}
