/*
 * Exports an IExternalDiffModel as a CSV file through TransformationHelper. The same model object
 * fills two argument slots, because it serves as both the row data and the header source.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.export;

import de.dalvorio.mQuest.j2se.transformation.TransformationHelper;
import de.dalvorio.mQuest.questCore.changehistory.external.model.IExternalDiffModel;
import de.dalvorio.mQuest.questCore.gui.IProgressCallback;

import java.io.File;
import java.io.IOException;

public class ExternalDiffModelCSVExport 
{
    private final IExternalDiffModel externalDiffModel;
    private TransformationHelper transformationHelper;
    /**
     * The file uses semicolons between fields and double quotes as the masking character.
     */
    private static final String DELIM = ";";
    private static final String MASK = "\"";
    public ExternalDiffModelCSVExport(IExternalDiffModel externalDiffModel)
    {
        this.externalDiffModel = externalDiffModel;
        this.transformationHelper = new TransformationHelper();
    }
    
   
    public void writeToFile(File file, IProgressCallback progress) throws IOException
    {
    	// Writes to the file's absolute path and hands the progress callback on unchanged. Nothing
    	// is caught here, so failures reach the caller.
    	this.transformationHelper.createCSVFile(this.externalDiffModel, externalDiffModel, file.getAbsolutePath(), DELIM, MASK,false,true,false,TransformationHelper.ExportCharset.DEFAULT,progress);
    }
  
}
