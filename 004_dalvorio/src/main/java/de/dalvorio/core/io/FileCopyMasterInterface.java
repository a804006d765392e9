/*
 * Contract for a directory copier: match tests a source/destination pair, and copyFiles copies it.
 */
package de.dalvorio.core.io;

import java.io.File;

public interface FileCopyMasterInterface {
	public boolean match(File fromDir, File destDir);

    public void copyFiles(File fromDir, File destDir) throws FileCopyMasterIOException;
}
