package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.mese.types.CompositeCompareModel;

import java.util.Vector;

/**
 * Model implementation of a composite question, which contains a list of questions.
 */
public class BCompositeQuestion extends BQuestion implements ICompositeQuestion {

    private static final long serialVersionUID = 1L;

    /**
     * Null when built with the no-arg constructor until setCompositeQnList is called.
     */
    private Vector compositeQnList;
    private Vector actionEvents;
    private CompositeCompareModel compareModel;

    /**
     * Creates an instance of this class with the given list of questions.
     * @param compositeQnList
     */
    public BCompositeQuestion(Vector compositeQnList) {
        // Keeps the caller's Vector, not a copy, so adding to it later changes this question's
        // list.
        this.compositeQnList = compositeQnList;
        // question type of a composite question
        this.setType(9);
    }

    /**
     * Creates an empty instance.
     */
    public BCompositeQuestion() {
    }

    /*
     * (non-Javadoc)
     * @see model.IBCompositeQuestion#getCompositeQnList()
     */
    public Vector getCompositeQnList() {
        return compositeQnList;
    }

    /**
     * Sets a list of questions contained in this composite question.
     * @param compositeQnList
     */
    public void setCompositeQnList(Vector compositeQnList) {
        this.compositeQnList = compositeQnList;
    }
    
    /*
     * (non-Javadoc)
     * @see model.IBCompositeQuestion#getActionEvents()
     */
    public Vector getActionEvents() {
        return actionEvents;
    }

    /*
     * (non-Javadoc)
     * @see model.IBCompositeQuestion#setActionEvents(java.util.Vector)
     */
    public void setActionEvents(Vector actionEvents) {
        this.actionEvents = actionEvents;
    }

    /**
     * {@inheritDoc}
     */
	public CompositeCompareModel getCompositeCompareModel() {
		return compareModel;
	}

	/**
	 * Sets the composite compare model.
	 * @param model The CompositeCompare model.
	 */
	public void setCompositeCompareModel(CompositeCompareModel model) {
		this.compareModel = model;
	}
}
