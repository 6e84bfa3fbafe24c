/*
 * A mutable holder for a user's nickname, mzNumber, role, session id and owner number, built
 * either empty or with all five values; toString prints those five and leaves out the gesture
 * dispatcher.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import com.gartanix.mswbframework.gesture.MSGestureDispatcher
import com.gartanix.mswhiteboardsdk.fragment.RoleType

class WBUserInfo {
    var nickName: String = ""
    var mzNumber: String = ""
    var roleType: RoleType = RoleType.Participant
    var sessionId: String = ""
    var ownerMzNumber: String = ""
    /**
     * Each instance creates its own dispatcher, and neither constructor takes one.
     */
    var msGestureDispatcher: MSGestureDispatcher = MSGestureDispatcher()

    constructor()

    constructor(
        nickName: String,
        mzNumber: String,
        roleType: RoleType,
        sessionId: String,
        ownerMzNumber: String
    ) {
        this.nickName = nickName
        this.mzNumber = mzNumber
        this.roleType = roleType
        this.sessionId = sessionId
        this.ownerMzNumber = ownerMzNumber
    }

    override fun toString(): String {
        return "WBUserInfo(nickName='$nickName', mzNumber='$mzNumber', roleType=$roleType, sessionId='$sessionId', ownerMzNumber='$ownerMzNumber')"
    }

}
