/*
 * Imports survey data packages from a configured import folder: it lists the zip and mqzip files
 * there, lets the user pick some in a wizard dialog, and then runs the import as a backend
 * command. Each chosen package is decrypted if it is an mqzip and extracted into a temporary
 * folder. That folder then becomes the record store home, so the client sync service can upload
 * the results or pending media files found in it. Outcomes go into per-instance result lists that
 * the final summary dialog reads, and the step codes the methods return drive both the wizard loop
 * and whether the batch goes on.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.core.util.CXFileUtils;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.WorkHelper;
import de.dalvorio.mQuest.base.businesslogic.IMQuestClientSyncBD;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestUploadResultServiceException;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.io.MQuestIOHelper;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.questAdmin.MQuestPropertiesDAOImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.ChoicePanel;
import de.dalvorio.mQuest.questCore.gui.HintDialog;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Category;
import org.me4se.impl.rms.RecordStoreImpl_file;

public class AddFromFileAction {

	private static Category cat = Category.getInstance(AddFromFileAction.class.getName());
	
	/**
	 * Step codes passed between the workflow methods: BEGIN starts file selection, CANCEL and
	 * FINISH end the wizard loop, UNDEFINED ends it for any unhandled step, and CONTINUE tells the
	 * import loop to move on to the next package.
	 */
	private final static int UNDEFINED = -1;
	private final static int BEGIN = 0;
	private final static int CANCEL = 1;
	private final static int FINISH = 2;
	private final static int CONTINUE = 4;
	
	/**
	 * Result lists filled during one run and read by showImportResultMessage. Nothing here clears
	 * them, so reusing an instance would carry earlier results into the next summary.
	 */
	private Vector importedFolders = new Vector();
	private Vector notImportedFolders = new Vector();
	private Vector partialImportedFolders = new Vector();
	private Vector importedButNotDeletedFolders = new Vector();
	private Vector errors = new Vector();
	private Vector mediumAccessErrorFolders = new Vector();
	private Vector nothing2ImportFolders = new Vector();
	

	public AddFromFileAction() {
	    super();
	}
	
	/**
	 * Aborts quietly when the login step reports failure, then prepares a modal wizard dialog with
	 * its step titles and hands it to the workflow starting at BEGIN.
	 */
	public void doAction() {
		
		LoginAction loginAction = new LoginAction();
		if( !loginAction.loginIfNeeded() )
			return;
		
		WizardDialog dialog = new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
		try {
			dialog.setSteps( CXResourceBundleEnumApp.QuestAdminI18N.getBundle().getStringArrayWithException( "addfromfile_steps", "\n" ));
		} catch ( Exception ex ) {
			cat.error( "No resource file entry for <prefix>importsteps", ex );
			dialog.setSteps( null );
	    }
	    dialog.setTitle( CXResourceBundleEnumApp.QuestAdminI18N.getString( "addFromFileTitle" ) );
	    dialog.setActualStep(1);
		
		handleWorkflow( BEGIN, dialog, new Hashtable() );
	}
	
	/**
	 * A small state machine in which each step method returns the next step code. Only BEGIN has a
	 * handler, and selectFile returns only CANCEL or FINISH, so in practice the loop body runs
	 * once.
	 */
	public void handleWorkflow( int startStep, WizardDialog dialog, Hashtable data ) {
		int nextStep = startStep;
		
		while ( (nextStep != CANCEL) && (nextStep != FINISH) && (nextStep != UNDEFINED) ) { 	
			switch ( nextStep ) {
				case BEGIN:
					nextStep = selectFile( dialog, data );
					break;
				default:
					nextStep = UNDEFINED;
					break;
			}
		} 
	}
	
	/**
	 * Returns CANCEL when the import folder cannot be listed, holds nothing, or the user cancels.
	 * Otherwise it returns FINISH as soon as the import command is handed to the backend, before
	 * any import result is known.
	 */
	public int selectFile( WizardDialog dialog, Hashtable data ) {

		dialog.setButtonState( false, false, true, true );
		dialog.setWaitCursor();
		
		Vector fileList = new Vector();
		// Any failure while listing, including the write check in getFiles, is reported to the
		// user as a locked import folder.
		try {
			getFiles( fileList );
		} catch (Exception isex) {
			JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString("import_dir_locked"),
					CXResourceBundleEnumApp.QuestAdminI18N.getString("information"),
					JOptionPane.INFORMATION_MESSAGE);
			dialog.setStandardCursor();  
			return CANCEL;
		}
		
		if(fileList.size() == 0){
			JOptionPane.showMessageDialog(dialog, CXResourceBundleEnumApp.QuestAdminI18N.getString("no_files_to_import"), CXResourceBundleEnumApp.QuestAdminI18N.getString("information"),
					JOptionPane.INFORMATION_MESSAGE);
			dialog.setStandardCursor();
			 
			return CANCEL;
		}
		
	
		ChoicePanel fileListPanel = new ChoicePanel( fileList );
		// All packages are preselected, so going on without changes imports everything listed.
		fileListPanel.selectAllItems();
		dialog.setUserPanel( fileListPanel, fileListPanel );
				
		dialog.setStandardCursor();
		dialog.setVisible(true);
		
		// 1 = cancel button
		if ( dialog.getPressedButton() == WizardDialog.CANCEL )
		{
			QuestAdminApplication.setStandardCursor();  
			return CANCEL;
		}
		List sourceDirList = (List)fileListPanel.getResult();
		
		// Every selected package starts out as not imported. doImport removes it only after a full
		// sync, so whatever remains shows in the summary as failed.
		notImportedFolders.addAll(sourceDirList);
		
		DoServiceActionCmd cmd = new DoServiceActionCmd(data, dialog, sourceDirList);
		// The import runs as a backend command with a waiting screen rather than directly inside
		// this method.
		CXSwingBackEndAdapter.getBackendAdapter().processCommando(cmd);
		return FINISH;
	}
	
	/**
	 * Backend command that imports the chosen packages one after another and then shows the
	 * summary.
	 */
	class DoServiceActionCmd extends CXAbstractCommandoAdapter {

		private Hashtable<String, Object>	data;
		private WizardDialog				dialog;
		List<String> foldersToImport;

		public DoServiceActionCmd( Hashtable<String, Object> data, WizardDialog dialog, List<String> foldersToImport )
		{
			this.data = data;
			this.dialog = dialog;
			this.foldersToImport = foldersToImport;
			waitScreen = new WaitingScreen( QuestAdminApplication.getQuestAppFrame(), "QuestServer", CXResourceBundleEnumApp.QuestAdminMenu.getString("addfromfilemenu_add_name"), true );
		}

		public void execute() {
			QuestAdminApplication.setWaitCursor();
			// Only names ending in zip, which includes mqzip, are imported; other entries are
			// skipped silently. The current package reaches doImport through the DIRNAME key of
			// the shared data table.
			for (int i = 0; i < this.foldersToImport.size(); i++) {
				File dirname = new File(this.foldersToImport.get(i));
				if (dirname.getName().toLowerCase().endsWith("mqzip")
						|| dirname.getName().toLowerCase().endsWith("zip")) {
					data.put("DIRNAME", dirname);
					int result = doImport(dialog, data);
					// A CANCEL from doImport means a service error asked to stop further calls; it
					// ends the batch, and the remaining packages stay in notImportedFolders.
					if (result != CONTINUE) break;
				}
			}
			QuestAdminApplication.setStandardCursor(); 
			showImportResultMessage();
		}
	}
	 
	/**
	 * Fills the list with paths from the import root stored in the repository preferences, and
	 * throws an IllegalStateException when that folder is not writable.
	 */
	private void getFiles(Vector fileList) throws Exception {
		QuestAppRepository questAppRepository = new QuestAppRepository();
		String sourceDir = questAppRepository.retrieveDirPathPreference("mQuest_ImportRootPath");
		File sourceDirFile = new File(sourceDir);
		if (!CXFileUtils.canWrite(sourceDirFile))
			throw new IllegalStateException("couldn't write");

		// If the path is not a directory, listFiles returns null and the loop below throws, which
		// selectFile also reports as a locked folder.
		File[] sourceFiles = sourceDirFile.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if ((name.toLowerCase().endsWith("mqzip") || name.toLowerCase().endsWith("zip"))
						&& new File(dir.getPath()).isDirectory())
					 return true;
				else return false;
			}
		});

		for (int i = 0; i < sourceFiles.length; i++) {
			fileList.add(sourceFiles[i].getPath());
		}
	}

	/**
	 * Imports the package stored under DIRNAME. It returns CANCEL only when a service error asks
	 * to stop the batch and CONTINUE otherwise, recording each failure in a result list before
	 * returning.
	 */
	public int doImport( WizardDialog dialog, Hashtable data )
	{
		File sourceDir = null;
		File zipFile = (File)data.get("DIRNAME");
		
		try{
			// On an unzip failure, the message and then the path are appended to errors, so the
			// summary shows them as a pair.
			sourceDir = unzipRMSData(zipFile);
		}catch (MQuestServiceException e) {
			errors.add(e.getMessage());
			errors.add(zipFile.getAbsolutePath());
			return CONTINUE;
		}
		
		// The extracted folder and every file in it must be readable and writable, because the
		// record stores are read from here and, after a partial upload, the folder is zipped
		// again.
		if ( (sourceDir == null) || !sourceDir.exists() || !sourceDir.canRead() || !sourceDir.isDirectory() || !CXFileUtils.canWrite( sourceDir ))
		{
			mediumAccessErrorFolders.add(zipFile.getAbsolutePath());
			return CONTINUE; // but not deleted files, we cannot access hard disk
		}
		
		String[] filesToImport = sourceDir.list();
		
		for(int i=0;i<filesToImport.length;i++){
			File f = new File(sourceDir,filesToImport[i]);
			if(!f.canRead() || !f.canWrite()){
				mediumAccessErrorFolders.add(sourceDir.getPath());
				return CONTINUE; // but not deleted files, we cannot access hard disk
			}
		}
		
		if (cat.isDebugEnabled() )
			cat.debug( "Importing: "+data.get("DIRNAME") );
		
		// The configuration is initialized once, from the current properties DAO, before the first
		// sync.
		if(!MQuestConfiguration.isInitialized()){
			MQuestConfiguration.initializeConfig(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());

		}
		
		try {
			// Points the file-based record store and the rms.home system property at the extracted
			// folder. Both are global, so packages must be imported one at a time, and
			// zipAndStoreRemainingRMSData later reads the folder back from rmsDir.
			RecordStoreImpl_file.rmsDir = sourceDir;
			System.setProperty( "rms.home", sourceDir.getAbsolutePath() );

			String[] results = WorkHelper.getAllUploadAbleResults();

			MQuestPropertiesDAOImpl props = new MQuestPropertiesDAOImpl();
			AbstractQuestioningBaseFactory.getInstance().setMQuestPropertiesDAO(props);
			IMQuestClientSyncBD sd = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncBD();
			sd.setPropertyDAO(props);
			// Results take priority: media files of not-synced questionings are uploaded only when
			// no results exist. When neither exists, the package goes to nothing2ImportFolders,
			// stays in notImportedFolders and is not deleted.
			if(null != results && results.length > 0) {
				for(int j = 0; j< results.length;j++){
					sd.syncResults(results[j],false);
				}
			}else{
				String[] qnings = AbstractEnvAdaptorFactory.getMediaAdapter().getNotSyncedMediaFilesQnings();
				if(qnings != null && qnings.length > 0) {
					for(int j = 0; j<qnings.length;j++){
						sd.syncNotSynchronizedMediaFiles(qnings[j],null);
					}
				}else{
					nothing2ImportFolders.add(zipFile.getAbsolutePath());
					return CONTINUE;
				}
			}

			// Reached only after a full sync, so the package leaves the failure list.
			notImportedFolders.remove(zipFile.getAbsolutePath());

		} catch (MQuestUploadResultServiceException murse){
			// If some results were uploaded before the failure, the extracted folder is zipped
			// into a new package beside the original, and the original is deleted. If that step
			// fails, the upload exception is handled like any other service error.
			if(murse.getAmountOfSyncedResults() > 0 ){
				try{
					zipAndStoreRemainingRMSData(zipFile);
					errors.add(murse.getMessage());
					return CONTINUE;
				}catch (MQuestServiceException e) {
					return handleServiceException(zipFile, murse);
				}
			}
			return handleServiceException(zipFile, murse);
		}catch (MQuestServiceException ex){
			return handleServiceException(zipFile, ex);
		} 
		// Only a package whose file passed the delete step counts as imported; a delete failure
		// has already been recorded in importedButNotDeletedFolders.
		try{
			deleteResultZip(zipFile);
		}catch(IOException e){
			return CONTINUE;
		}
		importedFolders.add(zipFile);
		return CONTINUE;
	}
	/**
	 * Records the message and path in errors. It returns CANCEL when the exception asks to stop
	 * multiple service calls, else CONTINUE.
	 */
	private int handleServiceException(File zipFile, MQuestServiceException ex){
		errors.add(ex.getMessage());
		errors.add(zipFile.getAbsolutePath());
		
		if(ex.isStopMultipleServiceCall() == true){
			return CANCEL;
		}else{
			return CONTINUE;
		}
	}	
	/**
	 * Zips the folder last stored in RecordStoreImpl_file.rmsDir, so it must run after doImport
	 * has set that field for the current package. The new zip is listed as not imported, which
	 * shows what still needs importing, while the original moves to the partial list and is
	 * deleted. Both failure paths become service exceptions with their own messages.
	 */
	private void zipAndStoreRemainingRMSData(File originalRMSDataZip)
	throws MQuestServiceException{
		
		File tempRMSDir = RecordStoreImpl_file.rmsDir;
		
		String newCreatedRMSDataZipName;
		try{
			newCreatedRMSDataZipName = MQuestIOHelper.createZipFileFromDirInPath(tempRMSDir, originalRMSDataZip.getParent(), true);
			notImportedFolders.remove(originalRMSDataZip.getAbsolutePath());
			partialImportedFolders.add(originalRMSDataZip.getAbsolutePath());
			notImportedFolders.add(newCreatedRMSDataZipName);
			
			try{
				deleteResultZip(originalRMSDataZip);
			}catch(IOException e){
				throw new MQuestServiceException(
						CXResourceBundleEnumApp.QuestAdminI18N.getString("imported_file_delete_error_title"), 
						CXResourceBundleEnumApp.QuestAdminI18N.getString("imported_file_delete_error_message"));
			}

		}catch(FileCopyMasterIOException e){
			throw new MQuestServiceException(
					CXResourceBundleEnumApp.QuestAdminI18N.getString("imported_partial_zip_error_title"), 
					CXResourceBundleEnumApp.QuestAdminI18N.getString("imported_partial_zip_error_message"));
		}
		
	}
	
	/**
	 * A read-only file counts as undeletable: the failure is logged, the path is added to
	 * importedButNotDeletedFolders and the IOException is rethrown.
	 */
	private void deleteResultZip(File zipFile)throws IOException{
		try {
			if(!zipFile.canWrite()) throw new IOException();
			FileUtils.deleteQuietly(zipFile);
		} catch (IOException ex) {			
			cat.error("Import zip <" + zipFile.getPath() + "> could not be deleted.",ex); //$NON-NLS-1$ //$NON-NLS-2$				
			importedButNotDeletedFolders.add(zipFile.getAbsolutePath());
			throw ex;
		}
	}
	
	/**
	 * Extracts a package into a folder named dataDir and returns it. An mqzip is first decrypted
	 * into a temporary zip, and dataDir is created beside that zip; a plain zip gets dataDir
	 * inside a new temporary folder. Because the outer catch takes every Exception, a decryption
	 * failure also surfaces as the unzipping error.
	 */
	private File unzipRMSData(File dataZipFile) throws MQuestServiceException{
		
		try{
			
			File tmpDestionationFolder = null;
			
			if(dataZipFile.getName().toLowerCase().endsWith("mqzip")){
				
				try {
					dataZipFile = decryptedZipFile(dataZipFile);
				} catch (MQuestServiceException e) {
					throw e;
				}
			
				tmpDestionationFolder = new File(dataZipFile.getParent() + "\\" + "dataDir");
			}else{
				tmpDestionationFolder = new File(createATemporaryDir().getAbsolutePath() + "\\"+ "dataDir");
			}
									
			tmpDestionationFolder.mkdirs();		
			// The zip is closed in finally even when one entry fails to extract.
			ZipFile rmsZip = new ZipFile(dataZipFile); 
			Enumeration<? extends ZipEntry> rmsZipEntries = rmsZip.entries();
			try{
				while(rmsZipEntries.hasMoreElements()){
					ZipEntry rmsZipEntry = rmsZipEntries.nextElement();

					writeEntryFromZipToDir(rmsZip, rmsZipEntry, tmpDestionationFolder);
				}
			}finally{
				rmsZip.close();
			}

			return tmpDestionationFolder;

		} catch (Exception e) {
			cat.error("Error during unzipping rms data",e);
			throw new MQuestServiceException(
					CXResourceBundleEnumApp.QuestAdminI18N.getString("error_occured"), 
					CXResourceBundleEnumApp.QuestAdminI18N.getString("error_rms_export_unzipping"));
		}
	}
	
	/**
	 * Copies one entry into dir in 1024-byte chunks, creating missing parent folders first.
	 */
	private void writeEntryFromZipToDir(ZipFile zipFile, ZipEntry zipEntry, File dir) throws IOException{
	      
		InputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
		int count;
		byte[] buf = new byte[1024];

		File fileToUnzip = new File(dir + "/" + zipEntry.getName());
		// An entry whose canonical path does not lie below dir, for example a name starting with
		// ../, is rejected with an IOException that aborts the whole extraction.
		if (!fileToUnzip.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
			throw new IOException("Entry '" + zipEntry.getName() + "' lies outside of '" + dir + "'");
		}
		File parent = fileToUnzip.getParentFile();

		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("File '" + fileToUnzip + "' could not be created");
		}

		FileOutputStream fos = new FileOutputStream(fileToUnzip);
		try{
			while( (count = is.read(buf)) != -1)	{
				fos.write(buf, 0, count);
			}
		}finally{
			is.close();
			fos.flush();
			fos.close();
		}
	}
	
	/**
	 * Decrypts the package into temp_mQuestData.zip inside a new temporary folder and returns that
	 * file. Data is streamed through the cipher: update returns output as blocks complete, and
	 * doFinal returns the remaining bytes, so leaving out doFinal would cut off the end of the
	 * zip.
	 */
	private File decryptedZipFile(File encryptedZipFile) throws MQuestServiceException{

			try {
				Cipher decryptCipher = createDecryptCipher();
				
				if(decryptCipher == null) {
					cat.error("Error during creation of decipher (decrypt)");
					throw new MQuestServiceException(
							CXResourceBundleEnumApp.QuestAdminI18N.getString("error_occured"), 
							CXResourceBundleEnumApp.QuestAdminI18N.getString("error_rms_export_decryption"));
				}
				
				File tempDir = createATemporaryDir();

				File decryptedZipFile = new File(tempDir + "/" + "temp_mQuestData.zip");

				if(!decryptedZipFile.exists() && !decryptedZipFile.createNewFile()){
					cat.error("Error during creation of zip file");
					throw new MQuestServiceException(
							CXResourceBundleEnumApp.QuestAdminI18N.getString("error_occured"), 
							CXResourceBundleEnumApp.QuestAdminI18N.getString("error_rms_export_decryption"));
				}

				FileInputStream fin = new FileInputStream(encryptedZipFile);
				FileOutputStream fout = new FileOutputStream(decryptedZipFile);
				try{
					byte[] buf = new byte[1024];
					byte[] output;
					int bytesRead;
					
					while((bytesRead = fin.read(buf)) != -1){						
						output = decryptCipher.update(buf, 0, bytesRead);
						
						if(output != null){
								fout.write(output);
						}
					}
					output = decryptCipher.doFinal();
					
					if(output != null){
							fout.write(output);
					}

				} finally{
					fin.close();
					fout.flush();
					fout.close();
				}

				return decryptedZipFile;

			} catch (Exception e) {
				// Service exceptions raised above pass through unchanged; anything else is logged
				// and wrapped as the decryption error.
				if(e instanceof MQuestServiceException) throw (MQuestServiceException) e;
				
				cat.error("Error during decrypting file",e);
				throw new MQuestServiceException(
						CXResourceBundleEnumApp.QuestAdminI18N.getString("error_occured"), 
						CXResourceBundleEnumApp.QuestAdminI18N.getString("error_rms_export_decryption"));
			}
		
	}

	 /**
	  * Makes a unique empty directory by creating a temp file and replacing it with a directory of
	  * the same path, with a nanoTime suffix in the name. deleteOnExit removes it at JVM exit only
	  * if it is empty by then.
	  */
	 private File createATemporaryDir() throws IOException {
		 
		 File temp;

         temp = File.createTempFile("temp", String.valueOf(System.nanoTime()));
         if(!(temp.delete())){
             throw new IOException("Could not delete temp file: " + temp.getAbsolutePath());
         }
         if(!(temp.mkdir())){
             throw new IOException("Could not create temp directory: " + temp.getAbsolutePath());
         }
         // Sometimes we want a temporary folder that will be deleted on exit:
         temp.deleteOnExit();

         return temp;
	 }
	 
		/**
		 * Builds a password-based decryption cipher (MD5 and DES, 20 hash iterations) from the
		 * configured export password; these settings must match the ones used to encrypt the
		 * package. Instead of throwing, it returns null on any failure, which decryptedZipFile
		 * turns into a service error.
		 */
		private Cipher createDecryptCipher()
		{
				int count = 20;//hash iteration count
				byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

				PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);
				String password = MQuestConfiguration.dataExportEncryptionPassword;
				PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray());
				SecretKeyFactory keyFac = null;
					Cipher dChiper = null;
				try {
					keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
					SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
					dChiper = Cipher.getInstance("PBEWithMD5AndDES");
					dChiper.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
					
					return dChiper;
				} catch (Exception e) {
					cat.error("Error during creating decrpyt cipher", e);
				}
				
				return null;
		}
	
	/**
	 * Builds the summary from the result lists in a fixed order, adding a dashed separator only
	 * when earlier lines exist. Partial and successful imports keep the normal title, and any
	 * other non-empty group switches to the error title. A partial import also lists its new zip
	 * under not imported, so it always gets the error title, while one fully imported package
	 * alone gives only the success heading and its path under the normal title.
	 */
	private void showImportResultMessage(){
		Vector importResultMsg = new Vector();
		boolean errorsOccur = false;
		
		if(partialImportedFolders.size() > 0){
			if(importResultMsg.size() > 0) importResultMsg.add("---------------"); //$NON-NLS-1$
			
			importResultMsg.add( CXResourceBundleEnumApp.QuestAdminI18N.getString("imported_partial_dir"));
			importResultMsg.addAll(partialImportedFolders);
			
			importResultMsg.add(CXResourceBundleEnumApp.QuestAdminI18N.getString("imported_partial_remaining_message"));
		}
		
		if(importedButNotDeletedFolders.size() > 0){
			if(importResultMsg.size() > 0) importResultMsg.add("---------------"); //$NON-NLS-1$
			
			importResultMsg.add( CXResourceBundleEnumApp.QuestAdminI18N.getString("import_file_delete_error"));
			importResultMsg.addAll(importedButNotDeletedFolders);
			errorsOccur = true;
		}
		
		if(notImportedFolders.size() > 0){
			if(importResultMsg.size() > 0) importResultMsg.add("---------------"); //$NON-NLS-1$
			
			importResultMsg.add( CXResourceBundleEnumApp.QuestAdminI18N.getString("imported_dir_error"));
			importResultMsg.addAll(notImportedFolders);
			errorsOccur = true;
		}
		// errors holds message and path pairs and is added without a heading.
		if(errors.size() > 0){
			if(importResultMsg.size() > 0) importResultMsg.add("---------------"); //$NON-NLS-1$

			importResultMsg.addAll(errors);
			errorsOccur = true;
		}
		if(mediumAccessErrorFolders.size() > 0){
			if(importResultMsg.size() > 0) importResultMsg.add("---------------"); //$NON-NLS-1$
			
			importResultMsg.add( CXResourceBundleEnumApp.QuestAdminI18N.getString("import_medium_access_error"));	
			importResultMsg.addAll(mediumAccessErrorFolders);
			errorsOccur = true;
		}
		if(nothing2ImportFolders.size() > 0){
			if(importResultMsg.size() > 0) importResultMsg.add("---------------"); //$NON-NLS-1$
			
			importResultMsg.add( CXResourceBundleEnumApp.QuestAdminI18N.getString("import_no_files2import"));
			importResultMsg.addAll(nothing2ImportFolders);
			errorsOccur = true;
		}
		if(importedFolders.size() > 0){
			if(importResultMsg.size() > 0) importResultMsg.add("---------------"); //$NON-NLS-1$
			
			importResultMsg.add(CXResourceBundleEnumApp.QuestAdminI18N.getString("imported_dir_success"));
			importResultMsg.addAll(importedFolders);
		}
		
		HintDialog hintDialog = new HintDialog(QuestAdminApplication.getQuestAppFrame(), 
				errorsOccur ? CXResourceBundleEnumApp.QuestAdminI18N.getString("imported_dir_error_title") :  CXResourceBundleEnumApp.QuestAdminI18N.getString("imported_dir"), 
				importResultMsg,
				CXResourceBundleEnumApp.QuestAdminI18N.getString("imported_dir_card"));
		hintDialog.setVisible(true);
		
	}
}
