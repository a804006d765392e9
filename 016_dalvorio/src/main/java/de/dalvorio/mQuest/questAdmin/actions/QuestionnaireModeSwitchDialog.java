/*
 * Modal dialog offering two ways to switch a questionnaire to live mode, each reported to a
 * QuestionnaireModeSwitchCallback. Each button passes its fixed action code, 101 or 102, to
 * switchedToLive and then hides and disposes the dialog. Closing the window disposes it without
 * any callback. The constructor builds the layout, installs the close handling, then packs and
 * centers the dialog so it is ready to be made visible.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.mQuest.base.model.QuestionnaireModeSwitchCallback;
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

public class QuestionnaireModeSwitchDialog extends JDialog {

	private static final long serialVersionUID = -565655343729582010L;
	
	private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;
	
	private QuestionnaireModeSwitchCallback modeSwitchCallback;
	
	public QuestionnaireModeSwitchDialog(final Frame parent, QuestionnaireModeSwitchCallback modeSwitchCallback) {
		// true makes the dialog modal, so setVisible(true) blocks the caller until a button or the
		// close box hides it.
		super(parent, true);
		super.setTitle(bundle.getString("QUESTIONNAIRE_MODE_SWITCH_TITLE"));
		this.modeSwitchCallback = modeSwitchCallback;
		initComponents();
		initWindowClosing();		
		prepareToShow();
	}
	
	private void initComponents() {
		super.setLayout(new GridBagLayout());
		// One shared constraints object walks down a single column. Each step advances gridy
		// before adding, so the order of these calls fixes the row order.
		GridBagConstraints layoutConstraints = getLayoutConstraints();
		initSwitchModeHint(layoutConstraints);
		initSwitchModeOptions(layoutConstraints);
	}
	
	private void initSwitchModeHint(GridBagConstraints layoutConstraints) {
		layoutConstraints.insets = new Insets(10, 10, 5, 10);
		super.getContentPane().add(new JLabel(bundle.getString("QUESTIONNAIRE_MODE_SWITCH_TO_LIVE_HINT_1")), layoutConstraints);
		layoutConstraints.gridy++;
		layoutConstraints.insets = new Insets(5, 10, 10, 10);
		super.getContentPane().add(new JLabel(bundle.getString("QUESTIONNAIRE_MODE_SWITCH_TO_LIVE_HINT_2")), layoutConstraints);
	}
	
	/**
	 * The buttons keep their preferred size (fill NONE) and are centered, unlike the stretched
	 * hint labels above them.
	 */
	private void initSwitchModeOptions(GridBagConstraints layoutConstraints) {
		layoutConstraints.gridy++;
		layoutConstraints.insets = new Insets(5, 10, 5, 10);
		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.anchor = GridBagConstraints.CENTER;
		JButton switchAndPay = new JButton(bundle.getString("QUESTIONNAIRE_MODE_SWITCH_TO_LIVE_OPTION_1"));
		switchAndPay.addActionListener(getSwitchAction(101));
		JButton switchAndDelete = new JButton(bundle.getString("QUESTIONNAIRE_MODE_SWITCH_TO_LIVE_OPTION_2"));
		switchAndDelete.addActionListener(getSwitchAction(102));
		super.getContentPane().add(switchAndPay, layoutConstraints);
		layoutConstraints.gridy++;
		super.getContentPane().add(switchAndDelete, layoutConstraints);
	}
	
	/**
	 * The code reaches the callback before the dialog is hidden, so the callback runs while the
	 * dialog is still showing.
	 */
	private ActionListener getSwitchAction(final int switchAction) {
		return new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent e) {
				modeSwitchCallback.switchedToLive(switchAction);
				setVisible(false); 
				dispose();					
			}
		};
	}
	
	private GridBagConstraints getLayoutConstraints() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		int defaultInset = 10;
		gridBagConstraints.insets = new Insets(defaultInset, defaultInset, defaultInset, defaultInset);
		return gridBagConstraints;
	}	  
	
	 protected void initWindowClosing() {
			WindowAdapter windowListener = new WindowAdapter() {
		      @Override
		      public void windowClosing(final WindowEvent evt) {
		    	  // Closing through the window frame skips the callback entirely, so no switch is
		    	  // reported.
		    	  setVisible(false); 
		    	  dispose();		      
		      }
		    };
		    addWindowListener(windowListener);
		  }

	 private void prepareToShow() {
			// Packing first fixes the size that the centering below depends on.
			this.pack();

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setResizable(false);
			// Centers on the whole screen, not on the parent. For example, a 400x200 dialog on a
			// 1920x1080 screen is placed at (760, 440).
			setLocation((screenSize.width - getSize().width) / 2, (screenSize.height - getSize().height) / 2);
		}
}
