/*
 * Contract for writing an object as XML to a stream, with optional validation; failures are
 * reported as MarshalException.
 */
package de.dalvorio.mQuest.questCore.xml;

import java.io.OutputStream;

import javax.xml.bind.MarshalException;

public interface IDataModelWriter {
	public void write(OutputStream out, Object jaxbElement, boolean validate) throws MarshalException;
}
