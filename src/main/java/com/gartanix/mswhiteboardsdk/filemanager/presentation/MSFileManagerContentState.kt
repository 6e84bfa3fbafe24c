/*
 * Enumerates the five content states: loading locations, loading a directory, content, empty and
 * error.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

enum class MSFileManagerContentState {
    LOADING_LOCATIONS,
    LOADING_DIRECTORY,
    CONTENT,
    EMPTY,
    ERROR,
}
