/*
 * Plain holder for a contract's id, name, requirement count and state. The state is typed as
 * ContractState, so either an audit state or a topic state fits.
 */
package de.dalvorio.mQuest.base.businesslogic.model.audit.custom;

public class Contract {


    public String id;
    public String name;
    public int requirement_count;
    public ContractState state;

}
