package com.gartanix.mtalk.util

import android.content.Context
import android.content.SharedPreferences
import com.gartanix.mtalk.application.ExternData

/**
 * Singleton whose preferences and editor live in the companion and are set in init, so they exist
 * once instance is first read.
 */
class SPUtils private constructor() {

    companion object {
        private lateinit var mPreferences: SharedPreferences

        private lateinit var mEditor: SharedPreferences.Editor

        @JvmField
        val instance = SPUtilsHolder.holder
    }

    private object SPUtilsHolder {
        val holder = SPUtils()
    }

    init {
        // ExternData.context must already be set when instance is first read.
        mPreferences = ExternData.context.getSharedPreferences("MTalk", Context.MODE_PRIVATE)
        mEditor = mPreferences.edit()
    }

    /**
     * 保存String
     * @param key   String
     * @param value String
     */
    fun putSP(key: String, value: String) {
        mEditor.putString(key, value)
        // commit() writes synchronously, blocking the calling thread until the write finishes.
        mEditor.commit()
    }

    /**
     * 保存long
     * @param key   String
     * @param value Long
     */
    fun putSP(key: String, value: Long) {
        mEditor.putLong(key, value)
        mEditor.commit()
    }

    /**
     * 获取String
     * @param key String
     * @return String
     */
    fun getString(key: String): String? {
        // A missing key yields "" rather than null.
        return mPreferences.getString(key, "")
    }

    /**
     * 获取long
     * @param key String
     * @return Long
     */
    fun getLong(key: String): Long {
        // A missing key yields 0, which cannot be told apart from a stored 0.
        return mPreferences.getLong(key, 0L)
    }

    /**
     * 移除对应的键值对
     * @param key String
     */
    fun removeSP(key: String) {
        mEditor.remove(key)
        mEditor.commit()
    }


}
