package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.ui.model.IForm;

/**
 * A form for the UI to display a message and receive information from the user.
 */
public class BForm implements IForm {

	/** Form choices for schedule generation items. */
	public static final int ROTATION_SCHEDULE_ITEM_CHOICE = 1;
	
	/** The menu choices for selection. */
    private String[] choices = null;

    /** The menu commands for selection. */
    private String[] commands = null;

    /** The index of the selected choice. */
    private int choosenIdx = -1;

    /** The index of the selected command. */
    private int commandIdx = -1;

    /** The title of the form. */
    private String title = null;	

    /**
     * No initializer, so type is 0 until setType is called, unlike id and the two indices, which
     * start at -1.
     */
    private int type;

    private String value;
	
    private boolean quickClick = false;
    
    /** 
     * The message to be displayed
     */
    private String messageText = null;
    
    /**
     * -1 until setId is called.
     */
    private int id = -1;
    
    /**
     * @return Returns the messageText.
     */
    public String getMessageText() {
    	return messageText;
    }
    
    /**
     * @param messageText The messageText to set.
     */
    public void setMessageText(String messageText) {
    	this.messageText = messageText;
    }
    
    /**
     * @param type
     */
    public void setType(int type) {
    	this.type = type;
    }
    /**
     * Gets all available choices.
     * 
     * @see model.IForm#getChoices()
     */
    public String[] getChoices() {
        return choices;
    }

    /**
     * Gets the index of the selected choice.
     * 
     * @see model.IForm#getChoosenIdx()
     */
    public int getChoosenIdx() {
        // -1 until setChoosenIdx is called.
        return choosenIdx;
    }

    /**
     * Gets the index of the selected command.
     * 
     * @see model.IForm#getCommandIdx()
     */
    public int getCommandIdx() {
        return commandIdx;
    }

    /**
     * Gets all available commands.
     * 
     * @see model.IForm#getCommands()
     */
    public String[] getCommands() {
        return commands;
    }

    /**
     * Gets the title of this form.
     * 
     * @see model.IForm#getTitel()
     */
    public String getTitel() {
        // Read as getTitel, but written through setTitle.
        return title;
    }

    /** 
     * @return Type of this form.
     */
    public int getType() {
    	return type;
    }
    
    /**
     * @return The input value.
     */
    public String getValue() {
    	return value;
    }

    /**
     * Sets the menu choice index.
     * 
     * @param idx
     *            index of the menu choice.
     * @see model.IForm#setChoosenIdx(int)
     */
    @Override
	public void setChoosenIdx(int idx) {
        // Not checked against the length of choices; any int is stored as given.
        choosenIdx = idx;
    }

    /**
     * @param value The input value.
     */
    public void setValue(String value) {
    	this.value = value;
    }

    /**
     * Sets the menu choices.
     * 
     * @param choices
     *            menu choices.
     */
    public void setChoices(String[] choices) {
        // Keeps the caller's array, not a copy.
        this.choices = choices;
    }

    /**
     * Sets the menu commands.
     * 
     * @param commands
     *            menu commands.
     */
    public void setCommands(String[] commands) {
        this.commands = commands;
    }

    /**
     * Sets the title of this form.
     * 
     * @param title
     *            title of the form.
     */
    public void setTitle(String title) {
        this.title = title;
    }

	/**
	 * Indicates whether this form uses quick click.
	 * @return the quickClick flag
	 */
	public boolean isQuickClick() {
		return quickClick;
	}

	/**
	 * @param quickClick the quickClick to set
	 */
	public void setQuickClick(boolean quickClick) {
		this.quickClick = quickClick;		
	}

	/**
	 * @return the id of this form
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the id of this form.
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
}
