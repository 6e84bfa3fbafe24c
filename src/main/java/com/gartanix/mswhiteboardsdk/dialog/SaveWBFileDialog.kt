/*
 * Declares SaveWBFileDialog, an empty class with no members or supertype.
 */
package com.gartanix.mswhiteboardsdk.dialog

class SaveWBFileDialog
