/*
 * Help-menu entry that opens the privacy policy in the system browser. perform picks a German or
 * English page from the stored application language. Without a browse-capable Desktop, or when
 * browsing throws, it shows an information dialog containing the chosen address.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.PreferenceRepository;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ShowPrivacyPolicyActionDesc extends CXActionDescription {

	private static final Logger log = Logger.getLogger(ShowPrivacyPolicyActionDesc.class);

	public ShowPrivacyPolicyActionDesc() {
		super();
		setImage("empty.png");
		setName(CXResourceBundleEnumApp.menuI18N.getString("help_privacy_policy"));
		setType(1);
	}

	/**
	 * Returns null unless Desktop and BROWSE are supported, checking support first because
	 * Desktop.getDesktop throws on unsupported platforms.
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
		
		String url;
		String appLanguage = PreferenceRepository.get().getApplicationLanguage();
		// Only the exact string de yields the German page; null, DE or any other language gets the
		// English one.
		if (appLanguage != null && appLanguage.equals("de")) {
			url = "https://www.vendor.example/privacy-statement-app/";
		} else {
			url = "https://www.vendor.example/en/privacystatement-app/";
		}
		
		if (url != null && url.length() > 0) {
			Desktop desktop = getDesktop();

			if (desktop != null) {
				try {
					desktop.browse(new URI(url));
				} catch (Exception e) {
					log.error("Error opening mQuest website to show the privacy policy!", e);
					showErrorOpeningWebsite(url);
				}
			} else {
				showErrorOpeningWebsite(url);
			}
		}
	}

	private void showErrorOpeningWebsite(String url) {
		// The address in the message matches the language picked in perform, because it is passed
		// in rather than rebuilt.
		String msg = CXResourceBundleEnumApp.QuestCoreI18N.getString("privacy_policy_at") + " " + url;
		
		JOptionPane.showConfirmDialog(null,
				msg,
				CXResourceBundleEnumApp.QuestCoreI18N.getString("information"), //$NON-NLS-1$
				JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
	}

}
