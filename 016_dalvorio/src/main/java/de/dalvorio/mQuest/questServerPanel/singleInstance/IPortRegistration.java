package de.dalvorio.mQuest.questServerPanel.singleInstance;

/**
 * Stores the local port a running instance listens on, where the next instance can find it.
 */
public interface IPortRegistration {

	/**
	 * @return true when the port was stored
	 */
	public boolean setRegisteredPort(int port);

	/**
	 * @return the stored port, or -1 when none is stored
	 */
	public int getRegisteredPort();
}
