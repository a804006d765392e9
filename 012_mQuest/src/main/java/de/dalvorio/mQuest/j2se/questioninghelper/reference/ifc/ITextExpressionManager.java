/*
 * Bundles every text-expression capability: ID replacement, validation, loop resolution, removal,
 * collection, prose text and simplification.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

public interface ITextExpressionManager extends 
ITextExpressionReplaceIDs,
ITextExpressionValidator,
ITextLoopReferenceResolver,
ITextReferenceRemover,
ITextExpressionReferenceCollector,
ITextExpressionProseTextGenerator,ITextExpressionSimplifier{

}
