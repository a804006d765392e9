/*
 * Colours a progress bar by value range. setNewArea appends an upper border and its colour, and
 * each value change picks the colour of the first border above the value. areaBorders holds a
 * leading 0 followed by the borders, so colour i covers values below border i+1.
 */
package de.dalvorio.core.gui;

import java.awt.Color;
import java.nio.IntBuffer;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Diese Klasse erbt von JProgressBar und ist erweitert auf verschie-
 * dene Farben im Balken.
 * 
 */

public class ProgressBarArea extends JProgressBar {
    public Vector areaColor;
    public IntBuffer areaBorders;

    public ProgressBarArea(int minimum, int maximum) {
        super(minimum, maximum);
        addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                this_stateChanged(e);
            }
        });
        areaColor = new Vector();
        areaBorders = IntBuffer.allocate(1);
    }

    public void setNewArea(int xAreaBorders, Color xAreaColor) {
        if (areaColor.isEmpty()) {
            setForeground(xAreaColor);
            areaBorders.put(0);
        }

        int oldLimit = areaBorders.limit();
        IntBuffer helpBuffer = areaBorders;
        // The buffer grows by one slot per call. A new buffer's limit equals its capacity, so
        // oldLimit counts the entries already stored.
        areaBorders = IntBuffer.allocate(oldLimit + 1);
        for (int x = 0; x < oldLimit; x++) {
            areaBorders.put(helpBuffer.get(x));
        }
        areaColor.add(xAreaColor);
        areaBorders.put(xAreaBorders);
    }

    void this_stateChanged(ChangeEvent e) {
        int current = getValue();
        int borderCount = areaBorders.limit();

        setString(String.valueOf(current));

        for (int x = 0; x < borderCount; x++) {

            if (current > 0) {
                if (areaBorders.get(x) > current) {
                    // With borders [0,50,80], a value of 60 stops at border 80 (x=2) and takes
                    // colour 1. A value of 90 passes no border and keeps the current colour.
                    setForeground((Color) areaColor.get(x - 1));
                    break;
                }
            }
        }
    }
}
