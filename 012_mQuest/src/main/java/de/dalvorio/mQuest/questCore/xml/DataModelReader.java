/*
 * Reads XML from a stream into an instance of a requested JAXB type, with optional validation
 * against the shared schema. The constructor builds one unmarshaller from the inherited context.
 * Each call to read reuses that unmarshaller, sets its schema again, and turns any failure into an
 * UnmarshalException.
 */
package de.dalvorio.mQuest.questCore.xml;

import java.io.InputStream;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.apache.log4j.Category;

public class DataModelReader<ReadType> extends AbstractDataModelIO implements IDataModelReader<ReadType> {

	protected static Category category = Category.getInstance(DataModelReader.class.getName());
	private Unmarshaller unmarshaller;

	/**
	 * If context is null or creation fails, unmarshaller stays null and every later read throws.
	 */
	public DataModelReader() {
		if (context != null) {
			try {
				unmarshaller = context.createUnmarshaller();
			} catch (JAXBException e) {
				category.error("error creating unmarshaller", e);
			}
		} else {
			category.error("context can not be null");
		}
	}

	@Override
	public ReadType read(InputStream bis, Class<ReadType> classType, boolean validate) throws UnmarshalException {
		if (unmarshaller != null) {
				try {
					// The schema is set on every call because the unmarshaller keeps it between
					// reads. If the schema resource was not found, validationSchema is null, so
					// validate=true also performs no validation.
					if (validate)
						unmarshaller.setSchema(validationSchema);
					else
						/* Passing null instructs Unmarshallers and Validators not to perform XML Validation. */
						unmarshaller.setSchema(null);
					XMLInputFactory xif = XMLInputFactory.newInstance();
					// external entities are never resolved
					xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
					// Unmarshalling by declared type binds the root element to classType whatever
					// its tag name; only the wrapped value is returned.
					JAXBElement<ReadType> root = unmarshaller.unmarshal(xif.createXMLStreamReader(bis), classType);
					return root.getValue();
				} catch (JAXBException e) {
					category.error("validation error", e);
					throw new UnmarshalException(e);
				} catch (Exception e){
					category.error("read from file error", e);
					throw new UnmarshalException(e);
				}
		} else {
			throw new UnmarshalException("marshaller can not be null");
		}
	}
}
