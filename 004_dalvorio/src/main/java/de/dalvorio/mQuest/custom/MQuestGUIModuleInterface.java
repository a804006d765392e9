package de.dalvorio.mQuest.custom;

import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;

/**
 * this module can be used to dynamically exchange some GUI Elements in mQuest.
 * <p>
 * To use it, configure a legal module in key:
 *  custTitleModule
 * <p>
 * if none is configured, the mQuest title screen is shown (with standard Node text)
 */
public interface MQuestGUIModuleInterface {

	/**
	 * Title for the top bar in mQuest
	 * @param theQning
	 */
	public String getQningTitle(IQuestionnaire theQning);
	
	/**
	 * returns the start screen title
	 * @return
	 */
	public String getStartScreenTitle();
	
  /**
   * returns the content of the start screen. Might be any visible component - filed will be replaced
   * @return
   */
  public Object getStartScreenContent();

  /**
   * Returns the name for the Cancel command @ options button on input panel
   * @return
   */
  public String getCancelInterviewCmdLabel();
}
