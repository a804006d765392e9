/*
 * Runs a command in three steps across two threads. processCommando wraps the command in a task
 * and queues it on the single backend thread. That task locks the GUI and calls
 * beforeExecuteGUISafe on the Swing event thread, waiting for both to finish. It then calls
 * execute on the backend thread and afterExecuteGUISafe back on the event thread. Finally, if
 * activateGUIAfterAction is true at that moment, it queues the unlock. A BaseException from the
 * steps goes to the backend thread's uncaught exception handler when one is set. Any other
 * exception is logged.
 */
package de.dalvorio.mQuest.j2se.gui.backendFramework;

import de.dalvorio.cxcommons.elf.common.exception.BaseException;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Adapter um Backend-Programmcode mit der Swing-Oberfläche koppeln zu können.
 * 
 * <p>Bietet mehrere Methoden um eine Aktion im Backend durchzuführen oder Daten
 * an das GUI weiterzugeben.</p>
 * 
 * <p>Um die einzelnen Methoden nutzen zu können erzeugt man sich ein 
 * CXAbstractCommando-Objekt.</p>
 * 
 *
 */
public class CXSwingBackEndAdapter {
    private static final Logger LOGGER = Logger.getLogger(CXSwingBackEndAdapter.class);
    
    private static CXSwingBackEndAdapter singleton;
    private boolean activateGUIAfterAction = true;
    
    private CXSwingBackEndAdapter() {
    }

    /**
     * Created on the first call and reused after that; the constructor is private, so this is the
     * only way in.
     */
    public static CXSwingBackEndAdapter getBackendAdapter() {
        if (singleton == null) {
            singleton = new CXSwingBackEndAdapter();
        }
        return singleton;
    }
    
    /**
     * Führt die in {@link CXAbstractCommando} definierten Methoden gekapselt 
     * in einem weiteren Thread aus.
     * @param c
     */
    public void processCommando(CXAbstractCommando c) {
        start(c); 
    }

    private void start(final CXAbstractCommando commando) {
        // This is resolved on the caller's thread when the command is queued. It throws
        // IllegalStateException if CXWindowManager.init has not run yet.
        final CXWindowManager winManager = CXWindowManager.getCXWindowManager();
        Runnable todo = new Runnable() {
            public void run() {
                try {
                    // The backend thread blocks here, so execute never starts before the GUI is
                    // locked and beforeExecuteGUISafe has finished.
                    invokeAndWait(
                        new Runnable() {
                            public void run() {
                                // GUI-Sperren
                                winManager.lockGUI(true, commando.getWaitScreen());
                                commando.beforeExecuteGUISafe();
                            }
                        }
                    ); 
                    // Runs on the backend thread, outside the Swing event thread, while the glass
                    // pane blocks input.
                    commando.execute();
                    invokeAndWait(
                        new Runnable() {
                            public void run() {
                                commando.afterExecuteGUISafe();
                            }
                        }
                    ); 
                } catch (Exception e) {
                	// Exceptions thrown inside the two GUI steps are wrapped by SwingUtilities and
                	// logged in invokeAndWait, so they do not reach this catch; only exceptions
                	// from execute and similar calls arrive here.
                	if (e instanceof BaseException
                			&& CXBackendThread.getInstance() != null
                			&& CXBackendThread.getInstance().getUncaughtExceptionHandler() != null) {
                		CXBackendThread.getInstance().getUncaughtExceptionHandler().uncaughtException(CXBackendThread.getInstance(), e);
                	} else {
                        LOGGER.error("Error in todo runnable", e);
                	}
                } finally {
                    // GUI-Entsperren - nachdem die Methoden beforeExecute...,
                    // execute und afterExexute... ausgeführt wurden!
                    if (activateGUIAfterAction) {
                        // invokeLater lets the backend thread move on to its next task at once.
                        // The unlock still runs on the event thread after afterExecuteGUISafe.
                        invokeLater(
                            new Runnable() {
                                public void run() {
                                    winManager.unlockGUI(true);
                                }
                            }
                        );     
                    }                                   
                }
            }
        };

        CXBackendThread.setTodo(todo);  
    }
    
    /**
     * Blocks until guiOp has run on the event thread. If interrupted, or if guiOp throws, it logs
     * and returns normally.
     */
    public static void invokeAndWait(Runnable guiOp) {
        try {
            SwingUtilities.invokeAndWait(guiOp);
           } catch (InterruptedException e) {
                LOGGER.error("InvokeAndWait Error", e);
           }
           catch (InvocationTargetException e) {
                LOGGER.error("InvokeAndWait Error", e);
           }       
    }
    
    public static void invokeLater(Runnable guiOp) {
        SwingUtilities.invokeLater(guiOp);
    }

    public boolean isActivateGUIAfterAction() {
        return activateGUIAfterAction;
    }

    /**
     * Applies to every later command. The flag is read when a command finishes, not when it is
     * queued.
     */
    public void setActivateGUIAfterAction(boolean activateGUIAfterAction) {
        this.activateGUIAfterAction = activateGUIAfterAction;
    }

}
