package de.dalvorio.mQuest.questCore.changehistory;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes an old and a new questioning plus a stored diff model, and writes the internal diff model
 * to a stream.
 */
public interface IChangeHistory {

	/**
	 * 
	 * Sets old questioning
	 * 
	 * @param oldQning
	 */
	public void setOldQning(Questioning oldQning);

	/**
	 * 
	 * Sets new questioning
	 * 
	 * @param newQning
	 */
	public void setNewQning(Questioning newQning);

	/**
	 * 
	 * Sets a diffmodel
	 * 
	 * @param storedDiffModel
	 */
	public void setStoredDiffModel(DiffModel storedDiffModel);

	/**
	 * 
	 * Exports internal diffmodel.
	 * 
	 * @param os
	 * @throws IOException
	 */
	public void internalDiffModelExport(OutputStream os) throws IOException;

}
