package com.gartanix.basefoundation.base

import android.app.Application

/**
 * Function form of [appContext].
 */
fun getAppContext(): Application = appContext
