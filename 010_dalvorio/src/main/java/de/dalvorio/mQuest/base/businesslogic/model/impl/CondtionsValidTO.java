package de.dalvorio.mQuest.base.businesslogic.model.impl;

/**
 * Outcome of checking the conditions of an element: the question to go to and the validation
 * text to show, if any.
 */
public class CondtionsValidTO {

	public int gotoQuest;

	public String validationtext;
}
