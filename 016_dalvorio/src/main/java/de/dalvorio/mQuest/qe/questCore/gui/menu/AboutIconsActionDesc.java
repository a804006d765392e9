/*
 * Help-menu entry that opens a fixed website in the system browser. perform gets a browse-capable
 * Desktop from getDesktop. When there is none, or building the URI or browsing throws, it shows
 * the same information dialog, and it logs only in the exception case. Name and image are plain
 * literals rather than bundle lookups.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class AboutIconsActionDesc extends CXActionDescription {

	private static final Logger log = Logger.getLogger(AboutIconsActionDesc.class);

	public AboutIconsActionDesc() {
		super();
		setImage("empty.png");
		setName("About Icons8");
		setType(1);
	}

	/**
	 * Null unless Desktop and its BROWSE action are both supported; isDesktopSupported is checked
	 * first because Desktop.getDesktop throws otherwise.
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
		String url = "https://icons8.com";
		Desktop desktop = getDesktop();
		if (desktop != null) {
			try {
				desktop.browse(new URI(url));
			} catch (Exception e) {
				log.error("Error opening Icons8 website!", e);
				showErrorOpeningWebsite();
			}
		} else {
			showErrorOpeningWebsite();
		}
	}

	private void showErrorOpeningWebsite() {
		// The chosen button is ignored, and only the title is localized.
		JOptionPane.showConfirmDialog(null,
				"Error opening Icons8 website!", //$NON-NLS-1$
				CXResourceBundleEnumApp.QuestCoreI18N.getString("information"), //$NON-NLS-1$
				JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
	}

}
