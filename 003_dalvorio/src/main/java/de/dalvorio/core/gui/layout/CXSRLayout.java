package de.dalvorio.core.gui.layout;

/**
 * A simplified CXSGLayout for row layout. 
 */
public class CXSRLayout extends CXSGLayout {

    /**
     * One row with the given number of columns, so each added component gets its own column.
     */
    public CXSRLayout(int columns) {
    		super(1, columns);
    }
    
    /**
     * @param columns number of columns
     * @param gap gap between components
     */
    public CXSRLayout(int columns, int gap) {
		super(1, columns, CXSGLayout.FILL, CXSGLayout.FILL, gap, 0);
	}

  	/**
  	 * @param columns number of columns
  	 * @param hAlignment the horizontal column alignment, e.g. CXSGLayout.FILL
  	 * @param vAlignment the vertical rows alignment, e.g. CXSGLayout.FILL
  	 * @param gap gap between components
     */
     public CXSRLayout(int columns, int hAlignment, int vAlignment, int gap) {
 		super(1, columns, hAlignment, vAlignment, gap, 0);
     }

  /**
   * @see CXSGLayout#setAlignment(int, int, int) 
   */
  @Override
  public void setAlignment(int index, int hAlignment, int vAlignment) {
  	// With a single row, the index selects a column, so the alignment applies to that whole
  	// column.
  	setColumnAlignment(index, hAlignment, vAlignment);
  }
    
  /**
 	* @see CXSGLayout#setScale(int, double)
 	*/
  @Override
  public void setScale(int cell, double scale){
  	// Likewise, the scale applies to the column with this index.
  	setColumnScale(cell, scale);
  }


}
