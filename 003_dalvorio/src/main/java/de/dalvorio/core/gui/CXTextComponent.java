package de.dalvorio.core.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This component implements a label plus text field component.
 * In the displayMode DISPLAY_WITH_BORDERS_AND_INSETS, the label, the text field
 * and the composite component are surrounded by borders and insets.
 * In the displayMode DISPLAY_NO_BORDERS_AND_INSETS, the panel has an empty
 * border and only small insets are used.
 */
public class CXTextComponent extends JComponent implements Validateable
{
	CXTextField cxTextField = null;
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CXLabel jLabel1 = new CXLabel();
	BorderLayout borderLayout1 = new BorderLayout();

	public final static int DISPLAY_WITH_BORDERS_AND_INSETS = 0;
	public final static int DISPLAY_NO_BORDERS_AND_INSETS = 1;
	public final static int DISPLAY_MODE_STANDARD = DISPLAY_WITH_BORDERS_AND_INSETS;
	private int displayMode = DISPLAY_MODE_STANDARD;
	
	/**
	 * Exceptions from jbInit are only printed, so construction always succeeds even if the layout
	 * was left half built.
	 */
	public CXTextComponent()
	{
		cxTextField = new CXTextField();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The mode must be stored before jbInit runs, because jbInit reads it to choose the insets and
	 * the panel border.
	 */
	public CXTextComponent(int displayMode)
	{
		this.displayMode = displayMode; 
		cxTextField = new CXTextField();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public CXTextComponent(CXComponentMetaData metaData, String labelText)
	{
		cxTextField = new CXTextField(metaData);
		try {
			jbInit();
			setLabelText( labelText );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * displayMode is assigned before jbInit for the same reason as in the int-only constructor.
	 */
	public CXTextComponent(CXComponentMetaData metaData, String labelText, int displayMode)
	{
		cxTextField = new CXTextField(metaData);
		this.displayMode = displayMode; 
		try {
			jbInit();
			setLabelText( labelText );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
		Border border = null;
		Insets insetsLabel;
		Insets insetsTextField;
		// Initialize the insets and the border according to the display mode...
		// DISPLAY_WITH_BORDERS_AND_INSETS is default
		switch (this.displayMode)
		{
			case DISPLAY_NO_BORDERS_AND_INSETS:
				insetsLabel = new Insets(0, 2, 0, 0);
				insetsTextField = new Insets(0, 5, 0, 0);
				border = BorderFactory.createEmptyBorder();
				break;
			// Any value other than DISPLAY_NO_BORDERS_AND_INSETS, including unknown ones, gets the
			// bordered layout.
			case DISPLAY_WITH_BORDERS_AND_INSETS:
				// Fall through to the default catch-all
			default:
				insetsLabel = new Insets(2, 2, 2, 2);
				// Label and text field share one Insets object here.
				insetsTextField = insetsLabel;
				border = BorderFactory.createLineBorder(Color.black);
				break;
		}
		jPanel1.setLayout(gridBagLayout1);
		this.setLayout(borderLayout1);
		jPanel1.setAlignmentX(0.0F);
		jPanel1.setAlignmentY(0.0F);
		jPanel1.setBorder(border);
		// The text field always gets a black line border, whatever the display mode.
		cxTextField.setBorder(BorderFactory.createLineBorder(Color.black));
		
		// Both cells have weight 0.5, so extra width is split evenly between label and text field.
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, insetsLabel, 0, 0));
		jPanel1.add(cxTextField, new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0
				,GridBagConstraints.EAST, GridBagConstraints.BOTH, insetsTextField, 0, 0));
		this.add(jPanel1,  BorderLayout.CENTER);
	}
	public void setLabelText(String labelText)
	{
		jLabel1.setText(labelText);
	}
	public String getLabelText()
	{
		return( jLabel1.getText() );
	}
	public void setValueText(String valueText)
	{
		cxTextField.setText(valueText);
	}
	/**
	 * The String is handed to the field's display format. A number or date format rejects a String
	 * with an exception, and the raw text is then set unformatted.
	 */
	public void setFormattedText(String t)
	{
		try
		{
			cxTextField.setFormattedObject( t );
		}
		catch (Exception ex)
		{
			// If the formatting does not work, just set the text.
			cxTextField.setText( t );
		}
	}
	public String getValueText()
	{
		return(cxTextField.getText());
	}
	/**
	 * This override leaves the border of this component itself unchanged and applies the given
	 * border to the inner panel and the text field.
	 */
	public void setBorder(Border border)
	{
		jPanel1.setBorder(border);
		cxTextField.setBorder(border);
	}
	/** 
	 * Allows for toggling the component between an edit state, allowing data input
	 * and a display state (not editable). In this second case, the component
	 * is still enabled and responding to mouse events.
	 */
	public void setEditable(boolean b) {
		cxTextField.setEditable(b);
	}
	public boolean isEditable() {
		return ( cxTextField.isEditable() );
	}
	/** 
	 * <p>Allows for enabling/disabling the component. In the disabled case, e.g.
	 * for inactive pages without data input, the component will not respond to
	 * mouse events any more. For toggling between edit and display state for a page
	 * or parts of a page with visible but non-changeable data see {@link #setEditable}.
	 */
	public void setEnabled(boolean enabled) {
		cxTextField.setEnabled(enabled);
	}
	/**
	 * Reports the text field's state, not this component's own flag.
	 */
	public boolean isEnabled() {
		return ( cxTextField.isEnabled() );
	}
	public CXComponentMetaData getMetaData()
	{
		return cxTextField.getMetaData();
	}
	public JLabel getLabel()
	{
		return jLabel1;
	}
	public CXTextField getTextField()
	{
		return (cxTextField);
	}
	/** 
	 * Returns the panel holding the label and the text field.
	 */
	public JPanel getPanel() {
		return ( jPanel1 );
	}
	//---------------------------------------------------------------------------
	/**
	 * Performs a second level validation on this text component.
	 */
	public Object validate2ndLevel() throws Exception
	{
		// Returns null when there is no text field, otherwise the field's own validation result.
		if( null != cxTextField )
			return( cxTextField.validate2ndLevel() );
		else
			return( null );
	}
	public Validateable getValidationComponent() {
		return (this);
	}
}
