/*
 * Calls a public setter named "set" plus the capitalized property name, taking one argument of
 * type clz, through reflection.
 */
package de.dalvorio.mQuest.questCore.reflection;

import de.dalvorio.mQuest.j2se.util.StringUtil;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class ReflectionHelper {

    private static final Logger LOGGER = Logger.getLogger(ReflectionHelper.class);
    
    public static void setValue2Object(Object obj, String propertyName, Class<?> clz, Object value){
        String setterName = "set" + StringUtil.capitalize(propertyName); 
        try {
            // getMethod matches parameter type clz exactly, not a subtype; a missing method or a
            // failing call is logged, not thrown.
            Method method = obj.getClass().getMethod(setterName, clz);
            method.invoke(obj, value);
        } catch (Exception e) {
            LOGGER.error(e);
        }
    
    }
    
}
