/*
 * Declares find, save, update and delete operations for Counter objects addressed by task id, name
 * and namespace, with separate methods for a default namespace.
 */
package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.base.businesslogic.model.Counter;

public interface ICounterDAO {

    public Counter findByTaskIdAndNameInDefaultNamespace(String taskId, String name);
    public Counter findByTaskIdNamespaceAndName(String taskId, String name, String namespace);
    public Counter[] findByTaskIdAndNamespace(String taskId, String namespace);
    public Counter[] findByTaskIdInDefaultNamespace(String taskId);

    public void save(Counter counter);
    public void update(Counter counter); 

    /**
     * Here name comes before taskId, the reverse of the finders, so these String arguments are
     * easy to swap without the compiler noticing.
     */
    public void deleteByTaskIdAndNameInDefaultNamespace(String name, String taskId);
    public void deleteByTaskIdNamespaceAndName(String name, String namespace, String taskId);
    public void deleteByTaskIdAndNamespace(String taskId, String namespace);
    public void deleteByTaskId(String taskId);

}
