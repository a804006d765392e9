package de.dalvorio.mQuest.questCore.changehistory.model.io;

import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Api for writing/reading DiffModel objects to/from streams.
 */
public interface IDiffModelReaderWriter {
	/**
	 * Writes a DiffModel to given OutputStream.
	 * @param stream output stream to write the DiffModel to
	 * @param diffModel the DiffModel to write
	 * @throws IOException if writing to stream fails
	 */
	public abstract void writeDiffModelToStream(OutputStream stream, DiffModel diffModel) throws IOException;
	
	/**
	 * Reads a DiffModel from given InputStream.
	 * @param stream input stream to read the DiffModel from
	 * @return DiffModel read from stream 
	 * @throws Exception if reading from stream fails 
	 */
	public abstract DiffModel readDiffModelFromStream(InputStream stream) throws Exception;
}
