/*
 * Resolves any variable, whatever its name, to the current epoch milliseconds.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

public class TimestampResolver implements IVariableResolver
{

	public Object solveVar(String var)
	{
		// Wrapped as Double, as the other numeric resolvers return.
		return new Double(System.currentTimeMillis());
	}

}
