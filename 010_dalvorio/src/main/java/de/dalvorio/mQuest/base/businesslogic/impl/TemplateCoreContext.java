/*
 * Holds everything a template can read: ACL hit lists, counter groups, global variables, task
 * parameters, an audit context, survey responses and task parameter lists. TemplateBL fills it
 * through the setters and by writing the protected fields directly from the same package.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.model.Counter;
import de.dalvorio.mQuest.base.businesslogic.model.audit.AuditContext;
import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * Context for template rendering.
 */
public class TemplateCoreContext {
    protected Map<String,List<IAclBaseObject>> acl;
    protected Map<String,List<Counter>> cnt;
    protected TemplateContextMap gv;
    protected TemplateContextMap tp;
    protected AuditContext audit;
    protected SurveyContext survey;
    protected TaskContext task;
    
    
    
    public void setAcls(Map<String, List<IAclBaseObject>> acls) {
        acl = acls;
    }
    
    public void setCounterGroups(Map<String, List<Counter>> counterGroups) {
        cnt = counterGroups;
    }

    public void setGlobalVariables(Map<String, String> globalVariables) {
        // An inner-class instance needs an enclosing object, hence this.new.
        gv = this.new TemplateContextMap();
        gv.fill(globalVariables);
    }
    
    public void setTaskParams(Map<String, String> taskParams) {
        tp = this.new TemplateContextMap();
        tp.fill(taskParams);
    }
    
    
    
    public class TemplateContextMap {
        public List<TemplateContextKeyValue> list;
        public HashMap<String, String> map;
        
        /**
         * Copies the source into a HashMap and also builds a key/value list in the source's
         * iteration order. Keys and values are cast to String, so other types throw
         * ClassCastException.
         */
        public void fill(Map map) {
            this.map = new HashMap<String, String>();
            this.map.putAll(map);
            List<TemplateContextKeyValue> list = new ArrayList<TemplateContextKeyValue>();
            for (Object key: map.keySet()) {
                list.add(new TemplateContextKeyValue((String) key, (String) map.get(key)));
            }
            this.list = list;
        }
    }
    
    public class TemplateContextKeyValue {
        String key;
        String value;
        
        public TemplateContextKeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
        
        /**
         * The key is exposed through name() because the field itself is package-private.
         */
        public String name() {
            return this.key;
        }
    }
    
    public static class SurveyContext {
    	protected Map<String, Object> responses;
    }
    
    public static class TaskContext {
    	protected Map<String, Object> parameters;
    }

}
