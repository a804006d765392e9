package de.dalvorio.mQuest.qe.questCore.gui;

import de.dalvorio.core.gui.CXSplashScreen;

import java.awt.Frame;

/**
 * Splash screen of the application.
 *
 */

public class MQuestSplashScreen extends CXSplashScreen {

	/**
	 * Constructor.
	 *
	 * @param productName the product name.
	 * @param copyright copyright.
	 * @param parent parent.
	 */
	public MQuestSplashScreen(final String productName, final String copyright, final Frame parent) {
		super(productName, copyright, parent);
	}

	/**
	 * Constructor.
	 *
	 * @param productName the product name.
	 * @param productImageIconName name of the product image icon
	 * @param copyright copyright.
	 * @param companyImageIconName name of the company image icon
	 * @param parent parent frame
	 */
	public MQuestSplashScreen(final String productName, final String productImageIconName, final String copyright,
			final String companyImageIconName, final Frame parent) {
		super(productName, productImageIconName, copyright, companyImageIconName, parent);
	}

	/**
	 * Initializes the splash screen.
	 */
	@Override
	protected void init() {
        // Set before super.init() so the font size is already in place when the base
        // initialization runs.
        productNameFontSize = 20;
		super.init();
	}
}
