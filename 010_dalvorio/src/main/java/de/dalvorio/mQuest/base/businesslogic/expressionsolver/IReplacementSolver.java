package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

/**
 * Gives the text that replaces a placeholder $TYPE{input} in a text.
 */
public interface IReplacementSolver {

	String solve(String type, String input);
}
