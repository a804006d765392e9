package de.dalvorio.mQuest.base.businesslogic;

/**
 * Blocks, releases and state-checks resources named by integer ids, and accepts IResourceListener
 * registrations.
 */
public interface IRessourceManager {
    public void clear();
    
	public boolean blockResource(int id);
	
	public boolean releaseResource(int id);
	
	public boolean checkState(int id, int state);

	public void addListener(IResourceListener listener);
	
	public void removeListener(IResourceListener listener);
}
