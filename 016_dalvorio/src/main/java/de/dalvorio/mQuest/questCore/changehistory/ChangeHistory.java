package de.dalvorio.mQuest.questCore.changehistory;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.changehistory.external.DifferenceTableModel;
import de.dalvorio.mQuest.questCore.changehistory.external.export.ExternalDiffModelCSVExport;
import de.dalvorio.mQuest.questCore.changehistory.external.model.ExternalDiffModelImpl;
import de.dalvorio.mQuest.questCore.changehistory.external.model.IExternalDiffModel;
import de.dalvorio.mQuest.questCore.changehistory.filter.DiffModelFilter;
import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.changehistory.model.io.DiffModelReaderWriter;
import de.dalvorio.mQuest.questCore.changehistory.model.io.IDiffModelReaderWriter;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.QnnaireComparator;
import de.dalvorio.mQuest.questCore.gui.IProgressCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.table.TableModel;

/**
 * default implementation of IChangeHistory
 *
 */
public class ChangeHistory implements IChangeHistory{
	/**
	 * Diff written by internalDiffModelExport or set via setStoredDiffModel. It is merged into
	 * every freshly computed diff.
	 */
	private DiffModel storedDiffModel;
	private Questioning oldQning;
	private Questioning newQning;
	
	/**
	 * {@inheritDoc}
	 */
	public TableModel getTableModel() {
		DifferenceTableModel tabelModel = new DifferenceTableModel(getExternalDiffModel());
		return tabelModel;
	}

	/**
	 * get diff model filtered and sorted.
	 * 
	 * @return filtered and sorted model
	 */
	public DiffModel getFilteredDiffModel() {
		DiffModel filteredAndSortedDiffModel = new DiffModel();
		// Without both questionings an empty model is returned and the filter is not run.
		if (oldQning != null && newQning != null) {
			DiffModel diffModel = getDiffModel();
			filteredAndSortedDiffModel = filter(diffModel);
		}
		return filteredAndSortedDiffModel;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public DiffModel getDiffModel() {
			// Recomputed on every call. The stored model is merged in even when the questionings
			// are unset, because the fresh diff is then empty rather than null.
			DiffModel diffModel = getDiffModelWithNotStoredChanges();
			if (storedDiffModel != null) {
				diffModel = diffModel.merge(storedDiffModel);	
			}
			return diffModel;
	}
	
	/**
	 * writes the complete internal diffModel (old questioning xml + everything
	 * that has been stored previously) into the output stream. The stream is
	 * <b>NOT</b> closed.
	 */
	public void internalDiffModelExport(OutputStream out) throws IOException {
		DiffModel diffModel = getDiffModel();
		IDiffModelReaderWriter diffModelWriter = new DiffModelReaderWriter();
		diffModelWriter.writeDiffModelToStream(out, diffModel);
		
		// The written model becomes the stored one, so later calls merge the new comparison with
		// everything exported so far.
		storedDiffModel = diffModel;
		storedDiffModel.setStored(true);
	}
	
	/**
	 * reads the internal change history diff model xml (with the old
	 * questioning) from the given stream.
	 * @throws Exception 
	 */
	public static DiffModel internalDiffModelImport(InputStream in) throws Exception{
		// Does not touch any instance. The result only takes effect once passed to
		// setStoredDiffModel.
		IDiffModelReaderWriter diffModelWriter = new DiffModelReaderWriter();
		return diffModelWriter.readDiffModelFromStream(in);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void externalDiffModelToCSVExport(File file, IProgressCallback progress) throws IOException {
		ExternalDiffModelCSVExport guiModelWriter = new ExternalDiffModelCSVExport(getExternalDiffModel());
		guiModelWriter.writeToFile(file, progress);
	}
	
	/**
	 * Sets an existing diff model. This can be done i.e. by reading in the
	 * change history diff model xml via
	 * {@link de.dalvorio.mQuest.questCore.changehistory.ChangeHistory#internalDiffModelImport(InputStream)}
	 * and then setting this as a merge model to the change history instance
	 * that was used to create them. In order to work properly the is stored
	 * {@link de.dalvorio.mQuest.questCore.changehistory.model.DiffModel}
	 * variable internally has to be empty;
	 * 
	 * @param storedDiffModel
	 */
	public void setStoredDiffModel(DiffModel storedDiffModel){
		this.storedDiffModel = storedDiffModel;
		
		// Only a null argument raises the version by one, e.g. 3 becomes 4. newQning must be set
		// first, or this throws NullPointerException.
		if(storedDiffModel == null){
			//increase version by one to symbolise that actually a change history compare has taken place
			newQning.setVersion(newQning.getVersion().intValue() + 1);
		}
	}
	
	
	/**
	 * Sets the old questioning.
	 * 
	 * @param oldQning
	 */
	public void setOldQning(Questioning oldQning){
		this.oldQning = oldQning;
	}
	/**
	 * Sets the new questioning.
	 * 
	 * @param newQning
	 */
	public void setNewQning(Questioning newQning){
		this.newQning = newQning;
	}
	
	
	private DiffModel getDiffModelWithNotStoredChanges(){
		DiffModel diffModel;
		// Only the live comparison of the two questionings, without the stored model.
		if (oldQning != null && newQning != null) {
			QnnaireComparator comparator = new QnnaireComparator(); 
			diffModel = comparator.compareQuestionnaires(oldQning, newQning);				
		}else{
			diffModel = new DiffModel();
		}
		
		return diffModel;
	}
	
	private DiffModel filter(DiffModel diffModel){
		DiffModel filteredDiffModel;
		if(diffModel != null){
			DiffModelFilter modelFilter = new DiffModelFilter();
			filteredDiffModel = modelFilter.filter(diffModel); 	
		}else{
			filteredDiffModel = new DiffModel();
		}
		
		return filteredDiffModel;
	}

	/**
	 * {@inheritDoc}
	 */
	public IExternalDiffModel getExternalDiffModel() {
		DiffModel filteredDiffModel = getFilteredDiffModel();
		
		// newQning can be null here only when the filtered diff is empty.
		return new ExternalDiffModelImpl(filteredDiffModel, newQning);
	}
}
