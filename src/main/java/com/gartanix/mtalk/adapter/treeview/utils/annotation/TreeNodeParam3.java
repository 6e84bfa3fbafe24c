/*
 * Marks the Boolean field that TreeHelper unboxes and passes to Node as its third value. Runtime
 * retention lets reflection find it.
 */
package com.gartanix.mtalk.adapter.treeview.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeParam3 {
}
