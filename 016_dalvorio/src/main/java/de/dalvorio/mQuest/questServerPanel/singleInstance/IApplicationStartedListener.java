package de.dalvorio.mQuest.questServerPanel.singleInstance;

/**
 * Told by the running instance's SingleInstanceController when another start contacts it.
 */
public interface IApplicationStartedListener {

	/** Another start of this application has contacted the running instance. */
	public void applicationStarted();

	/** An application of another name has contacted the port. */
	public void foreignApplicationStarted(String name);

	/** A message sent by another start of this application. */
	public void messageArrived(Object message);
}
