/*
 * Help-menu entry that opens documentation in the system browser. perform chooses a German or
 * English page from the stored application language and browses to it via a browse-capable
 * Desktop. If there is no such Desktop, or browsing throws, it shows a localized information
 * dialog instead.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.PreferenceRepository;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * menu:help:help
 */
public class ShowDocumentationActionDesc extends CXActionDescription {

	private static final Logger log = Logger.getLogger(ShowDocumentationActionDesc.class);

	public ShowDocumentationActionDesc() {
		super();
		setImage(CXResourceBundleEnumApp.actionDescImages.getString("documentation")); //$NON-NLS-1$
		setName(CXResourceBundleEnumApp.menuI18N.getString("documentation_name")); //$NON-NLS-1$
		setTooltip(CXResourceBundleEnumApp.menuI18N.getString("documentation_tooltip")); //$NON-NLS-1$
		setShortcut(CXResourceBundleEnumApp.menuI18N.getString("documentation_shortcut")); //$NON-NLS-1$
		setMnemonic(CXResourceBundleEnumApp.menuI18N.getBundle().getChar("documentation_mnemonic")); //$NON-NLS-1$
		setType(1);
	}

	/**
	 * Null when Desktop or its BROWSE action is unsupported; isDesktopSupported guards
	 * Desktop.getDesktop, which throws otherwise.
	 */
	private Desktop getDesktop() {
		Desktop desktop = null;
		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();
			if (!desktop.isSupported(Desktop.Action.BROWSE)) desktop = null;
		}
		return desktop;
	}

	@Override
	public void perform() {
		
		String appLanguage = PreferenceRepository.get().getApplicationLanguage();
		String url;
		// The match is exact and case-sensitive: de selects the German page, while DE, en or a
		// null language all fall through to the English one.
		if (appLanguage != null && appLanguage.equals("de")) {
			url = "https://www.vendor.example/solutions/app/downloads/";
		} else {
			url = "https://www.vendor.example/en/solutions/app/downloads/";
		}

		if (url != null && url.length() > 0) {
			Desktop desktop = getDesktop();
			if (desktop != null) {
				// Any exception from building the URI or from browsing is logged, and then the
				// dialog is shown.
				try {
					desktop.browse(new URI(url));
				} catch (Exception e) {
					log.error("Error opening mQuest website!", e);
					showErrorOpeningWebsite();
				}
			} else {
				showErrorOpeningWebsite();
			}
		}
	}
	
	private void showErrorOpeningWebsite() {
		// The dialog text is a bundle message, and the chosen button is ignored.
		JOptionPane.showConfirmDialog(null,
				CXResourceBundleEnumApp.QuestCoreI18N.getString("mQuest_help_at_website"), //$NON-NLS-1$
				CXResourceBundleEnumApp.QuestCoreI18N.getString("information"), //$NON-NLS-1$
				JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
	}

}
