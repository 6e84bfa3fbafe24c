/*
 * Enumerates four status values with no attached data or behaviour.
 */
package com.gartanix.mswhiteboardsdk.view

enum class QRCodeStatus {
    Loading, Show, Retry, Canceled
}
