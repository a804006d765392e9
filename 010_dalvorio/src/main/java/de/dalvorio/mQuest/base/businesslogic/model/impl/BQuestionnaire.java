package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;

import java.util.Hashtable;

/**
 * Holds a parsed questionnaire. Numeric fields start at -1 and references start at null to mean
 * "not set". The created and lastSaved fields start at 0 instead. Setters store the given arrays
 * and tables by reference, and getters return those same objects. A caller that edits a returned
 * table therefore edits this questionnaire.
 */
public class BQuestionnaire implements IBQuestionnaire {

	private String currentLanguage = null;
	private int version = -1;
	private int checksum = -1;
	private String uuid = null;
	private long created = 0;
	private long lastSaved = 0;
	private String providingCode = null;
	private String password = null;
	private int type = -1;
	private boolean keepCanceledResult = false;
	private int startquest = -1;
	private String uploadurl = null;
	private String uploadHost = null;
	private int uploadMediaPort = -1;
	private String questionnaireId = null;
	private String questionDefaultHeader = null;
	private String questionnairedesc = null;
	private String rawQuestionnairedesc = null;
	private String more = null;
	private String[] languages = null;
	private Hashtable commands = null;
	private Hashtable codings = null;
	private Hashtable textproperties = null;
	private Hashtable properties = null;
	private Hashtable quotas = null;
	private SortedHashtable chapters = null;
	private String[] globalvars = null;
	private int[] questionIdList = null;
	private Hashtable images = null;
	private Hashtable questions = null;
	private SortedHashtable qnnaireTree = null;
	/**
	 * persistId has no initializer, so an unset questionnaire reports 0. The other ids, such as
	 * version, checksum and type, use -1 for the same purpose.
	 */
	private int persistId;
	private String elementProperties = null;

	public BQuestionnaire(){
	}

	/**
	 * Returns the chapter with the given id.
	 * @param id id of the chapter
	 * @return Chapter the chapter, or null if there are no chapters.
	 */
	public Chapter getChapter(int id){
		// Chapters are keyed by Integer. A missing table and a missing id both return null, so a
		// caller cannot tell the two cases apart.
		if(this.chapters != null){
			return (Chapter)this.chapters.get(new Integer(id));
		}else{
			return null;
		}
    }

	public String getMore() {
		return more;
	}

	/**
	 * method to get the checksum of the questionnaire.
	 * @return Returns the checksum.
	 */
	public int getChecksum() {
		return checksum;
	}

	/**
	 * Returns false when no commands table was set, and also when the table is empty.
	 */
	public boolean hasCommands(){
		return ( this.commands != null && this.commands.size() > 0 );
	}

	public Hashtable getCommands(){
		return commands;
	}

	/**
	 * Commands are keyed by the Integer form of the command type and hold String values. If
	 * something other than a String was stored under that key, the cast throws ClassCastException.
	 */
	public String getCommand(int cmdType){
		if(this.commands != null){
			return (String) this.commands.get(new Integer(cmdType));
		}

		return null;
	}

	public Hashtable getProperties(){
		return properties;
	}

	/**
	 * Returns the first question id.
	 * @return int The id of the first question.
	 */
	public int getStartQuestionId() {
		// A value of -1 means setStartquest was never called.
		return startquest;
	}

	/**
	 * Returns the version.
	 * @return int The version.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Gets the password.
	 * @return String The password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Returns the questionnaire type
	 * @return int
	 */
	public int getType() {
		return type;
	}

	/**
	 * Returns if result should be kept if canceled.
	 * @return boolean if result should be kept.
	 */
	public boolean isKeepCanceledResult() {
		return keepCanceledResult;
	}

	/**
	 * Returns the upload url.
	 * @return String The upload url.
	 */
	public String getUploadurl() {
		return uploadurl;
	}

	/**
	 * Returns the upload server hostname.
	 * @return String The upload server hostname.
	 */
	public String getUploadHost() {
		return uploadHost;
	}
	
	/**
	 * Stays -1 until setUploadMediaPort is called.
	 */
	public int getUploadMediaPort() {
		return uploadMediaPort;
	}

	/**
	 * Returns supported languages.
	 * @return String[] Supported languages.
	 */
	public String[] getLanguages() {
		return languages;
	}

	/**
	 * Returns questionnaires description.
	 * @return String Questionnaires description.
	 */
	public String getQuestionnairedesc() {
		return questionnairedesc;
	}


	/**
	 * Returns globalvars.
	 * @return String[] Globalvars.
	 */
	public String[] getGlobalvars() {
		return globalvars;
	}

    /**
     * Returns null when no properties table was set or the key is absent. A non-String value under
     * the key makes the cast throw.
     */
    public String getProperty(String key){
		if(this.properties != null){
			return (String)this.properties.get(key);
		}else{
			return null;
		}
	}

    public String getCurrentLanguage() {
		return currentLanguage;
	}


	/**
	 * Sets the currentLanguage.
	 * @param currentLanguage The currentLanguage to set
	 */
	public void setCurrentLanguage(String currentLanguage) {
		this.currentLanguage = currentLanguage;
	}

	/**
	 * Sets the chapters.
	 * @param chapters The chapters to set
	 */
	public void setChapters(SortedHashtable chapters) {
		this.chapters = chapters;
	}

	/**
	 * Sets the checksum.
	 * @param checksum The checksum to set
	 */
	public void setChecksum(int checksum) {
		this.checksum = checksum;
	}

	/**
	 * Sets the codings.
	 * @param codings The codings to set
	 */
	public void setCodings(Hashtable codings) {
		this.codings = codings;
	}

	/**
	 * Sets the commands.
	 * @param commands The commands to set
	 */
	public void setCommands(Hashtable commands) {
		this.commands = commands;
	}

	/**
	 * Sets the globalvars.
	 * @param globalvars The globalvars to set
	 */
	public void setGlobalvars(String[] globalvars) {
		this.globalvars = globalvars;
	}

	/**
	 * Sets the supported languages.
	 * @param languages The languages to set
	 */
	public void setLanguages(String[] languages) {
		this.languages = languages;
	}

	/**
	 * @param more The more text to set
	 */
	public void setMore(String more) {
		this.more = more;
	}

	/**
	 * Sets the password.
	 * @param password The password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Sets the properties.
	 * @param properties The properties to set
	 */
	public void setProperties(Hashtable properties) {
		this.properties = properties;
	}

	/**
	 * Sets the providingCode.
	 * @param providingCode The providingCode to set
	 */
	public void setProvidingCode(String providingCode) {
		this.providingCode = providingCode;
	}

	/**
	 * Sets the questionnairedesc.
	 * @param questionnairedesc The questionnairedesc to set
	 */
	public void setQuestionnairedesc(String questionnairedesc) {
		this.questionnairedesc = questionnairedesc;
	}

	/**
	 * Sets the questionnaireId.
	 * @param questionnaireId The questionnaireId to set
	 */
	public void setQuestionnaireId(String questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	/**
	 * Sets the startquest.
	 * @param startquest The startquest to set
	 */
	public void setStartquest(int startquest) {
		this.startquest = startquest;
	}

	/**
	 * Sets the type.
	 * @param type The type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Sets the keepCanceledResult flag
	 * @param keepCanceledResult
	 */
	public void setKeepCanceledResult(boolean keepCanceledResult){
		this.keepCanceledResult = keepCanceledResult;
	}

	/**
	 * Sets the uploadurl.
	 * @param uploadurl The uploadurl to set
	 */
	public void setUploadurl(String uploadurl) {
		this.uploadurl = uploadurl;
	}
	
	/**
	 * A blank or whitespace-only host is stored as null, so getUploadHost never returns an empty
	 * string. A non-blank host is stored untrimmed, so " srv " stays " srv ", and null is stored
	 * as null.
	 */
	public void setUploadHost(String host) {
		if (host != null && host.trim().length() == 0) {
			uploadHost = null;
		} else {
			uploadHost = host;
		}
	}
	
	public void setUploadMediaPort(int mediaPort) {
		this.uploadMediaPort = mediaPort;
	}

	/**
	 * Sets the version.
	 * @param version The version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Gets the questionnaireId.
	 * @return Returns a String
	 */
	public String getQuestionnaireId() {
		return questionnaireId;
	}

	public int[] getQuestionIdList(){
		return this.questionIdList;
	}

	public void setQuestionIdList(int[] questionIdList) {
		this.questionIdList = questionIdList;
	}

	/**
	 * Returns a Coding by its id
	 * @param id id of coding
	 * @return String Coding
	 */
	public String getCoding(int id) {
		// Follows the same rule as getCommand: Integer key, String value, and null when there is
		// no table or no entry.
		if(this.codings == null){
			return null;
		}else{
			return (String) this.codings.get(new Integer(id));
		}
	}

	/**
	 * Returns all codings
	 * @return Hashtable Codings
	 */
	public Hashtable getCodings() {
		return codings;
	}

	public Hashtable getQuestions() {
		return questions;
	}

	public void setQuestions(Hashtable questions) {
		this.questions = questions;
	}

	public Hashtable getImages() {
		return images;
	}

	public void setImages(Hashtable images) {
		this.images = images;
	}

	/**
	 * This method returns the default question header key.
	 * @return questionDefaultHeader The defult question header key.
	 */
	public String getQuestionDefaultHeader() {
		return questionDefaultHeader;
	}

  	/**
  	 * This method sets the questionDefaultHeader key.
  	 * @param defaultHeader The default question header key.
  	 */
	public void setQuestionDefaultHeader(String defaultHeader) {
		questionDefaultHeader = defaultHeader;
	}

	public String getProvidingCode() {
		return providingCode;
	}

	/**
	 * The getter and setter have different names (getQuestionnaireTree and setQnnaireTree), but
	 * both use the qnnaireTree field.
	 */
	public SortedHashtable getQuestionnaireTree() {
		return qnnaireTree;
	}

	public void setQnnaireTree(SortedHashtable qnnaireTree) {
		this.qnnaireTree = qnnaireTree;
	}

	public SortedHashtable getChapters() {
		return this.chapters;
	}

  	public String getUuid() {
  		return this.uuid;
  	}

  	public void setUuid(String uuid) {
  		this.uuid = uuid;
  	}

    public void setCreated(long created) {
    	this.created = created;
    }

  	/* (non-Javadoc)
  	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire#getCreated()
  	 */
  	public long getCreated() {
  		return this.created;
  	}

    public void setLastSaved(long lastSaved) {
    	this.lastSaved = lastSaved;
    }

  	/* (non-Javadoc)
  	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire#getLastSaved()
  	 */
  	public long getLastSaved() {
  		return this.lastSaved;
  	}

    public void setRawQuestionnairedesc(String rawQuestionnairedesc) {
    	this.rawQuestionnairedesc = rawQuestionnairedesc;
    }

    public String getRawQuestionnairedesc() {
    	return this.rawQuestionnairedesc;
    }

    public void setTextproperties(Hashtable textproperties) {
    	this.textproperties = textproperties;
    }

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire#getTextproperties()
	 */
    public Hashtable getTextproperties() {
    	return this.textproperties;
    }

	/*
	 * (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire#getPersistId()
	 */
	public int getPersistId() {
		return persistId;
	}

	/*
	 * (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire#setPersistId(int)
	 */
	public void setPersistId(int persistId) {
		this.persistId = persistId;
	}

	public void setElementproperties(String elementproperties) {
		this.elementProperties = elementproperties;
	}

	/*
	 * (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire#getElementproperties()
	 */
	public String getElementproperties() {
		return elementProperties;
	}

	/**
	 * The quota variables of the questionnaire, name to condition.
	 */
	public Hashtable getQuotas() {
		return quotas;
	}

	public void setQuotas(Hashtable quotas) {
		this.quotas = quotas;
	}


}
