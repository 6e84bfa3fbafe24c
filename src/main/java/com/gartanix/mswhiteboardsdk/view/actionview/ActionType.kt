/*
 * Lists the action kinds that ActionClickListener callbacks pass along.
 */
package com.gartanix.mswhiteboardsdk.view.actionview

/**

 * description：涂鸦操作项枚举值

 */

enum class ActionType {
    PEN, TEXT_PEN, LINE, MARKER, ERASE, CHOOSE, SHAPE, UNDO, REDO, MENU, ADD, PREVIOUS, NEXT, DELETE, CLEAR, SNAPSHOTS, SETTINGS,CLOSE,SAVE,OPENANNOTATION,TOUCH,TOOLS
}
