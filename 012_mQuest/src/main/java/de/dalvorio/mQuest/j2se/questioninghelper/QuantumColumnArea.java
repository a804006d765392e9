/*
 * Holds the span of columns a field occupies on a card, either its regular columns or its
 * auxiliary ones, and orders, compares and intersects such spans. Instances are built from two
 * numeric strings or copied from an IQuantumColumn. compareTo also defines equals, while overlap
 * folds card and begin column into a single absolute position.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

/**
 * some information about the columns occupied by a field
 *  
 */
public class QuantumColumnArea implements Comparable<QuantumColumnArea>{
	
	/**
	 * Type codes; the IQuantumColumn constructor selects AUX for auxiliary columns and treats any
	 * other code as COL.
	 */
	public static final int COL = 1;
	public static final int AUX = 2;

	private int type = -1;
	private String identString = "";
	/** to compare QuantumColumns, internCardId is needed */ 
	private int beginColumn = -1;
	private int columnNum = -1;
	private int cardId = -1;

	/**
	 * Text that is null, not an integer, or below 1 becomes -1; the card id stays -1.
	 */
	public QuantumColumnArea(String begincolumn, String columnnum){
	    type = COL;
		this.beginColumn = convertToInt(begincolumn);
		this.columnNum = convertToInt(columnnum);
		this.identString = "";
	}

    public QuantumColumnArea(int aType, IQuantumColumn quantumcolObject){
		
		// A null source leaves type, card id and both numbers at -1 and the ident empty. Values
		// copied from a source skip checkValue, so they may be below 1.
		if(quantumcolObject != null){
			this.identString = quantumcolObject.getIdentString();
			this.cardId = quantumcolObject.getCardId();
			if(aType == AUX){
				type = AUX;
				this.beginColumn = quantumcolObject.getAuxColumn();
				this.columnNum = quantumcolObject.getAuxNum();
			}else{
			    type = COL;
				this.beginColumn = quantumcolObject.getBeginColumn();
				this.columnNum = quantumcolObject.getColumnNum();
			}
		}
	}

	/**
	 * begin column values < 1 were set to undefined
	 * 
	 * @param value value to be checked
	 *  
	 * @return returns value if (0 < value) otherwise -1 
	 */
	private int checkValue(int value){
		if(value >= 1){
			return value;
		}
		return -1;
	}

	private int convertToInt(String value){
		try{
			return checkValue(Integer.parseInt(value));
		}catch(Exception ex){
			return -1;
		}
	}

	public boolean hasColumns(){
		if(this.beginColumn >= 1 && this.columnNum >= 1){
			return true;
		}
		return false;
	}
	
	public int getCardId(){
		return this.cardId;
	}
	public int getBeginColumn(){
		return this.beginColumn;
	}

	public int getColumnNum(){
		return this.columnNum;
	}

	@Override
	public int compareTo(QuantumColumnArea o) {
		// A null argument fails this test and raises ClassCastException.
		if(!(o instanceof QuantumColumnArea)){
			throw new ClassCastException("Only compare QuantumColumnWrapper");
		}
		
		QuantumColumnArea cWrapper = o;

		// A begin column of 1000 or more shifts the card by its thousands; for example, card 1
		// with begin 1012 counts as card 2, column 12.
		int internCardId = getCardId() + (getBeginColumn() / 1000);
		int internCardId2 = cWrapper.getCardId() + (cWrapper.getBeginColumn() / 1000);

		if(internCardId != internCardId2){
			// Cards decide the order only when both begin columns are at least 10. Otherwise card
			// 1 column 15 sorts after card 2 column 5, because 15 is greater than 5.
			if(getBeginColumn() >= 10 && cWrapper.getBeginColumn() >= 10){
				if(internCardId < internCardId2){
					return -1;
				}
				return 1;
			}
		}
		Integer internBeginCol1 = getBeginColumn() % 1000;
		Integer internBeginCol2 = cWrapper.getBeginColumn() % 1000;
		Integer colNum1 = getColumnNum();
		Integer colNum2 = cWrapper.getColumnNum();
		int compRes;

		// When the begin columns match, the narrower span sorts first.
		if(internBeginCol1.equals(internBeginCol2)){
			compRes = colNum1.compareTo(colNum2);
		}else{
			compRes = internBeginCol1.compareTo(internBeginCol2); 
		}
		return compRes;
	}

	@Override
	public boolean equals(Object obj) {
	    
		// Equality follows compareTo, so ident and type are ignored, and card id matters only when
		// both begin columns are at least 10.
		if(obj != null && obj instanceof QuantumColumnArea){
		    
		    return compareTo((QuantumColumnArea)obj) == 0;
		    
		}else{
			return false;
		}
	}
	
	/**
     * check if overlaps column region of a field QuantumColumnArea 
     * @param obj
     * @return true or false
     */
    public boolean overlap(Object obj){
        
        if(obj != null && obj instanceof QuantumColumnArea){
            
            if(this.equals(obj)){
                
                return true;
                
            }else{
            
                QuantumColumnArea cArea1 = this;
                QuantumColumnArea cArea2 = (QuantumColumnArea)obj;
                
                // Spans without a positive begin column and width never overlap, unless they are
                // equal as checked above.
                if(cArea1.hasColumns() && cArea2.hasColumns()){
                    
                    // Builds absolute inclusive ranges with 1000 columns per card. For example,
                    // card 1 begin 10 width 3 covers 1010 to 1012 and overlaps card 1 begin 12
                    // width 2, which covers 1012 to 1013.
                    int internbeginCol1 = cArea1.getBeginColumn() + (cArea1.getCardId()*1000);
                    int internbeginCol2 = cArea2.getBeginColumn() + (cArea2.getCardId()*1000);
                    int internEndCol1 = internbeginCol1 + cArea1.getColumnNum()-1;
                    int internEndCol2 = internbeginCol2 + cArea2.getColumnNum()-1;
                    
                    return ((internEndCol1 >= internbeginCol2) && (internbeginCol1 <= internEndCol2));
                    
                }else{
                    
                    return false;
                    
                }
                
            }
            
        }else{
            
            return false;
            
        }
        
    }
	
	public String getIdentString(){
		return this.identString;
	}
	
	public boolean isAuxArea(){
	    return (type == AUX);
	}

    @Override
    public int hashCode() {
        // Uses only the values that compareTo always checks, so equal areas share a hash code.
        return 31 * (getBeginColumn() % 1000) + getColumnNum();
    }

    @Override
    public String toString() {
        // Empty for areas built from strings or from a null source.
        return getIdentString();
    }
}
