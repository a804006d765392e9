/*
 * Wraps a bean as a map from property name to getter result, filled once by reflection in the
 * constructor. Each public method, inherited ones included, whose name starts with "get" or "is"
 * becomes a property: the prefix is stripped and the first letter lowered, so "getName" gives
 * "name" and Object's getClass gives "class". The map serves the values through entrySet, and
 * getClass(String) serves each getter's declared return type.
 */
package de.dalvorio.mQuest.questCore.reflection;

import de.dalvorio.core.mese.util.StringUtil;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class BeanMap extends AbstractMap<String, Object> {

    private static final String START_OF_OBJECT_GETTER = "get";

    private static final String START_OF_BOOLEAN_GETTER = "is";
    
    private static final Logger LOGGER = Logger.getLogger(BeanMap.class);

    private Map<String, Object> properties = new HashMap<String, Object>();
    
    private Map<String, Class<?>> propertyClasses = new HashMap<String, Class<?>>();

    /**
     * With invokeMethods false, each property is present with a null value and only its type is
     * recorded.
     */
    public BeanMap(Object bean, boolean invokeMethods) {
        if (bean != null) {
            for (Method method : bean.getClass().getMethods()) {
                if (isGetter(method)) {
                    try {
                       String propertyName = getFieldNameFromGetterName(method);
                       // A method named exactly "get" or "is" leaves an empty name and is skipped.
                       if(!StringUtil.isNullOrEmptyString(propertyName)){
                       
                            Object returnValue = null;
                            if (invokeMethods) {
                                // Parameter count is not checked; a getter-named method that needs
                                // arguments throws here and, like any getter that throws, is
                                // logged below and gets no entry.
                                returnValue = method.invoke(bean, (Object[]) null);
                            }
                            properties.put(propertyName, returnValue);
                            propertyClasses.put(propertyName, method.getReturnType());
                       }
                    }
                    catch (Exception e) {
                        LOGGER.error("Error while invoking getter-method or getting propertyname for method(Class:" + bean.getClass() + "; Method:" + method.getName() + "; num args=0)", e);
                    }
                }
            }
        }
    }

    public BeanMap(Object bean) {
        this(bean, true);
    }

    private boolean isGetter(Method method) {
        if (method.getName().startsWith(START_OF_OBJECT_GETTER)) {
            return true;
        }
        if (isBooleanGetter(method)) {
            return true;
        }
        return false;
    }
    
    private boolean isBooleanGetter(Method method) {
        if (method.getName().startsWith(START_OF_BOOLEAN_GETTER)) {
            return true;
        }
        return false;
    }

    private String getFieldNameFromGetterName(Method method) {
        String propertyName;
        if (isBooleanGetter(method)) {
            propertyName = method.getName().substring(START_OF_BOOLEAN_GETTER.length());
        }
        else {
            propertyName = method.getName().substring(START_OF_OBJECT_GETTER.length());
        }
        // property names start with a lower case letter
        propertyName = changeFirstCharacterToLowerCase(propertyName);
        return propertyName;
    }

    /**
     * Changes the first letter of the propertyName to lower case.
     * 
     * @param propertyName Name of field name
     * @return The propertyName string with lower case first letter
     */
    private String changeFirstCharacterToLowerCase(String propertyName) {
        // Null or empty input is returned unchanged; otherwise only the first character is
        // lowered, e.g. "URL" becomes "uRL".
        if(!StringUtil.isNullOrEmptyString(propertyName)){
            return propertyName.substring(0, 1).toLowerCase() + propertyName.substring(1);
        }
        return propertyName;
    }

    public Set<Map.Entry<String, Object>> entrySet() {
        return properties.entrySet();
    }
    
    /**
     * Returns null for a name with no entry; this overload takes a String, so Object.getClass()
     * stays available.
     */
    public Class<?> getClass(String propertyName){
        if(propertyClasses.containsKey(propertyName)){
            return propertyClasses.get(propertyName);
        }
        return null;
    }
}
