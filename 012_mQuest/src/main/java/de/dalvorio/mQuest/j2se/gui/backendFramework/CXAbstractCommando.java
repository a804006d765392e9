package de.dalvorio.mQuest.j2se.gui.backendFramework;

import de.dalvorio.mQuest.questCore.gui.WaitingScreen;

/**
 * Kapselt eine Aktion im Backend.
 * Kennt außerdem den WinWaitScreen (falls benötigt).
 * 
 *
 */
public abstract class CXAbstractCommando {
    
    /**
     * Null means no waiting screen, and CXWindowManager.lockGUI then shows only the glass pane and
     * wait cursor. Subclasses set it, e.g. through the CXAbstractCommandoAdapter constructor.
     */
    protected WaitingScreen waitScreen;

    public CXAbstractCommando() {
        super();
    }
    
    /**
     * Wird immer im GUI-Thread aufgerufen, bevor das eigentliche Backendprogramm ausgeführt wird.
     * 
     * <p>In dieser Methode sollten GUI-Inhalte eingefroren werden: keine Buttons, usw.
     */
    public abstract void beforeExecuteGUISafe();  

    /**
     * Hier wird immer nur das eigentliche Backendprogramm ausgeführt: 
     * Datenbankarbeiten, Lesen von Dateien, Dateisystemarbeiten usw. 
     * 
     * <p>GUI-Arbeiten sind hier nicht erlaubt. 
     */
    public abstract void execute();

    /**
     * Wird immer im GUI-Thread aufgerufen, nachdem das eigentliche Backendprogramm ausgeführt 
     * wurde und die GUI wieder eingeschaltet wird.
     * 
     * <p>Die GUI wird erst nach Ausführen aller Kommandos wieder eingeschaltet, 
     *    damit der Benutzer in der Zwischenzeit keine Aktionen auslösen kann!
     * </p> 
     */    
    public abstract void afterExecuteGUISafe();

    /**
     * @return waitScreen A waiting screen, which should be shown (if necessary)
     */
    public WaitingScreen getWaitScreen() {
        return waitScreen;
    }
}
