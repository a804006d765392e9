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
        if (state) {
            // Focus is taken so keystrokes land on this pane's empty listener.
            requestFocus();
        }
        super.setVisible(state);
    }
}
