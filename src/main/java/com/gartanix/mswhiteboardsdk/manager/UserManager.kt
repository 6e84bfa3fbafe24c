/*
 * Process-wide singleton that holds the local user in currentUserInfo and remote users in userMap,
 * keyed by mzNumber. Each user's gesture dispatcher is filled by initGestureDispatcher, which also
 * builds new text, shape and AI-picture recognizers. The previous recognizers are moved to retired
 * lists, and releaseResource frees all of them. The query and control methods act only on the
 * latest recognizers, so they follow whichever user was set up last. Call the string overload of
 * setCurrentUserInfo before the Context overload, because the Context overload reads the fields
 * the string overload writes.
 */
package com.gartanix.mswhiteboardsdk.manager

import android.content.Context
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.bean.MSRoleType
import com.gartanix.mswbframework.bean.MSUserInfo
import com.gartanix.mswbframework.gesture.MSGestureCompositeTrace
import com.gartanix.mswbframework.gesture.MSGestureDispatcher
import com.gartanix.mswbframework.gesture.MSGestureDrawArrowLine
import com.gartanix.mswbframework.gesture.MSGestureDrawCapsuleRect
import com.gartanix.mswbframework.gesture.MSGestureDrawCircle
import com.gartanix.mswbframework.gesture.MSGestureDrawEquilateralHexagon
import com.gartanix.mswbframework.gesture.MSGestureDrawEquilateralTriangle
import com.gartanix.mswbframework.gesture.MSGestureDrawLine
import com.gartanix.mswbframework.gesture.MSGestureDrawParallelogram
import com.gartanix.mswbframework.gesture.MSGestureDrawPentagon
import com.gartanix.mswbframework.gesture.MSGestureDrawRect
import com.gartanix.mswbframework.gesture.MSGestureDrawRhombus
import com.gartanix.mswbframework.gesture.MSGestureDrawTrace
import com.gartanix.mswbframework.gesture.MSGestureDrawTraceWithAiPic
import com.gartanix.mswbframework.gesture.MSGestureDrawTraceWithRecognize
import com.gartanix.mswbframework.gesture.MSGestureDrawTraceWithShape
import com.gartanix.mswbframework.gesture.MSGestureIndexs
import com.gartanix.mswbframework.gesture.MSGestureLaserTrace
import com.gartanix.mswbframework.gesture.MSGestureMultiTouch
import com.gartanix.mswbframework.gesture.MSGestureRectErasure
import com.gartanix.mswbframework.gesture.MSGestureSelect
import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswhiteboardsdk.fragment.RoleType
import com.gartanix.mswhiteboardsdk.ocr.HandDrawImageGenerator
import com.gartanix.mswhiteboardsdk.ocr.HandDrawShapeRecognizer
import com.gartanix.mswhiteboardsdk.ocr.HandWriteTextRecognizer
import com.gartanix.mswhiteboardsdk.utils.WhiteboardImageLimitHelper
import com.gartanix.mswhiteboardsdk.viewmodel.state.WBUserInfo

class UserManager private constructor(){

    companion object{
        /**
         * The lazy delegate uses Kotlin's default synchronized mode, so only one UserManager is
         * built even when threads race on first access.
         */
        val instance by lazy {
            UserManager()
        }
    }

    /**
     * These stay null until the first initGestureDispatcher call, so the methods that use them do
     * nothing, or report false, before then.
     */
    private var handDrawImageGenerator: HandDrawImageGenerator? = null
    private var handDrawShapeRecognizer: HandDrawShapeRecognizer? = null
    private var handWriteTextRecognizer: HandWriteTextRecognizer? = null

    /**
     * These hold recognizers that a later initGestureDispatcher call replaced. Only
     * releaseResource frees them and empties these lists.
     */
    private val retiredTextRecognizers = mutableListOf<HandWriteTextRecognizer>()
    private val retiredShapeRecognizers = mutableListOf<HandDrawShapeRecognizer>()
    private val retiredImageGenerators = mutableListOf<HandDrawImageGenerator>()

    /**
     * Only beginInteractiveSession replaces this object; the setCurrentUserInfo overloads change
     * its fields in place.
     */
    var currentUserInfo = WBUserInfo()
        private set

    /**
     * Holds only users from createNewUser; the local currentUserInfo is never stored here.
     */
    private val userMap = hashMapOf<String, WBUserInfo>()

    /**
     * Drops the previous names, role and dispatcher along with the old object. Gestures reach the
     * new dispatcher only when setCurrentUserInfo(context) runs again.
     */
    fun beginInteractiveSession() {
        currentUserInfo = WBUserInfo()
    }

    /**
     * Copies the values only and touches no dispatcher or global state, so the Context overload
     * must follow for the changes to reach MSUserInfo.
     */
    fun setCurrentUserInfo(
        nickName: String,
        mzNumber: String,
        roleType: RoleType,
        sessionId: String,
        ownerMzNumber: String,
    ) {
        currentUserInfo.nickName = nickName
        currentUserInfo.mzNumber = mzNumber
        currentUserInfo.roleType = roleType
        currentUserInfo.sessionId = sessionId
        currentUserInfo.ownerMzNumber = ownerMzNumber
    }

    /**
     * RoleType.Owner maps to MSRoleType.Owner and every other role maps to Participant. The same
     * MSUserInfo goes to the dispatcher and to GlobalDataManager. Each call re-runs
     * initGestureDispatcher, which retires the current recognizers and builds new ones.
     */
    fun setCurrentUserInfo(context: Context, showNameLabel: Boolean = true) {
        val msUserInfo =
            MSUserInfo(
                currentUserInfo.mzNumber,
                if (currentUserInfo.roleType == RoleType.Owner) MSRoleType.Owner else MSRoleType.Participant,
                false,
                currentUserInfo.nickName
            )
        msUserInfo.setShowNameLabel(showNameLabel)
        currentUserInfo.msGestureDispatcher.userInfo = msUserInfo
        GlobalDataManager.getInstance().currentUserInfo = msUserInfo
        initGestureDispatcher(context, currentUserInfo.msGestureDispatcher)
    }

    /**
     * The flag is not stored. A generator built by a later initGestureDispatcher call does not get
     * it, so set it again after setup.
     */
    fun setAiCreatePicQuotaLimitEnabled(enabled: Boolean) {
        handDrawImageGenerator?.setAiCreatePicQuotaLimitEnabled(enabled)
    }

    /**
     * Builds a new instance of every gesture on each call, so no two dispatchers share a gesture
     * object. Only the three recognition gestures are attached to the manager's recognizers.
     */
    private fun initGestureDispatcher(context: Context, msGestureDispatcher: MSGestureDispatcher) {
        val traceGesture = MSGestureDrawTrace()
        val line = MSGestureDrawLine()
        val multiTouch = MSGestureMultiTouch()
        val arrowLine = MSGestureDrawArrowLine()
        val rectErasure = MSGestureRectErasure(context)
        val circle = MSGestureDrawCircle()
        val equilateralTriangle = MSGestureDrawEquilateralTriangle()
        val rect = MSGestureDrawRect()
        val equilateralHexagon = MSGestureDrawEquilateralHexagon()
        val pentagon = MSGestureDrawPentagon()
        val parallelogram = MSGestureDrawParallelogram()
        val rhombus = MSGestureDrawRhombus()
        val capsuleRect = MSGestureDrawCapsuleRect()
        val gestureSelect = MSGestureSelect(context)
        val gestureTextRecognize = MSGestureDrawTraceWithRecognize()
        val gestureImgRecognize = MSGestureDrawTraceWithAiPic()
        val gestureShapeRecognize = MSGestureDrawTraceWithShape()
        val laserTraceGesture = MSGestureLaserTrace()

        // Retire the old instances before overwriting them; otherwise this class would lose its
        // only reference to them and releaseResource could never free them.
        handWriteTextRecognizer?.let { retiredTextRecognizers.add(it) }
        handDrawImageGenerator?.let { retiredImageGenerators.add(it) }
        handDrawShapeRecognizer?.let { retiredShapeRecognizers.add(it) }
        handWriteTextRecognizer = HandWriteTextRecognizer(context).also { recognizer ->
            gestureTextRecognize.attachRecognizer(recognizer)
        }

        handDrawImageGenerator = HandDrawImageGenerator(context).also { generator ->
            gestureImgRecognize.attachRecognizer(generator)
            // Before an AI picture starts, the check asks whether the page can take one more
            // runtime picture. If it cannot, the toast uses the Context captured by this call. The
            // graphics argument is ignored in both methods.
            gestureImgRecognize.setAiPicStartInterceptor(object : MSGestureDrawTraceWithAiPic.AiPicStartInterceptor {
                override fun canStart(page: MSPage, graphics: List<MSGraphic>): Boolean {
                    return WhiteboardImageLimitHelper.canAddRuntimeNormalPics(page, 1)
                }

                override fun onBlocked(page: MSPage, graphics: List<MSGraphic>) {
                    WhiteboardImageLimitHelper.showLimitReachedToast(context)
                }
            })
        }

        handDrawShapeRecognizer = HandDrawShapeRecognizer(context).also { recognizer ->
            gestureShapeRecognize.attachRecognizer(recognizer)
        }
        val compositeTraceGesture = MSGestureCompositeTrace()
        msGestureDispatcher.addGesture(traceGesture)
        msGestureDispatcher.addGesture(rectErasure)
        msGestureDispatcher.addGesture(line)
        msGestureDispatcher.addGesture(multiTouch)
        msGestureDispatcher.addGesture(arrowLine)
        msGestureDispatcher.addGesture(circle)
        msGestureDispatcher.addGesture(equilateralTriangle)
        msGestureDispatcher.addGesture(rect)
        msGestureDispatcher.addGesture(equilateralHexagon)
        msGestureDispatcher.addGesture(pentagon)
        msGestureDispatcher.addGesture(parallelogram)
        msGestureDispatcher.addGesture(rhombus)
        msGestureDispatcher.addGesture(capsuleRect)
        msGestureDispatcher.addGesture(gestureSelect)
        msGestureDispatcher.addGesture(gestureTextRecognize)
        msGestureDispatcher.addGesture(gestureImgRecognize)
        msGestureDispatcher.addGesture(gestureShapeRecognize)
        msGestureDispatcher.addGesture(compositeTraceGesture)
        msGestureDispatcher.addGesture(laserTraceGesture)
    }

    /**
     * Acts only on the local user's dispatcher. If the gesture at that index is not an
     * MSGestureSelect, the safe cast gives null and nothing happens.
     */
    fun unSelect() {
        if (currentUserInfo.msGestureDispatcher.currentGestureIndex == MSGestureIndexs.GESTURE_SELECT) {
            val select = currentUserInfo.msGestureDispatcher.getGesture(currentUserInfo.msGestureDispatcher.currentGestureIndex) as? MSGestureSelect
            select?.unSelectedAll()
        }
    }

    /**
     * An empty mzNumber and an already-registered mzNumber both return a fresh WBUserInfo that is
     * not stored. Callers that need the existing user should use getUser.
     */
    fun createNewUser(
        context: Context,
        nickName: String,
        mzNumber: String,
        roleType: RoleType,
        sessionId: String,
        ownerMzNumber: String,
    ): WBUserInfo {
        if (mzNumber.isEmpty()) {
            // When new user logs in, invalid user number, return empty user info
            return WBUserInfo()
        }
        if (userMap.contains(mzNumber)) {
            // When the new user exists in the list, directly return
            return WBUserInfo()
        }

        // This setup also replaces the manager's recognizers. After createNewUser, reloadOcrModels
        // and areOcrRecognizersReady refer to this remote user's recognizers, not the local
        // user's.
        val userInfo =
            WBUserInfo(nickName, mzNumber, roleType, sessionId, ownerMzNumber).also { user ->
                user.msGestureDispatcher.userInfo =
                    MSUserInfo(
                        mzNumber,
                        if (user.roleType == RoleType.Owner) MSRoleType.Owner else MSRoleType.Participant,
                        true,
                        nickName
                    )
                initGestureDispatcher(context, user.msGestureDispatcher)
            }
        // The user is stored only after its dispatcher has been fully set up.
        userMap[mzNumber] = userInfo
        return userInfo
    }

    fun getUser(mzNumber: String): WBUserInfo? {
        // query from list
        return userMap[mzNumber]
    }

    /**
     * The three current recognizer fields keep their references rather than becoming null, and
     * currentUserInfo is left unchanged.
     */
    fun releaseResource() {
        handWriteTextRecognizer?.unInitOCR()
        handDrawShapeRecognizer?.unInitOCR()
        handDrawImageGenerator?.release()
        retiredTextRecognizers.forEach { it.unInitOCR() }
        retiredShapeRecognizers.forEach { it.unInitOCR() }
        retiredImageGenerators.forEach { it.release() }
        retiredTextRecognizers.clear()
        retiredShapeRecognizers.clear()
        retiredImageGenerators.clear()
        userMap.clear()
    }

    /**
     * Cancels only the latest generator; retired generators are not cancelled.
     */
    fun cancelAiGeneration() {
        handDrawImageGenerator?.cancel()
    }

    /**
     * Both results are stored before they are combined, so both reInitOCR calls always run. A null
     * recognizer counts as false, so text true with shape false returns false.
     */
    fun reloadOcrModels(): Boolean {
        val textReloaded = handWriteTextRecognizer?.reInitOCR() == true
        val shapeReloaded = handDrawShapeRecognizer?.reInitOCR() == true
        return textReloaded && shapeReloaded
    }

    /**
     * Returns false before the first initGestureDispatcher call, because both fields are still
     * null.
     */
    fun areOcrRecognizersReady(): Boolean {
        val textReady = handWriteTextRecognizer?.isReady() == true
        val shapeReady = handDrawShapeRecognizer?.isReady() == true
        return textReady && shapeReady
    }
}
