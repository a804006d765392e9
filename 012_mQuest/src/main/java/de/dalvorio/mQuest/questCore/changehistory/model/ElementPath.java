/*
 * Builds slash-separated, XPath-like paths from node entries, some of which carry a key name and
 * value. The createChildNode methods never modify the receiver: they copy the entry list, append
 * one entry and wrap it in a new path, so one parent can serve many children. The getAndRemove
 * methods, by contrast, take entries out of this path in place. A path renders with or without
 * keys, and its key values can be read out in order; nodes quest and step with key id=3 give
 * /quest/step[@id='3'], /quest/step and {"3"}.
 */
package de.dalvorio.mQuest.questCore.changehistory.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ElementPath  implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Ordered root first; each entry renders behind one PATH_DELIM.
     */
    private List<ElementPathEntry> path = new ArrayList<ElementPathEntry>();
    
    private static final String PATH_DELIM = "/";
    
    private static final String START_OF_KEY = "[";
    
    private static final String START_OF_KEYNAME = "@";
    
    private static final String KEY_VALUE_DELIM = "=";
    
    private static final String START_OF_KEYVALUE = "'";
    
    private static final String END_OF_KEYVALUE = "'";
    
    private static final String END_OF_KEY = "]";
    
    
    public ElementPath() {
    }
    
    private ElementPath(List<ElementPathEntry> path) {
        this.path = path;
    }
    
    /**
     * A null name returns an equal but separate copy without a new entry.
     */
    public ElementPath createChildNode(String nameOfNode) {
        List<ElementPathEntry> newPath = new ArrayList<ElementPathEntry>(path);
        if (nameOfNode != null) {
            newPath.add(new ElementPathEntry(nameOfNode));
        }
        return createNewElementWithPath(newPath);
    }
    
    public ElementPath createChildNodeWithKey(String nameOfNode, String keyName, String keyValue) {
        List<ElementPathEntry> newPath = new ArrayList<ElementPathEntry>(path);
        if (nameOfNode != null) {
            newPath.add(new KeyElementPathEntry(nameOfNode, keyName, keyValue));
        }
        return createNewElementWithPath(newPath);
    }
    
    /**
     * Returns null instead of throwing when the index is past the end, so the first and last
     * variants return null on an empty path.
     */
    private ElementPathEntry getAndRemoveElementPathEntry(int index) {
        ElementPathEntry result;
        if (path.size() > index) {
            result = path.remove(index);
        } else {
            result = null;
        }
        
        return result;
    }
    
    public ElementPathEntry getAndRemoveLastElementPathEntry() {
        ElementPathEntry result;
        if (path.size() > 0) {
            result = getAndRemoveElementPathEntry(path.size() - 1);
        } else {
            result = null;
        }
        
        return result;
    }
    
    public ElementPathEntry getAndRemoveFirstElementPathEntry() {
        return getAndRemoveElementPathEntry(0);
    }
    
    /**
     * Keys are dropped, so paths that differ only in key values give the same string; an empty
     * path gives "".
     */
    public String toStringWithOutParams() {
        String pathAsString = "";
        for (ElementPathEntry entry : path) {
            pathAsString += PATH_DELIM + entry.toStringWithOutParams();
        }
        return pathAsString;
    }
    
    public String[] getParamValuesAsArray() {
        List<String> paramList = new ArrayList<String>();
        for (ElementPathEntry entry : path) {
            if (entry.hasKey()) {
                paramList.add(entry.getKeyValue());
            }
        }
        return listToArray(paramList);
    }
    
    @Override
    public String toString() {
        StringBuffer pathAsString = new StringBuffer();
        for (ElementPathEntry entry : path) {
            pathAsString.append(PATH_DELIM);
            pathAsString.append(entry.toString());
        }
        return pathAsString.toString();
    }
    
    private ElementPath createNewElementWithPath(List<ElementPathEntry> newPath) {
        ElementPath element = new ElementPath(newPath);
        return element;
    }

    private String[] listToArray(List<String> paramList) {
        String[] params = new String[paramList.size()];
        paramList.toArray(params);
        return params;
    }

    /**
     * Inner, non-static class, so each entry holds a reference to the ElementPath that created it,
     * and serializing an entry also serializes that path.
     */
    public class ElementPathEntry implements Serializable {
        
        private String node;
        private static final long serialVersionUID = 1L;
        
        public ElementPathEntry(String node) {
            this.node = node;
        }
        
        @Override
        public String toString() {
            return node;
        }
        
        public String toStringWithOutParams() {
            return node;
        }
        
        /**
         * The base entry has no key; getKeyValue and getKeyName return empty strings for it.
         */
        public boolean hasKey() {
            return false;
        }
        
        public String getKeyValue() {
            return "";
        }
        
        public String getKeyName() {
            return "";
        }
    }
    
    private class KeyElementPathEntry extends ElementPathEntry {
        private static final long serialVersionUID = 1L;
        private String keyName;
        private String keyValue;

        public KeyElementPathEntry(String node, String keyName, String keyValue) {
            super(node);
            this.keyName = keyName;
            this.keyValue = keyValue;
        }
        
        @Override
        public String toString() {
            // Produces node[@name='value'] from the delimiter constants, for example
            // step[@id='3'].
            return super.toString() + START_OF_KEY + START_OF_KEYNAME + keyName + KEY_VALUE_DELIM + START_OF_KEYVALUE + 
                keyValue + END_OF_KEYVALUE  + END_OF_KEY;
        }
        
        @Override
        public boolean hasKey() {
            return true;
        }
        
        @Override
        public String getKeyName() {
            return keyName;
        }
        
        @Override
        public String getKeyValue() {
            return keyValue;
        }
    }
    
}
