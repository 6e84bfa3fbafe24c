/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.gartanix.mtalk;

public class DataBindingTriggerClass {}
