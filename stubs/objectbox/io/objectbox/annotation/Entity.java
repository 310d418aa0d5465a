/*
 * Stand-in for ObjectBox's native database core (see BoxStore): built, by pom.xml's
 * objectbox-stand-in profile, only where no native library of ObjectBox is served.
 */
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Entity {
}
