package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Elementproperty;
import de.dalvorio.mQuest.jaxb.questioning.ElementpropertyList;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.Iterator;
import java.util.List;

/**
 * Object for setting special element property list elements 
 *
 *
 */
public class ElementPropertyListHelper {

	/**
	 * Sets an element Property in the element PropertyList of a question object. If there is already a setting in the list, the setting gets overwritten with the incoming value
	 * @param question question with the propertylist
	 * @param key the key of the property
	 * @param value the value which you want to have set in the element
	 */
	public static void setElementPropertyInList(Question question, String key, String value) {
		//initialize if it isnt there
		ElementpropertyList elementproperties = question.getElementpropertyList();
		// The property list is created and attached to the question on first use, so later get and
		// remove calls find it.
		if(elementproperties == null) {
			elementproperties = new ElementpropertyList();
			question.setElementpropertyList(elementproperties);
		}

		List<Elementproperty> elementpropertyList = elementproperties.getElementproperty();
		
		//if there is already an elementproperty with the same key, overwrite it
		for (Elementproperty elementprop : elementpropertyList) {
			// Keys match ignoring case. Only the first match is updated, and any later entries
			// with the same key stay unchanged.
			if(elementprop.getKey().equalsIgnoreCase(key)) {
				elementprop.setValue(value);
				return;
			}
		}
		//if there was nothing in the list, add the propertyentry
		Elementproperty newProperty = new Elementproperty();
		newProperty.setKey(key);
		newProperty.setValue(value);
		elementpropertyList.add(newProperty);		
	}
	
	/**
	 * Removes an Elementproperty entry in the propertylist of a question object
	 * @param question question with the propertylist
	 * @param key the key of the entry to be removed
	 */
	public static void removeElementPropertyInList(Question question, String key) {
		ElementpropertyList elementpropertyList = question.getElementpropertyList();
		if (elementpropertyList != null && !elementpropertyList.getElementproperty().isEmpty()) {
			Iterator<Elementproperty> iterator = elementpropertyList.getElementproperty().iterator();
			while (iterator.hasNext()) {
				Elementproperty elementprop = iterator.next();
				// Every entry matching ignoring case is removed, not just the first. A null key
				// removes nothing.
				if (key != null && key.equalsIgnoreCase(elementprop.getKey())) {
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * Gets the value of an Elementproperty entry in the propertylist of a question object
	 * @param question question with the propertylist
	 * @param key the key of the entry to be read
	 * @return the value that belongs to the entry with the incoming key. If there is no such entry or the key is null, it returns null
	 */
	public static String getElementPropertyInList(Question question, String key) {
		ElementpropertyList elementpropertyList = question.getElementpropertyList();
		if (elementpropertyList != null ) {
		for (Elementproperty elementprop : elementpropertyList.getElementproperty()) {
			// The first case-insensitive match is returned. A null key never matches, because
			// equalsIgnoreCase(null) is false.
			if(elementprop.getKey().equalsIgnoreCase(key)) {
				return elementprop.getValue();
			}
		}
		}
			return null;
		}

}
