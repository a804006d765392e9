/*
 * Declares two entry points: start a questionnaire, or resume a paused result by id.
 */
package de.dalvorio.mQuest.base;

public interface QningStarter {

	public void startQning(String qname);

	public void startPausedQning(String qname, int pausedResultId);

}
