package de.dalvorio.mQuest.questCore.xmlvalidation;

import de.dalvorio.mQuest.questCore.xml.AbstractDataModelIO;

import java.io.IOException;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.util.JAXBSource;
import javax.xml.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Class that allows for schema validation of a questioning {@link Object}, such as
 * questioning, voting, page, question, etc. 
 *
 */
public class QuestioningSchemaValidator extends AbstractDataModelIO {
	private static final Logger LOGGER = LoggerFactory.getLogger(QuestioningSchemaValidator.class);

	protected static Validator schemaValidator;

	/**
	 * Tries to validate a questioning {@link Object}, such as questioning, voting, page, question, etc.
	 * against the questioning schema file. 
	 * 
	 * @param jaxbElement questioning element to be checked
	 * @return true iff the jaxbElement object validates against the schema
	 */
	public static boolean validateQuestionningJaxbObject(Object jaxbElement) {
		Marshaller marshaller = null;
		// Without a JAXB context no marshaller can be built, so the object counts as invalid.
		if (context != null) {
			// A new validator is built on every call and kept local to this call.
			Validator validator = validationSchema.newValidator();
			try {
				marshaller = context.createMarshaller();
				marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

				// This JAXBSource wraps a "normal" JAXB Document into a SAX
				// Source that's
				// suitable as a source of SchemaValidator operations.
				JAXBSource jaxbSource = new JAXBSource(marshaller, jaxbElement);
				// With the default error handler, the first schema violation is thrown as a
				// SAXException, so reaching the end of the try block means the object is valid.
				validator.validate(jaxbSource);
			} catch (JAXBException e) {
				LOGGER.error("error creating marshaller", e);
				return false;
			} catch (SAXException e) {
				LOGGER.error("error on validate questioning object against schema", e);
				return false;
			} catch (IOException e) {
				LOGGER.error("error on validate questioning object against schema", e);
				return false;
			}
		} else {
			LOGGER.error("context can not be null");
			return false;
		}
		return true;

	}

}
