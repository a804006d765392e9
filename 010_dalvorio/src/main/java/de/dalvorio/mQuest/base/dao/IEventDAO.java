/*
 * Declares a sink for ClientEvent objects; the nested NoopEventDAO accepts and discards every
 * event.
 */
package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.base.businesslogic.model.events.ClientEvent;

public interface IEventDAO {
    void fireEvent(ClientEvent event);


    class NoopEventDAO implements IEventDAO {
        @Override
        public void fireEvent(ClientEvent event) {
        }
    }

}
