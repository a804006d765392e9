package de.dalvorio.core.gui.workaround;

/**
 * Helper for editing-components, that want to be closed when their focus changes.
 *
 */
public interface EditingTerminator {

    /**
     * Begins watching focus changes; pair each call with stopListening.
     */
    public void startListening();

    /**
     * Must be safe to call when listening never started.
     */
    public void stopListening();

}
