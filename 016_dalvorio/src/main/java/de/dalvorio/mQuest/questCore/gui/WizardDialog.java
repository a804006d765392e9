/*
 * Shows a modal Swing wizard: a steps column on the left, the current step's text at the top, a
 * page panel supplied by the caller in the centre, and back, next, finish and cancel buttons along
 * the bottom. A caller sets the step names, the current step, the page panel and the button
 * states, then shows the dialog, which blocks until a button hides it. Each button handler records
 * which button was pressed and copies the page's result into the dialog. Once show returns, the
 * caller reads getPressedButton and getResult. showMessageScreen runs this whole cycle for a plain
 * message page.
 */
package de.dalvorio.mQuest.questCore.gui;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class WizardDialog extends javax.swing.JDialog implements
		IButtonStateCallback {

	/**
	 * Logs debug messages for cursor changes and window closing, and an error when the text for a
	 * step is requested out of range.
	 */
	private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger
			.getLogger(WizardDialog.class);
	/**
	 * Used here only for the steps list header; the button texts are read directly from the same
	 * enum constant.
	 */
	private CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestCoreI18N;
    /**
     * These static colours are read once, in afterInitComponents, so changing them affects only
     * dialogs built afterwards. Both background colours come from the same UIManager key, so they
     * start out equal.
     */
    public static Color backgroundColor = UIManager.getColor("Panel.background");
    public static Color lightBackgroundColor = UIManager.getColor("Panel.background");
    public static Color foregroundColor = Color.black;

    /**
     * Shared with stepsList in afterInitComponents; setActualStep passes the current step to it
     * through updateSteps.
     */
    protected StepListCellRenderer stepsRenderer = new StepListCellRenderer();
    
    /** the result of this dialog (user result) */
    private Object result = null;
    
    /** the step the wizard is in */
	private int actualStep = -1;
	
	/** contains the textual representations for the steps */
    private String[] textualSteps = null;
    
    /**
     * Codes stored in pressedButton by the button handlers and mapped back to step numbers in
     * showMessageScreen.
     */
    public static final int UNDEFINED = -1;
    public static final int FINISH = 0;
    public static final int CANCEL = 1;
    public static final int NEXT = 2;
    public static final int BACK = 3;
    /**
     * Starts as CANCEL, so a dialog that returns before any button is pressed reads as cancelled.
     */
    private int pressedButton = CANCEL;
    
	/** interface to the currently visible panel */
	private WizardPanelInterface wizardPanelInterface= null;

    /** Creates new form WizardDialog */
    public WizardDialog(Frame parent, boolean modal) {
        // Whatever is passed as modal, initComponents later calls setModal(true), so the dialog
        // always ends up modal.
        super(parent, modal);
        initComponents();
        afterInitComponents();

        // Maps Escape to the action key "cancel" so that the key runs the same handler as the
        // Cancel button.
        getRootPane().getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        AbstractAction action = new AbstractAction("cancel") {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed(e);
            }

        };
        // The action's "Name" value is the "cancel" passed to its constructor, so the action map
        // key matches the input map entry above.
        getRootPane().getActionMap().put(action.getValue("Name"), action);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        colorPanel = new JPanel();
        stepsPanel = new JPanel();
        stepsList = new JList();
        stepsListHeader = new JLabel();
        jSeparator1 = new JSeparator();
        textPanel = new JPanel();
        textLabel = new JLabel();
        jSeparator2 = new JSeparator();
        userPanel = new JPanel();
        buttonPanel = new JPanel();
        backButton = new JButton();
        nextButton = new JButton();
        finishButton = new JButton();
        cancelButton = new JButton();
        jSeparator3 = new JSeparator();

        setTitle("title"); 
        // The colours set in this method are overwritten later by afterInitComponents.
        setBackground(new Color(153, 153, 255));
        setModal(true);
        setName("wizardDialog");
        // Closing from the window frame goes through closeDialog rather than a button handler, so
        // it sets no panel result.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // colorPanel grid: column 0 holds the steps panel across rows 0 to 2; column 1 holds the
        // text panel in row 1, the page panel in row 2 and the buttons in row 4; row 3 holds a
        // separator across both columns.
        colorPanel.setLayout(new java.awt.GridBagLayout());

        stepsPanel.setLayout(new java.awt.GridBagLayout());

        stepsPanel.setBackground(new Color(153, 153, 204));
        stepsPanel.setMaximumSize(new java.awt.Dimension(200, 400));
        // Inside stepsPanel the header sits in row 0, a separator in row 1 and the list in row 2;
        // the list's weighty of 0.9 gives it most of the spare height.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weighty=0.9;
        gridBagConstraints1.insets = new Insets (5,1,5,5);
        stepsPanel.add(stepsList, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.insets = new Insets (5,1,5,5);
        stepsPanel.add(stepsListHeader, gridBagConstraints1);
        
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        stepsPanel.add(jSeparator1, gridBagConstraints1);
        
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints ();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        // gridheight 3 lets the steps column run beside the text panel and the page panel.
        gridBagConstraints2.gridheight = 3;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx=0.2;
        gridBagConstraints2.weighty=1;
        colorPanel.add(stepsPanel, gridBagConstraints2);

        textPanel.setLayout(new java.awt.GridBagLayout());

        textPanel.setBackground(new Color(204, 204, 255));
        textLabel.setBackground(new Color(204, 204, 255));
        textLabel.setHorizontalAlignment(SwingConstants.LEFT);
        textLabel.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.9;
        gridBagConstraints1.weighty = 0.9;
        textPanel.add(textLabel, gridBagConstraints1);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx=0.1;
        gridBagConstraints1.weighty=0.1;
        gridBagConstraints1.insets = new Insets (5,0,5,5);
        textPanel.add(jSeparator2, gridBagConstraints1);
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets (5,5,5,5);
        colorPanel.add(textPanel, gridBagConstraints2);

        userPanel.setLayout(new BorderLayout());

        userPanel.setBackground(new Color(153, 153, 204));
        userPanel.setAlignmentX(0.0F);
        userPanel.setAlignmentY(0.0F);
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTH;
        // A weighty of 1.0 makes the page panel take the extra height when the dialog grows.
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
        colorPanel.add(userPanel, gridBagConstraints2);

        buttonPanel.setLayout(new java.awt.GridBagLayout());

        buttonPanel.setBackground(new Color(153, 153, 204));
        backButton.setBackground(new Color(204, 204, 255));
        backButton.setText(CXResourceBundleEnumApp.QuestCoreI18N
                .getString("backButton"));
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });

        // The buttons share one row in columns 0 to 3 (back, next, finish, cancel); finish gets a
        // left inset of 10 to set it a little apart from next.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets (5,5,5,5);
        buttonPanel.add(backButton, gridBagConstraints1);

        nextButton.setBackground(new Color(204, 204, 255));
        nextButton.setText(CXResourceBundleEnumApp.QuestCoreI18N
                .getString("nextButton"));
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets (5,5,5,5);
        buttonPanel.add(nextButton, gridBagConstraints1);

        finishButton.setBackground(new Color(204, 204, 255));
        finishButton.setText(CXResourceBundleEnumApp.QuestCoreI18N
                .getString("finishButton"));
        finishButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                finishButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets (5,10,5,5);
        buttonPanel.add(finishButton, gridBagConstraints1);

        cancelButton.setBackground(new Color(204, 204, 255));
        cancelButton.setText(CXResourceBundleEnumApp.QuestCoreI18N
                .getString("cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets (5,5,5,5);
        buttonPanel.add(cancelButton, gridBagConstraints1);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 4;
        // weightx 1 together with an EAST anchor pushes the button row to the right edge.
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.weightx = 1;
        gridBagConstraints2.insets = new Insets (5,5,5,5);
        colorPanel.add(buttonPanel, gridBagConstraints2);
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.gridwidth=2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1;
        gridBagConstraints2.insets = new Insets (0,0,0,5);
        colorPanel.add(jSeparator3, gridBagConstraints2);

        getContentPane().add(colorPanel, BorderLayout.CENTER);

    	// pack lays out the components, but setSize then fixes the dialog at 600x325; on a
    	// 1920x1080 screen it is placed at ((1920-600)/2, (1080-325)/2) = (660, 377).
    	pack();
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setSize(new Dimension(600, 325));
        setLocation((screenSize.width-getSize().width)/2,(screenSize.height-getSize().height)/2);
    }//GEN-END:initComponents

    /**
     * Runs after initComponents and replaces its fixed colours with the static colour fields.
     */
    private void afterInitComponents() {
        setBackground(backgroundColor);
        // With stepsPanel and stepsList non-opaque, the list does not paint its own background, so
        // whatever StepsPanelUI paints on stepsPanel stays visible behind it.
        stepsPanel.setOpaque(false);
        stepsList.setOpaque(false);
        stepsPanel.setUI(new StepsPanelUI(ImageLoader.getImageIcon("composing.gif")));
        colorPanel.setBackground(backgroundColor);
        stepsPanel.setBackground(backgroundColor);
        stepsList.setForeground(foregroundColor);
        stepsList.setBackground(backgroundColor);

        textPanel.setBackground(lightBackgroundColor);
        textPanel.setForeground(foregroundColor);
        textLabel.setBackground(lightBackgroundColor);
        userPanel.setBackground(backgroundColor);
        buttonPanel.setBackground(backgroundColor);

        cancelButton.setBackground(lightBackgroundColor);
        nextButton.setBackground(lightBackgroundColor);
        backButton.setBackground(lightBackgroundColor);
        finishButton.setBackground(lightBackgroundColor);

		// A mnemonic is set only when the bundle string is exactly one character long; an empty or
		// longer string leaves the button without one. For example "B" gives Alt+B.
		String backMnemonic= CXResourceBundleEnumApp.QuestCoreI18N.getString("backButton_mnemonic");
        if (backMnemonic.length() > 0 && backMnemonic.length() < 2) {
            backButton.setMnemonic(backMnemonic.charAt(0));
        }

        String finishMnemonic= CXResourceBundleEnumApp.QuestCoreI18N.getString("finishButton_mnemonic");
        if (finishMnemonic.length() > 0 && finishMnemonic.length() < 2) {
            finishButton.setMnemonic(finishMnemonic.charAt(0));
        }

        stepsListHeader.setText(bundle.getString("wizard_stepsListHeader"));
        
        stepsList.setCellRenderer(stepsRenderer);
    }

    /**
     * All four button handlers follow the same order: record the button, copy the current page's
     * result, then hide. Hiding releases the blocked show() call in the caller. Each one reads
     * wizardPanelInterface, so setUserPanel must have been called first.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        this.pressedButton= CANCEL;
        this.result= this.wizardPanelInterface.getResult();
    	this.hide();        
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void finishButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_finishButtonActionPerformed
        this.pressedButton= FINISH;
        this.result= this.wizardPanelInterface.getResult();
    	this.hide();        
    }//GEN-LAST:event_finishButtonActionPerformed

    private void nextButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_nextButtonActionPerformed
        this.pressedButton= NEXT;
        this.result= this.wizardPanelInterface.getResult();
    	this.hide();        
    }//GEN-LAST:event_nextButtonActionPerformed

    private void backButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_backButtonActionPerformed
        this.pressedButton= BACK;
        this.result= this.wizardPanelInterface.getResult();
    	this.hide();        
    }//GEN-LAST:event_backButtonActionPerformed
    
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // Unlike the button handlers, this path disposes the dialog and sets result to null
        // instead of taking it from the page.
        LOGGER.debug("Closing dialog not per button, handle as cancelled");
        setVisible(false);
        dispose();
        this.pressedButton=CANCEL;
        this.result= null;
    }//GEN-LAST:event_closeDialog
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone demo: two steps, the first marked current, with an empty message page.
        WizardDialog d = new WizardDialog(new JFrame(), true);
        d.setSteps(new String[] { "Step1", "Step2" });
        // Steps are numbered from 1, so step 1 shows textualSteps[0], "Step1".
        d.setActualStep(1);
        MessagePanel messagePanel = new MessagePanel();
        d.setUserPanel(messagePanel, messagePanel);
        d.show();
    }

    public void setUserPanel(JPanel panel, WizardPanelInterface wizardPanelInterface) {
        // With no placement given, the page goes in the NORTH area of userPanel's BorderLayout.
        setUserPanel(panel, wizardPanelInterface, BorderLayout.NORTH);
    }

    public void setUserPanel(JPanel panel,
            WizardPanelInterface wizardPanelInterface, Object borderLayoutConstraints) {
    	
    	// Both arguments are required, because the button handlers call getResult on the
    	// interface.
    	if (null == wizardPanelInterface){
    		throw new IllegalArgumentException();
    	}
    	if (null == panel){
    		throw new IllegalArgumentException();
    	}
        // Pages are added to userPanel only here, so it holds at most one child, and removing
        // index 0 swaps out the previous page.
        if (userPanel.getComponents().length > 0) {
            userPanel.remove(userPanel.getComponent(0));
        }
        userPanel.add(panel, borderLayoutConstraints);
        // The handlers take their result from this interface object, which can differ from the
        // panel being displayed, although callers here pass the same object for both.
        this.wizardPanelInterface= wizardPanelInterface;
    }

    /**
     * The array is kept by reference, and getTextualDesc4Step indexes into it. Passing null leaves
     * the list showing its old entries, but every step's heading then becomes "".
     */
    public void setSteps(String[] steps) {
        this.textualSteps = steps;
        if(null!=textualSteps){
            for (int i = 0; i < this.textualSteps.length; i++) {
                stepsList.setListData(textualSteps);
            }
        }
    }

    private void setHeadLine(int actualStep) {
        textLabel.setText(getTextualDesc4Step(actualStep));
    }

    private void updateSteps(int actualStep) {
        stepsRenderer.setActualStep(actualStep);
    }
    
    /**
     * Steps are 1-based. This call updates both the heading text and the step index held by the
     * renderer.
     */
    public void setActualStep(int actualStep) {
    	setHeadLine(actualStep);
    	updateSteps(actualStep);
	}

    /**
     * Get the displayed description for the desired step
     * 
     * @param actualStep
     *            the step to get the description for
     * @return the description for the desired step
     */
    private String getTextualDesc4Step(int actualStep) {
        // Accepts steps 1 to length. With two steps, step 2 gives textualSteps[1], while step 0 or
        // 3 logs an error and returns "", which blanks the heading.
        if (null != textualSteps && actualStep - 1 < textualSteps.length
                && actualStep >= 1) {
            return textualSteps[actualStep - 1];
        }
        LOGGER
                .error("A description for a step was requested that does not exist!");
        return "";
    }
    
	public Object getResult() {
		return result;
	}
	
	/**
	 * Lets a caller preset or override the result; any button handler replaces it with the page's
	 * result.
	 */
	public void setResult(Object result) {
		this.result= result;
	}
	
	public int getPressedButton() {
		return pressedButton;
	}

	/**
	 * Lets a caller preset the value. It stays in place only if the dialog returns without a
	 * button handler running, for example after closeDialog, which resets it to CANCEL.
	 */
	public void setPressedButton(int pressedButton) {
		this.pressedButton= pressedButton;
	}

	/**
     * @see de.dalvorio.mQuest.questCore.gui.IButtonStateCallback#setButtonState(boolean,
     *      boolean, boolean, boolean)
     */
    public void setButtonState(boolean back, boolean next, boolean finish,
            boolean cancel) {
        // Each flag enables or disables its button directly; a disabled button's handler cannot
        // fire.
        backButton.setEnabled(back);
        nextButton.setEnabled(next);
        finishButton.setEnabled(finish);
        cancelButton.setEnabled(cancel);
        
        // Finish is preferred over next as the default button, which Enter activates. If neither
        // is enabled, the previous default button stays in place.
        JButton defaultButton = null;
        if (finish) {
        	defaultButton = finishButton;
        }
        else if (next) {
        	defaultButton = nextButton;
        }
        
        if (defaultButton != null) {
        	this.getRootPane().setDefaultButton(defaultButton);
        }
    }

    /**
     * @see de.dalvorio.mQuest.questCore.gui.IButtonStateCallback#setButtonLabel(java.lang.String,
     *      java.lang.String, java.lang.String, java.lang.String)
     */
    public void setButtonLabel(String backBtnLabel, String nextBtnLabel,
            String finishBtnLabel, String cancelBtnLabel) {
        if (backBtnLabel != null)
            backButton.setText(backBtnLabel);
        if (nextBtnLabel != null)
            nextButton.setText(nextBtnLabel);
        if (finishBtnLabel != null)
            finishButton.setText(finishBtnLabel);
        if (cancelBtnLabel != null)
            cancelButton.setText(cancelBtnLabel);
    }

    /**
     * @see de.dalvorio.mQuest.questCore.gui.IButtonStateCallback#setButtonSize(int,
     *      int, int)
     */
    public void setButtonSize(int buttonIndex, int width, int height) {
    	// Indexes follow the column order: 0 back, 1 next, 2 finish, 3 cancel; other indexes are
    	// ignored. A size of -1 keeps the button's current preferred size in that dimension. For
    	// example (1, 120, -1) makes next 120 wide at its current preferred height. Both minimum
    	// and preferred sizes are set, so GridBagLayout keeps that size when space is short.
    	switch(buttonIndex) {
    	case 0: int widthToSet = width!=-1?width:backButton.getPreferredSize().width;
				int heigtToSet = height!=-1?height:backButton.getPreferredSize().height;
				backButton.setMinimumSize(new Dimension (widthToSet,heigtToSet));
				backButton.setPreferredSize(new Dimension (widthToSet,heigtToSet));
				break;
    	case 1: widthToSet = width!=-1?width:nextButton.getPreferredSize().width;
				heigtToSet = height!=-1?height:nextButton.getPreferredSize().height;
				nextButton.setMinimumSize(new Dimension (widthToSet,heigtToSet));
				nextButton.setPreferredSize(new Dimension (widthToSet,heigtToSet));
				break;
    	case 2: widthToSet = width!=-1?width:finishButton.getPreferredSize().width;
				heigtToSet = height!=-1?height:finishButton.getPreferredSize().height;
				finishButton.setMinimumSize(new Dimension (widthToSet,heigtToSet));
				finishButton.setPreferredSize(new Dimension (widthToSet,heigtToSet));
				break;
    	case 3:	widthToSet = width!=-1?width:cancelButton.getPreferredSize().width;
				heigtToSet = height!=-1?height:cancelButton.getPreferredSize().height;
				cancelButton.setMinimumSize(new Dimension (widthToSet,heigtToSet));
				cancelButton.setPreferredSize(new Dimension (widthToSet,heigtToSet));
				break;
    	default: break;
    	}
    }
    
	/**
	 * sets the wait cursor
	 */
	public void setWaitCursor() {
		LOGGER.debug("set wait cursor");
		// Creates a new wait cursor for the whole dialog; setStandardCursor restores the default
		// cursor.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * sets the standard cursor
	 */
	public void setStandardCursor() {
		LOGGER.debug("set standard cursor");
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * put some message to the wizard (centrally) dialog 
	 */
	public int showMessageScreen(Hashtable data, int backStep, int nextStep, int cancelStep, int finishStep,
			boolean back, boolean next, boolean finish, boolean cancel, String text, String message){
		
		// Applies the button states before showing, so they also decide which button is the
		// default one.
		setButtonState(back,next,finish,cancel);
		
		MessagePanel messagePanel= new MessagePanel();
		messagePanel.setMessage(message);

		setUserPanel(messagePanel,messagePanel);
		// Because the dialog is modal, this call blocks until a button handler or closeDialog
		// hides it.
		this.show();
		
		// Maps the pressed button to the step number the caller supplied. For example, NEXT with
		// nextStep 4 returns 4. Any other value, such as UNDEFINED set through setPressedButton,
		// falls back to cancelStep.
		if (this.getPressedButton()==CANCEL){
			return cancelStep;
		}
		if (this.getPressedButton()==NEXT){
			return nextStep;
		}
		if (this.getPressedButton()==BACK){
			return backStep;
		}
		if (this.getPressedButton()==FINISH){
			return finishStep;
		}
		
		return cancelStep;
	}
	
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton backButton;
    /**
     * These components are created in initComponents and reused for the dialog's whole lifetime;
     * only userPanel's child is ever replaced.
     */
    private javax.swing.JPanel userPanel;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton finishButton;
    private javax.swing.JList stepsList;
    private javax.swing.JPanel colorPanel;
    private javax.swing.JPanel stepsPanel;
    private javax.swing.JPanel textPanel;
    private javax.swing.JLabel stepsListHeader;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel textLabel;
    private javax.swing.JButton nextButton;
    // End of variables declaration//GEN-END:variables

}
