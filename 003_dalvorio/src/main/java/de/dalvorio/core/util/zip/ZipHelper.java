package de.dalvorio.core.util.zip;

import de.dalvorio.core.util.CXFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Category;

public class ZipHelper
{
	static Category cat = Category.getInstance(ZipHelper.class.getName());

	/**
	 * Creates a zip file with one entry
	 * With compression type DEFLATED.
	 * @param zipFile zip file to create
	 * @param file2Add file that shall be added to zip
	 * @param file2AddName name of entry to add
	 * @throws Exception
	 */
	public static void createZip(File zipFile, File file2Add, String file2AddName)
		throws Exception
	{
		createZip(zipFile, file2Add, file2AddName, ZipOutputStream.DEFLATED);
	}

	/**
	 * Creates a zip file with one entry
	 * @param zipFile zip file to create
	 * @param file2Add file that shall be added to zip
	 * @param file2AddName name of entry to add
	 * @param zipCompressionMode compression mode DEFLATED or STORED
	 * @throws Exception
	 */
	private static void createZip(File zipFile, File file2Add, String file2AddName, int zipCompressionMode)
		throws Exception
	{
        if (null == zipFile)          { throw new IllegalArgumentException(); }
        if (null == file2Add)	   { throw new IllegalArgumentException(); }
        if (null == file2AddName)     { throw new IllegalArgumentException(); }

		// Checked before the FileOutputStream is opened, since opening it would truncate an
		// existing file.
		if (zipFile.exists())
		{
			if (cat.isDebugEnabled()) { cat.debug("There exists already a file named " + zipFile.getPath()); }
			throw new Exception("There exists already a file named " + zipFile.getPath());
		}
		if (!file2Add.exists())
		{
			if (cat.isDebugEnabled()) { cat.debug("File to add does not exist"); }
			throw new Exception("File to add does not exist");
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try
		{
			// Entries here get only a name, so this only works for DEFLATED. STORED entries need
			// size and CRC set before putNextEntry.
			out.setMethod(zipCompressionMode);
			addFile2Zip(out, file2Add, file2AddName);
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			// Closing writes the central directory; without it the archive cannot be read.
			out.close();
		}
	}

	/**
	 * Deletes an entry from zip file
	 * @param zipFile zip where to delete entry
	 * @param name name of entry to delete
	 * @throws Exception
	 */
	public static void deleteFromZip(File zipFile, String name)
		throws Exception
	{
		Vector vec = new Vector();
		vec.add(name);
		deleteFromZip(zipFile, vec);
	}

	/**
	 * Deletes some entries from zip file.
	 * @param zipFile zip where to delete entry
	 * @param names A vector of String ojects, holding the names of zip entries to delete.
	 * @throws Exception
	 */
	public static void deleteFromZip(File zipFile, Vector names)
		throws Exception
	{
		deleteFromZip(zipFile, names, ZipOutputStream.DEFLATED);
	}

	/**
	 * Deletes some entries from zip file.
	 * @param zipFile zip where to delete entry
	 * @param names A vector of String ojects, holding the names of zip entries to delete.
	 * @param zipCompressionMode compression mode DEFLATED or STORED
	 * @throws Exception
	 */
	private static void deleteFromZip(File zipFile, Vector names, int zipCompressionMode)
		throws Exception
	{
        if (null == zipFile)          { throw new IllegalArgumentException(); }
        if (null == names)            { throw new IllegalArgumentException(); }
		// An empty list returns at once, without even checking that the archive exists.
		if (names.size() < 1)
		{
			return;
		}

		if (!zipFile.exists())
		{
			if (cat.isDebugEnabled()) { cat.debug("Zip file does not exist"); }
			throw new Exception("Zip file does not exist");
		}

		File orgFile = new File(zipFile.getPath());
		File tmpFile = new File(zipFile.getPath() + ".tmp");
		// The archive is never edited in place. It is renamed to path + ".tmp", rewritten under
		// the original path from that copy, and the tmp file is removed afterwards. If the rename
		// fails, nothing has been changed yet.
		if (!zipFile.renameTo(tmpFile))
		{
			if (cat.isDebugEnabled()) { cat.debug("Could not rename file, it is possible that the zip file is opened already"); }
			throw new Exception("Could not rename file, it is possible that the zip file is opened already");
		}
		ZipOutputStream out = null;
		try
		{
			out = new ZipOutputStream(new FileOutputStream(orgFile));
			out.setMethod(zipCompressionMode);
			copyFromZipExcludeEntries(tmpFile, out, names);
		}
		catch (Exception ex)
		{
			// Only runs on failure. It discards the partly written archive and renames the tmp
			// copy back, so the caller keeps the original contents.
			if (null != out) { try { out.close(); } catch (IOException closeEx) { } out = null; }
			orgFile.delete();
			if (!tmpFile.renameTo(orgFile)) { tmpFile = null; }
			throw ex;
		}
		finally
		{
			if (null != out) { out.close(); }
			// After a successful restore the tmp file is gone, so the delete here only matters on
			// success. A failed delete is logged and not thrown.
			if ((null != tmpFile) && tmpFile.exists())
			{
				if (!tmpFile.delete() && cat.isDebugEnabled()) { cat.debug("Could not delete tmp file"); }
			}
		}
	}

	/**
	 * Checks if a zip file contains an entry
	 * @param zipFile zip file to check
	 * @param name name of entry to search for
	 * @return True, if zip file contains an entry with given name, else false
	 * @throws Exception
	 */
	public static boolean contains(File zipFile, String name)
		throws Exception
	{
        if (null == zipFile)          { throw new IllegalArgumentException(); }
        if (null == name)             { throw new IllegalArgumentException(); }

		if (!zipFile.exists())
		{
			if (cat.isDebugEnabled()) { cat.debug("Zip file does not exist"); }
			throw new Exception("Zip file does not exist");
		}

		ZipFile zip = null;
		try
		{
			zip = new ZipFile(zipFile);
			// getEntry looks up a single name; the archive is reopened on every call.
			if (null == zip.getEntry(name)) { return false; }
			else { return true; }
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			if (null != zip) { zip.close(); }
		}
	}

	/**
	 * Adds a file to an existing zip. The original zip file must not be
	 * opened by any other class.
	 * The files content which shall be written into zip must not be opened
	 * by any other class.
	 * @param orgFile zip where to add file
	 * @param file2Add file to add
	 * @param file2AddName name of entry to add
	 * @param overwrite if true, an already existing entry with given path is deleted from zip
	 * @throws Exception
	 */
	public static void addFile2Zip(File orgFile, File file2Add, String file2AddName, boolean overwrite)
		throws Exception
	{
		addFile2Zip(orgFile, file2Add, file2AddName, overwrite, ZipOutputStream.DEFLATED);
	}

	/**
	 * Adds a file to an existing zip. The original zip file must not be
	 * opened by any other class.
	 * The files content which shall be written into zip must not be opened
	 * by any other class.
	 * @param orgFile zip where to add file
	 * @param file2Add file to add
	 * @param file2AddName name of entry to add
	 * @param overwrite if true, an already existing entry with given path is deleted from zip
	 * @param zipCompressionMode compression mode DEFLATED or STORED
	 * @throws Exception
	 */
	private static void addFile2Zip(File orgFile, File file2Add, String file2AddName, boolean overwrite, int zipCompressionMode)
		throws Exception
	{
        if (null == orgFile)          { throw new IllegalArgumentException(); }
        if (null == file2Add)	   { throw new IllegalArgumentException(); }
        if (null == file2AddName)     { throw new IllegalArgumentException(); }

		ZipOutputStream out = null;
		File tmpFile = null;
		boolean renamed = false;
		try
		{
			String orgFileName = orgFile.getPath();
			if (!file2Add.exists())
			{
				throw new Exception("File to add does not exist");
			}
			if (!orgFile.exists())
			{
				throw new Exception("Zip file does not exist");
			}
			// Checked before the rename, so refusing a duplicate leaves the archive untouched.
			if (!overwrite && contains(orgFile, file2AddName))
			{
				throw new Exception("Entry with same name already exists");
			}

			tmpFile = new File(orgFileName + ".tmp");
			if (!orgFile.renameTo(tmpFile))
			{
				throw new Exception("Could not rename file, it is possible that the zip file is opened already");
			}

			renamed = true;
			out = new ZipOutputStream(new FileOutputStream(orgFileName));
			out.setMethod(zipCompressionMode);

			// Existing entries are copied first and the new entry is written last. The name being
			// added is excluded from the copy so that no duplicate name reaches ZipOutputStream,
			// which throws ZipException on one. With overwrite true this is what drops the old
			// entry.
			copyFromZip(tmpFile, out, file2AddName);
			addFile2Zip(out, file2Add, file2AddName);
		}
		catch (Exception ex)
		{
			if (renamed)
			{
				if (null != out) { try { out.close(); } catch (IOException closeEx) { } out = null; }
				orgFile.delete();
				if (!tmpFile.renameTo(orgFile)) { tmpFile = null; }
			}
			throw ex;
		}
		finally
		{
			if (null != out) { out.close(); }
			if ((null != tmpFile) && tmpFile.exists())
			{
				if (!tmpFile.delete() && cat.isDebugEnabled()) { cat.debug("Could not delete tmp file"); }
			}
		}
	}

	/**
	 * Copies all entries from one zip file to another one. The names of entries in
	 * new zip remains the same.
	 * @param sourceZip source zip
	 * @param out ZipOutputStream to write into
	 * @param excludeName name of entry that must not be copied
	 * @throws Exception
	 */
	public static void copyFromZip(File sourceZip, ZipOutputStream out, String excludeName)
		throws Exception
	{
		// A null name copies every entry.
		Vector excludeNames = null;
		if (excludeName != null)
		{
			excludeNames = new Vector();
			excludeNames.add(excludeName);
		}
		copyFromZipExcludeEntries(sourceZip, out, excludeNames);
	}

	/**
	 * Copies all entries from one zip file to another one. The names of entries in
	 * new zip remains the same.
	 * @param sourceZip source zip
	 * @param out ZipOutputStream to write into
	 * @param excludeNames vector with strings, holding names of entries to exclude.
	 * @throws Exception
	 */
	public static void copyFromZipExcludeEntries(File sourceZip, ZipOutputStream out, Vector excludeNames)
		throws Exception
	{
        if (null == sourceZip)          { throw new IllegalArgumentException(); }
        if (null == out)	   { throw new IllegalArgumentException(); }

		if (!sourceZip.exists())
		{
			if (cat.isDebugEnabled()) { cat.debug("Zip file does not exist"); }
			throw new Exception("Zip file does not exist");
		}

		ZipFile zip = null;
		try
		{
			zip = new ZipFile(sourceZip);
			for (Enumeration e = zip.entries(); e.hasMoreElements();)
			{
				ZipEntry entry = (ZipEntry)e.nextElement();

				// Vector.contains compares with equals, so names must match exactly, including
				// case and path separators.
				if ((null != excludeNames) && (excludeNames.contains(entry.getName())))
				{
					continue;
				}
				// Only the name is copied. Each entry is inflated and compressed again with the
				// output's method, and time, comment and extra fields are not carried over.
				out.putNextEntry(new ZipEntry(entry.getName()));
				InputStream in = zip.getInputStream(entry);
				int len = 0;
				byte buf[] = new byte[1024];
				while ((len = in.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
				in.close();
				out.closeEntry();
			}
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			if (null != zip) { zip.close(); }
		}
	}

	/* ************************ Protected methods ************************ */

	/**
	 * Adds a given file to a given zip file
	 * @param out Zip output stream to write
	 * @param file file to add to zip file
	 * @param fileName name that entry will get in zip file
	 */
	protected static void addFile2Zip(ZipOutputStream out, File file, String fileName)
		throws Exception
	{
        // The caller owns out and must close it. This only opens and closes one entry.
        if (null == file)		{ throw new IllegalArgumentException(); }
        if (null == fileName)   { throw new IllegalArgumentException(); }
        if (null == out)		{ throw new IllegalArgumentException(); }

		if (!file.exists())
		{
			throw new Exception("File to add does not exist");
		}
		FileInputStream fin = null;
		try
		{
			out.putNextEntry( new ZipEntry(fileName) );
			fin = new FileInputStream(file);
			int len = 0;
			byte buf[] = new byte[1024];
			while ( (len=fin.read(buf)) > 0 ) { out.write(buf, 0, len); }
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			out.closeEntry();
			if (null != fin)
			{
				fin.close();
			}
		}
	}

	/**
	 * Returns false when the entry is missing or an IOException occurs, and destFile is then not
	 * created or is left partial. Other exceptions propagate. An existing destFile is overwritten.
	 */
	public static boolean extractFileFromZip(File file, File destFile, String entryName)
	throws Exception
	{
        // A missing archive is reported as IllegalArgumentException here, unlike the generic
        // Exception from the other methods.
        if (null == file || !file.exists())	{ throw new IllegalArgumentException(); }
        if (null == destFile)   			{ throw new IllegalArgumentException(); }
        if (null == entryName)   		    { throw new IllegalArgumentException(); }

    	ZipFile zipFile = new ZipFile(file);
    	InputStream fileIn = null;
        FileOutputStream destOut = null;
    	try
    	{
    		ZipEntry fileEntry = zipFile.getEntry(entryName);
            if(fileEntry == null)
            {
            	return false;
            }
            else
            {
	            fileIn = zipFile.getInputStream(fileEntry);
	            destOut = new FileOutputStream(destFile);
				byte buf[] = new byte[1024];
				int len;
				while((len = fileIn.read(buf)) > 0)
					destOut.write(buf, 0, len);
				return true;
				}
    	}
    	catch(IOException ex)
    	{
    		cat.error("error extracting entry " + entryName + " from file " + file);
    		return false;
    	}
    	finally
    	{
    		CXFileUtils.closeQuietly(zipFile);
    		CXFileUtils.closeQuietly(fileIn);
    		CXFileUtils.closeQuietly(destOut);
    	}

	}


}
