package de.dalvorio.serviceGateway.rest.thin.model;

import java.io.Serializable;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Thin Client-Fragenobjekt zum vereinfachten datenaustausch-model.
 */
@XmlRootElement(name="ThinQuestion")
public class ThinQuestion implements Serializable {
	// **********************************************************************************************
	// SERIEL VERSION UID
	// **********************************************************************************************
	/**
	 * generated serialVersionUID 
	 */
	private static final long serialVersionUID = 1L;
	
	// **********************************************************************************************
	// MEMBER VARIABLES
	// **********************************************************************************************
	/**
	 * Name der {@link QuestionVariable}, zu der diese Frage gehört.
	 */
	@XmlElement
	private String questionVarname;
	
	/**
	 * questionType, maxChoice and choiceType are plain int, so each reads as 0 when its element is
	 * absent.
	 */
	@XmlElement
	private int questionType;
	
	/**
	 * Text, der über der Frage steht.
	 */
	@XmlElement
	private String questionText;
	@XmlElement
	private String header;
	@XmlElement
	private String footerText;
	@XmlElement
	private boolean addChoiceAllowed;
	/**
	 * minValue and maxValue are held as text exactly as given, without any parsing.
	 */
	@XmlElement
	private String minValue;
	@XmlElement
	private String maxValue;
	
	/**
	 * Der für den Thin-Client relevante Entry im {@link AnswerTextFormat} enum
	 */
	@XmlElement
	private int choiceType;
	
	/**
	 * Should be choices answered with the next chapter loaded at onclick of ajax?
	 */
	@XmlElement
	private boolean quickClick;
	
	/**
	 * Struct containing my intelliQuest-server side generated messages for the client
	 */
	@XmlElement
	private String[] messages;
	
	/**
	 * Das Array enthält evtl. vorhandene Bilddaten.
	 */
	@XmlElement
	private byte[] image;
	
	/**
	 * A map containing the commands for this question.
	 */
	@XmlElement
	private HashMap<String, String> commands;

	/**
	 * Response to this question
	 */
	@XmlElement
	private ThinResponse response;
	
	/**
	 * Maximale anzahl der am Frageende anzugebenen Auswahlen.
	 */
	@XmlElement
	private int maxChoice;
	
	// **********************************************************************************************
	// CONSTRUCTOR
	// **********************************************************************************************
	/**
	 * Leerer Konstruktor für die XML-Bindung.
	 */
	public ThinQuestion() {
	}
	
	/**
	 * @param questionType
	 * @param questionVarname
	 * @param questionText
	 * @param addChoiceAllowed
	 * @param minValue
	 * @param maxValue
	 * @param maxChoice
	 * @param choiceType
	 * @param quickClick
	 * @param footerText
	 * @param messages
	 * @param commands
	 * @param response
	 */
	public ThinQuestion(
		int questionType,
		String questionVarname,
		String questionText,
		boolean addChoiceAllowed,
		String minValue,
		String maxValue,
		int maxChoice,
		int choiceType,
		boolean quickClick,
		String footerText, 
		String[] messages,
		HashMap<String, String> commands,
		ThinResponse response) {
		// The parameter order differs from the field order: maxChoice comes before choiceType, and
		// footerText after quickClick. questionType, maxChoice and choiceType are all int, so a
		// swapped argument compiles silently.
		this.questionType = questionType;
		this.questionVarname = questionVarname;
		this.questionText = questionText;
		this.addChoiceAllowed = addChoiceAllowed;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.maxChoice = maxChoice;
		this.choiceType = choiceType;
		this.quickClick = quickClick;
		this.footerText = footerText;
		// messages and commands are stored by reference, so later changes by the caller appear in
		// this question.
		this.messages = messages;
		this.commands = commands;
		// This goes through setResponse, so a subclass override of it also runs during
		// construction. header and image are not constructor parameters and stay null until their
		// setters are called.
		setResponse(response);
	}
	
	// **********************************************************************************************
	// METHODS
	// **********************************************************************************************
	/**
	 * Gibt den Fragentyp als Integer zurück.
	 */
	public int getQuestionType() {
		return this.questionType;
	}
	
	/**
	 * Setzt den Fragetyp fest
	 * @param questionType
	 */
	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	/**
	 * An welche Variable soll die Antwort gepersistet werden?
	 * QuestionVariable-Name im intelliQuest-Tool.
	 */
	public void setQuestionVarname(String name) {
		this.questionVarname = name;
	}
	
	/**
	 * An welche Variable soll die Antwort gepersistet werden?
	 */
	public String getQuestionVarname() {
		return this.questionVarname;
	}

	public String getQuestionText() {
		return this.questionText;
	}
	
	public void setQuestionText(String text) {
		this.questionText = text;
	}
	
	/**
	 * Darf der Befragte neue, benutzerdefinierte Auswahlantworten hinzufügen?
	 * @param value
	 */
	public void setAddChoiceAllowed(boolean value) {
		this.addChoiceAllowed = value;
	}
	
	/**
	 * Darf der Befragte neue Auswahlantworten erfassen?
	 */
	public boolean isAddChoiceAllowed() {
		return this.addChoiceAllowed;
	}
	
	/**
	 * Min-Wert, z.B. bei Slider
	 * @param value
	 */
	public void setMinValue(String value) {
		this.minValue = value;
	}
	
	/**
	 * Min-Wert, z.B. bei Slider
	 */
	public String getMinValue() {
		return this.minValue;
	}
	
	/**
	 * Max-Wert, z.B. bei Slider
	 * @param value
	 */
	public void setMaxValue(String value) {
		this.maxValue = value;
	}
	
	/**
	 * Max-Wert, z.B. bei Slider
	 */
	public String getMaxValue() {
		return this.maxValue;
	}
	
	/**
	 * Setzt das {@link AnswerTextFormat} als Integer.
	 * @param choiceType
	 */
	public void setChoiceType(int choiceType) {
		this.choiceType = choiceType;
	}
	
	/**
	 * Gibt das für einen ThinRequest benötigte {@link AnswerTextFormat} zurück
	 */
	public int getChoiceType() {
		return this.choiceType;
	}
	
	/**
	 * Hier hin sollen Fehlermeldung übergeben werden
	 */
	public String[] getMessages() {
		// Returns the array itself, not a copy. It may be null.
		return this.messages;
	}
	
	/**
	 * Setzt die öffentlichen Nachrichten in die Frage.
	 * @param messages
	 */
	public void setMessages(String[] messages) {
		// Keeps the caller's array without copying.
		this.messages = messages;
	}
	
	/**
	 * Mit dem Response-Objekt können wir rückgabewerte des Clients 
	 * zurückgeben.
	 */
	public void setResponse(ThinResponse response) {
		this.response = response;
	}
	/**
	 * Mit dem Response-Objekt können wir rückgabewerte des Clients 
	 * zurückgeben.
	 */
	public ThinResponse getResponse() {
		// May be null, because the constructor and the setter both accept null.
		return this.response;
	}
	/**
	 * Gibt an ob die Antwort(en) in den Kontrollfeldern/bubbles nimediat 
	 * übernommen werden sollen oder nicht?
	 */
	public void setQuickClick(boolean quickClick) {
		this.quickClick = quickClick;
	}
	/**
	 * Gibt an ob die Antwort(en) in den Kontrollfeldern/bubbles nimediat 
	 * übernommen werden sollen oder nicht?
	 */
	public boolean isQuickClick() {
		return this.quickClick;
	}
	
	public void setImage(byte[] image) {
		// Keeps the caller's array. JAXB writes a byte[] as base64 text, so the XML is about a
		// third larger than the raw image.
		this.image = image;
	}
	
	public byte[] getImage() {
		return this.image;
	}
	
	/**
	 * Gibt den Text zurück, welcher über der frage angezeigt werden soll.
	 */
	public String getHeader() {
		return this.header;
	}
	
	/**
	 * Setzt eine Beschreibung welche über der Frage angezeigt werden soll.
	 * @param header
	 */
	public void setHeader(String header) {
		this.header = header;
	}
	
    /**
     * Returns the Map containing all commands for this ThinQuestion if commands available
     * @return {@link HashMap} containing the commands
     */
    public HashMap<String, String> getCommands() {
    	// Returns the stored map itself, or null when no commands were supplied.
    	return this.commands;
    }
    
    /**
     * Sets the map containing all commands for the ThinQuestion.
     */
    public void setCommands(HashMap<String, String> commands) {
    	// Stores the caller's map without copying.
    	this.commands = commands;
    }
		
    /**
     * Gibt die maximal enthaltenen Auswahlantworten zurück
     */
    public int getMaxChoice() {
    	// Reads as 0 when the element was absent.
    	return this.maxChoice;
    }
    
    /**
     * Maximale Anzahl an enthaltenen Auswahlantworten
     * @param maxChoice
     */
    public void setMaxChoice(int maxChoice) {
    	this.maxChoice = maxChoice;
    }
    
    /**
     * Der Text, welcher unter dem Fragetext angezeigt wird.
     */
    public String getFooterText() {
    	return this.footerText;
    }
    
    /**
     * Setzt den Text welcher unter der Frage benötigt wird.
     * @param footerText
     */
    public void setFooterText(String footerText) {
    	this.footerText = footerText;
    }
}
