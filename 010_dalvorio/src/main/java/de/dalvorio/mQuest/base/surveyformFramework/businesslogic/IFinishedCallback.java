package de.dalvorio.mQuest.base.surveyformFramework.businesslogic;

/**
 * Callback used to report the state of the logic thread.
 */
public interface IFinishedCallback {

    /**
     * The only two states finished() is documented to receive.
     */
    public static final int DONE = 1;
    public static final int CANCLED = 2 ;

    /**
     * Finished Callback
     *
     * @param state DONE or CANCLED
     */
    public void finished(int state);
}
