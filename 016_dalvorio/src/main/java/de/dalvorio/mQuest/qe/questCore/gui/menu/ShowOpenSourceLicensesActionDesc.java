/*
 * Help-menu entry that opens the open source licenses page in the system browser. When no
 * browse-capable Desktop exists, or browsing throws, it falls back to an information dialog that
 * spells out the address.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ShowOpenSourceLicensesActionDesc extends CXActionDescription {

	private static final Logger log = Logger.getLogger(ShowOpenSourceLicensesActionDesc.class);

	public ShowOpenSourceLicensesActionDesc() {
		super();
		setImage("empty.png");
		setName(CXResourceBundleEnumApp.menuI18N.getString("help_open_source_licenses"));
		setType(1);
	}

	/**
	 * Null unless Desktop and its BROWSE action are supported; the isDesktopSupported check keeps
	 * Desktop.getDesktop from throwing.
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
		Desktop desktop = getDesktop();
		String url = "https://vendor.example/oss-app";
		if (desktop != null) {
			// The same address is passed to the fallback so the user can open it by hand.
			try {
				desktop.browse(new URI(url));
			} catch (Exception e) {
				log.error("Error opening mQuest website to show the open source licenses!", e);
				showErrorOpeningWebsite(url);
			}
		} else {
			showErrorOpeningWebsite(url);
		}
	}

	private void showErrorOpeningWebsite(String url) {
		// The message is the localized prefix, followed by one space and then the address.
		String msg = CXResourceBundleEnumApp.QuestCoreI18N.getString("open_source_licenses_at") + " " + url;
		
		JOptionPane.showConfirmDialog(null,
				msg,
				CXResourceBundleEnumApp.QuestCoreI18N.getString("information"), //$NON-NLS-1$
				JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
	}

}
