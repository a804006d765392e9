package de.dalvorio.mQuest.j2se.gui.backendFramework;

import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JPanel;

/**
 * Transparent pane placed in front of the application window, swallowing mouse and key input.
 * 
 */
public class CXGlasspane extends JPanel {

    public CXGlasspane() {
        super();
        setOpaque(false);
        // Empty listeners still make Swing deliver mouse and key events here instead of to the
        // components below.
        addMouseListener(new MouseAdapter(){});
        addKeyListener(new KeyAdapter(){});
    }

    public void setVisible(boolean state) {
        super.setVisible(state);
        if (state) {
            // Focus is taken once the pane shows, so keystrokes land on its empty listener.
            requestFocus();
        }
    }
}
