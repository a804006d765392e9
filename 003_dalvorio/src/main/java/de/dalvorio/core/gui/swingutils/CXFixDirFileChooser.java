package de.dalvorio.core.gui.swingutils;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A FileChooser which only allows to traverse in one specific dir,
 * without the possibility to go up, e.g. to "My Computer".
 * 
 */
public class CXFixDirFileChooser extends JFileChooser {

	String userdir=null;
	
	/**
	 * The file chooser with everything from the user home as default.
	 * 
	 * @param userdir, the dir the user home dir
	 * @param title, the title of the dialog
	 */
	public CXFixDirFileChooser(String userdir, String title) {
		super(userdir);
		// Normalised to an absolute path so it has the same form as the File.getAbsolutePath()
		// values compared in isTraversable.
		this.userdir = new File(userdir).getAbsolutePath();
		FileFilter ff = new FileFilter(){
			// Directories are rejected, so only plain files are listed and can be chosen.
			public boolean accept(File f) {
				boolean b=false;
			b = !f.isDirectory();
			return b;  
		  }
			public String getDescription() {
				return null;
			}
      };
      setDialogTitle(title);
      setFileFilter(ff);
      setMultiSelectionEnabled(false);
	
		this.remove(0);
		
	}

	/**
	 * The only possible dir is the given user dir.
	 */
	public boolean isTraversable(File f){
		String filename;
		if(f==null){
			filename = null;
		}else{
			filename = f.getAbsolutePath();			
		}
		// Only the directory whose absolute path equals userdir passes.
		boolean retval = (userdir==null || (filename != null && filename.equals(userdir)));
		return retval;
	}
}
