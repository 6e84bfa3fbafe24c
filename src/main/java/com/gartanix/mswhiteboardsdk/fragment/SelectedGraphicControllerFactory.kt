/*
 * Holds a factory that builds a new SelectedGraphicController on each call.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.manager.SelectedGraphicController

private val SelectedGraphicControllerFactory: () -> SelectedGraphicController =
    { SelectedGraphicController() }
