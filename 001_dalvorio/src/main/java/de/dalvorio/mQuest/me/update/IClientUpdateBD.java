package de.dalvorio.mQuest.me.update;

import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.io.update.ProgrammupdateException;

/**
 * Stellt Methoden bereit für das Programmupdate
 */
public interface IClientUpdateBD
{

	/**
	 * Prueft ob Updateurl verfuegbar ist
	 *
	 * @return true, wenn die Url verfuegbar ist
	 */
	public boolean isUpdateUrlAvaiable();

	/**
	 * Prueft ob Update Datei verfuegbar ist
	 *
	 * @return true, wenn die Datei verfuegbar ist
	 */
	public boolean isUpdateFileAvailable();

	/**
	 * Lade Update
	 *
	 * @param progressCallback object to report on progress
	 * @throws ProgrammupdateException im Falle eines Fehlers
	 */
	public void loadUpdate(IProgressCallbackClient progressCallback) throws ProgrammupdateException;
}
