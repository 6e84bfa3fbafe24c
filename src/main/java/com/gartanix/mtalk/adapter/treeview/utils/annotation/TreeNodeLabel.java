/*
 * Marks the field whose String value TreeHelper reads as a node's label. Runtime retention lets
 * reflection find it.
 */
package com.gartanix.mtalk.adapter.treeview.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeLabel {
}
