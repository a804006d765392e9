package de.dalvorio.serviceGateway.rest.thin.model;

import java.io.Serializable;
import java.util.Hashtable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Container posted by the thin client to intelliquest to persist the
 * global-values.
 */
@XmlRootElement(name="ThinGlobalVarValuesContainer")
public class ThinGlobalVarValuesContainer extends ThinQningBaseContainer implements Serializable {

    /** serial version UID */
    private static final long serialVersionUID = 1L;
    
    // ************************************************************************
    // MEMBERS
    // ************************************************************************

    /** Map: Global Var Name/Value */
    @XmlElement
    private Hashtable<String, String> gvVarValueMap;

    // ************************************************************************
    // SETTER / GETTER
    // ************************************************************************
    
    /**
     * Die Map mit den GlobalVariables und deren Werte
     */
    public Hashtable<String, String> getGvVarValueMap() {
        // Returns the stored map itself, so changes made through it change this container.
        return gvVarValueMap;
    }

    /**
     * Die Map mit den GlobalVariables und deren Werte
     * @param resultMap 
     */
    public void setGvVarValueMap(Hashtable<String, String> resultMap) {
        // Keeps the caller's map, not a copy. Hashtable rejects null keys and values, so filling
        // it from a HashMap that holds nulls throws a NullPointerException.
        this.gvVarValueMap = resultMap;
    }  
}
