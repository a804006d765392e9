/*
 * Marker type without members that gives all reference-handling interfaces one common supertype.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

public interface IReferenceManager {

}
