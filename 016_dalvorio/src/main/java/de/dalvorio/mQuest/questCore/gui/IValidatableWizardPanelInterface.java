package de.dalvorio.mQuest.questCore.gui;

/**
 * Defines the interface for I/O-panels to be used in the wizard
 * Provides additionally a check etc for checking if panelinputs are valid. 
 *
 * @param <T> Return-type of getResult()
 */

public interface IValidatableWizardPanelInterface<T> extends WizardPanelInterface<T> 
{

	/**
	 * @return an error message, default NULL
	 */
	public abstract String validateInputs();
	
} // end of interface IValidatableWizardPanelInterface
