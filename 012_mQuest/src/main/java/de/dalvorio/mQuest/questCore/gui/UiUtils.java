package de.dalvorio.mQuest.questCore.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Helper for GUI implementation.
 *
 */
public class UiUtils
{
    /**
     * Centers an frame.
     *
     * @param window_p
     *            The window to center.
     */
    public static void centerWindow(Window window_p)
    {
        UiUtils.centerWindow(null, window_p);
    }

    /**
     * Centers an frame to a given parent.
     *
     * @param owner_p
     *            The parent window.
     * @param window_p
     *            The window to center.
     */
    public static void centerWindow(Window owner_p, Window window_p)
    {
        // The window must already have its final size, for example after pack(). A size of 0x0
        // would put its corner at the centre instead.
        int x = 0;
        int y = 0;

        if (owner_p != null)
        {
            // center in the middle of the parent window
            Dimension dim = window_p.getSize();
            Dimension dimParent = owner_p.getSize();
            x = owner_p.getLocation().x + (dimParent.width - dim.width) / 2;
            y = owner_p.getLocation().y + (dimParent.height - dim.height) / 2;
        }
        else
        {
            // center in the middle of the screen
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = window_p.getSize();
            // Example: on a 1920-wide screen an 800-wide window gets x = (1920 - 800) / 2 = 560.
            x = (screenSize.width - frameSize.width) / 2;
            y = (screenSize.height - frameSize.height) / 2;
        }

        // negative values can occur when the window is bigger
        if (x < 0)
        {
            // Clamping to 0 keeps the top-left corner on screen, even if that moves the window
            // away from its parent.
            x = 0;
        }

        if (y < 0)
        {
            y = 0;
        }
        window_p.setLocation(x, y);
    }
}
