/*
 * Enum that declares no constants, so no value of it can exist.
 */
package com.gartanix.media.emun;

public enum MediaError {
}
