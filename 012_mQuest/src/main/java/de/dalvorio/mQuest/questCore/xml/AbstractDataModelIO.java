/*
 * Builds, once when the class loads, the JAXB context and XML schema that the reader and writer
 * subclasses share. The static block first loads the schema resource, then creates the context for
 * the generated classes' package. A failure in either step is only logged and leaves that field
 * null.
 */
package de.dalvorio.mQuest.questCore.xml;

import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;

public abstract class AbstractDataModelIO {
	protected static Category cat = Category.getInstance(AbstractDataModelIO.class.getName());
	protected static JAXBContext context;
	protected final static String XSD_FILE = "mQuest_questioning.xsd";
	
	/**
	 * The package of the JAXB generated classes.
	 */
	private final static String DOM_PACKAGE = "de.dalvorio.mQuest.jaxb.questioning";
	protected static Schema validationSchema;
	
	static{
		SchemaFactory sf;
		try {
			sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			// The schema is looked up through the thread's context class loader, so it must sit at
			// the classpath root under exactly this name.
			URL url = cl.getResource(XSD_FILE);
		    
			if(url!=null){
				validationSchema = sf.newSchema(url);
			} else {
				cat.error("XML schema could not be read!");
			}
			// The context is created after the schema. A SAXException from newSchema therefore
			// skips this line and leaves context null, which the subclass constructors then
			// report.
			context = JAXBContext.newInstance(DOM_PACKAGE);
		} catch (JAXBException e) {
			cat.error("JAXBContext can not be created", e);
		} catch (SAXException e) {
			cat.error("Schema can not be created", e);
		}
	}
}
