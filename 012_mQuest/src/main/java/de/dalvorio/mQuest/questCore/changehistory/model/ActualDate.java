package de.dalvorio.mQuest.questCore.changehistory.model;

import java.util.Date;

/**
 * represents the actual date in the differences collection
 */
public class ActualDate extends Date {

    /**
     * Adds nothing to Date; only the type itself distinguishes it.
     */
    private static final long serialVersionUID = 1L;
}
