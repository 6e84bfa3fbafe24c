/*
 * Declares an empty class with no fields or methods.
 */
package com.gartanix.mtalk.util;

public class CustomizedUtils {
}
