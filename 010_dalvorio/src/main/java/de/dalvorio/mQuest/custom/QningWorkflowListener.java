package de.dalvorio.mQuest.custom;

/**
 * The QningWorkflowListener is a custom action listener for internal survey 
 * defined workflow tasks. All methods which have a return type String
 * return an action String.
 */
public interface QningWorkflowListener
{
	/**
	 * Hooks before and after the whole questioning and each question; each returns an action
	 * string.
	 */
	public String doPreQuestioningAction(QningWorkflowEvent event);
	public String doPreQuestionAction(QningWorkflowEvent event);
	/**
	 * buttonNumber is passed through so the action can depend on it.
	 */
	public String doPostQuestionNextAction(QningWorkflowEvent event, int buttonNumber);
	public String doPostQuestioningAction(QningWorkflowEvent event, int buttonNumber);
	
}
