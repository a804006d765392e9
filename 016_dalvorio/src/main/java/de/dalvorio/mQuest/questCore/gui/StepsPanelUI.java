/*
 * Panel UI delegate that draws an optional background image at the panel's top-left corner before
 * the standard panel painting.
 */
package de.dalvorio.mQuest.questCore.gui;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

class StepsPanelUI extends BasicPanelUI {

    private ImageIcon bkgImg = null;

    public StepsPanelUI(ImageIcon image) {
        bkgImg = image;
    }

    public void paint(Graphics g, JComponent c) {
        // A null image paints nothing extra.
        if (bkgImg != null) {
            g.drawImage(bkgImg.getImage(), 0, 0, null);
        }
        super.paint(g, c);
    }
}
