/*
 * Splash screen that takes all its behaviour from CXSplashScreen and only sets the product name
 * font size to 20.
 */
package de.dalvorio.mQuest.questCore.gui;

import de.dalvorio.core.gui.CXSplashScreen;

import java.awt.Frame;

public class MQuestSplashScreen extends CXSplashScreen
{

    /**
     * Constructor.
     */
    public MQuestSplashScreen(String productName, String copyright, Frame parent)
    {
        super(productName, copyright, parent);
    }

    /**
     * Constructor.
     */
    public MQuestSplashScreen(String productName, String productImageIconName, String copyright,
            String companyImageIconName, Frame parent)
    {
        super(productName, productImageIconName, copyright, companyImageIconName, parent);
    }

    /**
     * Init the object´s dimensions, ...
     */
    @Override
    protected void init()
    {
        // Set before delegating, so whatever super.init reads from this field sees 20.
        productNameFontSize = 20;
        super.init();
    }

}
