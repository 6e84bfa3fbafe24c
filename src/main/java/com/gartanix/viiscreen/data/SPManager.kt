/*
 * Holds the app's persisted settings in one private SharedPreferences file, covering the cast
 * switch state, a stored secret string, BYOM options and an AirPlay id. Each setting has a save
 * method that writes one key through the core-ktx edit block and a getter that reads it back with
 * a fixed default. init must run before any save or get, because the lazy preferences read
 * appContext on first use.
 */
package com.gartanix.viiscreen.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

object SPManager {
    private const val SP_NAME = "viiscreen"
    private const val KEY_SWITCH_STATE = "cast_switch_state"
    private const val BZ_SECRET = "bz_secret"

    private const val BYOM_ENABLE = "byom_enable"
    private const val BYOM_PREFERRED_CAMERA_NAME = "byom_preferred_camera_name"
    private const val BYOM_PREFERRED_CAMERA_USB_DEVICE_NAME = "byom_preferred_camera_usb_device_name"
    private const val BYOM_PREFERRED_MIC_NAME = "byom_preferred_mic_name"
    private const val BYOM_PREFERRED_SPEAKER_NAME = "byom_preferred_speaker_name"
    private const val AIR_PLAY_ID = "air_play_id"

    private lateinit var appContext: Context

    /**
     * Built on first access, so init must already have set appContext; otherwise reading the
     * lateinit field throws UninitializedPropertyAccessException.
     */
    private val sp: SharedPreferences by lazy {
        appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    fun init(context: Context) {
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // by this singleton.
        appContext = context.applicationContext
    }


    fun saveSwitchState(state: SwitchState) {
        // The core-ktx edit block defaults to commit = false, so the write is applied
        // asynchronously.
        sp.edit {
            putInt(KEY_SWITCH_STATE, state.value)
        }
    }

    fun getSwitchState(): SwitchState {
        // With nothing stored, this yields SWITCH_MIRACAST_ON; a stored number with no matching
        // entry becomes BOTH_OFF via fromValue.
        val value = sp.getInt(KEY_SWITCH_STATE, SwitchState.SWITCH_MIRACAST_ON.value)
        return SwitchState.fromValue(value)
    }

    fun saveBzSecret(secret: String) {
        sp.edit {
            putString(BZ_SECRET, secret)
        }
    }

    fun getBzSecret(): String {
        // An unset key returns the empty default, and the !! relies on that default being
        // non-null.
        return sp.getString(BZ_SECRET, "")!!
    }

    fun saveByomEnable(enable: Boolean) {
        sp.edit {
            putBoolean(BYOM_ENABLE, enable)
        }
    }
    fun isByomEnable(): Boolean {
        // False until saveByomEnable(true) has been called.
        return sp.getBoolean(BYOM_ENABLE, false)
    }

    fun saveByomPreferredCameraName(cameraName: String) {
        sp.edit {
            putString(BYOM_PREFERRED_CAMERA_NAME, cameraName)
        }
    }
    fun getByomPreferredCameraName(): String {
        return sp.getString(BYOM_PREFERRED_CAMERA_NAME, "")!!
    }

    /**
     * Stored under its own key, separate from the preferred camera name.
     */
    fun saveByomPreferredCameraUsbDeviceName(cameraName: String) {
        sp.edit {
            putString(BYOM_PREFERRED_CAMERA_USB_DEVICE_NAME, cameraName)
        }
    }

    fun getByomPreferredCameraUsbDeviceName(): String {
        return sp.getString(BYOM_PREFERRED_CAMERA_USB_DEVICE_NAME, "")!!
    }

    fun saveByomPreferredMicName(cameraName: String) {
        sp.edit {
            putString(BYOM_PREFERRED_MIC_NAME, cameraName)
        }
    }
    fun getByomPreferredMicName(): String {
        return sp.getString(BYOM_PREFERRED_MIC_NAME, "")!!
    }

    fun saveByomPreferredSpeakerName(cameraName: String) {
        sp.edit {
            putString(BYOM_PREFERRED_SPEAKER_NAME, cameraName)
        }
    }
    fun getByomPreferredSpeakerName(): String {
        return sp.getString(BYOM_PREFERRED_SPEAKER_NAME, "")!!
    }

    fun saveAirPlayId(id: String) {
        sp.edit {
            putString(AIR_PLAY_ID, id)
        }
    }
    fun getAirPlayId(): String {
        return sp.getString(AIR_PLAY_ID, "")!!
    }
}
