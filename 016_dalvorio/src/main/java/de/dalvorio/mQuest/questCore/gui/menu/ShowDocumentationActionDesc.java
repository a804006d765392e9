/*
 * Menu command that opens the online manuals in the system browser, choosing the German page when
 * the application language is de and the English page otherwise. Unlike the other menu
 * descriptions, it extends CXActionDescription directly and reads all texts from the application
 * menu bundle. On perform, it asks getDesktop for a desktop that can browse. When there is none,
 * or browsing throws, it logs the error and shows an information dialog instead.
 */
package de.dalvorio.mQuest.questCore.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ShowDocumentationActionDesc extends CXActionDescription {

	private static final Logger log = Logger.getLogger(ShowDocumentationActionDesc.class);
	
    public ShowDocumentationActionDesc() {
        super();
        setImage(CXResourceBundleEnumApp.actionDescImages.getString("documentation"));
        setName(CXResourceBundleEnumApp.menuI18N.getString("documentation_name"));
        setTooltip(CXResourceBundleEnumApp.menuI18N.getString("documentation_tooltip"));
        setShortcut(CXResourceBundleEnumApp.menuI18N.getString("documentation_shortcut"));
        setMnemonic(CXResourceBundleEnumApp.menuI18N.getBundle().getChar("documentation_mnemonic"));
        setType(1);
    }


    /**
     * Returns null when the platform lacks desktop integration or cannot browse, so callers need
     * only a null check.
     */
    private Desktop getDesktop() {
        Desktop desktop = null;

        if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
            if (!desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop = null;
            }
        }

        return desktop;
    }


    public void perform() {
    	String appLanguage = QuestAppRepository.getApplicationLanguage();
    	
    	String url;
    	
    	// A null language falls through to the English page, and the match is exact, so a value
    	// like de_DE also gets English.
    	if (appLanguage != null && appLanguage.equals("de")) {
            url = "https://www.vendor.example/de/support/manuals/";
    	} else {
            url = "https://www.vendor.example/en/support/manuals/";
    	}
    	
        if (url != null && url.length() > 0) {
            Desktop desktop = getDesktop();
            if (desktop != null) {
                try {
                    desktop.browse(new URI(url));
                } catch (Exception e) {
                	log.error("Error opening mQuest website!", e);
                	e.printStackTrace();
                    showErrorOpeningWebsite();
                }
            } else {
                showErrorOpeningWebsite();
            }
        }

    }


    private void showErrorOpeningWebsite() {
        // The dialog has no parent window and, with DEFAULT_OPTION, offers only the default
        // button.
        JOptionPane.showConfirmDialog(null, CXResourceBundleEnumApp.QuestCoreI18N.getString("mQuest_help_at_website"), CXResourceBundleEnumApp.QuestCoreI18N.getString("information"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }

}
