package de.dalvorio.mQuest.j2se.gui.backendFramework;

import de.dalvorio.mQuest.questCore.gui.WaitingScreen;

/**
 * Dummy Adapter für ein Kommando.
 * 
 *
 */
public abstract class CXAbstractCommandoAdapter extends CXAbstractCommando {
    public CXAbstractCommandoAdapter() {
        super();
    }
    
    /**
     * A null screen is allowed and means no waiting dialog is shown.
     */
    public CXAbstractCommandoAdapter(WaitingScreen screen) {
        super();
        this.waitScreen = screen;
    }

    /**
     * Empty defaults, so a subclass overrides only the phases it needs.
     */
    public void beforeExecuteGUISafe() {
    }  

    /**
     * Wird immer nur das eigentliche Backendprogramm ausgeführt: 
     * Datenbankarbeiten, Lesen von Dateien, Dateisystemarbeiten usw. 
     * 
     * <p>GUI-Arbeiten sind hier nicht erlaubt. 
     */
    public void execute() {
    }

    public void afterExecuteGUISafe() {
    }    
}
