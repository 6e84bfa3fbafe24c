/*
 * Contract through which callers hand upgrade details and a version string to an implementer.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswhiteboardsdk.manager.UpgradeInfo

interface ILocalConfigInterface {

    fun updateUpgradeInfo(info: UpgradeInfo)

    fun setVersionString(versionString: String)
}
