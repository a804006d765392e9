package de.dalvorio.mQuest.questCore.gui;

/**
 * An abstraction for Wizard panel implementations.
 * Provides different callback methods to be implemented by the Panels
 * to configure themselves for presentation and access the Panels data by
 * the wizard. 
 */
public interface WizardPanelInterface <T> {
	/**
	 * Returns the result of this wizard pages
	 */
	T getResult();
}
