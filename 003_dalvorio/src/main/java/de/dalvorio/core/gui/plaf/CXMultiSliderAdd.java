package de.dalvorio.core.gui.plaf;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Additional methods to CXMultiSliderUI.
 */
public interface CXMultiSliderAdd {
	/** 
	 * Returns the area of the slider in which the thumbs can move.
	 * 
	 * @return the area between the scroll arrows (leftToRight)
	 */
	public Rectangle getTrackRect();
	
	/**
	 * The size of the slider thumb object.
	 * 
	 * @return dimension of the single thumb obkects
	 */
	public Dimension getThumbSize();
	
	/**
	 * Get the position of the slidery thumb object, dependent on its value.
	 * 
	 * @param value, the current value
	 * 
	 * @return X-Position of the Horizontal Slider Thumb
	 */
	public int xPositionForValue(int value);
	
	/**
	 * Get the position of the slidery thumb object, dependent on its value.
	 * 
	 * @param value, the current value
	 * 
	 * @return Y-Position of the Vertical Slider Thumb
	 */
	public int yPositionForValue(int value);
}
