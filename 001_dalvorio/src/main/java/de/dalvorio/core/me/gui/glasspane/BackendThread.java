package de.dalvorio.core.me.gui.glasspane;

import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.core.me.log4midp.Category;

import java.util.Vector;

/**
 * Backend Thread of cX.
 * It executes operations given by the <code>BackendAdapter</code>class.
 *
 */
public class BackendThread extends Thread {

    static Category cat =
            Category.getInstance(BackendThread.class.getName());


    /**
     * Set back to null when the loop ends on an interrupt, so the next getInstance starts a new
     * thread.
     */
    protected static BackendThread instance = null;

    /**
     * Queue for operation runnables.
     */
    private static Vector todoQueue = new Vector();

    /**
     * Hidden instance creator.
     *
     * @param name Name of the thread.
     */
    private BackendThread(final String name) {
        AbstractEnvAdaptorFactory.getInstance().setNameOfThread(this, name);
    }

    /**
     * Get singleton instance.
     *
     * @return instance object.
     */
    public static synchronized BackendThread getInstance() {
        if (null == instance) {
            instance = new BackendThread("CX Backend Thread");
            instance.start();
        }

        return instance;
    }

    /**
     * Puts a new operation runnable into backend thread queue and
     * wake up thread.
     *
     * @param nextTodo New Runnable to execute.
     */
    public static void setTodo(final Runnable nextTodo) {
        // getInstance must have been called first, or instance is null here. Operations run in the
        // order they are queued.
        synchronized (instance.todoQueue) {
            instance.todoQueue.addElement(nextTodo);
            instance.todoQueue.notifyAll();
        }
    }

    /**
     * Evaluate task queue vector.
     */
    public void handleTodos() {
        for (; ;) {
            Runnable currentTodo;

            synchronized (todoQueue) {
                currentTodo = null;

                if (!todoQueue.isEmpty()) {
                    currentTodo = (Runnable) todoQueue.elementAt(0);
                    todoQueue.removeElementAt(0);
                } else {
                    try {
                        // Waits until setTodo adds an entry and notifies, then loops round to take
                        // it.
                        todoQueue.wait();
                    } catch (final InterruptedException ex) {
                        cat.error("handleTodos: ", ex);
                        // An interrupt ends the backend thread. Queued operations wait until
                        // getInstance creates a new one.
                        break;
                    }
                }
            }

            if (null != currentTodo) {
                // Runs outside the queue lock, so new operations can be queued while a long one
                // runs.
                currentTodo.run();
            }
        }

        instance = null;
    }

    public void run() {
        // Holds the instance monitor for as long as the thread runs.
        synchronized (instance) {
            handleTodos();
        }
    }
}
