/*
 * Type-level annotation, kept at runtime for reflective reading, holding two required strings,
 * keyField and valueField, with no defaults.
 */
package de.dalvorio.mQuest.server.excelMapper.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface KeyValuePair {
  String keyField();

  String valueField();

}
