package com.gartanix.mswhiteboardsdk.manager

import com.gartanix.mswhiteboardsdk.fragment.RoleType
import com.gartanix.mswhiteboardsdk.viewmodel.state.WBUserInfo

/**
 * True only when both numbers match and the role is Owner.
 */
private fun WBUserInfo.isOwner(): Boolean {
    return ownerMzNumber == mzNumber && roleType == RoleType.Owner
}
