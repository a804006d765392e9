/*
 * Field annotation, kept at runtime so reflection can read it, holding a required header string
 * and an optional flag that defaults to false.
 */
package de.dalvorio.mQuest.server.excelMapper.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelHeader {
  String value();

  boolean optional() default false;
}
