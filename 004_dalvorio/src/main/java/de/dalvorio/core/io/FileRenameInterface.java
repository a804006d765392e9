/*
 * Contract that maps a file to a new name, returned as a string.
 */
package de.dalvorio.core.io;

import java.io.File;

public interface FileRenameInterface {

    public String rename(File file);
}
