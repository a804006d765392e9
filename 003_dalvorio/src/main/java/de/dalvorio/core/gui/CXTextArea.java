package de.dalvorio.core.gui;

import de.dalvorio.core.exception.CXExceptionHandler;
import de.dalvorio.core.exception.CXInternalRuntimeException;
import de.dalvorio.core.exception.CXValidationException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Text area whose document type, formats and checks come from CXComponentMetaData. It is validated
 * when focus moves to a component that asks for input verification.
 */
public class CXTextArea extends JTextArea implements Validateable {

	// Speichert die componentMetaData
	protected CXComponentMetaData metaData = null;

	// Kann die TextArea leer sein?
	protected boolean nullable = true;

	// Minimum fuer Integer / Decimal Felder
	protected Long minimumValue = null;

	// Regulärer Ausdruck zum pruefen von Textfeldern
	protected String regExp = null;

	// Format zur Interpretation der Eingabe
	protected Format internalInputFormat = null;

	// Format zum darstellen innerhalb des TextFelds
	protected Format internalDisplayFormat = null;

	// Wenn true werden veränderte Felder hervorgehoben
	protected boolean highlightEdited = false;

	/**
	 * Border that marks an edited field. It is applied by setText only when the document reports
	 * hasBorder().
	 */
	private Border editedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.red, new Color(178, 178, 178));

	// Wenn true dann wird ein Beep bei falschem Zeichen hervorgerufen
	protected boolean beepOn = false;

	// Konstanten für den Typ des Feldes
	public static final int TEXT_FIELD = 0;
	public static final int DECIMAL_FIELD = 1;
	public static final int DATE_FIELD = 2;
	public static final int HEX_FIELD = 3;
	public static final int INTEGER_FIELD = 4;
	public static final int DEFAULT_FIELD = TEXT_FIELD;

	// Feldtyp
	protected int internalFieldType = DEFAULT_FIELD;



	/**
	 * Erstellt ein leeres Objekt der Klasse CXTextArea
	 */
	public CXTextArea() {
		// InitialisiereValidierung
		initInputVerification();
		// Default-Initialisierung
		setMetaData(null);
	}

	/**
	 * Erstellt ein leeres Objekt der Klasse CXTextArea und setzt die
	 * Attribute mittels des gegebenen meta-Objekts.
	 *
	 * @param metaData Property-Objekt, das alle zusätzlichen Attribute enthält
	 */
	public CXTextArea(final CXComponentMetaData metaData) {
		// InitialisiereValidierung
		initInputVerification();
		setMetaData(metaData);
	}

	/**
	 * Erstellt ein mit text gefuelltes Objekt der Klasse CXTextArea und
	 * setzt die Attribute mittels des gegebenen metaData-Objekts.
	 *
	 * @param text String, der Inhalt des Felds
	 * @param metaData Property-Objekt, das alle zusätzlichen Attribute enthält
	 */
	public CXTextArea(final String text, final CXComponentMetaData metaData) {
		super(text);
		// InitialisiereValidierung
		initInputVerification();
		setMetaData(metaData);
		super.setText(text);
	}

	/**
	 * Creates a new TextArea with the specified number of rows and columns. These
	 * are hints as to how big to make the TextArea.
	 *
	 * @param rows the number of rows >= 0
	 * @param columns the number of columns >= 0
	 *
	 */
	public CXTextArea(final int rows, final int columns, final CXComponentMetaData metaData) {
		super(rows, columns);
		// InitialisiereValidierung
		initInputVerification();
		setMetaData(metaData);
	}

	/**
	 * Creates a new TextArea with the specified text, number of rows, and number
	 * of columns. These are hints as to how big to make the TextArea.
	 *
	 * @param text The String to be displayed, or null.
	 * @param rows The number of rows >= 0
	 * @param columns The number of columns >= 0
	 *
	 */
	public CXTextArea(final String text, final int rows, final int columns, final CXComponentMetaData metaData) {
		super(text, rows, columns);

		// InitialisiereValidierung
		initInputVerification();

		// Metadaten setzen
		setMetaData(metaData);
		super.setText(text);
	}

	/**
	 * Registriert einen FocusListener, der beim Verlassen des Felds die
	 * 2nd-Level Validierung ausfuehrt.
	 */
	private void initInputVerification() {
		addFocusListener(new FocusListener() {

			@Override
			public void focusGained(final FocusEvent e) {
			}

			//------- FocusListener
			@Override
			public void focusLost(final FocusEvent e) {
				// Validation runs only when the component receiving focus has
				// verifyInputWhenFocusTarget set.
				if (((e.getOppositeComponent()) instanceof JComponent)
						&& (((JComponent) (e.getOppositeComponent())).getVerifyInputWhenFocusTarget())) {

					// This field got focus back through a failed validation of another field.
					// Skipping once keeps the two fields from validating each other in turn and
					// showing repeated errors.
					if (isValidationOpposite) {
						isValidationOpposite = false;
						return;
					}

					try {
						// Validieren
						validate2ndLevel();
					}
					catch (Exception ve) {

						// Validation vormerken für TextFields vom Oppositecomponent
						if (e.getOppositeComponent() instanceof CXTextField) {
							((CXTextField) e.getOppositeComponent()).isValidationOpposite = true;
						}

						// Validation vormerken für TextAreas vom Oppositecomponent
						if (e.getOppositeComponent() instanceof CXTextArea) {
							((CXTextArea) e.getOppositeComponent()).isValidationOpposite = true;
						}

						// Focus is pulled back to the invalid field before the error is shown.
						requestFocus();

						// Fehlermeldung
						CXExceptionHandler.handleException(ve);

					}

				}
			} // focusLost
		});
	} // initInputVerification

	public CXComponentMetaData getMetaData() {
		try {
			// Returns a copy, or null if no metadata is set or cloning fails.
			return (CXComponentMetaData) metaData.clone();
		}
		catch (Exception e) {
			return null;
		}
	}

	public Format getDisplayFormat() {
		return internalDisplayFormat;
	}

	public boolean isBeepOn() {
		return beepOn;
	}

	public void setBeepOn() {
		beepOn = true;
	}

	public void setBeepOff() {
		beepOn = false;
	}

	private CXBaseDocument setClass(final int fieldType) {
		internalFieldType = fieldType;
		return setDocumentOfFieldType();
	}

	private CXBaseDocument setClass(final Class c) {

		// Only these four wrapper classes give an integer field. Any other class, such as
		// BigDecimal, becomes a plain text field.
		if (c.equals(Long.class) || c.equals(Integer.class)
				|| c.equals(Short.class) || c.equals(Byte.class)) {
			return setClass(INTEGER_FIELD);
		}

		if (c.equals(Float.class) || c.equals(Double.class)) {
			return setClass(DECIMAL_FIELD);
		}
		else if (c.equals(Date.class)) {
			return setClass(DATE_FIELD);
		}
		else {
			return setClass(TEXT_FIELD);
		}

	}

	private CXBaseDocument setDocumentOfFieldType() {
		switch (internalFieldType) {
			case TEXT_FIELD: {
				final CXBaseDocument d = new CXBaseDocument();
				setDocument(d);
				return d;
			}

			case DECIMAL_FIELD: {
				final CXDecimalDocument d = new CXDecimalDocument(Long.class);
				setDocument(d);
				return d;
			}

			case DATE_FIELD: {
				final CXDateDocument d = new CXDateDocument();
				setDocument(d);
				return d;
			}

			case HEX_FIELD: {
				final CXHexadecimalDocument d = new CXHexadecimalDocument();
				setDocument(d);
				return d;
			}

			case INTEGER_FIELD: {
				final CXIntegerDocument d = new CXIntegerDocument(Long.class);
				setDocument(d);
				return d;
			}
			// An unknown type number gives a plain document, but internalFieldType keeps that
			// number, so validate2ndLevel treats the field as text.
			default: {
				CXBaseDocument d = new CXBaseDocument();
				setDocument(d);
				return d;
			}
		}

	}

	protected void setMetaData(final CXComponentMetaData metaData) {

		HashMap metaHash = null;

		// Null metadata or null properties give a plain text document and leave the stored
		// metadata unchanged.
		if (null == metaData) {
			setClass(TEXT_FIELD);
			return;
		}
		if (null == (metaHash = metaData.properties)) {
			setClass(TEXT_FIELD);
			return;
		}

		if (null != this.metaData) {
			// With equal properties only the reference is replaced. Going on would install a new
			// document and drop the current text.
			if (this.metaData.properties.equals(metaData.properties)) {
				this.metaData = metaData;
				return;
			}
		}

		this.metaData = metaData;
		metaHash = metaData.properties;

		// ******
		// Feldtyp setzen
		// ******
		Object o;
		CXBaseDocument theDocument;
		// The type may be an Integer field constant or a Class. Anything else fails the cast, is
		// reported, and falls back to text.
		if (null != (o = metaHash.get("type"))) {

			try {

				// Typ als Feldtyp-Konstante oder als Klasse
				if (o instanceof Integer) {
					theDocument = setClass(((Integer) o).intValue());
				}
				else {
					theDocument = setClass((Class) o);
				}
			} catch (Exception e) {
				CXExceptionHandler.handleException(new CXInternalRuntimeException(e, 3002));
				theDocument = setClass(TEXT_FIELD);
			}
		}
		else {
			theDocument = setClass(TEXT_FIELD);
		}

		// *****************************************
		// Setze maximale Länge
		// *****************************************

		try {
			// Each key has its own try block, so one bad value does not stop the remaining keys
			// from being applied.
			if (null != (o = metaHash.get("maxLength"))) {
				final int l = ((Integer) o).intValue();
				theDocument.setMaxLength(l);
				// maxLength is also used as the width in pixels, with a fixed height of 21. For
				// example, maxLength 100 gives 100x21.
				setPreferredSize(new Dimension(l, 21));
				setMinimumSize(new Dimension(l, 21));
			}

		}
		catch (Exception e) {
			CXExceptionHandler.handleException(new CXInternalRuntimeException(e, 3002));
		}

		// Uppercase
		try {
			if (null != (o = metaHash.get("uppercase"))) {
				final boolean b1 = ((Boolean) o);
				theDocument.setUppercase(b1);
			}

		}
		catch (Exception e) {
			CXExceptionHandler.handleException(new CXInternalRuntimeException(e, 3002));
		}

		// IstEditierbar
		try {
			if (null != (o = metaHash.get("editable"))) {
				final boolean edit = ((Boolean) o).booleanValue();
				setEditable(edit);
				theDocument.setEditable(edit);

			}

		}
		catch (Exception e) {
			CXExceptionHandler.handleException(new CXInternalRuntimeException(e, 3002));
		}

		// IstNullable
		try {
			if (null != (o = metaHash.get("nullable"))) {
				nullable = ((Boolean) o).booleanValue();
			}

		}
		catch (Exception e) {
			CXExceptionHandler.handleException(new CXInternalRuntimeException(e, 3002));
		}

		// Regulaerer Ausdruck zur Ueberpruefung des Inputs
		try {
			if (null != (o = metaHash.get("validationRegExp"))) {
				regExp = (String) o;
			}

		}
		catch (Exception e) {
			CXExceptionHandler.handleException(new CXInternalRuntimeException(e, 3002));
		}

		// Highlighting
		try {
			// The key is read with exactly this spelling, so metadata must use it.
			if (null != (o = metaHash.get("highligthEdited"))) {
				highlightEdited = ((Boolean) o).booleanValue();
			}

		}
		catch (Exception e) {
			CXExceptionHandler.handleException(new CXInternalRuntimeException(e, 3002));
		}

		// ***********************
		// Vorzeichen, Skalierung
		// ***********************
		try {
			// The integer branch below runs only if the integer document is also a
			// CXDecimalDocument.
			if (theDocument instanceof CXDecimalDocument) {

				// IstSigniert
				if (null != (o = metaHash.get("signed"))) {
					((CXDecimalDocument) theDocument).setSigned(
							((Boolean) o).booleanValue());
				}

				// Scale
				if (null != (o = metaHash.get("scale"))) {
					((CXDecimalDocument) theDocument).setScale(
							((Integer) o).intValue());
				}

				// MinimumValue
				if (null != (o = metaHash.get("minimum"))) {
					// Also kept in this field because validate2ndLevel checks the minimum for
					// integer fields.
					minimumValue = (Long) o;
					((CXDecimalDocument) theDocument).setMinValue(
							((Long) o));
				}

				// MaximumValue
				if (null != (o = metaHash.get("maximum"))) {
					((CXDecimalDocument) theDocument).setMaxValue(
							((Long) o));
				}

				internalDisplayFormat = NumberFormat.getNumberInstance();
				internalInputFormat = NumberFormat.getNumberInstance();
				// Instanz erzeugen
				if (theDocument instanceof CXIntegerDocument) {
					internalDisplayFormat = NumberFormat.getIntegerInstance();
					internalInputFormat = NumberFormat.getIntegerInstance();
				}
				else {
					internalDisplayFormat = NumberFormat.getNumberInstance();
					internalInputFormat = NumberFormat.getNumberInstance();

					// The casts assume DecimalFormat. Otherwise the block's handler catches the
					// error, and the grouping setting is skipped as well.
					if (null != (o = metaHash.get("maxFractionDigits"))) {
						((DecimalFormat) internalDisplayFormat).setMaximumFractionDigits(
								((Integer) o).intValue());
						((DecimalFormat) internalInputFormat).setMaximumFractionDigits(
								((Integer) o).intValue());
					}
				}

				// IstGruppiert
				if (null != (o = metaHash.get("useGrouping"))) {
					((NumberFormat) internalDisplayFormat).setGroupingUsed(
							((Boolean) o).booleanValue());
				}
			}
		}
		catch (Exception e) {
			CXExceptionHandler.handleException(new CXInternalRuntimeException(e, 3002));
		}

		// ***********************
		// Zeitanzeige beschraenken
		// ***********************
		try {
			if (theDocument instanceof CXDateDocument) {

				// Eingabetiefe bestimmen und setzen
				if (null != (o = metaHash.get("dateInputStyle"))) {

					// The value is a DateFormat style constant used for both date and time. An
					// invalid value throws and is reported, and the format is left as it was.
					final int i = ((Integer) o).intValue();
					internalInputFormat = DateFormat.getDateTimeInstance(
							i, i);
				}

				else {
					internalInputFormat = DateFormat.getDateTimeInstance(
							DateFormat.MEDIUM, DateFormat.MEDIUM);
				}

				// Anzeigetiefe bestimmen und setzen
				if (null != (o = metaHash.get("dateDisplayStyle"))) {

					final int i = ((Integer) o).intValue();
					internalDisplayFormat = DateFormat.getDateTimeInstance(
							i, i);
				}

				else {
					internalDisplayFormat = DateFormat.getDateTimeInstance(
							DateFormat.MEDIUM, DateFormat.MEDIUM);
				}
			}
		}
		catch (Exception e) {
			CXExceptionHandler.handleException(new CXInternalRuntimeException(e, 3002));
		}

		// ****************************************
		// Hexadezimalformat scharf schalten
		// ****************************************
		try {
			if (theDocument instanceof CXHexadecimalDocument) {
				internalInputFormat = new CXHexadecimalFormat();
				internalDisplayFormat = new CXHexadecimalFormat();
			}
		}
		catch (Exception e) {
			CXExceptionHandler.handleException(new CXInternalRuntimeException(e, 3002));
		}
	}

	/**
	 * Benutzt das eigentliche Standardformat um den Text
	 * im TextField zu schreiben
	 * @param text
	 */
	public void setFormattedObject(final Object text)
			throws Exception {
		if (null != internalDisplayFormat) {
			setText(internalDisplayFormat.format(text));
		}
		else {
			// Without a display format, toString is used, so a null argument throws to the caller.
			setText(text.toString());
		}
	}

	/**
	 * Setzt den Text und hebt das Feld bei Bedarf mit dem Edited-Rahmen hervor
	 * @param t Text
	 */
	public void setText(final String t, final boolean highlightEdited) {
		if ((null != getDocument()) &&
				(getDocument() instanceof CXBaseDocument)) {
			final CXBaseDocument d = (CXBaseDocument) getDocument();
			super.setText(t);

			// Highlighting needs both the flag and a document that reports hasBorder(). The border
			// is never reset here.
			if (highlightEdited) {
				if (d.hasBorder()) {
					setBorder(editedBorder);
				}
			}
		}
		else {
			super.setText(t);
		}
	}

	@Override
	public void setText(final String t) {
		// Every setText call applies the highlight rule, including the reformatting done in
		// validate2ndLevel.
		setText(t, highlightEdited);
	}

	/**
	 * extrahiere unformatierten Text
	 */
	public String getUnformattedText() {
		// Returns the raw text if parsing fails or no input format is set. For example, in a
		// locale that uses "," for grouping, an integer field showing "1,234" returns "1234".
		try {
			return internalInputFormat.parseObject(
					getText()).toString();
		}
		catch (final Exception ex) {
			return getText();
		}
	}


	/**
	 * Leistet die 2nd-Level Validierung
	 * @return der validierte Text oder null bei leerem Feld
	 */
	@Override
	public Object validate2ndLevel() throws Exception {

		if ((null != getDocument()) &&
				(getDocument() instanceof CXBaseDocument)) {
			((CXBaseDocument) getDocument()).setBeep(beepOn);
		}

		// Clears the status line first, so an earlier error message disappears when validation
		// passes.
		if (null != CXExceptionHandler.getCXStatusPanel()) {
			CXExceptionHandler.getCXStatusPanel().setStatusText("");
		}

		// Text that is empty or only whitespace counts as empty.
		if ((!nullable) &&
				((null == getText()) || (getText().trim().length() == 0))) {
			throw new CXValidationException(7002, new String[] { "" });

		}
		else {

			String value = getText().trim();

			if ((null != value) && (value.length() > 0)) {

				// Zahlenfeld
				if (internalFieldType == CXTextArea.INTEGER_FIELD) {
					try {
						// The minimum is checked against the value read with the input format, or
						// the raw text without one. With a minimum of 10, "5" gives error 7003.
						if ((null != minimumValue) &&
								(minimumValue.compareTo((null != internalInputFormat)
										? Long.valueOf(((NumberFormat) internalInputFormat).parse(value).longValue())
										: new Long(value)) > 0)) {
							throw new CXValidationException(7003, new String[] { value });
						}
						else if (null != internalInputFormat) {
							Number n = ((NumberFormat) internalInputFormat).parse(value);
							setText(internalDisplayFormat.format(n));
						}
						else {
							setText(value);
						}
						// Returns the trimmed input, not the reformatted text now shown.
						return value;
					}

					catch (final Exception e) {
						throw e;
					}

				}

				// Decimal
				else if (internalFieldType == CXTextArea.DECIMAL_FIELD) {

					try {
						if (null != internalDisplayFormat) {
							Number n = ((NumberFormat) internalInputFormat).parse(value);
							String s = internalDisplayFormat.format(n);
							setText(s);
						}
						else {
							setText(value);
						}
						return value;
					}

					catch (final Exception e) {
						throw e;
					}

				}

				// Hex
				else if (internalFieldType == CXTextArea.HEX_FIELD) {
					try {
						// The cast to Long assumes CXHexadecimalFormat returns a Long.
						Long l = ((CXHexadecimalFormat) internalInputFormat).parse(value);
						String s = internalDisplayFormat.format(l);
						setText(s);
						return value;
					}

					catch (final Exception e) {
						throw e;
					}

				}

				// Datum
				else if (internalFieldType == CXTextArea.DATE_FIELD) {

					try {
						if (null != internalDisplayFormat) {
							Date d;

							try {
								// Text the date format cannot parse is read as milliseconds since
								// the epoch. For example, "86400000" is one day after 1970-01-01
								// UTC.
								d = ((DateFormat) internalInputFormat).parse(value);
							}
							catch (final Exception e) {

								// Eingabe als Longzahl (Millisekunden) interpretieren

								d = new Date((new Long(value)).longValue());
							}

							setText(internalDisplayFormat.format(d));
						}
						else {
							setText(value);
						}

						return value;
					}

					catch (final Exception e) {
						throw e;
					}

				}

				else {
					return value;
				}

			}

			// nullable = true und textField = "" oder null
			else {
				// Only reached when nullable is true and the text is empty. null stands for no
				// value.
				return null;
			}

		}

	}


	/**
	 * Setzt das Format für die Eingabe
	 * @param internalInputFormat Format
	 */
	public void setInternalInputFormat(final Format internalInputFormat) {
		this.internalInputFormat = internalInputFormat;
	}

	/**
	 * Setzt das Format für die Anzeige
	 * @param internalDisplayFormat Format
	 */
	public void setInternalDisplayFormat(final Format internalDisplayFormat) {
		this.internalDisplayFormat = internalDisplayFormat;
	}

	/**
	 * Setzt, ob veränderte Felder hervorgehoben werden
	 */
	public void setHighlightEdited(final boolean highlight) {
		highlightEdited = highlight;
	}

	//--------- Interface: Validateable

	@Override
	public Validateable getValidationComponent() {
		return this;
	}

	/** Markierung für verifyInput vorgenommen */
	public boolean isValidationOpposite = false;

}
