package de.dalvorio.mQuest.server.status;

/**
 * Kapselt Informationen zum Status des qnnaire-Servers.
 */
public class QuestServerStatus {

    /**
     * Every field is free text and starts as null; nothing here validates or formats the values.
     */
    private String questServerId;
    private String questServerVersion;
    /**
     * The database state is stored as a string, not a flag, so its wording is set entirely by the
     * caller.
     */
    private String databaseState;
    
    
    /**
     * Memory and disk figures are kept as ready-made strings, so callers cannot compute with them.
     */
    private String systemMemoryInformation;
    private String systemDiskSpaceInformation;


    /**
     * @return the questServerId
     */
    public String getQuestServerId() {
        return questServerId;
    }


    /**
     * @param questServerId the questServerId to set
     */
    public void setQuestServerId(String questServerId) {
        this.questServerId = questServerId;
    }


    /**
     * @return the questServerVersion
     */
    public String getQuestServerVersion() {
        return questServerVersion;
    }


    /**
     * @param questServerVersion the questServerVersion to set
     */
    public void setQuestServerVersion(String questServerVersion) {
        this.questServerVersion = questServerVersion;
    }
    
    
    /**
     * @return the systemMemoryInformation
     */
    public String getSystemMemoryInformation() {
        return systemMemoryInformation;
    }


    /**
     * @param systemMemoryInformation the systemMemoryInformation to set
     */
    public void setSystemMemoryInformation(String systemMemoryInformation) {
        this.systemMemoryInformation = systemMemoryInformation;
    }


    /**
     * @return the systemDiskSpaceInformation
     */
    public String getSystemDiskSpaceInformation() {
        return systemDiskSpaceInformation;
    }


    /**
     * @param systemDiskSpaceInformation the systemDiskSpaceInformation to set
     */
    public void setSystemDiskSpaceInformation(String systemDiskSpaceInformation) {
        this.systemDiskSpaceInformation = systemDiskSpaceInformation;
    }


	/**
	 * @return the databaseState
	 */
	public String getDatabaseState() {
		return databaseState;
	}


	/**
	 * @param databaseState the databaseState to set
	 */
	public void setDatabaseState(String databaseState) {
		this.databaseState = databaseState;
	}


}
