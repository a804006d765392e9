package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.Condition;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.Precondition;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.IResponse;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Model implementation of a question. This only represents the question.
 */
public class BQuestion implements IBQuestion {

	/**
	 * Separate from questionId; -1 until setPersistId is called.
	 */
	private int persistId = -1;

	/**
	 * Also returned by getSurveyElementId, so it identifies this question as a survey element.
	 */
	private int questionId = -1;
    private String varname = null;
    /**
     * -1 until setType; BCompositeQuestion's list constructor sets 9.
     */
    private int type = -1;
    /**
     * Also returned by getParentId, so the chapter is this question's parent.
     */
    private int chapterid = -1;
    private int choicetype = -1;
    
    private boolean quickclick = false;
    
    /**
     * Kept as strings; null and "" both count as absent in hasMaxvalue and hasMinvalue.
     */
    private String maxvalue = null;
    private String minvalue = null;
    
    /**
     * Precision; describes the sum of all digits in the input type.
     */
    private int precision = -1;
    
    /**
     * Defines the number of digits after the decimal point in the input type.
     */
    private int scale = -1;
    
    /**
     * -1 means no limit; hasMaxchoice and hasMinchoice test for exactly -1, so 0 counts as a set
     * limit.
     */
    private int maxchoice = -1;
    private int minchoice = -1;
    
    /**
     * -1 until setCharacters is called.
     */
    private int characters = -1;

    /** Represents the boolean connected to the tag "required". */
    private boolean required = false;

    private boolean requiredMOutOfN = false;
    
    /** Indicates if the input in the text box should be hidden. */
    private boolean hiddeninput = false;
    private boolean addchoiceallowed = false;
    private boolean updateallowed = false;
    
    /** Defines whether this question will help to identify the participant. */
    private boolean usedforident = false;
    
    private int dynchoiceorder = -1;
    private Precondition precondition = null;
    private Condition[] conditions = null;
    /**
     * Null until setCommands is called; getCommands returns the stored table itself.
     */
    private Hashtable questionCommands = null;
    
    /** The commands disabled for this question. */
    private Hashtable disabledQnCommands = null;
    private String header = null;
    private String text = null;
    private boolean textContainsLink = false;
    private String autoCompletionList;
    private String help = null;
    private String hint = null;
    private String elementProperties = null;
    /**
     * Starts as "" rather than null, but setDefaultvalue accepts null.
     */
    private String defaultvalue = "";
    /**
     * Both -1 until their setters are called.
     */
    private int answersIncludeAnswersQuest = -1;
    private int answersIncludeAnswersType = -1;
    private String more = null;
    
    /** The ImageData as bytes. */
    private byte[] imageData = null;
    
    /** The image id which identifies the image data uniquely. */
    private long imageId = -1;
    
    /** The HelpImageData as bytes. */
    private byte[] helpImageData = null;
    
    /** The HelpImage id which identifies the image data uniquely. */
    private long helpImageId = -1;
    
    /** The codings of the answers. */
    private int[] answerCodings = null;
    
    /**
     * List of messages, which should be added to this question.
     */
    private Vector messages = new Vector();
    
    /** Response, if one has been given. */
    private IBResponse response = null;
    
    /** Contains all answers. */
    private IChoiceAnswer[] allAnswers = null;
    
    /** These are the direct answers to this question.*/
    private IBChoiceAnswer[] directAnswers = null;
    
    /**  These are the non-direct answers - it could be common answers to a group of questions or simply foreign answers. */
    private IBChoiceAnswer[] codedAnswers = null;
    
    /** These are answers which are "included" through ids_choice_answers. */
    private IBChoiceAnswer[] includedAnswers = null;
    
    /**
     * Null by default, so hasAttachment is false for a new question.
     */
    private String attachmentFile;
    
    /** Autocompletion filter for this question */
	private String autoCompletionFilter = null;
    
	/** If true and this question has acl entries, only those can be selected*/
    private boolean aclEntryRequired = false;

    public Condition[] getConditions() {
        return conditions;
    }
    public Precondition getPrecondition() {
        return precondition;
    }
    
	/**
	 * Tells if this question has a minimum value or not.
	 * @return true if the model has a minimum value for the question, false otherwise.
	 */
	public boolean hasMinvalue() {
		// Only null and "" mean no minimum. A blank such as " " counts as a value because it is
		// not equal to "".
		return minvalue != null && ! "".equals(minvalue);
	}

	/**
	 * Tells if this question has a maximum value or not.
	 * @return true if the model has a maximum value for the question, false otherwise.
	 */
	public boolean hasMaxvalue() {
		// Same rule as hasMinvalue: null and "" mean no maximum.
		return maxvalue != null && ! "".equals(maxvalue);
	}
	
	/**
	 * Tells if this question has a precision or not.
	 * @return true if the model has a precision for the question, false otherwise.
	 */
	public boolean hasPrecision() {
		// -1 is the only "unset" value; a precision of 0 counts as present.
		return precision != -1;
	}
	
	/**
	 * Tells if this question has a scale or not.
	 * @return true if the model has a scale for the question, false otherwise.
	 */
	public boolean hasScale() {
		// -1 is the only "unset" value; a scale of 0 counts as present.
		return scale != -1;
	}

	/**
	 * Tells if this question has a minimum choice value or not.
	 * @return true if the model has a minimum choice value for the question, false otherwise.
	 */
	public boolean hasMinchoice() {
		return minchoice != -1;
	}
	
	/**
	 * Tells if this question has a maximum choice value or not.
	 * @return true if the model has a maximum choice value for the question, false otherwise.
	 */
	public boolean hasMaxchoice() {
		return maxchoice != -1;
	}
	
	public String getMinvalue() {
		return minvalue;
	}

	public String getMaxvalue() {
		return maxvalue;
	}
	
	public int getPrecision() {
		return precision;
	}
	
	public int getScale() {
		return scale;
	}	
	
    /**
     * @return int the minimum number of allowed choices.
     */
    public final int getMinchoice() {
        // Declared final, so subclasses cannot override it, unlike getMaxchoice.
        return minchoice;
    }

	public int getMaxchoice() {
		return maxchoice;
	}
	
	public String getDefaultvalue() {
		return defaultvalue;
	}

	public boolean isTextContainsLink() {
		return textContainsLink;
	}

	public int getChapterId() {
		return chapterid;
	}

	public boolean isRequired() {
		return required;
	}
	
	public boolean isRequiredMOutOfN() {
		return requiredMOutOfN;
	}	

	public int getDynchoiceorder() {
		return dynchoiceorder;
	}

	public String getMore() {
		return more;
	}

	public boolean isUpdateallowed() {
		return updateallowed;
	}

	public boolean isUsedForIdent() {
		return usedforident;
	}
	
	public IBChoiceAnswer[] getDirectAnswers() {
		return this.directAnswers;
	}
	
	public int getAnswersIncludeAnswersQuest() {
		return this.answersIncludeAnswersQuest;
	}
	public int getAnswersIncludeAnswersType() {
		return this.answersIncludeAnswersType;
	}
	
	/**
	 * @param answers
	 */
	public void setAllChoiceAnswers(IChoiceAnswer[] answers) {
		// This is the array getChoices returns. It is stored separately from the direct, coded and
		// included arrays and is not rebuilt from them.
		this.allAnswers = answers;
	}

	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getQuestionId()
	 */
	public int getQuestionId() {
		return questionId;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getChoiceType()
	 */
	public int getChoiceType() {
		return choicetype;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getType()
	 */
	public int getType() {
		return type;
	}	
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#isQuickclick()
	 */
	public boolean isQuickclick() {
		return quickclick;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getText()
	 */
	public String getText() {
		return text;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getChoices()
	 */
	public IChoiceAnswer[] getChoices() {
		// Returns the array from setAllChoiceAnswers, or null if it was never called.
		return allAnswers;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#isHiddeninput()
	 */
	public boolean isHiddeninput() {
		return hiddeninput;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#isAddchoiceallowed()
	 */
	public boolean isAddchoiceallowed() {
		return addchoiceallowed;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getCommands()
	 */
	public Hashtable getCommands() {
		return questionCommands;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getHelp()
	 */
	public String getHelp() {
		return help;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getHint()
	 */
	public String getHint() {
		return hint;
	}

	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getAutoCompletionList()
	 */
	public String getAutoCompletionList() {
		return autoCompletionList;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getHeader()
	 */
	public String getHeader() {
		return header;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getImage()
	 */
	public byte[] getImage() {
		return imageData;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getVarname()
	 */
	public String getVarname() {
		return varname;
	}
	
	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getCharacters()
	 */
	public int getCharacters() {
		return characters;
	}
	
	/**
	 * @param addchoiceallowed The addchoiceallowed to set.
	 */
	public void setAddchoiceallowed(boolean addchoiceallowed) {
		this.addchoiceallowed = addchoiceallowed;
	}
	
	/**
	 * @param answersIncludeAnswersQuest The answersIncludeAnswersQuest to set.
	 */
	public void setAnswersIncludeAnswersQuest(int answersIncludeAnswersQuest) {
		this.answersIncludeAnswersQuest = answersIncludeAnswersQuest;
	}

	/**
	 * @param answersIncludeAnswersType The answersIncludeAnswersType to set.
	 */
	public void setAnswersIncludeAnswersType(int answersIncludeAnswersType) {
		this.answersIncludeAnswersType = answersIncludeAnswersType;
	}
	
	/**
	 * @param autoCompletionList The autoCompletionList to set.
	 */
	public void setAutoCompletionList(String autoCompletionList) {
		this.autoCompletionList = autoCompletionList;
	}
	
	/**
	 * @param chapterid The chapterid to set.
	 */
	public void setChapterid(int chapterid) {
		// Also changes what getParentId returns.
		this.chapterid = chapterid;
	}
	
	/**
	 * @param characters The characters to set.
	 */
	public void setCharacters(int characters) {
		this.characters = characters;
	}
	
	/**
	 * @param choicetype The choicetype to set.
	 */
	public void setChoicetype(int choicetype) {
		this.choicetype = choicetype;
	}
	
	/**
	 * @param commands The commands to set.
	 */
	public void setCommands(Hashtable commands) {
		this.questionCommands = commands;
	}
	
	/**
	 * @param conditions The conditions to set.
	 */
	public void setConditions(Condition[] conditions) {
		this.conditions = conditions;
	}
	
	/**
	 * @param defaultvalue The defaultvalue to set.
	 */
	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
	
	/**
	 * @param dynchoiceorder The dynchoiceorder to set.
	 */
	public void setDynchoiceorder(int dynchoiceorder) {
		this.dynchoiceorder = dynchoiceorder;
	}
	
	/**
	 * @param header The header to set.
	 */
	public void setHeader(String header) {
		this.header = header;
	}
	
	/**
	 * @param help The help to set.
	 */
	public void setHelp(String help) {
		this.help = help;
	}
	
	/**
	 * @param hiddeninput The hiddeninput to set.
	 */
	public void setHiddeninput(boolean hiddeninput) {
		this.hiddeninput = hiddeninput;
	}
	
	/**
	 * @param hint The hint to set.
	 */
	public void setHint(String hint) {
		this.hint = hint;
	}
	
	/**
	 * @param id The id to set.
	 */
	public void setQuestionId(int id) {
		// Also changes what getSurveyElementId returns, since that delegates to getQuestionId.
		this.questionId = id;
	}

	/**
	 * @param id
	 */
	public void setPersistId(int id) {
		this.persistId = id;
	}

	
	/**
	 * @param imageData The imageData to set.
	 */
	public void setImageData(byte[] imageData) {
		// Does not touch imageId; the bytes and their id are set separately, and the array is kept
		// by reference.
		this.imageData = imageData;
	}
	
	/**
	 * @param id The helpImageId to set.
	 */
	public void setHelpImageId(long id) {
		this.helpImageId = id;
	}

	/**
	 * @param id The imageId to set.
	 */
	public void setImageId(long id) {
		this.imageId = id;
	}
	
	/**
	 * @return the help image id
	 */
	public long getHelpImageId() {
		return this.helpImageId;
	}

	/**
	 * @return the image id
	 */
	public long getImageId() {
		return this.imageId;
	}
	

	/**
	 * @param helpImageData The helpImageData to set.
	 */
	public void setHelpImageData(byte[] helpImageData) {
		// Does not touch helpImageId; the two are set separately.
		this.helpImageData = helpImageData;
	}
	
	/**
	 * @param maxchoice The maxchoice to set.
	 */
	public void setMaxchoice(int maxchoice) {
		this.maxchoice = maxchoice;
	}
	
	/**
	 * @param maxvalue The maxvalue to set.
	 */
	public void setMaxvalue(String maxvalue) {
		this.maxvalue = maxvalue;
	}
	
	/**
	 * @param minchoice The minchoice to set.
	 */
	public void setMinchoice(int minchoice) {
		this.minchoice = minchoice;
	}
	
	/**
	 * @param minvalue The minvalue to set.
	 */
	public void setMinvalue(String minvalue) {
		this.minvalue = minvalue;
	}
	
	/**
	 * @param more The more to set.
	 */
	public void setMore(String more) {
		this.more = more;
	}
	
	public void setPrecision(int precision) {
		this.precision = precision;
	}
	
	public void setPrecondition(Precondition precondition) {
		this.precondition = precondition;
	}
	
	/**
	 * @param quickclick The quickclick to set.
	 */
	public void setQuickclick(boolean quickclick) {
		this.quickclick = quickclick;
	}
	
	/**
	 * @param required The required to set.
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}
	
	public void setRequiredMOutOfN(boolean requiredMOutOfN) {
		this.requiredMOutOfN = requiredMOutOfN;
	}
	
	public void setScale(int scale) {
		this.scale = scale;
	}
	
	/**
	 * @param text The text to set.
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * @param textContainsLink The textContainsLink to set.
	 */
	public void setTextContainsLink(boolean textContainsLink) {
		this.textContainsLink = textContainsLink;
	}
	
	/**
	 * @param type The type to set.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * @param updateallowed The updateallowed to set.
	 */
	public void setUpdateallowed(boolean updateallowed) {
		this.updateallowed = updateallowed;
	}
	
	/**
	 * @param usedforident The usedforident to set.
	 */
	public void setUsedforident(boolean usedforident) {
		this.usedforident = usedforident;
	}
	
	/**
	 * @param varname The varname to set.
	 */
	public void setVarname(String varname) {
		this.varname = varname;
	}	

    /**
     * @return Returns the codedAnswers.
     */
	public IBChoiceAnswer[] getCodedAnswers() {
	    return codedAnswers;
	}

	/**
	 * @param csvAnswers The codedAnswers to set.
	 */
    public void setCodedAnswers(IBChoiceAnswer[] csvAnswers) {
	    // Stores the array as the coded answers returned by getCodedAnswers.
	    this.codedAnswers = csvAnswers;
	}

    /**
     * @param answers The answers to set.
     */
	public void setDirectAnswers(IBChoiceAnswer[] answers) {
        this.directAnswers = answers;
    }

	/**
	 * Setter for the answercodings.
	 */
	public void setAnswerCodings(int[] answerCodings) {
		this.answerCodings = answerCodings;
	}
	
	/**
	 * Getter for the answercodings.
	 */
	public int[] getAnswerCodings() {
		return this.answerCodings;
	}
	
	/**
	 * Function to retrieve all answers which are "included" through ids_choice_answers.
	 */
	public IBChoiceAnswer[] getIncludedAnswers() {
		return this.includedAnswers;
	}
	
	/**
	 * Sets all answers which are "included" through ids_choice_answers.
	 */
	public void setIncludedAnswers(IBChoiceAnswer[] answers) {
		this.includedAnswers = answers;
	}	
	
	public IResponse getResponse() {
		// Handed out as IResponse, although setResponse only accepts IBResponse.
		return this.response;
	}
	
	/**
	 * @param newResponse
	 */
	public void setResponse(IBResponse newResponse) {
		this.response = newResponse;
	}
	
	/**
	 * @param newMessage
	 */
	public void addMessage(IMessage newMessage) {
		// messages starts as an empty Vector and is never replaced, so addMessage never meets a
		// null list.
		this.messages.addElement(newMessage);
	}
	
	public Hashtable getDisabledCommands() {
		return this.disabledQnCommands;
	}
	
	/**
	 * @param disQnCmds
	 */
	public void setDisabledCommands(Hashtable disQnCmds) {
		this.disabledQnCommands = disQnCmds;
	}
    
    /*
     * (non-Javadoc)
     * @see model.IBQuestion#getHelpImage()
     */
    public byte[] getHelpImage() {
        return helpImageData;
    }

	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#getMessages()
	 */
	public Vector getMessages() {
		// Returns the live Vector, not a copy. Later addMessage and deleteMessages calls change
		// the list the caller holds.
		return this.messages;
	}

	/*
	 * (non-Javadoc)
	 * @see model.IBQuestion#deleteMessages()
	 */
	public void deleteMessages() {
		// Empties the same Vector instance, so references from earlier getMessages calls see it
		// emptied.
		this.messages.removeAllElements();
	}
	
	public int getPersistId() {
		return persistId;
	}
	
    /*
     * (non-Javadoc)
     * @see model.IBQuestion#hasAttachment()
     */
    public boolean hasAttachment() {
        // Same test as BChoiceAnswer: false when no attachment file has been set.
        return !StringUtil.isNullOrEmptyString(this.attachmentFile);
    }

    /*
     * (non-Javadoc)
     * @see model.IBQuestion#getAttachment()
     */
    public String getAttachment() {
        return this.attachmentFile;
    }

    /*
     * (non-Javadoc)
     * @see model.IBQuestion#setAttachment(java.lang.String)
     */
    public void setAttachment(String attachmentFile) {
        this.attachmentFile = attachmentFile;
    }

    /*
     * (non-Javadoc)
     * @see model.IBQuestion#getAutoCompletionFilter()
     */
    public String getAutoCompletionFilter() {
        return autoCompletionFilter;
    }

    /*
     * (non-Javadoc)
     * @see model.IBQuestion#setAutoCompletionFilter(java.lang.String)
     */
    public void setAutoCompletionFilter(String aclFilter) {
        this.autoCompletionFilter = aclFilter;
    }

    /*
     * (non-Javadoc)
     * @see model.IBQuestion#isAclEntryRequired()
     */
    public boolean isAclEntryRequired() {
        return aclEntryRequired;
    }

    /*
     * (non-Javadoc)
     * @see model.IBQuestion#setAclEntryRequired(boolean)
     */
    public void setAclEntryRequired(boolean aclEntryRequired) {
        this.aclEntryRequired = aclEntryRequired;
    }

    /*
     * (non-Javadoc)
     * @see model.IBSurveyElement#getSurveyElementId()
     */
    public int getSurveyElementId() {
        // Calls getQuestionId, so a subclass overriding that method changes this result too.
        return this.getQuestionId();
    }

    /*
     * (non-Javadoc)
     * @see model.IBQuestion#getElementProperties()
     */
    public String getElementProperties() {
        return elementProperties;
    }

    /*
     * (non-Javadoc)
     * @see model.IBQuestion#getParentId()
     */
    public int getParentId() {
        // The parent id is the chapter id; there is no separate parent field.
        return chapterid;
    }

    /**
     * @param elementProperties
     */
    public void setElementProperties(String elementProperties) {
        this.elementProperties = elementProperties;
    }
    
}
