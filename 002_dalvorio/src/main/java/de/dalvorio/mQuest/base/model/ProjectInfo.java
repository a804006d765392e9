/*
 * Declares an empty class with no fields or methods.
 */
package de.dalvorio.mQuest.base.model;

public class ProjectInfo {

}
