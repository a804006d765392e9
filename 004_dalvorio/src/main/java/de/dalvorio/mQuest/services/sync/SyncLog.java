/*
 * Collects SyncLogEntry objects in insertion order together with an overall success type, a
 * current sync type string and a server message. The success type starts as
 * SYNC_LOG_TYPE_SUCCESSFUL and changes only through setSuccesType or applySyncType.
 */
package de.dalvorio.mQuest.services.sync;

import de.dalvorio.mQuest.base.businesslogic.model.impl.SyncLogEntry;

import java.util.Vector;

/**
 * Simple container class for the collecting the synchronization log entries.
 */
public class SyncLog implements IMQuestClientSyncTypes
{
	private Vector vector = new Vector();
	private int succesType = SYNC_LOG_TYPE_SUCCESSFUL;

	/**
	 * The current sync type to save the timestamp of the successfully synced
	 * data.
	 */
	private String currentSyncType = null;
	private String serverMessage;

	public void setSuccesType( int succesType )
	{
		this.succesType = succesType;
	}

	public int getSuccesType()
	{
		return this.succesType;
	}

	/*
	 * Sets the succes type according to the collected messages.
	 */
	public void applySyncType()
	{
		// applySyncType never sets SYNC_LOG_TYPE_SUCCESSFUL. One or more entries give partial
		// success and zero entries give non-successful.
		if( size() > 0 )
		{
			setSuccesType( SYNC_LOG_TYPE_PARITAL_SUCCESSFUL );
		}
		else
		{
			setSuccesType( SYNC_LOG_TYPE_NON_SUCCESSFUL );
		}
	}
	
	public void setCurrentSyncType(String syncType)
	{
		this.currentSyncType = syncType;
	}

	public String getCurrentSyncType()
	{
		return this.currentSyncType;
	}

	public String toString()
	{
		StringBuffer mes = new StringBuffer();
		SyncLogEntry entry;
		if( vector.size() > 0 )
		{
			for( int i = 0; i < vector.size(); i++ )
			{
				entry = (SyncLogEntry)vector.elementAt( i );
				// Entries are separated by a blank line, so three entries give two separators and
				// an empty log returns "".
				if( i != 0 )
				{
					mes.append( "\n\n" );
				}
				mes.append( entry.toString() );
			}
		}
		return mes.toString();
	}

	public int size()
	{
		return this.vector.size();
	}

	public void addSyncLogEntry( SyncLogEntry syncLogEntry )
	{
		vector.addElement( syncLogEntry );
	}
	
	public String getServerMessage() {
		return this.serverMessage;
	}
	
	public void setServerMessage(String serverMessage) {
		this.serverMessage = serverMessage;
	}
}
