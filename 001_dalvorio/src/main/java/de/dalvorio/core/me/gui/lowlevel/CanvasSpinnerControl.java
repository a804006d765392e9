/*
 * Builds a numeric spinner on a ContainerCanvas: a bordered value label, a "+" button stacked
 * above a "-" button to its right, and an optional title label below. The constructors pass
 * through init, which orders the range, clamps the start value, sizes the digit field and then
 * creates and places the components. Each button press steps the value with wraparound, refreshes
 * the label and beeps. When empty input is allowed, minValue marks the empty state: it shows as
 * blank text and getValue reports 0.
 */
package de.dalvorio.core.me.gui.lowlevel;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;

import javax.microedition.lcdui.Font;

public class CanvasSpinnerControl {
	
	private static final String DECREASE_SPINNER_SIGN = "-";
	private static final String INCREASE_SPINNER_SIGN = "+";
	
	public static final int SPACES = 0;
	public static final int DIGITS = 1;
	
	private int fillMode = SPACES; // single digits are sorrounded by spaces or leading zeros are shown
	
	private int x;
	private int y;
	private int digits = 3; // place digits for value of spinner
	private int spacing = 5;
	private int value = 0;
	private int minValue = 0;
	private int maxValue = 100;
	
	private int fontFace = Font.FACE_SYSTEM;
	private int fontStyle = Font.STYLE_PLAIN;
	private int fontSize = Font.SIZE_LARGE;
	
	private int fontSizeLabel = Font.SIZE_MEDIUM;
	
	private CanvasLabel spinnerLabel;
	private CanvasLabel spinnerTitle;
	private CanvasButton spinnerPlusButton;
	private CanvasButton spinnerMinusButton;
	
	private ContainerCanvas container = null;
	private String title;
	
	private boolean empty = false;		// empty data entered
	private boolean allowEmpty = false; // empty data possible

	
	
	public CanvasSpinnerControl(ContainerCanvas container, int x, int y, int spacing, int minValue, int maxValue, int value, int fillMode, boolean allowEmpty) {
		init(container, x, y, spacing, minValue, maxValue, value, fillMode, allowEmpty);
	}
	
	
	
	public CanvasSpinnerControl(ContainerCanvas container, int x, int y, int spacing, int minValue, int maxValue, int value, int fillMode, String title, boolean allowEmpty) {
		this.title = title;
		init(container, x, y, spacing, minValue, maxValue, value, fillMode, allowEmpty);
	}
	
	
	
	private void init(ContainerCanvas container, int x, int y, int spacing, int minValue, int maxValue, int value, int fillMode, boolean allowEmpty) {
		// With a null container nothing is built, so every field except title keeps its default
		// and no label or buttons exist.
		if (container == null) {
			return;
		}
		
		this.container = container;
		this.x = x;
		this.y = y;

		this.spacing = spacing;
		
		// Reversed bounds are swapped, e.g. (10, 2) becomes min 2, max 10.
		if (minValue > maxValue) {
			this.minValue = maxValue;
			this.maxValue = minValue;
		} else {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}
		
		// Clamps the start value into the range, e.g. range 2..10 with value 15 gives 10.
		if (value <= this.minValue) {
			this.value = this.minValue;
		} else if (value >= this.maxValue) {
			this.value = this.maxValue;
		} else {
			this.value = value;
		}
		
		this.allowEmpty = allowEmpty;		
		// Must come after allowEmpty is set, since setEmpty reads it.
		setEmpty();

		this.fillMode = fillMode;
		
		int offset = 0;
		if (this.allowEmpty) offset=1;
		
		// Uses the raw parameters, not the ordered fields; with allowEmpty the minimum is never
		// displayed, so min+1 is measured instead, e.g. min 0, max 100 gives 3 digits.
		digits = String.valueOf(minValue + offset).length();
		digits = Math.max(digits, String.valueOf(maxValue).length());
		
		initComponents();
	}
	
	
	
	private void initComponents() {
		spinnerLabel = new CanvasLabel(getValueText(), -1);
		spinnerLabel.setBorder(true);
		spinnerLabel.setFont(fontFace, fontStyle, fontSize);
		spinnerLabel.setSpacing(spacing);
		// Sizes the label to fit that many '9' characters.
		spinnerLabel.resizeToDigits(digits, '9');
		
		// the two buttons share the label's height
		int buttonsizeP = spinnerLabel.getHeight()/2;
		// Splits the label height so both buttons together fill it exactly, e.g. height 21 gives
		// plus 10 and minus 11.
		int buttonsizeM = spinnerLabel.getHeight()-buttonsizeP;
		
		spinnerPlusButton = new CanvasButton(INCREASE_SPINNER_SIGN, buttonsizeP, buttonsizeP);
		spinnerMinusButton = new CanvasButton(DECREASE_SPINNER_SIGN, buttonsizeP, buttonsizeM);
		
		spinnerPlusButton.addCanvasActionListener(new CanvasActionListener() {
			public void actionPerformed() {
				// Stepping past maxValue wraps to minValue, which is the empty state when
				// allowEmpty is set.
				value++;
				if (value > maxValue) {
					value = minValue;
				}
				
				setEmpty(); // test for empty data
				
				spinnerLabel.setText(getValueText());
				AbstractEnvAdaptorFactory.getInstance().beep();
			}
		});
		
		spinnerMinusButton.addCanvasActionListener(new CanvasActionListener() {
			public void actionPerformed() {
				value--;
				if (value < minValue) {
					value = maxValue;
				}
				
				setEmpty(); // test for empty data
				
				spinnerLabel.setText(getValueText());
				AbstractEnvAdaptorFactory.getInstance().beep();
			}
		});
		
		container.addComponent(spinnerLabel, x, y);
		
		// The buttons sit directly right of the label, with the minus button placed below the plus
		// button.
		int buttonx = x + spinnerLabel.getWidth();
		
		container.addComponent(spinnerPlusButton, buttonx, y);
		container.addComponent(spinnerMinusButton, buttonx, y + buttonsizeP);
		
		if (title != null && !"".equals(title)) {
			// Needs the label and plus button to exist already, so the title is built last.
			int width = getWidth();	
			spinnerTitle = new CanvasLabel(null, 999999);
			spinnerTitle.setFont(fontFace, fontStyle, fontSizeLabel);
			
			StringBuffer buffer = new StringBuffer(title);
			
			Font font = spinnerTitle.getFont();
			
			// cut the title until it fits the width of the control
			while(font.stringWidth(buffer.toString()) > width && buffer.length() > 1) {
				// Drops trailing characters until the title fits, but always keeps at least one
				// even if it is still too wide.
				buffer.setLength(buffer.length() - 1);
			}
			
			spinnerTitle.setText(buffer.toString());
			
			container.addComponent(spinnerTitle, x, y + spinnerLabel.getHeight() + 5);
		}
	}
	
	
	
	private String getValueText() {
		// The empty state is shown as blank text regardless of fillMode.
		if (allowEmpty && value == minValue) {
			return "";
		}
		
		String valueText = String.valueOf(value);
		// Any fillMode other than DIGITS or SPACES keeps the plain String.valueOf text.
		if (fillMode == DIGITS) {
			valueText = StringUtil.digits(value, digits);
		}
		if (fillMode == SPACES) {
			valueText = StringUtil.spaces(value, digits);
		}
		
		return valueText;
	}
	
	
	public int getValue() {
		// An empty value reads as 0, so callers must use isEmpty to tell it apart from a real 0.
		if (allowEmpty && value == minValue) {
			return 0;
		}
		
		return value;
	}
	
	
	
	public int getWidth() {
		// The width counts only the label and buttons, not the title.
		return spinnerLabel.getWidth() + spinnerPlusButton.getWidth();
	}
	
	
	
	/**
	 * Recomputed after every value change so isEmpty tracks the current value.
	 */
	private void setEmpty() {
		if (allowEmpty && value == minValue) {
			empty = true;
		} else {
			empty = false;
		}
	}
	
	
	
	public boolean isEmpty() {
		return empty;
	}
}
