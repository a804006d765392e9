package de.dalvorio.core.gui.wizard;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * The Panel UI for the steps panel.
 *
 * 
 */
class StepsPanelUI extends BasicPanelUI {

    // holds background image
    private ImageIcon bkgImg = null;

    /**
     * The constructor to set the background image icon.
     *
     * @param bkgImg the image icon painted as background, may be null
     */
    public StepsPanelUI(ImageIcon bkgImg) {
        this.bkgImg = bkgImg;
    }

    /**
     * Paints the component.
     *
     * @param g the Graphics to paint with
     * @param c the component to paint in
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        if (bkgImg != null) {
            // The image is drawn unscaled at the top-left corner, before the default panel
            // painting.
            g.drawImage(bkgImg.getImage(), 0, 0, null);
        }
        super.paint(g, c);
    }
}
