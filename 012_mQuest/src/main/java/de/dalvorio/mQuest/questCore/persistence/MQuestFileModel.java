/*
 * Wraps an mQuest archive, a zip opened either from a file or from an in-memory byte array, and
 * reads typed content out of it. When only bytes are given, getZipFile lazily writes them to a
 * temp file and opens that, and every reader goes through it. The readers walk the entry names and
 * pick entries by exact name, by a folder prefix ("files/", "add_files/") or by a type from
 * MQuestFileFilter. Most of them log failures and return null rather than throw. The save methods
 * rebuild the archive with a new questionnaire.xml, keeping a ".bak" copy to restore from, and
 * close releases the open archive and deletes any temp file.
 */
package de.dalvorio.mQuest.questCore.persistence;

import org.apache.commons.io.IOUtils;
import de.dalvorio.core.util.zip.ZipHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.MQFHelper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.MediaType;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.MQuestFileFilter.MQuestFileFilterTypes;
import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.changehistory.model.io.DiffModelReaderWriter;
import de.dalvorio.mQuest.questCore.changehistory.model.io.IDiffModelReaderWriter;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.exceptions.MQuestErrorCodes;
import de.dalvorio.mQuest.questCore.xml.DataModelReader;
import de.dalvorio.mQuest.questCore.xml.DataModelWriter;
import de.dalvorio.mQuest.questCore.xml.IDataModelReader;
import de.dalvorio.mQuest.questCore.xml.IDataModelWriter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Holds one open ZipFile at a time, so callers should release it with close() or closeQuietly once
 * they are done.
 */
public class MQuestFileModel implements Closeable
{
	private static final Logger LOGGER = Logger.getLogger(MQuestFileModel.class);
		
	/**
	 * Delimiter character used for separating fields of the comma-delimited database output (CDL)
	 */	
    public static final char CDL_DELIM = ';';
	
	/**
	 * Set directly by the file constructor, or lazily by getZipFile when the model was built from
	 * bytes.
	 */
	protected ZipFile zipFile=null;
	/**
	 * Non-null only for byte-array models, and close() uses this to tell that the open archive is
	 * a temp file it may delete.
	 */
	protected byte[] rawdata;
	/**
	 * Rejects null or zero-length data up front, so getZipFile always has bytes to write when it
	 * creates the temp file.
	 */
	public MQuestFileModel(byte[] data)
	{
	    if (data==null||data.length==0)
	        throw new IllegalArgumentException("empty byte array");
	    this.rawdata=data;
	}
	/**
	 * Opens the archive immediately, so a missing or corrupt file fails here with an IOException
	 * instead of later in a reader.
	 */
	public MQuestFileModel(File file)throws IOException
	{
		if (file==null)
		{
			throw new IllegalArgumentException("no zipFile");
		}
		zipFile = new ZipFile(file);
	}
		
		/**
		 * On first use in byte mode, writes rawdata to a temp file and opens it; later calls reuse
		 * the same ZipFile.
		 */
		protected ZipFile getZipFile()
		{
		    if(zipFile==null)
		    {
		        //we got byte array, try to create temp file and return the ZipFile
		        File tmpFile = null;
		        FileOutputStream fout=null;
		        try{
		                // The temp file is named "mQuest_download" plus a random part plus ".mqf",
		                // in the default temp directory.
		                tmpFile = File.createTempFile("mQuest_download", ".mqf");
		                fout = new FileOutputStream(tmpFile);
				        fout.write(this.rawdata);
		                zipFile = new ZipFile(tmpFile);
		        }
		        catch(ZipException e)
		        {
		            //no temp-files for corrupt zipFiles
		    		LOGGER.error(e.getMessage());
		    		// When the bytes are not a valid zip, the temp file is removed and zipFile
		    		// stays null. This method then returns null, and the next call tries again.
		    		if (tmpFile != null) tmpFile.delete();
		        }
		        catch(Exception ex){
		        	LOGGER.error(ex, ex);
		    		if (tmpFile != null) tmpFile.delete();
		        }
		        finally{
		        	// Only the output stream is closed here; the temp file has to outlive this
		        	// call because the ZipFile reads from it until close().
		        	IOUtils.closeQuietly(fout);
		        	
		        	// Don't delete the tempFile. Must be deleted in close()
		        }
		    }
		    return zipFile;
		}
		
		/**
		 * Returns the text of the entry named Version.txt, matched ignoring case, decoded with the
		 * platform default charset; it returns null when no such entry exists or on any error.
		 */
		public String extractVersion(){
			InputStream in = null;
			try{
				ZipFile zipFile = getZipFile();
				Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>)zipFile.entries();
				String name;
				while(entries.hasMoreElements()){
					name = entries.nextElement().toString();
					if (name.equalsIgnoreCase("Version.txt"))
					{
						ZipEntry versionFileEntry = zipFile.getEntry(name);
						in= zipFile.getInputStream(versionFileEntry);
						ByteArrayOutputStream baos =  new ByteArrayOutputStream();
						int available = in.available();
						for(int i=0;i<available;i++){
							baos.write(in.read());
						}					
						return new String(baos.toByteArray());
					}
				}
				
			}catch(Exception ex){
				LOGGER.error(ex, ex);
				return null;
			}
			finally{
	            if (null != in) {
	                try {
	                    in.close();
	                } catch (Exception ignore) {
	                    LOGGER.debug("Ignoring Exception while closing InputStream");
	                }
	            }

			}
			return null;
		}
		
		/*
		 * Extract all files from the folder "add_files"
		 */
		public Hashtable extractAdditionalFiles(){
			// Maps each entry under "add_files/" to its bytes, keyed by the name with that prefix
			// removed; for example "add_files/logo.png" becomes key "logo.png".
			Hashtable htable = new Hashtable();
			InputStream fileIn = null;		

			try{
				ZipFile zipFile = getZipFile();				
				Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>)zipFile.entries();
				String name;

				while(entries.hasMoreElements()){
					name = entries.nextElement().toString();

					if((name.startsWith("add_files/"))){
						ZipEntry fileEntry = zipFile.getEntry(name);
						fileIn= zipFile.getInputStream(fileEntry);
						BufferedReader bReader = new BufferedReader(new InputStreamReader(fileIn));
						ByteArrayOutputStream baos =  new ByteArrayOutputStream();
						int available = fileIn.available();

                        //Use buffer for reading
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = fileIn.read(buf)) > 0) {
                            baos.write(buf, 0, len);
                        }
                        IOUtils.closeQuietly(fileIn);

												
						// An entry whose stream reported no available bytes before reading is left
						// out of the table, so empty files do not appear.
						if(available > 0){
							htable.put(name.substring("add_files/".length()), baos.toByteArray());
						}
					}
				}
				return htable;
			}catch(Exception ex){
				IOUtils.closeQuietly(fileIn);
				LOGGER.error(ex, ex);
				// Any failure discards the partly filled table and returns null, not a partial
				// result.
				return null;
			}			
		}
	
		
		
		/**
		 * General function for different type extraction
		 */
		private Hashtable extract(MQuestFileFilterTypes type){
			// Shared by the typed extractors: it collects the entries of one MQuestFileFilter type
			// into a table from full entry name to bytes, or returns null on error.
			Hashtable htable = new Hashtable();
			InputStream fileIn = null;
			try{
				ZipFile zipFile = getZipFile();
				Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries();
				String name;
				while(entries.hasMoreElements()){
					name = entries.nextElement().toString();
					
					// Both questionnaire XML files and everything under "add_files/" or "files/"
					// are excluded even when their type matches, so only top-level data files of
					// the requested type are collected.
					if((!name.equalsIgnoreCase("questionnaire.xml"))
							&& !name.equalsIgnoreCase("questionnaire_editor.xml")//kommt von qedit
							&& (MQuestFileFilter.getType(name) == type)
							&&  (!name.startsWith("add_files/"))
							&&  (!name.startsWith("files/"))){
										
						ZipEntry fileEntry = zipFile.getEntry(name);
						fileIn= zipFile.getInputStream(fileEntry);
						BufferedReader bReader = new BufferedReader(new InputStreamReader(fileIn));
						ByteArrayOutputStream baos =  new ByteArrayOutputStream();
						int available = fileIn.available();
						byte[] buf = new byte[1024];
						int len;
						while ((len = fileIn.read(buf)) > 0)
						{

							baos.write(buf, 0, len);
						}
						
						IOUtils.closeQuietly(fileIn);
						// As in extractAdditionalFiles, entries that reported zero available bytes
						// are dropped.
						if(available > 0)
							htable.put(name, baos.toByteArray());				
					}
				}
			}
			catch(Exception ex){
				LOGGER.error(ex, ex);
				return null;
			}
			finally{
	            if (null != fileIn) {
	                try {
	                	fileIn.close();
	                } catch (Exception ignore) {
	                    LOGGER.debug("Ignoring Exception while closing InputStream");
	                }
	            }
			}
			return htable;
		}
		
		/**
		 * returns Map filenames(String) to CDL bytes (raw bytes)
		 */
		public Hashtable extractCDLs(){		
			return extract(MQuestFileFilterTypes.CDL);
		}

		/**
		 * returns Map filenames(String) to CDL HashMaps
		 */
		public Hashtable extractCDLsToHashMap()
		{
		    // Builds on the raw CDL table and turns each file's bytes into a map with
		    // MQFHelper.extractCDL.
		    Hashtable byteArrayTable = this.extract(MQuestFileFilterTypes.CDL);
		    if (byteArrayTable!=null)
		    {
		        // Parse bytes for each table into hash map
		        Hashtable hashMapTable = new Hashtable();
		        Enumeration e = byteArrayTable.keys();
		        while (e.hasMoreElements())
		        {
		            String name = (String) e.nextElement();
		            byte[] bArray = (byte[]) byteArrayTable.get(name);
                    HashMap map = MQFHelper.extractCDL(bArray);
                    // Tables that parse to null or to an empty map are dropped, so the result
                    // holds only CDL files that have content.
                    if (map!=null && map.size()>0) hashMapTable.put(name, map);
		        }
		        return hashMapTable;
		    }
		    else
		        return null;
		}
		
		/**
		 * Prefers the editor copy "questionnaire_editor.xml" and falls back to "questionnaire.xml"
		 * only when the editor copy is missing or unreadable.
		 */
		public Questioning extractEditorQuestioning() throws OutOfMemoryError{
			Questioning qning = null;
		    qning = this.extractQuestioning("questionnaire_editor.xml");//Qedit
		    if (qning==null)//if no qedit-questioning available, take the original one
				qning = this.extractQuestioning("questionnaire.xml");//normal
			return qning;
		}
		
		public Questioning extractQuestioning() throws OutOfMemoryError{
			return this.extractQuestioning("questionnaire.xml");
		}

		/**
		 * Reads one named XML entry into a Questioning; a missing archive, a missing entry or a
		 * parse error gives null.
		 */
		private Questioning extractQuestioning(String fileName) throws OutOfMemoryError
		{
			InputStream in = null;
			
			ZipFile zFile = this.getZipFile();
			if (zFile==null)
				return null;
			
			try
			{
				ZipEntry questFileEntry = zFile.getEntry(fileName);
				
				if (null == questFileEntry)
				{
					LOGGER.debug("Downloaded ZipFile does not contain a questionnaire file entry named '"+fileName+"'");
					return null;
				}
				in = zFile.getInputStream(questFileEntry);
				IDataModelReader<Questioning> reader = new DataModelReader<Questioning>();
				return reader.read(in, Questioning.class,false);
			}catch(Exception ex){
				LOGGER.error(ex, ex);
				return null;
			}
            catch(OutOfMemoryError outMem){
                LOGGER.error("Could not extract qning!", outMem);
                throw outMem;
            }				
			finally
			{
                IOUtils.closeQuietly(in);
			}
		}
		
		/**
		 * Lists media entry names by MediaType, leaving out both questionnaire files and the
		 * "files/" attachment folder.
		 */
		public List<String> getMediaFileNames()
		{
			LinkedList<String> list = new LinkedList<String>();		
			try{
				ZipFile zipFile = getZipFile();
				Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries();
				String name;
				while(entries.hasMoreElements()){
					name = entries.nextElement().toString();				
					if((!name.equalsIgnoreCase("questionnaire.xml"))
							&& !name.equalsIgnoreCase("questionnaire_editor.xml")//kommt von qedit
							&&  MediaType.isMediaType(name)
							&&  (!name.startsWith("files/")))
								list.add(name);						
				}
				return list;
				
			}catch(Exception ex){
				LOGGER.error(ex, ex);
				return null;
			}
		}
	
		/**
		 * @param fileName
		 * @return null ist der file nicht vorhanden. kann aber auch daran liegen, dass die attachment-liste inkonsistent ist
		 */
		public QuestionnaireAttachmentTo getSingleZipEntryBytes(final String fileName)
		{
			// Reads one entry by its full name together with the CRC stored in its header. A
			// missing entry, a missing archive or a read error all give null.
			InputStream fileIn = null;
			ZipFile zipFile = this.getZipFile();
			try
			{
				ZipEntry fileEntry = zipFile.getEntry(fileName);
				if(fileEntry==null)
				{
        			return null;
				}
				fileIn = zipFile.getInputStream(fileEntry);
				ByteArrayOutputStream baos =  new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = fileIn.read(buf)) > 0)
				{
					
					baos.write(buf, 0, len);
                }
				// The CRC comes from the zip directory, not from the bytes just read, so callers
				// can compare it with their own copy.
				return new QuestionnaireAttachmentTo(fileEntry.getCrc(), baos.toByteArray());
			}catch(Exception ex){
				LOGGER.error(ex, ex);
				return null;
			}
			finally{
				IOUtils.closeQuietly(fileIn);
			}
		}
		
		/**
		 * Lists attachment names relative to "files/"; for example "files/photo.jpg" yields
		 * "photo.jpg", and the bare "files/" directory entry is skipped.
		 */
		public List<String> getAttachmentFileNames(){
			LinkedList<String> list = new LinkedList<String>();		

			try{
				ZipFile zipFile = this.getZipFile();
				
				Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries();
				String name;
				while(entries.hasMoreElements()){
					name = entries.nextElement().toString();
					if( (name.startsWith("files/"))&&!name.equals("files/"))
									list.add(name.substring("files/".length()));								
								}
				return list;
			}catch(Exception ex){
				LOGGER.error(ex, ex);
				return null;
			}			
		}
	
        /**
         * get all file names ending with known ACL types (".acl", ".macl", ".iacl")
         * 
         * @return a list of all ACL file names in a MQF file
         */
        public List<String> getAclFileNames() {
            // Matching is by case-sensitive suffix, so "Results.ACL" is not listed.
            final List<String> aclFileNames = new ArrayList<String>();
            final ZipFile zipFile = this.getZipFile();
            for (final Enumeration<? extends ZipEntry> entries = zipFile
                    .entries(); entries.hasMoreElements();) {
                final String name = entries.nextElement().toString();
                // ".macl" and ".iacl" are checked separately, since neither name ends with ".acl".
                if (name.endsWith(".acl") || name.endsWith(".macl")
                        || name.endsWith(".iacl")) {
                    aclFileNames.add(name);
        		}
        	}
            return aclFileNames;
        }

		/**
		 * Returns a table from entry name to bytes for ACL files, as built by extract.
		 */
		public Hashtable extractACLs()
		{
			return extract(MQuestFileFilterTypes.ACL);
		}
		
		public Hashtable extractMACLs(){
			return extract(MQuestFileFilterTypes.MACL);
		}

		public Hashtable extractIACLs(){
			return extract(MQuestFileFilterTypes.IACL);
		}

		/**
		 * Only the PNG type is collected here; other image formats are not.
		 */
		public Hashtable extractImages(){
			return extract(MQuestFileFilterTypes.PNG);
		}

		/**
		 * Returns the bytes of "resultExport.xml", or null when the entry is missing or cannot be
		 * read.
		 */
		public byte[] extractResultXml() 
		{
            QuestionnaireAttachmentTo qnnaireAttachmentTo = 
                this.getSingleZipEntryBytes("resultExport.xml");
            
            return (null != qnnaireAttachmentTo) ? qnnaireAttachmentTo.getAttachmentData() : null;
		}
		
		/**
		 * Reads "differences.diff" through DiffModelReaderWriter. It returns null if that entry is
		 * absent or reading fails.
		 */
		public DiffModel extractDiffModel()
		{
			InputStream in = null;
			ZipFile zFile = this.getZipFile();

			try
			{
    			ZipEntry diffModelEntry = zFile.getEntry("differences.diff");
    			
    			if (null == diffModelEntry)
    			{
    				LOGGER.debug("Downloaded ZipFile does not contain DiffModel");
    				return null;
    			}
    			in = zFile.getInputStream(diffModelEntry);
    			IDiffModelReaderWriter diffModelWriter = new DiffModelReaderWriter();
    			return diffModelWriter.readDiffModelFromStream(in);
			}
			catch(Exception ex)
			{
				LOGGER.error(ex, ex);
				return null;
			}			
			finally
			{
			    IOUtils.closeQuietly(in);
			}			
		}       

        /**
         * Writes saveFile as a copy of oldFile in which questionnaire.xml holds the given
         * questioning.
         */
        private static void saveSubstQuestioning(final File oldFile, final File saveFile,
            final Questioning questioning) throws Exception
        {
            // Equal paths are refused, because opening the FileOutputStream would truncate the
            // source before it could be copied.
            if (questioning == null || oldFile == null	|| saveFile == null	|| oldFile.equals(saveFile)) {
                return; // nothing to do
            }
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(saveFile))){
                // questionnaire.xml is passed to the copy so the old entry is not carried over;
                // ZipOutputStream rejects a second entry with the same name.
                ZipHelper.copyFromZip(oldFile, out, "questionnaire.xml");
                // write new questioning
                ZipEntry entry = new ZipEntry("questionnaire.xml");
                out.putNextEntry(entry);
                IDataModelWriter writer = new DataModelWriter();
                writer.write(out, questioning, true);
                out.closeEntry();
            }
        }

        // versucht die aktuelle datei zu ersetzen,
        // wenn das nicht geht wird die alte datei wiederhergestellt
        public void saveSubstQuestioning(Questioning questioning) throws Exception
        {
            // Replaces the questionnaire inside the currently open archive file in place.
            if (questioning == null)
	        {
	            return; // nothing to do
	        }
            
            File saveFile=null;
            File bakFile = null;
            try
            {
                // 1. schliesse lokale datei
                close();
                
                // 2. ersetze datei auf platte
                saveFile= new File(getZipFile().getName());
                // close() leaves the field set, so getZipFile() still returns the closed archive,
                // and its name gives the path on disk; for example "/data/survey.mqf" gets the
                // backup "/data/survey.mqf.bak".
                String bakExtension="bak";
                File file = new File(getZipFile().getName());
                bakFile = new File(file.getPath()+"."+bakExtension);
                if (bakFile.exists())
                {
                	// If a stale backup cannot be removed, a fresh temp-file name is used instead,
                	// and that file is deleted at once so the rename below has a free target.
                	if (!bakFile.delete())
                	{
                		LOGGER.error("bak file exists and can' t delete: "+bakFile.getPath());
                		bakFile=File.createTempFile(file.getName(), bakExtension);
	                    bakFile.delete();
                	}
                }
                // The original is moved aside first and the new archive is built from the backup,
                // so the source and target of the copy are always different files.
                if (file.renameTo(bakFile))
                	MQuestFileModel.saveSubstQuestioning(bakFile, saveFile, questioning);
                else
                {
                	// Cleared so that the recovery in the catch block does not run, since the
                	// original file was never moved.
                	bakFile=null;
                	throw new MQuestCoreException(MQuestErrorCodes.REFERENCE_DELETE);	
                }
                
            }catch (Exception ex)
            {
            	// alte Datei wieder zurueckschreiben
            	if (bakFile!=null && bakFile.exists() && saveFile!=null)
            	{
            		// Drops the partly written archive and renames the backup back to the original
            		// path.
            		saveFile.delete();
            		if (!bakFile.renameTo(saveFile))
            			LOGGER.error("recovering failed "+saveFile.getPath());
            	}
            	throw ex;
            }
            finally
            {
                // 3. datei sperren, nicht ueber anderen pfad
                if (saveFile != null)
					zipFile = new ZipFile(saveFile);
            }
        }
        
        /**
         * When the target is the archive's own file, this delegates to the in-place save with
         * backup. Otherwise it writes a modified copy and leaves the open archive untouched.
         */
        public void saveSubstQuestioning(final File file, final Questioning questioning)
            throws Exception
        {
            if (file == null || questioning == null) {
                return; // nothing to do
            }
            final File oldFile = new File(getZipFile().getName());
            if (file.equals(oldFile)) {
                saveSubstQuestioning(questioning);
            } else {
                MQuestFileModel.saveSubstQuestioning(oldFile, file, questioning);
            }
		}

	
		/**
		 * Closing the ZipFile also invalidates any stream handed out by getAttachmentFileStream.
		 */
		@Override
		public void close() {
			if ( null != zipFile) {
				try {
					zipFile.close();
				} catch (Exception ignore) {
					LOGGER.debug("Ignoring Exception while closing zip file");
				}
				
				// Only byte-array models own their archive file, a temp file, so a file supplied
				// by the caller is never deleted.
				if (this.rawdata != null) {
					// ZipFile doesn't have associated temp-file, so delete manually
					File file = new File(zipFile.getName());
					file.delete();
				}				
			}
		}
        /**
         * Null-tolerant helper for use in finally blocks.
         */
        public static void closeQuietly(MQuestFileModel model)
        {
            if (model!=null)
            {
                model.close();
            }
        }

		/**
		 * Returns -1 both when the attachment entry is missing and when the zip does not record
		 * its size.
		 */
		public long getAttachmentFileSize(String attachment) {
			ZipFile zipFile = this.getZipFile();
			ZipEntry entry = zipFile.getEntry("files/" + attachment);
			if (entry != null) {
				return entry.getSize();
			}
			return -1;
		}
		
		/**
		 * The returned stream reads straight from the open archive. The caller must close it, and
		 * it stops working once this model is closed.
		 */
		public InputStream getAttachmentFileStream(String attachment) {
			ZipFile zipFile = this.getZipFile();
			ZipEntry entry = zipFile.getEntry("files/" + attachment);
			if (entry != null) {
                try
                {
                    return zipFile.getInputStream(entry);
                }
                catch (IOException e)
                {
                    LOGGER.error("Could not load input stream of zip entry files/" + attachment, e);
                    return null;
                }
			}
			return null;
		}
		
        /**
         * extract a single attachment from the zip as a byte array
         * 
         * @param attachmentFile
         *            the name of the file to extract without the "files/"
         *            prefix
         * @return the attached file as a byte-array with CRC
         */
        public QuestionnaireAttachmentTo getAttachementEntryBytes(
                String attachmentFile) {
            // Adds the "files/" prefix, so callers pass names as returned by
            // getAttachmentFileNames.
            return this.getSingleZipEntryBytes("files/" + attachmentFile);
        }

        /**
         * extract a single file from the zip as a byte array using the filename
         * 
         * @param entryFileName
         *            the full name of the zip entry to extract
         * @return the file as a byte-array with CRC
         */
        public QuestionnaireAttachmentTo getEntryBytes(String entryFileName) {
            return this.getSingleZipEntryBytes(entryFileName);
        }

        /**
         * rewrites the qnnaire without attachments and ACL files
         * 
         */
        public void removeAttachments() {
            // Collects every "files/" entry plus every ACL file and rewrites the archive without
            // them.
            final ZipFile zipFile = this.getZipFile();
            final List<String> attachmentFileNames = this
                    .getAttachmentFileNames();
            final Vector<String> vec = new Vector<String>(
                    attachmentFileNames.size());
            for (final String attachment : attachmentFileNames) {
                vec.add("files/" + attachment);
            }
            final List<String> aclFileNames = this.getAclFileNames();
            vec.addAll(aclFileNames);
            try {
                // The archive is closed, and the field cleared, before ZipHelper rewrites the file
                // on disk.
                zipFile.close();
                final File file = new File(zipFile.getName());
                this.zipFile = null;
                ZipHelper.deleteFromZip(file, vec);
                // For byte-array models, rawdata is refreshed from the rewritten temp file so
                // getRawdata matches the archive.
                if (this.rawdata!=null)
                {
                    try (FileInputStream fin = new FileInputStream(file)) {
                        byte[] data = new byte[(int) file.length()];
                        fin.read(data);
                        this.rawdata = data;
                    }
                }
                
                // Reopens the same path. For byte-array models this is still the temp file, and
                // close() still deletes it.
                this.zipFile = new ZipFile(file);
            }
            catch(final Exception e) {
                // Any failure is rethrown unchecked, and zipFile may remain null afterwards.
                throw new RuntimeException("Error modifying attachments on qnnaire", e); 
            }
        }
        
        /**
         * Returns the bytes the model was built from, updated by removeAttachments, or null for
         * models opened from a file.
         */
        public byte[] getRawdata(){
        	return rawdata;
        }


}
