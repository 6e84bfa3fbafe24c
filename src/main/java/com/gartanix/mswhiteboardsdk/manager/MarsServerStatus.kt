/*
 * Progress and failure steps that MarsManager reports to its delegate during connection and
 * loading.
 */
package com.gartanix.mswhiteboardsdk.manager

enum class MarsServerStatus{
    StartConnect, Connecting, Connected, DisConnected, Failed, StartUploadLocalData, StartFetchHistoryData, DealData, DealDataSuc;
}
