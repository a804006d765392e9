package de.dalvorio.core.gui;

import de.dalvorio.core.exception.CXExceptionHandler;
import de.dalvorio.core.exception.CXInternalRuntimeException;
import de.dalvorio.core.exception.CXValidationException;
import de.dalvorio.core.gui.font.CXFontFactory;
import de.dalvorio.core.gui.font.CXFontInterface;
import de.dalvorio.core.gui.font.CXFontInterfaceHelper;
import de.dalvorio.core.gui.font.CXFontInterfaceWorker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * 
 * This class extends the text field to give support for specialized formating and
 * internal representation of the values.
 * 
 */
public class CXTextField extends JTextField implements Validateable, CXFontInterface
{
	//------------------
	// Class members
	//------------------
	/** Holds all information for field validation.
	 * @see de.dalvorio.core.gui.CXComponentMetaData */
	protected CXComponentMetaData metaData = null;
	
	/** Saves whether the field is allowed to be empty. Used in the validation
	 * in the method <code>myValidate2ndLevel</code>. */
	protected boolean nullable = true;
	
	/** Holds the minimum value for a numeric field. Only relevant if internal
	 * field type is <code>DECIMAL_FIELD</code> or <code>INTEGER_FIELD</code>. */
	protected Long minimumValue = null;
	
	/** Holds the regular expression for field validation. */
	protected String regExp = null;
	
	/** Formatter used to parse the input of the field. */
	protected Format internalInputFormat = null;
	
	/** Formatter for the output of the field. Used in the <code>myValidate2ndLevel()</code> 
	 * method and the <code>setFormattedObject()</code> method. */
	protected Format internalDisplayFormat = null;
	
	/** Decides whether the text in the field should be aligned in the same manner 
	 * as this would be standard for the type this field is used for. For example,
	 * a numeric field would be aligned to the right.*/
	protected boolean alignByType = true;
	
	/** Highlights the field with a special border when its text is set. */
	protected boolean highlightEdited = false;
	/**
	 * setBorder compares against this exact instance, so it must not be replaced by an equal
	 * border.
	 */
	private Border editedBorder = new javax.swing.border.EtchedBorder(EtchedBorder.RAISED, Color.red, new Color(178, 178, 178));

	/** Give acoustic feedback as well as visual on error while validation attempt. */
	protected boolean beepOn = false;
	
	/** Keeps the last text validated, to avoid multiple validation of the same text.*/
	protected String textSinceLastValidation = null;
    
	/** Defines the standard behaviour of the field. */
    public final static int TEXT_FIELD = 0;
    /** Defines a numeric field for numbers with decimal places. */
    public final static int DECIMAL_FIELD = 1;
    /** Defines a date/time field with formatting. */
    public final static int DATE_FIELD = 2;
    /** Defines a hexadecimal native field. */
    public final static int HEX_FIELD = 3;
    /** Defines a numeric field for natural numbers. */
    public final static int INTEGER_FIELD = 4;
    /** Defines the default field type taken if the intialisation is aborted somehow. */
    public final static int DEFAULT_FIELD = TEXT_FIELD;
    
    /** Holds the current field type. See <code>setClass()</code> for more description.*/
    protected int internalFieldType = DEFAULT_FIELD;

    /** Set when a failed validation of another field returned the focus away
     * from this field; the next validation of this field is then skipped. */
    public boolean isValidationOpposite = false;
    
	//---------------------------------------------------
	//                   constructor
	//---------------------------------------------------
	
	public CXTextField()
	{
		super();
		initInputVerification();
		setMetaData( null );
	}
	
	public CXTextField(CXComponentMetaData metaData)
	{
		super();
		initInputVerification();
		setMetaData( metaData );
	}
	
	public CXTextField(String text, CXComponentMetaData metaData)
	{
		super(text);
		initInputVerification();
		setMetaData( metaData );
		super.setText(text);
	}
	
	public CXTextField(int columns, CXComponentMetaData metaData)
	{
		super(columns);
		initInputVerification();
		setMetaData( metaData );
	}
	
	public CXTextField(String text, int columns, CXComponentMetaData metaData)
	{
		super(text, columns);
		initInputVerification();
		setMetaData( metaData );
		super.setText(text);
	}

	private void initInputVerification()
	{
		addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {}
			
			// Validation runs only when focus moves to a JComponent that asks for verification.
			// Focus moving to another window or to a non-JComponent skips it.
			public void focusLost(FocusEvent e)
			{
				// Perform the input verification only if the receiving component
				// of the focus change wants be verified. This way, the component
				// remains flexible in its behaviour.
				if (e.getOppositeComponent() instanceof JComponent
						&& ((JComponent)e.getOppositeComponent()).getVerifyInputWhenFocusTarget() )
				{
					// On error, the flag for validation on the opposite component
					// is set to true. This causes the input verification of that
					// component to be skipped while we re-request the focus here.
					// Once the focus leaves it, this flag is set to false again.
					if (isValidationOpposite == true)
					{
						// The flag is consumed once: this focus loss skips validation, and the
						// next one validates again.
						isValidationOpposite = false;
						return;
					}
					
					try	{ validate2ndLevel(); }
					catch (Exception ex)
					{
						// Marks the field receiving the focus, so its own focusLost, fired when
						// focus is pulled back here, does not validate too and bounce the focus
						// back.
						if (e.getOppositeComponent() instanceof CXTextField)
							((CXTextField)e.getOppositeComponent()).isValidationOpposite = true;
						if (e.getOppositeComponent() instanceof CXTextArea)
							((CXTextArea)e.getOppositeComponent()).isValidationOpposite = true;
						requestFocus();
						CXExceptionHandler.handleException(ex);
					}
				}
			}
		});
	}
	
	/**
	 * Returns whatever clone() gives. The result is null when no metadata is set (the
	 * NullPointerException is caught) or when cloning throws.
	 */
	public CXComponentMetaData getMetaData()
	{
		try {
			return (CXComponentMetaData)metaData.clone();
		} catch (Exception e) {
			return (null);
		}
	}

	/**
	 * Returns the current display format of the field. 
	 * It can be used for copying of the <code>Format</code>
	 * object.
	 */
	public Format getDisplayFormat() {
		return( internalDisplayFormat );
	}
	
	/**
	 * Sets the internal field type.
	 * 
	 * @param fieldType one of TEXT_FIELD, DECIMAL_FIELD, DATE_FIELD, 
	 * 				HEX_FIELD, INTEGER_FIELD.
	 * 
	 * @return instance of the CXDocument used to control correct document 
	 * 				length.
	 * @see CXBaseDocument
	 */
	public CXBaseDocument setClass(int fieldType) {
		return setClass(fieldType, null);
	}

	/**
	 * Sets the internal field type.
	 * 
	 * @param fieldType     one of TEXT_FIELD, DECIMAL_FIELD, DATE_FIELD, HEX_FIELD, 
	 * 							INTEGER_FIELD.
	 * @param detailedClass enforces the type of the represented class as one of 
	 * 							Byte, Short, Integer, Long, Float, Double, etc.
	 * 							May be null.
	 * 
	 * @return instance of the CXDocument used to control correct document 
	 * 							length.
	 * @see CXBaseDocument
	 */
	public CXBaseDocument setClass(int fieldType, Class detailedClass) {
		// Initalize the document, keeps detailedClass
		internalFieldType = fieldType;
		return( setDocumentOfFieldType(detailedClass) );
	}

	/**
	 * Sets the internal field type. 
	 * The class instance is created with the detailed type specified by the 
	 * given Class-Object.
	 * 
	 * @param c instance of the class to be represented.
	 * 	 				
	 * @return instance of the CXDocument used to control correct document 
	 * 			length.
	 * @see CXBaseDocument
	 */
	public CXBaseDocument setClass( Class c )
	{
		// A numeric field (several sub-types)
		if (c.equals(Long.class) || c.equals(Integer.class)
				|| c.equals(Short.class) || c.equals(Byte.class))
		{
			return setClass( INTEGER_FIELD, c );
		}
		// A numeric field (several sub-types)
		else if (c.equals(Float.class) || c.equals(Double.class))
		{
			return setClass( DECIMAL_FIELD, c );
		}
		// A date or time field
		else if (c.equals(Date.class))
		{
			return setClass( DATE_FIELD, c );
		}
		// A standard text field
		else
		{
			return setClass( TEXT_FIELD, c );
		}
	}

	/**
	 * Sets the format of the parsing document. This creates an instance
	 * of the <code>CXDocument</code> as well.
	 */
	private CXBaseDocument setDocumentOfFieldType(Class detailedClass)
	{
		// setDocument replaces the text model, so text held by the previous document is not
		// carried over.
		CXBaseDocument theDocument;
		switch (internalFieldType)
		{
			case TEXT_FIELD:
			{
				theDocument = new CXBaseDocument();
				setDocument(theDocument);
				break;
			}
			case DECIMAL_FIELD:
			{
				theDocument = new CXDecimalDocument(detailedClass);
				setDocument(theDocument);
				break;
			}
			case DATE_FIELD:
			{
				theDocument = new CXDateDocument();
				setDocument(theDocument);
				break;
			}
			case HEX_FIELD:
			{
				theDocument = new CXHexadecimalDocument();
				setDocument(theDocument);
				break;
			}
			case INTEGER_FIELD:
			{
				theDocument = new CXIntegerDocument(detailedClass);
				setDocument(theDocument);
				break;
			}
			// An unknown field type gets a plain document but keeps its number in
			// internalFieldType, so validation does no formatting for it.
			default :
			{
				theDocument = new CXBaseDocument();
				setDocument(theDocument);
			}
		}
		
		return(theDocument);
	}

	public void setMetaData(CXComponentMetaData metaData)
	{
		CXBaseDocument theDocument;
		HashMap metaHash = null;
		
		// Without metadata or properties this.metaData is left as it was and only the type is
		// reset; see the else branch.
		if (null != metaData && null != (metaHash=metaData.properties))
		{
			this.metaData = metaData;
			metaHash = metaData.properties;
			
			Object o;
			
			// <key>type</key>
			if (null != (o=metaHash.get("type")))
			{
				try
				{
					// "type" may be an Integer field-type constant or a Class. Any other object
					// fails the cast and falls back to DEFAULT_FIELD.
					if( o instanceof Integer )
						theDocument = setClass( ((Integer)o).intValue() );
					else
						theDocument = setClass( (Class) o );
				}
				catch (Exception e)
				{
					CXExceptionHandler.handleException(
									new CXInternalRuntimeException(e,
												3002));
					theDocument = setClass( DEFAULT_FIELD );
				}
			}
			else
				theDocument = setClass( DEFAULT_FIELD );
				
			
			// <key>maxLength</key>
			try {
				if (null != (o=metaHash.get("maxLength")))
				{
					int l = ((Integer)o).intValue();
					theDocument.setMaxLength(l);
					// maxLength is also used as the width in pixels, with the height fixed at 21.
					// For example, maxLength 10 gives 10 x 21 px.
					setPreferredSize(new Dimension(l, 21));
					setMinimumSize(new Dimension(l, 21));
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(
					new CXInternalRuntimeException(e,
						3002));
			}

			// <key>uppercase</key>
			try {
				if (null != (o=metaHash.get("uppercase")))
				{
					theDocument.setUppercase(((Boolean)o).booleanValue()); 
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(
					new CXInternalRuntimeException(e,
						3002));
			}

			// <key>editable</key>
			try {
				// "editable" must be applied before "nullable", because the nullable rule reads
				// isEditable().
				if (null != (o=metaHash.get("editable")))
				{
					boolean edit = ((Boolean)o).booleanValue();
					setEditable(edit);
					theDocument.setEditable(edit);
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(
					new CXInternalRuntimeException(e,
						3002));
			}
			
			// <key>nullable</key>
			try {
				// A field that is not editable cannot be made mandatory
				if (null != (o=metaHash.get("nullable")))
				{
					boolean b = ((Boolean)o).booleanValue();
					// A non-editable field can only be made nullable. With editable false and
					// nullable false, nullable keeps its previous value (true by default).
					if( (isEditable() || b) )
						nullable = b; 
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(
					new CXInternalRuntimeException(e,
						3002));
			}

			// validationRegExp
			try {
				if (null != (o=metaHash.get("validationRegExp")))
				{
					regExp = (String)o;
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(
					new CXInternalRuntimeException(e,
						3002));
			}

			// alignByType
			try {
				if (null != (o=metaHash.get("alignByType")))
				{
					alignByType = ((Boolean)o).booleanValue();
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(
					new CXInternalRuntimeException(e,
						3002));
			}

			// highlightEdited
			try {
				// The key read is "highligthEdited", in exactly this spelling.
				if (null != (o=metaHash.get("highligthEdited")))
				{
					highlightEdited = ((Boolean)o).booleanValue();
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(
					new CXInternalRuntimeException(e,
						3002));
			}

			try {
				// theDocument is declared as CXBaseDocument and is never null here, so this always
				// left-aligns. The numeric block below may then switch to RIGHT.
				if (theDocument instanceof CXBaseDocument)
				{
					setHorizontalAlignment(LEFT);
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(
					new CXInternalRuntimeException(e,
						3002));
			}

			// One try covers the whole numeric block. A wrongly typed key, for example an Integer
			// "minimum" instead of a Long, skips the remaining keys, the formats and the
			// alignment.
			try {
				if (theDocument instanceof CXDecimalDocument)
				{
					if (null != (o=metaHash.get("signed")))
						((CXDecimalDocument)theDocument).setSigned(((Boolean)o).booleanValue());
					
					if (null != (o=metaHash.get("scale")))
						((CXDecimalDocument)theDocument).setScale(((Integer)o).intValue());

					// minimumValue is set only here, so the minimum check in validation applies
					// only to fields with a CXDecimalDocument.
					if (null != (o=metaHash.get("minimum")))
					{
						minimumValue = (Long)o;
						((CXDecimalDocument)theDocument).setMinValue((Long)o);
					}

					if (null != (o=metaHash.get("maximum")))
						((CXDecimalDocument)theDocument).setMaxValue((Long)o);
	
					// Special input format for an integer
					if (theDocument instanceof CXIntegerDocument)
					{
						internalDisplayFormat = getNumberFormatInstance(Integer.class);
						internalInputFormat = getNumberFormatInstance(Integer.class);
					}
					// Normal float/double, set the fraction digits as specified
					// in metadata
					else
					{
						internalDisplayFormat = getNumberFormatInstance(null);
						internalInputFormat = getNumberFormatInstance(null);
						
						if (null != (o=metaHash.get("maxFractionDigits")))
						{
							((DecimalFormat)internalDisplayFormat).setMaximumFractionDigits( ((Integer)o).intValue() );
							((DecimalFormat)internalInputFormat).setMaximumFractionDigits( ((Integer)o).intValue() );
						}
					}

					// Grouping is applied to the display format and the
					// document. In grouped fields, the maximum length is
					// set to maximum.
					if (null != (o=metaHash.get("useGrouping")))
					{
						// Grouping changes the display format and the document. The input format
						// keeps its own setting.
						boolean grouping = ((Boolean)o).booleanValue();
						((NumberFormat)internalDisplayFormat).setGroupingUsed(grouping);
						((CXDecimalDocument)theDocument).setGroupingUsed(grouping);
						// Separators add characters, so the length limit set from maxLength is
						// lifted. For example, 1234567 is displayed as "1,234,567", which is 9
						// characters.
						if (grouping)
							theDocument.setMaxLength(Integer.MAX_VALUE);
					}
					
					// Numeric fields are right aligned
					if (alignByType)
					{
						setHorizontalAlignment(RIGHT);
					}
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(
					new CXInternalRuntimeException(e,
						3002));
			}

			try {
				if (theDocument instanceof CXHexadecimalDocument)
				{
					CXHexadecimalDocument hexdoc = (CXHexadecimalDocument)theDocument;
					// Hex bounds are stored in the document, not in minimumValue, and are checked
					// in the HEX_FIELD branch of validation.
					if (null != (o=metaHash.get("minimum")))
						hexdoc.setMinimum( ((Long)o).longValue() );

					if (null != (o=metaHash.get("maximum")))
						hexdoc.setMaximum( ((Long)o).longValue() );
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(
					new CXInternalRuntimeException(e,
						3002));
			}

			try {
				// When input should be a date, make sure the input
				// processing is done with this format as well.
				if (theDocument instanceof CXDateDocument)
				{
					// The single style value is used for both date and time and should be a
					// DateFormat style constant. An invalid value throws and is reported. MEDIUM
					// is the default.
					if (null != (o=metaHash.get("dateInputStyle")))
					{
						int i = ((Integer)o).intValue();
						internalInputFormat = getDateTimeFormatInstance( i, i );
					}
					else
					{
						internalInputFormat = getDateTimeFormatInstance( DateFormat.MEDIUM, DateFormat.MEDIUM );
					}
					
					if (null != (o=metaHash.get("dateDisplayStyle")))
					{
						int i = ((Integer)o).intValue();
						internalDisplayFormat = getDateTimeFormatInstance( i, i );
					}
					else
					{
						internalDisplayFormat = getDateTimeFormatInstance( DateFormat.MEDIUM, DateFormat.MEDIUM );
					}
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(
					new CXInternalRuntimeException(e,
					3002));
			}

			try {
				// Formatters for a hexadecimal value
				if (theDocument instanceof CXHexadecimalDocument)
				{
					internalInputFormat = getCXHexadecimalFormatInstance();
					internalDisplayFormat = getCXHexadecimalFormatInstance();
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(
					new CXInternalRuntimeException(e,
						3002));
			}
		}
		else
		{
			// Only the document type is reset. Formats, nullable and the other settings keep their
			// previous values.
			setClass(DEFAULT_FIELD);
		}
	}

	/**
	 * Formats the given object with the display format and sets the result
	 * as text. Without a display format, the string representation is set.
	 */
	public void setFormattedObject(Object text) throws Exception {
		// Without a display format, a null argument fails in toString.
		if (null != internalDisplayFormat)
		{
			try {
				setText(internalDisplayFormat.format(text));
			} catch (Exception e) {
				throw e;
			}
		}
		else
			setText(text.toString());
	}

	public void setBeepOn() {
		beepOn = true;
	}

	public void setBeepOff() {
		beepOn = false;
	}

	public boolean isBeepOn() {
		return( beepOn );
	}

	/**
	 * @param t The text to be set.
	 * @param highlightEdited Switches on & off the highlighting of the edited
	 * 			fild through a special (red) border. Set true when you want to
	 * 			change the text from outside this class.
	 */
	public void setText(String t, boolean highlightEdited)
	{
		super.setText(t);

		// Text set here counts as already validated, so the next validation of the same text
		// returns early without checks.
		textSinceLastValidation = t;
		if (null != getDocument() && (getDocument() instanceof CXBaseDocument))
		{
			CXBaseDocument d = (CXBaseDocument)getDocument(); 
			// Highlighting is applied only when the document reports hasBorder, and it goes
			// through super.setBorder, bypassing the check in setBorder below.
			if( highlightEdited && d.hasBorder() )
		 		super.setBorder( editedBorder );
		}
	}
	
	public void setBorder(Border border) {
		// editedBorder is accepted only while highlightEdited is true. Any other border always
		// passes.
		if( border != editedBorder || highlightEdited )
			super.setBorder(border);
	}

	/**
	 * Sets the text without highlighting the field any where different
	 * as specified in the metadata.
	 */
	public void setText(String t) {
		// Highlighting follows the highlightEdited field, which comes from metadata or
		// setHighlightEdited.
		setText(t, highlightEdited);
	}

	/**
	 * Gives back the unformatted string of the text field.
	 */
	public String getUnformattedText() {
		try
		{
			// Returns the parsed object's toString. With a US number format, "1,234.5" gives
			// "1234.5". Without an input format, or on a parse error, the raw text is returned.
			return( internalInputFormat.parseObject( getText() ).toString() );
		} catch (Exception ex) {
			return( getText() );
		}
	}
	
	public void setHighlightEdited(boolean highlight) {
		highlightEdited = highlight;
	}
	
	public boolean isHighlightEdited() {
		return( highlightEdited );
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Retrieves a formatter through which a numeric string should be passed
	 * to process its input. On base of this member a user can change the 
	 * format of his input and the resulting Number is used internally.
	 * @return a NumberFormat which can be used for display and input of a 
	 * 		   numeric field.
	 */
	protected NumberFormat getNumberFormatInstance(Class type)
	{

		// Integer number format
		if( type == Integer.class )
			return( NumberFormat.getIntegerInstance() );
		// Real number format
		else
			return( NumberFormat.getNumberInstance() );
	}
	//---------------------------------------------------------------------------
	/**
	 * Retrieves a formatter for the formatting date and time values.
	 * @return a DateFormat which can be used for display and input of a 
	 * 		   date and time field.
	 */
	protected DateFormat getDateTimeFormatInstance(int dateStyle, int timeStyle) {
		return( DateFormat.getDateTimeInstance( dateStyle, timeStyle ) );
	}
	//---------------------------------------------------------------------------
	/**
	 * Retrieves a formatter for the formatting of hexadecimal values.
	 * @return a CXHexadecimalFormat which can be used for display and input 
	 * 			of a hexadecimal values.
	 */
	protected CXHexadecimalFormat getCXHexadecimalFormatInstance() {
		return( new CXHexadecimalFormat() );
	}
	//---------------------------------------------------------------------------
	/**
	 * Defines the rules to take the contents of the component as valid value.
	 * This is done according to the meta data.
	 */
	public Object validate2ndLevel() throws Exception {
		return( myValidate2ndLevel() );
	}

	/**
	 * Does all the work of validating the contents of the field and setting
	 * it up so the correct internal format is used. The components value is
	 * also set through after validation to be a correct representation of the
	 * value specified in the meta data. For example, in a numeric field the
	 * correct decimal sign is set.
	 * Exceptions on this level are passed on to the caller. Also the cacheing
	 * of the previous validation result is handled here.
	 * 
	 * @return the text of the field before validation.
	 */
	protected Object myValidate2ndLevel() throws Exception
	{
		// The current beep setting is pushed to the document on every validation.
		if ( null != getDocument() && (getDocument() instanceof CXBaseDocument ))
			((CXBaseDocument)getDocument()).setBeep( beepOn ); 
		
		// Clears any earlier status message before checking, even when this validation passes.
		if( null != CXExceptionHandler.getCXStatusPanel() )
			CXExceptionHandler.getCXStatusPanel().setStatusText( "" );

		// The mandatory check runs before the unchanged-text shortcut, so an empty mandatory field
		// fails every time.
		if ( nullable == false &&
				(null == getText() || getText().trim().length() == 0) )
		{
			throw( new CXValidationException(7002
										,new String[]{""}) );
		}
		String originalValue = getText();
		String value = originalValue.trim();
		
		// Do not validate if the text has not changed
		if (this.textSinceLastValidation != null
			&& this.textSinceLastValidation.equals( originalValue ))
		{
			return( originalValue ); 
		}
		else
		{
			this.textSinceLastValidation = originalValue;
		}

		if ( null == value )
			return(null);
		
		if( value.length() > 0 )
		{
			//******************************************************************
			//*** VALIDATE - LEVEL 2, BEGIN SPECIAL FORMATTER PART *************
			//******************************************************************
			// numeric/integer field
			if( INTEGER_FIELD == internalFieldType )
			{
				try {
					if( null != internalInputFormat && null != internalDisplayFormat )
					{
						// NumberFormat.parse reads a leading number and ignores the rest. For
						// example, "12abc" yields 12, while "abc" throws.
						Number n = ((NumberFormat)internalInputFormat).parse( value );
						if( null != minimumValue && minimumValue.compareTo( new Long(n.longValue()) ) > 0 )
							throw( new CXValidationException(7006
																, new String[] { minimumValue.toString() }	) );

						String s = internalDisplayFormat.format( n );
						setText(s);
					}
					else
						setText(originalValue);
				}
				catch (Exception e) {
					// re-throw exception up to the 3rd level
					if (e instanceof CXValidationException) this.textSinceLastValidation = null;
					throw (e);
				}
			}
			// numeric/decimal field
			else if( DECIMAL_FIELD == internalFieldType )
			{
				try {
					if( null != internalInputFormat && null != internalDisplayFormat )
					{
						Number n = ((NumberFormat)internalInputFormat).parse( value );
						// The parsed value is compared with the minimum without truncation. With
						// minimum 5, input 4.9 fails. With minimum 0, input -0.5 fails.
						if( null != minimumValue && minimumValue.doubleValue() > n.doubleValue() )
							throw( new CXValidationException(7006
									,new String[]{minimumValue.toString()}	) );
						String s = internalDisplayFormat.format( n );
						setText(s);
					}
					else
						setText(originalValue);
				}
				catch (Exception e) {
					// re-throw exception up to the 3rd level
					if (e instanceof CXValidationException) this.textSinceLastValidation = null;
					throw (e);
				}
			}
			// hexadecimal field
			else if( HEX_FIELD == internalFieldType )
			{
				try {
					if( null != internalInputFormat && null != internalDisplayFormat )
					{
						// parse the hexadecimal value
						Long l = ((CXHexadecimalFormat)internalInputFormat).parse( value );
						// Only a ClassCastException is caught here. CXValidationException from the
						// range checks still propagates.
						try {
							CXHexadecimalDocument doc = (CXHexadecimalDocument)this.getDocument();
							// check value: maximum
							if( doc.getMaximum() < l.longValue() )
								throw( new CXValidationException(7003
										,new String[]{((CXHexadecimalFormat)internalInputFormat).format(new Long(doc.getMaximum()))}	) );
							// check value: minimum
							if( doc.getMinimum() > l.longValue() )
								throw( new CXValidationException(7006
										,new String[]{((CXHexadecimalFormat)internalInputFormat).format(new Long(doc.getMinimum()))}	) );
						} catch ( ClassCastException e ) {
							// Another document type: skip the range check and
							// proceed as with any other document type.
						}
						String s = internalDisplayFormat.format( l );
						setText(s);
					}
					else
						setText(originalValue);
				}
				catch (Exception e) {
					// re-throw exception up to the 3rd level
					if (e instanceof CXValidationException) this.textSinceLastValidation = null;
					throw (e);
				}
			}
			// date/timefield
			else if( DATE_FIELD == internalFieldType )
			{
				try {
					// step 1: Try to convert the text into a date
					if( null != internalDisplayFormat )
					{
						Date d = null;
						// first try: String format
						try {
							d = ((DateFormat)internalInputFormat).parse( value );
						} catch (Exception e) {
							// second try: Millisecond representation
							d = new Date( new Long( value ).longValue() );
						}
						String s = internalDisplayFormat.format( d );
						setText(s);
					}
					else
						setText(originalValue);
				}
				catch (Exception e) {
					// re-throw exception up to the 3rd level
					throw (e);
				}
			}
			//******************************************************************
			//*** VALIDATE - LEVEL 2, END SPECIAL FORMATTER PART ***************
			
			return( originalValue );
		}
		// Blank text is returned unchanged without any type checks.
		return( originalValue );
	}

	/**
	 * An input formatter which is used to interpret the fields input. This
	 * should be set in sub classes to be able to parse all valid input strings.
	 * An example of usage would be to accept input differing from the formatting
	 * given by the internalDisplayFormat defined.
	 * @param internalInputFormat Should be a <code>Format</code> object for
	 *          best performance.
	 */
	public void setInternalInputFormat(Format internalInputFormat)
	{
		this.internalInputFormat = internalInputFormat;
	}

	/**
	 * An output formatter which is used to display the field correctly. This
	 * should be set in sub classes to be able to display the field correctly.
	 * @param internalDisplayFormat Should be a <code>Format</code> object for
	 *          best performance.
	 */
	public void setInternalDisplayFormat(Format internalDisplayFormat)
	{
		this.internalDisplayFormat = internalDisplayFormat;
	}
	
	public Validateable getValidationComponent() {
		return this;
	}
	
	// -------------------------------------------------------------------------
	// Methods used for font handling (font-scaling)
	// -------------------------------------------------------------------------
	/**
	 * Factors the font size is scaled with.
	 */
	protected double[] scaleFactor = { 1.0, 1.0 }; // Width: 0, Height: 1
	
	/**
	 * Worker handling the font scaling of this component.
	 */
	private CXFontInterfaceWorker fontSizeWorker;

	/**
	 * Routed through the scaling worker. superSetFont is the path that reaches JTextField
	 * directly.
	 */
	public void setFont(Font font) {
	    getCXFontInterfaceWorker().setFont( font );
	}
	
	/**
	 * Set the font scaling factor
	 */
	public void setScaleFactorWidthHeight(double wFac, double hFac)
	{
		this.scaleFactor[0] = wFac;
		this.scaleFactor[1] = hFac;
		// The factors must be stored before rescaling, because the rescale is done with the
		// current array values.
		CXFontFactory.scaleFontSizeForComponent( this );
	}

	public void setBounds (int x, int y, int width, int height) {
		super.setBounds ( x, y, width, height );
		// The worker is told the new size only after the superclass has applied it.
		getCXFontInterfaceWorker().setBounds( width, height );
	}

	public void superSetFont(Font font) {
	    super.setFont( font );
	}
	
	/**
	 * Created lazily because setFont can be called while the JTextField constructor runs, before
	 * this class's initializers. fontSizeWorker has no initializer, so a worker created then is
	 * kept.
	 */
	public CXFontInterfaceWorker getCXFontInterfaceWorker() {
		if (this.fontSizeWorker == null) {
			this.fontSizeWorker = CXFontInterfaceHelper.createCXFontInterfaceWorker( this, null );
		}
		return this.fontSizeWorker;
	}
}
