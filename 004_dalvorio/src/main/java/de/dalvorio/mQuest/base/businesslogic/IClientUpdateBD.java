package de.dalvorio.mQuest.base.businesslogic;

import de.dalvorio.mQuest.io.update.ProgrammupdateException;

/**
 * Interface for managing and loading client updates. 
 */
public interface IClientUpdateBD {



    /**
     * The method names are part of the interface, spelling included; implementations must match
     * them exactly.
     */
    public boolean isUpdateUrlAvaiable();

    public boolean isUpdateFileAvailable();




    /**
     * Loads the client update.
     * 
     * @param callback the {@link IProgressCallbackClient} to report success or failure
     * @throws ProgrammupdateException if anything goes wrong
     */
    public void loadUpdate(IProgressCallbackClient callback) throws ProgrammupdateException;
}
