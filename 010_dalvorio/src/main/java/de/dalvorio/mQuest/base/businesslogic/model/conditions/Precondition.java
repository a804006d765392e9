/*
 * Groups Or entries, each holding And entries, together with an elsegotoquest target, and can
 * deep-copy itself. clone rebuilds the whole nesting with fresh Or and And objects, so the copy's
 * arrays can be changed without touching the source.
 */
package de.dalvorio.mQuest.base.businesslogic.model.conditions;

import java.io.Serializable;

public class Precondition implements Serializable{
	
	/**
	 * Stays -1 until a target is set.
	 */
	private int elsegotoquest = -1;
	
	private Or[] or = null;

	
	public void setElsegotoquest(int elsegotoquest) {
		this.elsegotoquest = elsegotoquest;
	}

	public int getElsegotoquest() {
		return elsegotoquest;
	}
	
	public void setOr(Or[] orList) {
		this.or = orList;
	}

	public Or[] getOr() {
		return or;
	}
	
	@Override
	public Object clone(){
		
		Precondition precondCopy = new Precondition();
		precondCopy.setElsegotoquest(this.elsegotoquest);
		
		// An empty array is installed first, and the loop fills it through getOr(). This works
		// because the getter returns the stored array itself.
		precondCopy.setOr(new Or[this.getOr().length]);
		for(int i = 0; i < getOr().length; i++){
			precondCopy.getOr()[i] = new Or();
			precondCopy.getOr()[i].setAnd(new And[this.getOr()[i].getAnd().length]);
			for(int j = 0; j < getOr()[i].getAnd().length; j++){

				precondCopy.getOr()[i].getAnd()[j] = new And();
				// Each new And receives operator, questionId and value read through the source
				// And's getters.
				precondCopy.getOr()[i].getAnd()[j].setOperator(this.getOr()[i].getAnd()[j].getOperator());
				precondCopy.getOr()[i].getAnd()[j].setQuestionId(this.getOr()[i].getAnd()[j].getQuestionId());
				precondCopy.getOr()[i].getAnd()[j].setValue(this.getOr()[i].getAnd()[j].getValue());
			}
		}
		
		
		return precondCopy;
		
	}
	
	

	
	
}
