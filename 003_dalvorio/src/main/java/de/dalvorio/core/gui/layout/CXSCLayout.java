package de.dalvorio.core.gui.layout;

/**
 * A simplified CXSGLayout for column layout. 
 */
public class CXSCLayout extends CXSGLayout {

    /**
     * One column with the given number of rows, so each added component gets its own row.
     */
    public CXSCLayout(int rows) {
    		super(rows, 1);
    }
    
    /**
     * @param rows number of rows
     * @param gap gap between components
     */
    public CXSCLayout(int rows, int gap) {
		super(rows, 1, CXSGLayout.FILL, CXSGLayout.FILL, 0, gap);
	}

  	/**
  	 * @param rows number of rows
  	 * @param hAlignment the horizontal column alignment, e.g. CXSGLayout.FILL
  	 * @param vAlignment the vertical rows alignment, e.g. CXSGLayout.FILL
  	 * @param gap gap between components
     */
     public CXSCLayout(int rows, int hAlignment, int vAlignment, int gap) {
 		super(rows, 1, hAlignment, vAlignment, 0, gap);
     }

  /**
   * @see CXSGLayout#setAlignment(int, int, int) 
   */
  @Override
  public void setAlignment(int index, int hAlignment, int vAlignment) {
  	// With a single column, the index selects a row, so the alignment applies to that whole row.
  	setRowAlignment(index, hAlignment, vAlignment);
  }
    
  /**
 	* @see CXSGLayout#setScale(int, double)
 	*/
  @Override
  public void setScale(int cell, double scale){
  	// Likewise, the scale applies to the row with this index.
  	setRowScale(cell, scale);
  }


}
