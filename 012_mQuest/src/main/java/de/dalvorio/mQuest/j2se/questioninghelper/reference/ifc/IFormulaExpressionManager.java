/*
 * Bundles every formula-expression capability: ID replacement, validation, loop resolution,
 * reference collection, prose text and printout text variables.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

public interface IFormulaExpressionManager extends 
IFormulaExpressionReplaceIDs,
IFormulaExpressionValidator,
IFormulaLoopReferenceResolver,
IFormulaExpressionReferenceCollector,
IFormulaExpressionProseTextGenerator,
IFormulaExpressionToTextVarGenerator{

}
