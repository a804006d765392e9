/*
 * Declares one abstract export operation that writes data to a given path and may fail with
 * IOException.
 */
package de.dalvorio.mQuest.me.base.persist;

import java.io.IOException;

public abstract class AbstractDataExport {
    public abstract void exportMQuestData(String path) throws IOException;   
}
