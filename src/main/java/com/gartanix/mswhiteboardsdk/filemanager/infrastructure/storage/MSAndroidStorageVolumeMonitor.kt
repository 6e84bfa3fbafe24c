/*
 * Turns Android media broadcasts into a flow of storage location lists: collecting registers a
 * receiver, emits one snapshot at start and another on each mount, unmount, removal or eject
 * broadcast, then unregisters when the flow closes.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSStorageVolumePort
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocation

import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Observes Android mount changes and emits the latest storage location snapshot. */
class MSAndroidStorageVolumeMonitor(
    context: Context,
    private val locationProvider: MSStorageLocationProvider,
) : MSStorageVolumePort {
    private val appContext = context.applicationContext

    override fun observeLocations(): Flow<MSFileManagerOutcome<List<MSStorageLocation>>> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Runs the provider call in the flow's scope so the broadcast callback returns at
                // once.
                launch { trySend(locationProvider.listLocations()) }
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_MEDIA_MOUNTED)
            addAction(Intent.ACTION_MEDIA_UNMOUNTED)
            addAction(Intent.ACTION_MEDIA_REMOVED)
            addAction(Intent.ACTION_MEDIA_EJECT)
            // Media broadcasts carry file URIs, so without this scheme the filter would match none
            // of them.
            addDataScheme("file")
        }
        appContext.registerReceiver(receiver, filter)
        // Initial snapshot, sent before any broadcast arrives.
        launch { trySend(locationProvider.listLocations()) }
        // Suspends until the collector cancels, then unregisters the receiver.
        awaitClose { appContext.unregisterReceiver(receiver) }
    }
}
