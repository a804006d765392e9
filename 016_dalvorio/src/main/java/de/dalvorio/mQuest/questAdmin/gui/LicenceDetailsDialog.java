/*
 * Shows a modal dialog with a question icon, a caller-supplied description, a LicenceDetailsPanel
 * for the given accounting data and an OK button. The constructor sets the title, registers the
 * close handler, adds the components and only then packs and centres the window, because the
 * packed size depends on the components added before it.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.mQuest.accountServer.model.QsAccountingEntity;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class LicenceDetailsDialog extends JDialog {
	
	private static final long serialVersionUID = 8547385261460865763L;
	private final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;
    private QsAccountingEntity accountLicenceData;
    private String description;

	public LicenceDetailsDialog(Frame parent, QsAccountingEntity accountLicenceData, String description) {
		super(parent, true);
		this.accountLicenceData = accountLicenceData;
		this.description = description;
		setTitle(bundle.getString("LICENCE_DETAILS_OVERVIEW_DESCRIPTION"));
		initWindowClosing();
        initComponents();
        prepareToShow();
	}
	
	private void initComponents() {
        getContentPane().setLayout(new GridBagLayout());

        // One constraints object is reused for every component, so any field not reset keeps the
        // value set for the component before it.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        // question icon
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(new JLabel(UIManager.getIcon("OptionPane.questionIcon")), gridBagConstraints);
        
        // description label
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2; // takes two columns
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(new JLabel(description),gridBagConstraints);
        
        // licence overview panel
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5 , 20);
        getContentPane().add(new LicenceDetailsPanel(accountLicenceData), gridBagConstraints);
        
        // ok button
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 3; //takes three columns
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        getContentPane().add(getOkButton(), gridBagConstraints);
    }

    private JButton getOkButton() {
    	JButton button = new JButton("OK");
    	button.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) {
				// The OK button only hides the dialog; unlike the window-close handler it does not
				// dispose it.
				setVisible(false);
			}
		});
    	return button;
    }    

    
    /**
     * The top-left corner is half the free screen space from each edge, so a 400-pixel-wide dialog
     * on a 1920-pixel screen gets x = (1920 - 400) / 2 = 760.
     */
    private void prepareToShow() {
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setResizable(false);
        setLocation((screenSize.width - getSize().width) / 2, (screenSize.height - getSize().height) / 2);
    }
    
    protected void initWindowClosing() {
        WindowAdapter windowListener = new WindowAdapter() {
        	@Override
            public void windowClosing(WindowEvent evt) {
                setVisible(false);
                dispose();
            }
        };
        addWindowListener(windowListener);
    }
    
}
