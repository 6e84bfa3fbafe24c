package com.gartanix.basefoundation.base

import android.app.Application

/**
 * The application, set once by the host app when it starts.
 */
lateinit var appContext: Application
