/*
 * Lays out a row of CanvasSpinnerControl instances from left to right and reads their values in
 * three forms. These are two-digit groups joined by a separator, a date string from exactly three
 * spinners, or a weighted integer sum. Each addSpinner call creates one spinner at the running
 * offset and appends one entry to factors, so spinnerControls and factors stay index-aligned.
 * Spinners added without a factor get 0. Empty spinners are skipped, or passed as -1 in the date
 * form.
 */
package de.dalvorio.core.me.gui.lowlevel;

import de.dalvorio.core.mese.util.DateTimeUtil;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.me.log4midp.Category;

import java.util.Vector;

	public class CanvasMultiSpinnerControl {
		static Category cat = Category.getInstance("de.dalvorio.core.me.gui.lowlevel.CanvasMultiSpinnerControl");
		
		public static final int SPACES = 0;
		public static final int DIGITS = 1;
		
		/**
		 * Handed unchanged to each new spinner; it stays 1 (DIGITS) if the constructor returns
		 * early.
		 */
		private int fillMode = 1;
		
		private int x;
		private int y;
		
		private int spinnerOffset;
		private int spinnerInnerSpacing;
		private int spinnerControlSpacing;
		
		private boolean hasIntegerValue;
		
		private Vector spinnerControls;
		private Vector factors;
		
		private ContainerCanvas container;
		
		/**
		 * With a null container, set-up stops once the collections exist; position and spacing
		 * stay 0 and container stays null for spinners added later.
		 */
		public CanvasMultiSpinnerControl(ContainerCanvas container, int x, int y, int spacing, int fillMode) {
			this.spinnerInnerSpacing = 5;
			this.hasIntegerValue = false;
			this.spinnerControls = new Vector();
			this.factors = new Vector();
			this.container = null;
			
			if (container == null) {
				return;
			}
			
			this.container = container;
			this.x = x;
			this.spinnerOffset = this.x;
			this.y = y;
			this.spinnerControlSpacing = spacing;
			this.fillMode = fillMode;
		}
		
		/**
		 * Read as each spinner is created, so it affects only spinners added afterwards.
		 */
		public void setSpinnerInnerSpacing(int pixels) { 
			this.spinnerInnerSpacing = pixels; 
		}
		
		/**
		 * Sets hasIntegerValue, which getIntegerValue requires before it computes anything.
		 */
		public void addSpinner(int factor, int min, int max, int value, String orientation, boolean allowEmptyValue, boolean isEmpty) {
			addSpinnerWithoutFactor(min, max, value, orientation, allowEmptyValue, isEmpty);
			
			factors.addElement(new Integer(factor));
			
			hasIntegerValue = true;
		}
		
		public void addSpinner(int min, int max, int value, String orientation, boolean allowEmptyValue, boolean isEmpty) {
			addSpinnerWithoutFactor(min, max, value, orientation, allowEmptyValue, isEmpty);
			
			factors.addElement(new Integer(0));
		}
		
		/**
		 * With allowEmptyValue the minimum drops by one, giving one extra value below the real
		 * range, and an empty start selects it; for example 1..31 becomes 0..31 starting at 0.
		 */
		private void addSpinnerWithoutFactor(int min, int max, int value, String orientation, boolean allowEmptyValue, boolean isEmpty) {
			int startValue = value;
			if (allowEmptyValue) {
				min--;
				if (isEmpty) {
					startValue = min;
				}
			}
			
			CanvasSpinnerControl spinner = new CanvasSpinnerControl(container, this.spinnerOffset, y, this.spinnerInnerSpacing, min, max, startValue, this.fillMode, orientation, allowEmptyValue);
			
			spinnerControls.addElement(spinner);
			// The next spinner starts after this one's width plus the control spacing.
			spinnerOffset += spinner.getWidth() + this.spinnerControlSpacing;
		}
		
		/**
		 * Returns null for an empty spinner or an index outside the list; an index outside the
		 * list is also logged.
		 */
		private Integer getSpinnerValue(int id) {
			Integer result = null;
			
			try {
				CanvasSpinnerControl spinner = (CanvasSpinnerControl) spinnerControls.elementAt(id);
				if(!spinner.isEmpty()) {
					result = new Integer(spinner.getValue());
				}
			}
			catch (ArrayIndexOutOfBoundsException e) {
				cat.error("SpinnerControl with id " + id + " does not exist!", e);
			}
				
			return result;
		}	
		
		public String toString() {
			return this.getStringValue(".");
		}
		
		/**
		 * Each non-empty value is formatted with StringUtil.digits(value, 2), and the separator
		 * goes only between values that are present, so empty spinners leave no doubled
		 * separators.
		 */
		public String getStringValue(String seperator) {
			StringBuffer sb = new StringBuffer();
	    	if(spinnerControls.size() >= 1) {
	    		Integer integer = getSpinnerValue(0);
	    		if (integer != null) {
	    			sb.append(StringUtil.digits(integer.intValue(), 2));
	    		}
	    	}
	    	
	    	for (int i = 1; i < spinnerControls.size(); i++) {
	    		Integer integer = getSpinnerValue(i);
	    		if (integer != null) {
	    			if (sb.length() > 0) {
	    				sb.append(seperator);
	    			}
	    			sb.append(StringUtil.digits(integer.intValue(), 2));
	    		}
	    	}
	    	
	    	return sb.toString();
		}

		/**
		 * Formats the day (spinner 0), month (spinner 1) and year (spinner 2)
		 * as cx date format; empty spinners are passed on as -1.
		 * @return the cx date format string, or an empty string unless exactly three spinners exist
		 */
		public String getInputAsCxDateFormat() {
			String cxFormatDate = "";
			if(spinnerControls.size() == 3) {
				// DateTimeUtil receives year, month and day, the reverse of the spinner order.
				int year = getSpinnerValue(2) != null ? getSpinnerValue(2).intValue() : -1;
				int month = getSpinnerValue(1) != null ? getSpinnerValue(1).intValue() : -1;
				int day = getSpinnerValue(0) != null ? getSpinnerValue(0).intValue() : -1;
				cxFormatDate = DateTimeUtil.getCxDateFormat(new int[]{year, month, day});
			}
			return cxFormatDate;
		}
		
		/**
		 * Returns null unless a factored spinner was added and at least one spinner is non-empty.
		 * Otherwise it sums factor × value over the non-empty spinners: factors 60 and 1 with
		 * values 2 and 30 give 150. Spinners without a factor count toward non-emptiness but add
		 * 0.
		 */
		public Integer getIntegerValue() {
			Integer result = null;
			
			if (hasIntegerValue) {
				boolean empty = true;
				for(int i = 0; i < spinnerControls.size(); i++) {
					if (factors.elementAt(i) == null) {
						continue;
					}
					
					if (!((CanvasSpinnerControl)spinnerControls.elementAt(i)).isEmpty()) {
						empty = false;
						break;
					}
				}
				
				if (!empty) {
					int value = 0;
					for (int i = 0; i < factors.size(); i++) {
						if (factors.elementAt(i) == null) {
							continue;
						}
						
						Integer integer = getSpinnerValue(i);
						
						if (integer != null) {
							value += (((Integer) factors.elementAt(i)).intValue()) * (integer.intValue());
						}
					}
					
					result = new Integer(value);
				}
			}
			
			return result;
		}
	}
