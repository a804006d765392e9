/*
 * Holds an array of And entries, which is null until setAnd is called; the array is stored and
 * returned by reference, not copied.
 */
package de.dalvorio.mQuest.base.businesslogic.model.conditions;

import java.io.Serializable;

public class Or implements Serializable{

	private And[] and = null;

	public And[] getAnd() {
		return and;
	}
	
	public void setAnd(And[] andList) {
		this.and = andList;
	}
	
	

}
