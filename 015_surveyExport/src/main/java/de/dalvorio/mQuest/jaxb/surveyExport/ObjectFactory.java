package de.dalvorio.mQuest.jaxb.surveyExport;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface 
 * generated in the de.dalvorio.mQuest.jaxb.surveyExport package.
 * <p>
 * An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


  /**
   * Create a new ObjectFactory 
   * 
   */
	public ObjectFactory() {
	}

  /**
   * Create an instance of Mediaresponse
   * 
   */
	public Mediaresponse createMediaresponse() {
		// Each method only calls the no-argument constructor. Objects come back with every field
		// null; lists are created later by their getters. JAXB reads this registry when a context
		// is built from the package name. Classes reached through fields of the classes listed
		// here are found as well.
		return new Mediaresponse();
	}

  /**
   * Create an instance of Parameter
   * 
   */
	public Parameter createParameter() {
		return new Parameter();
	}

  /**
   * Create an instance of Answer
   * 
   */
	public Answer createAnswer() {
		return new Answer();
	}

  /**
   * Create an instance of Task
   * 
   */
	public Task createTask() {
		return new Task();
	}

  /**
   * Create an instance of Shortdescription
   * 
   */
	public Shortdescription createShortdescription() {
		return new Shortdescription();
	}

  /**
   * Create an instance of Draganddropresponse
   * 
   */
	public Draganddropresponse createDraganddropresponse() {
		return new Draganddropresponse();
	}

  /**
   * Create an instance of Resultmetadata
   * 
   */
	public Resultmetadata createResultmetadata() {
		return new Resultmetadata();
	}

  /**
   * Create an instance of Globalvar
   * 
   */
	public Globalvar createGlobalvar() {
		return new Globalvar();
	}

  /**
   * Create an instance of Chapter
   * 
   */
	public Chapter createChapter() {
		return new Chapter();
	}

  /**
   * Create an instance of Question
   * 
   */
	public Question createQuestion() {
		return new Question();
	}

  /**
   * Create an instance of Globalvars
   * 
   */
	public Globalvars createGlobalvars() {
		return new Globalvars();
	}

  /**
   * Create an instance of I18Ntext
   * 
   */
	public I18Ntext createI18Ntext() {
		return new I18Ntext();
	}

  /**
   * Create an instance of Text
   * 
   */
	public Text createText() {
		return new Text();
	}

  /**
   * Create an instance of Survey
   * 
   */
	public Survey createSurvey() {
		return new Survey();
	}

  /**
   * Create an instance of Dadanswer
   * 
   */
	public Dadanswer createDadanswer() {
		return new Dadanswer();
	}

  /**
   * Create an instance of Detaildescription
   * 
   */
	public Detaildescription createDetaildescription() {
		return new Detaildescription();
	}

  /**
   * Create an instance of Property
   * 
   */
	public Property createProperty() {
		return new Property();
	}
	

}
