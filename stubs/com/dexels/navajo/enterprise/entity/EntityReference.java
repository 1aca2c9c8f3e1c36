/*
 * Stand-in for the framework's field annotation of the same name, which no registry here serves.
 * JavaEntity.generateDefinition writes its value as the property attribute 'reference'.
 */
package com.dexels.navajo.enterprise.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EntityReference {
	String reference();
}
