/*
 * Contract for hooks run before and after a questioning or question, each receiving the event and
 * returning a String.
 */
package de.dalvorio.mQuest.base.workflow;

public interface QningWorkflowListener {
    public String doPreQuestionAction(QningWorkflowEvent event);

    public String doPreQuestioningAction(QningWorkflowEvent event);

    public String doPostQuestioningAction(QningWorkflowEvent event, int lastIdx);

    public String doPostQuestionNextAction(QningWorkflowEvent event, int lastIdx);
}
