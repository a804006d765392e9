/*
 * Shows a caption, a text field and a button that opens a file chooser and writes the chosen path
 * into the field. The settings held in the fields (filter, title, approve text, selection mode,
 * preselected name, dialog mode) are read each time the button is pressed, so they only need to be
 * set before the user clicks. The chooser opens in the directory remembered under KEY_BASE_NAME
 * and stores the directory back after every showing. In save mode it keeps reopening until the
 * target is writable or the user cancels. getResult returns the field text, with an extension
 * added by an MQuestFileFilter in save mode.
 */
package de.dalvorio.mQuest.questCore.gui;

import de.dalvorio.core.util.CXFileUtils;
import de.dalvorio.core.util.CXPreferencesDepositor;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel mit Textfeld und Button, der einen Dateiauswahldialog öffnet und die gewählte Datei anzeigt.
 */
public class FileSelectPanel extends JPanel
	implements WizardPanelInterface
{
	/**
	 * This is the preference key under which the last chooser directory is read and written; it is
	 * one key for every instance.
	 */
	public final static String KEY_BASE_NAME = "recently_used_directory";
	
	protected javax.swing.filechooser.FileFilter	fileFilter				= null;
	protected boolean								acceptAllFileFilterUsed	= true;
	protected int									fileSelectionMode		= JFileChooser.FILES_ONLY;
	protected String								label					= null;
	protected String								fileName				= null;
	/**
	 * This is compared with the JFileChooser dialog constants to pick open, custom or save in
	 * selectButtonActionPerformed.
	 */
	protected int									mode					= JFileChooser.OPEN_DIALOG;
	private String									dialogTitle				= null;
	private String									approveButtonText		= null;
	private String									approveButtonToolTipText = null;
	
	// keys zur Speicherung der zuletzt benutzten Verzeichnissen

	private static CXPreferencesDepositor prefDepositor						= null;

	private static ICXResourceBundleEnum resCore = CXResourceBundleEnumApp.QuestCoreI18N;

	private static ICXResourceBundleEnum messageBundle = CXResourceBundleEnumCore.messagesI18N;

	/**
	 * @param label
	 * @param mode
	 * @param pa
	 */
	public FileSelectPanel(String label, int mode, Component pa)
	{
		super();
		// The parent is kept to anchor the chooser dialog when it is shown.
		parent = pa;
		this.label = label;
		this.mode = mode;
		// initComponents must run first, because afterInitComponents sets text and colours on the
		// widgets it creates.
		initComponents();
		afterInitComponents();

		if (prefDepositor == null)
		{
			prefDepositor = new QuestAppRepository();
		} // end of if ()
	}

	public void setAcceptAllFileFilterUsed(boolean b)
	{
		acceptAllFileFilterUsed = b;
	}

	public void setDialogTitle(String dialogTitle)
	{
		this.dialogTitle = dialogTitle;
	}

	public void setSelectedFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setApproveButtonText(String approveButtonText)
	{
		this.approveButtonText = approveButtonText;
	}

	public void setApproveButtonToolTipText(String toolTipText)
	{
		approveButtonToolTipText = toolTipText;
	}
	
	/**
	 * The caption goes in column 0, the text field in column 1 with weight 0.8 and the button in
	 * column 3 with weight 0.2, so extra width goes mostly to the field.
	 */
	private void initComponents()
	{
		selectButton = new JButton();
		descLabel = new JLabel();
		fileTextField = new JTextField();
		setLayout(new GridBagLayout());

		// This colour is replaced by WizardDialog.lightBackgroundColor in afterInitComponents.
		setBackground(new Color(204, 204, 255));
		selectButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				selectButtonActionPerformed(evt);
			} // end of actionPerformed()
		});

		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 0.2;
		add(selectButton, gridBagConstraints1);

		descLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		descLabel.setAlignmentX(0.5f);
		descLabel.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		add(descLabel, gridBagConstraints1);

		fileTextField.setMinimumSize(new java.awt.Dimension(100, 21));
		fileTextField.setPreferredSize(new java.awt.Dimension(100, 21));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints1.weightx = 0.8;
		add(fileTextField, gridBagConstraints1);
	}
	
	private void afterInitComponents()
	{
		// Translate
		selectButton.setText(CXResourceBundleEnumApp.QuestCoreI18N.getString("selectButton")); // NOI18N
		String mnemonic = CXResourceBundleEnumApp.QuestCoreI18N.getString("selectButton_mnemonic"); //$NLS-1$
		// The mnemonic is set only when the bundle string has exactly one character; an empty or
		// longer value leaves the button without one.
		if (mnemonic.length() > 0 && mnemonic.length() < 2)
			selectButton.setMnemonic(mnemonic.charAt(0));

		if (null != label)
			descLabel.setText(label);

		setBackground(WizardDialog.lightBackgroundColor);
		selectButton.setBackground(WizardDialog.lightBackgroundColor);
	}
	
	/**
	 * The loop runs until the user cancels, which returns without touching the field, or until a
	 * selection passes the checks, which falls through to update the field.
	 */
	private void selectButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		JFileChooser fileChooser = new JFileChooser();
		if (dialogTitle != null)
		{
			fileChooser.setDialogTitle(dialogTitle);
		}
		if (approveButtonText != null)
		{
			fileChooser.setApproveButtonText(approveButtonText);
		}
		if (approveButtonToolTipText != null)
		{
			fileChooser.setApproveButtonToolTipText(approveButtonToolTipText);
		}
		if (null != fileFilter)
			fileChooser.setFileFilter(fileFilter);
		if (!acceptAllFileFilterUsed)
			fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileSelectionMode(fileSelectionMode);
		while (true)
		{
			// read out recently used dir:
			String pathname;
			// The remembered directory is read again on every pass, so a retry after an error
			// reopens where the user last was.
			pathname = prefDepositor.retrievePreference(KEY_BASE_NAME);
			if (pathname != null && !pathname.equalsIgnoreCase(""))
				fileChooser.setCurrentDirectory(new File(pathname));
			if (fileName != null)
			{
				// A relative preselected name is resolved against the remembered directory.
				File selectionFile = new File(fileName);
				// A relative name such as "out.txt" is joined to the chooser's current directory,
				// giving for example "/home/x/out.txt" when that directory is "/home/x".
				if (!selectionFile.isAbsolute())
					selectionFile = new File(fileChooser.getCurrentDirectory(), fileName);
				fileChooser.setSelectedFile(selectionFile);
			}

			int status;
			// CUSTOM_DIALOG is only used when approveButtonText is set; otherwise it, like every
			// mode other than OPEN_DIALOG, shows a save dialog.
			if (mode == JFileChooser.OPEN_DIALOG)
			{
				status = fileChooser.showOpenDialog(parent);
			}
			else if (mode == JFileChooser.CUSTOM_DIALOG && approveButtonText != null)
			{
				status = fileChooser.showDialog(parent, approveButtonText);
			}
			else
			{
				status = fileChooser.showSaveDialog(parent);
			}
			// save recently used dir:
			pathname = fileChooser.getCurrentDirectory().getPath();
			if (pathname != null && !pathname.equalsIgnoreCase(""))
				prefDepositor.storePreference(KEY_BASE_NAME, pathname);
			if (status != JFileChooser.APPROVE_OPTION)
				return;
			File file = fileChooser.getSelectedFile();
			// In directory mode, a directory the checker reports as unwritable is rejected with an
			// error, and the chooser opens again.
			if (fileSelectionMode == JFileChooser.DIRECTORIES_ONLY
					&& file.isDirectory() && !CXFileUtils.canWrite(file))
			{
				JOptionPane.showMessageDialog(
					this,
					resCore.getString("directory_writeprotected"),
					messageBundle.getString("error_save"),
					JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				// Modes other than save accept the selection without further checks.
				if (mode != JFileChooser.SAVE_DIALOG)
					break;
				// For a file, its parent directory must be writable; an existing file must also be
				// writable. A new name, or a selected directory that passes, is accepted.
				if (!file.isDirectory() && !CXFileUtils.canWrite(file.getParentFile()))
					JOptionPane.showMessageDialog(
						this,
						resCore.getString("directory_writeprotected"),
						messageBundle.getString("error_save"),
						JOptionPane.ERROR_MESSAGE);
				else if (!file.exists() || !file.isFile() || file.canWrite())
					break;
				else
					JOptionPane.showMessageDialog(
						this,
						resCore.getString("file_writeprotected"),
						messageBundle.getString("error_save"),
						JOptionPane.ERROR_MESSAGE);
			}
		} // end of while ()
		// Both the field and fileName are updated, so the next opening preselects the chosen file.
		fileTextField.setText(getResultText(fileChooser.getSelectedFile()));
		setSelectedFileName(getResultText(fileChooser.getSelectedFile()));
	}

	/**
	 * This is an overridable hook that turns the chosen file into the shown text; here it is the
	 * plain path string.
	 */
	protected String getResultText(File selectedFile)
	{
		return selectedFile.toString();
	}

	public Object getResult()
	{
		// Only save mode with an MQuestFileFilter sends the text through appendExtension; the
		// field itself is left unchanged.
		if (mode == JFileChooser.SAVE_DIALOG
				&& fileFilter instanceof MQuestFileFilter )
		{
			MQuestFileFilter appFileFilter = (MQuestFileFilter)fileFilter;
			String withAppendedExt = appFileFilter.appendExtension(fileTextField.getText());
			return withAppendedExt ;
		}

		return fileTextField.getText();
	}

	/**
	 * @param defaultValue
	 */
	public void setDefault(String defaultValue)
	{
		// A null default is ignored. Only the field is set, not fileName, so the chooser does not
		// preselect it.
		if (null != defaultValue)
			fileTextField.setText(defaultValue);
	}

	/**
	 * @return Returns the fileFilter.
	 */
	public javax.swing.filechooser.FileFilter getFileFilter()
	{
		return fileFilter;
	}

	/**
	 * @param fileFilter The fileFilter to set.
	 */
	public void setFileFilter(javax.swing.filechooser.FileFilter fileFilter)
	{
		this.fileFilter = fileFilter;
	}

	public int getFileSelectionMode()
	{
		return fileSelectionMode;
	}

	/**
	 * The new mode takes effect the next time the chooser is opened.
	 */
	public void setFileSelectionMode(int mode)
	{
		fileSelectionMode = mode;
	}

	private javax.swing.JButton		selectButton;
	private javax.swing.JLabel		descLabel;
	private javax.swing.JTextField	fileTextField;

	private Component				parent;
} // end of class FileSelectPanel
