/*
 * Runs backend tasks one at a time on a single worker thread, in the order they were queued. The
 * static initializer creates and starts this thread as soon as the class loads. setTodo appends a
 * Runnable to the shared Vector and wakes the worker. handleTodos loops forever: it takes the head
 * of the queue under the lock and runs it after releasing the lock.
 */
package de.dalvorio.mQuest.j2se.gui.backendFramework;

import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Singleton für den Backend Befehlsausführer.
 * 
 *
 */
public class CXBackendThread extends Thread {    
    protected static final CXBackendThread instance;
    private static Vector todoQueue = new Vector();    

    static Category cat = Category.getInstance(CXBackendThread.class.getName());

    
    static {
        instance = new CXBackendThread();
        // The worker starts on class load, so the first call to setTodo or getInstance already
        // finds it waiting.
        instance.start();
    }

    public static CXBackendThread getInstance() {
        return instance;
    }

    public static void setTodo(Runnable nextTodo) {
        synchronized (todoQueue) {
            todoQueue.addElement(nextTodo);
            todoQueue.notifyAll();
        }
    }
    
    private void handleTodos() {
        Runnable currentTodo;

        while (true) {
            synchronized (todoQueue) {
                currentTodo = null;
                if (!todoQueue.isEmpty()) {
                    currentTodo = (Runnable)todoQueue.elementAt(0);
                    todoQueue.removeElementAt(0);
                } else {
                    try {
                        // wait releases the queue lock; after notifyAll the loop checks the queue
                        // again before taking anything.
                        todoQueue.wait(); 
                    } catch (InterruptedException ex) {
                        cat.error("Synchronisation of todoQueue failed! ", ex);
                    }
                }
            }
            // run outside the queue lock so new todos can be queued meanwhile
            if (null != currentTodo) {
                currentTodo.run();
                currentTodo = null;    // hilft GC
            }
        }
    }

    public void run() {
        // handleTodos never returns, so this thread holds the instance monitor for as long as it
        // runs.
        synchronized (instance) {
            handleTodos();
        }
    }
}
