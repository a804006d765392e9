/*
 * Stores and loads a DiffModel with standard Java object serialization, so a stream written by
 * writeDiffModelToStream can be read back by readDiffModelFromStream.
 */
package de.dalvorio.mQuest.questCore.changehistory.model.io;

import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/** 
 * @see IDiffModelReaderWriter
 */
public class DiffModelReaderWriter implements IDiffModelReaderWriter {		
	/** 
	 * @see IDiffModelReaderWriter#writeDiffModelToStream(OutputStream, DiffModel)
	 */
	@Override
	public void writeDiffModelToStream(OutputStream stream, DiffModel diffModel) throws IOException {
		// Each call wraps the caller's stream in a new ObjectOutputStream, which writes its own
		// serialization header before the object.
		ObjectOutputStream oos = new ObjectOutputStream(stream);
		oos.writeObject(diffModel);
	}
	
	/**
	 * @see IDiffModelReaderWriter#readDiffModelFromStream(InputStream)
	 */
	@Override
	public DiffModel readDiffModelFromStream(InputStream stream) throws Exception {
		ObjectInputStream ois = new ObjectInputStream(stream);
		// The read object is cast to DiffModel, so any other object type in the stream ends in a
		// ClassCastException.
		return (DiffModel)ois.readObject();
	}

}
