/*
 * Wraps one Boolean in a data class, giving it value equality as an object.
 */
package com.gartanix.mtalk.settings

data class BooleanWrapper(val value: Boolean)
