/*
 * Contract for reading an XML stream into an object of the given type, with optional schema
 * validation; failures are reported as UnmarshalException.
 */
package de.dalvorio.mQuest.questCore.xml;

import java.io.InputStream;

import javax.xml.bind.UnmarshalException;

public interface IDataModelReader<ClassType> {
	public ClassType read(InputStream xmlInputStream, Class<ClassType> classType, boolean validate) throws UnmarshalException;
}
