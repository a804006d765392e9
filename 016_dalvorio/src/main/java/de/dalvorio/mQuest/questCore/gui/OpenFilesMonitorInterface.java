package de.dalvorio.mQuest.questCore.gui;

import java.io.File;
import java.util.List;

/**
 * Tracks which files are open and which were recently opened.
 */
public interface OpenFilesMonitorInterface
{

    /**
     * Check, if a file is already open.
     * 
     * @param file
     * @return true, if the file is already open
     */
    public boolean checkAlreadyOpen(File file);
    
    /**
     * Raw List, so the interface does not fix the element type.
     */
    public List getOpenFiles();
    
    /**
     * add import file name to recently opened files
     * @param aFileName
     */
    public void updateRecentlyOpenedFilenames(final String aFileName);
    
}
