/*
 * Lets the user maintain the quest model's images by listing their names, adding files picked in a
 * file chooser after checking their leading bytes, and removing names unless the questioning still
 * uses them. Names live in imageNameList, which feeds the on-screen list, while the image bytes go
 * into vListData, the hashtable taken from the model. Each add or remove marks the model's images
 * as modified. Only when the dialog sends a close or cancel command does save copy the names back
 * into the model's image and help-image combo models.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.util.CXPreferencesDepositor;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Category;

public class ImageListPanel extends CXPanelForSkeleton {
	private JScrollPane jScrollList1;
	private JPanel jPanel1;
	private JButton jbRemoveFromFB;
	private JList jList1;
	private JLabel jLabel1;
	private JButton jbAddToFb;

	private DefaultComboBoxModel imageModel;
	private DefaultComboBoxModel helpImageModel;
	/**
	 * Names shown in jList1, in insertion order; setListData is handed this same Vector after
	 * every change.
	 */
	private Vector imageNameList = new Vector();
	/**
	 * Image bytes keyed by file name; set in initMyComponents from the model's image hashtable, so
	 * puts and removes here act on the object the model returned.
	 */
	private Hashtable vListData;
	private MainPanel mainPanel;
	static Category cat = Category.getInstance(ImageListPanel.class.getName());
	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	/**
	 * Shared by all instances and created by the first constructor call, so it exists before any
	 * add button press.
	 */
	private static CXPreferencesDepositor prefDepositor=null;
	/**
	 * Preference key under which the file chooser's last directory is kept.
	 */
	private static String keyBaseName = "recently_used_directory";
	/**
	 * Eleven bytes; an added file must start with exactly these to be accepted.
	 */
	private static final byte [] PNG_SIGNATURE = {(byte)137,(byte)80,(byte)78,(byte)71,(byte)13,(byte)10,(byte)26,(byte)10,(byte)0,(byte)0,(byte)0};
	
	/**
	 * Returns false for a null array, a negative start, an end before the start or an end beyond
	 * either array; otherwise compares the bytes at each position from beginidx up to endidx-1 and
	 * stops at the first mismatch.
	 */
	private boolean hasSignature (byte[] fileInput, byte[]signature, int beginidx, int endidx)
	{
		if (fileInput==null || signature==null || beginidx<0 || endidx<beginidx || fileInput.length<endidx || signature.length<endidx)
			return false;
		
		for (int ii=beginidx; ii<endidx; ii++)
		{
			if (fileInput[ii]!= PNG_SIGNATURE[ii])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Creates the panel listing the images of the given main panel's model.
	 */
	public ImageListPanel(MainPanel mainPanel) {
		this.mainPanel = mainPanel;
		// Components must exist before initMyComponents, which sets their texts and fills the
		// list.
		initComponents();
		initMyComponents();
		
		if (prefDepositor == null)
			prefDepositor = new QuestAppRepository();
	}

	//This method is called from within the constructor to
	//initialize the form.
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		jPanel1 = new javax.swing.JPanel();
		jbAddToFb = new javax.swing.JButton();
		jbRemoveFromFB = new javax.swing.JButton();
		jScrollList1 = new javax.swing.JScrollPane();
		jList1 = new JList();
		jLabel1 = new javax.swing.JLabel();

		setLayout(new java.awt.GridBagLayout());

		jPanel1.setLayout(new java.awt.GridBagLayout());

		jbAddToFb.setMnemonic('H');
		jbAddToFb.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbAddToFbActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 20, 5, 0);
		jPanel1.add(jbAddToFb, gridBagConstraints);

		jbRemoveFromFB.setMnemonic('E');
		jbRemoveFromFB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbRemoveFromFBActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 20, 0, 0);
		jPanel1.add(jbRemoveFromFB, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		add(jPanel1, gridBagConstraints);

		jScrollList1.setMaximumSize(new java.awt.Dimension(150, 150));
		jScrollList1.setMinimumSize(new java.awt.Dimension(150, 150));
		jScrollList1.setPreferredSize(new java.awt.Dimension(150, 150));
		jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		jList1.setVisibleRowCount(4);
		jScrollList1.setViewportView(jList1);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
		add(jScrollList1, gridBagConstraints);

		jLabel1.setText(bundle.getString("AvailableImages"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		add(jLabel1, gridBagConstraints);
	}

	private void jbRemoveFromFBActionPerformed(java.awt.event.ActionEvent evt) {
		String selected = null;
		try {
			// A selection is read only when the list has entries; with nothing selected, selected
			// stays null and nothing is removed.
			if (jList1.getModel().getSize() > 0) {
				selected = (String) jList1.getSelectedValue();
			}
		} catch (ArrayIndexOutOfBoundsException exc) {
			// If the selection lookup throws an out-of-range index, the last entry of the list is
			// taken instead.
			selected = (String) jList1.getModel().getElementAt(jList1.getModel().getSize() - 1);
		}

		if (selected != null) {
			removeFromFb(selected, false);
		}
	}

	private void jbAddToFbActionPerformed(java.awt.event.ActionEvent evt)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.PNG));
		chooser.setAcceptAllFileFilterUsed(false);

		// Opens the chooser in the directory remembered from the last use, if a non-empty one is
		// stored.
		String pathname = prefDepositor.retrievePreference(keyBaseName);
		if (pathname!=null && !pathname.equalsIgnoreCase(""))
			chooser.setCurrentDirectory(new File(pathname));
		int returnVal = chooser.showOpenDialog(this);

		// store path to dir with selected file
		pathname = chooser.getCurrentDirectory().getPath();
		// The directory is stored even when the dialog was cancelled, so the next chooser starts
		// where the user last looked.
		if (pathname!=null && !pathname.equalsIgnoreCase(""))
			prefDepositor.storePreference(keyBaseName, pathname);
		
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = chooser.getSelectedFile();

			FileInputStream fileIn = null;
			try
			{
				fileIn = new FileInputStream(selectedFile);
				
				/*
				 * check for correct png format by reading fileheader and check for png header
				 */
				int in = fileIn.available();
				int readlen = PNG_SIGNATURE.length;
				byte[] bRead = new byte[readlen];
				
				// The first eleven bytes are read once; with begin 0 and end 11, indices 0 to 10
				// are compared. Files shorter than eleven bytes are rejected
				// before reading.
				if (in <readlen || fileIn.read(bRead) != readlen || !hasSignature(bRead, PNG_SIGNATURE, 0, 11)) {
					throw new Exception("No valid png file.");
				}
				
				// A duplicate is a name equal, case-sensitively, to the chosen file's name; for
				// example 'a.png' does not match 'A.png'.
				boolean duplicate = false;
				for (int ii = 0; ii < imageNameList.size(); ii++)
				{
					String imageName = (String) imageNameList.get(ii);

					if (imageName.equals(selectedFile.getName()))
					{
						duplicate = true;
						break;
					}
				}

				if (duplicate)
				{
					int i = JOptionPane.showConfirmDialog(this, bundle.getString("FILE_ALREADY_EXISTS_MESSAGE"),
							bundle.getString("Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					if (JOptionPane.OK_OPTION != i)
					{
						cat.debug("User has NOT accepted to overwrite the file.");
						return;
					}
					else
					{
						cat.debug("User has accepted to overwrite the file.");
						// Overwrite mode skips the usage check, so the old entry is dropped and
						// the new bytes are re-added at the end of the list.
						removeFromFb(selectedFile.getName(), true);
					}
				}

				// read the image file
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				// The header bytes were already consumed from the stream, so they are written
				// first to keep the stored image complete.
				byteOut.write(bRead);
				
				byte[] buf = new byte[1024];
				int len;
				while ((len = fileIn.read(buf)) > 0)
				{
					byteOut.write(buf, 0, len);
				}

				mainPanel.getModel().setImagesModified(true);
				vListData.put(selectedFile.getName(), byteOut.toByteArray());
				// The name is appended only after the bytes are stored under the same key, keeping
				// list and hashtable in step.
				imageNameList.add(selectedFile.getName());
			}
			catch (Exception ex)
			{
				// Any failure above, including the header check, ends here with the invalid
				// graphic message; nothing is added in that case.
				cat.error("Error while reading image file.", ex);
				JOptionPane.showMessageDialog(this, bundle.getString("invalid_graphic"), bundle.getString("ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
				if (fileIn != null)
				{
					try
					{
						fileIn.close();
					}
					catch (IOException closeEx)
					{
						// nothing left to do if closing fails
					}
				}
			}

			// The list is refreshed even after a failed read, which leaves its content unchanged.
			jList1.setListData(imageNameList);
			jList1.revalidate();
			jList1.repaint();
		}
		
		// The remove button is enabled only while the list has at least one entry; the same rule
		// is applied after every change.
		if (jList1.getModel().getSize() < 1) {
			jbRemoveFromFB.setEnabled(false);
		}
		else {
			jbRemoveFromFB.setEnabled(true);
		}
	}

	private void removeFromFb(String selected, boolean overwriteExistingImg)
	{
		if (selected == null)
			return;

		if (!overwriteExistingImg)
		{
			// check if image is used in unsaved questionning
			String violatingMsg = QuestioningCheck.isImageUsed(mainPanel.getModel().getQuestioning(), selected,
					mainPanel.getModel().getIdPositionMap());
			// A non-null message means the image is still referenced; it is shown and nothing is
			// removed.
			if (null != violatingMsg)
			{
				JOptionPane.showMessageDialog(this, violatingMsg, CXResourceBundleEnumApp.questEditorI18N
						.getString("Hinweis"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}
		// Bytes and name are removed together; a name not present leaves both unchanged.
		vListData.remove(selected);
		imageNameList.remove(selected);
		jList1.setListData(imageNameList);
		jList1.revalidate();
		jList1.repaint();
		
		if (jList1.getModel().getSize() < 1) {
			jbRemoveFromFB.setEnabled(false);
		}
		else {
			jbRemoveFromFB.setEnabled(true);
		}
		mainPanel.getModel().setImagesModified(true);
	}

	private void initMyComponents() {
		jbRemoveFromFB.setText(bundle.getString("Remove"));
		jbAddToFb.setText(bundle.getString("Add..."));

		imageModel = null;
		if (mainPanel.getModel() != null) {
			imageModel = mainPanel.getModel().getImageModel();
		}

		// Copies the model's image names except the 'no_image' entry, which save appends again at
		// the end.
		for (int ii = 0; ii < imageModel.getSize(); ii++) {
			String imageName = (String) imageModel.getElementAt(ii);
			if (!imageName.equals(bundle.getString("no_image")))
				imageNameList.add(imageName);
		}

		helpImageModel = null;
		if (mainPanel.getModel() != null) {
			helpImageModel = mainPanel.getModel().getHelpImageModel();
		}

		vListData = mainPanel.getModel().getImageHashtable();

		jList1.setListData(imageNameList);
		
		if (jList1.getModel().getSize() < 1) {
			jbRemoveFromFB.setEnabled(false);
		}
		else {
			jbRemoveFromFB.setEnabled(true);
		}
	}

	protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
		String cmd = null;

		if (actionCommand != null) {
			if (actionCommand instanceof ActionEvent) {
				cmd = ((ActionEvent) actionCommand).getActionCommand();
			}
			else {
				cmd = actionCommand.toString();
			}
		}

		// Only close and cancel write the names back; any other command, or a null one, closes the
		// dialog without saving.
		if (cmd != null
				&& (cmd.equals("cmd.close") || cmd
						.equals("cmd.cancel"))) {
			save();
		}

		dlg.setVisible(false);
		dlg.dispose();
	}

	/**
	 * Rebuilds both combo models from imageNameList and keeps their selections; for example names
	 * [a.png, b.png] give each model [a.png, b.png, no_image], and then the previously selected
	 * item is set again.
	 */
	public void save() {
		Object selectedItem = imageModel.getSelectedItem();
		// The selection is read before clearing, because removeAllElements discards it.
		imageModel.removeAllElements();

		Object selectedHelpItem = helpImageModel.getSelectedItem();
		helpImageModel.removeAllElements();

		Enumeration e = imageNameList.elements();
		while (e.hasMoreElements()) {
			Object obj = e.nextElement();
			imageModel.addElement(obj);
			helpImageModel.addElement(obj);
		}

		imageModel.addElement(bundle.getString("no_image"));
		imageModel.setSelectedItem(selectedItem);

		helpImageModel.addElement(bundle.getString("no_image"));
		helpImageModel.setSelectedItem(selectedHelpItem);
	}

}
