/*
 * Marker interface that declares no operations.
 */
package de.dalvorio.mQuest.server.fassade;

public interface IProjectFacade {

}
