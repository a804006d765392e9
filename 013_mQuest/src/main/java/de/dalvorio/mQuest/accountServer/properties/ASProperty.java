package de.dalvorio.mQuest.accountServer.properties;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.inject.Qualifier;

/**
 * CDI qualifier of a value from AccountServer.properties: value() is the key that
 * AccountServerProperties.getASProperty reads. Non-binding, so the one producer serves every key.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.TYPE })
public @interface ASProperty {

    @Nonbinding
    String value();
}
