package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

/**
 * Gives the value of a variable that a formula names.
 */
public interface IVariableResolver {

	Object solveVar(String var);
}
