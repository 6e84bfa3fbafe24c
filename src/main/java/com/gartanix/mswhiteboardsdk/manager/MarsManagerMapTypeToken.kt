/*
 * Gson type token for a Map from String keys to values of any type.
 */
package com.gartanix.mswhiteboardsdk.manager

import com.google.gson.reflect.TypeToken

class MarsManagerMapTypeToken :
    TypeToken<Map<String, Any>>()
