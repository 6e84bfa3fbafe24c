/*
 * Holds one participant's state: identity strings, camera, speaker and mic switches, host and
 * driving flags, volume, and screen-share markers. The three device switches are stored as
 * "closed" flags, while setStatus and the set...Opened setters take "open" values and invert them.
 * A freshly built default instance therefore reads as all open. The constructors and setters write
 * the given values into the fields with no checks.
 */
package com.gartanix.rtc;

public class MemberInfo {
    private String mNumber;
    private String mNickName;
    private String mMobile;
    private String mIvatarID;

    private boolean mCameraClosed;
    private boolean mSpeakerClosed;
    private boolean mMICClosed;

    private boolean mHost;
    private boolean mDriving;
    private String mIdType;
    private boolean mChangeIdTypeApplied;
    private int mVolume;

    private String mSource; // 变化人

    // 远端音频数据
    protected int mVolumeCount;

    // 是否是共享人员
    protected boolean mIsScreenShare;

    // 是否是共享画面
    protected boolean isShareScreen;

    public MemberInfo(){
    }

    public boolean isShareScreen() {
        return isShareScreen;
    }

    public void setShareScreen(boolean shareScreen) {
        isShareScreen = shareScreen;
    }

    /**
     * Takes closed flags directly, unlike setStatus, which takes open ones.
     */
    public MemberInfo(String number, boolean cameraClosed, boolean speakerClosed, boolean MICClosed, boolean driving) {
        this.mCameraClosed = cameraClosed;
        this.mSpeakerClosed = speakerClosed;
        this.mMICClosed = MICClosed;
        this.mDriving = driving;
        this.mNumber = number;
    }

    /**
     * Same as the five-argument form but leaves driving false.
     */
    public MemberInfo(String number, boolean cameraClosed, boolean speakerClosed, boolean MICClosed) {
        this.mCameraClosed = cameraClosed;
        this.mSpeakerClosed = speakerClosed;
        this.mMICClosed = MICClosed;
        this.mNumber = number;
    }

    public void setNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    /**
     * Each argument is inverted, so setStatus(true, false, true) leaves only the speaker closed.
     */
    public void setStatus(boolean cameraOpen, boolean speakerOpen, boolean MICOpen) {
        mCameraClosed = !cameraOpen;
        mSpeakerClosed = !speakerOpen;
        mMICClosed = !MICOpen;
    }

    public String getNumber() {
        return mNumber;
    }

    /**
     * Leaves every other field at its default, including a null number and open devices.
     */
    public MemberInfo(boolean isShareScreen) {
        this.isShareScreen = isShareScreen;
    }

    public  boolean isCameraClosed(){
        return mCameraClosed;
    }

    public void setCameraOpened(boolean cameraOpened){
        mCameraClosed = !cameraOpened;
    }

    public boolean isSpeakerClosed(){
        return mSpeakerClosed;
    }

    public void setSpeakerOpened(boolean speakerOpened){
        mSpeakerClosed = !speakerOpened;
    }

    public boolean isMICClosed(){
        return mMICClosed;
    }

    public void setMICOpened(boolean MICOpened){
        mMICClosed = !MICOpened;
    }

    public boolean isHost() {
        return mHost;
    }

    public void setHost(boolean host) {
        mHost = host;
    }

    public boolean ismDriving() {
        return mDriving;
    }

    public void setmDriving(boolean Driving) {
        this.mDriving = Driving;
    }

    /**
     * Despite the is prefix, this returns the stored id-type string, which is null until setIdType
     * is called.
     */
    public String isIdType() {
        return mIdType;
    }

    public void setIdType(String idType) {
        this.mIdType = idType;
    }

    public boolean isChangeIdTypeApplied() {
        return mChangeIdTypeApplied;
    }

    public void setChangeIdTypeApplied(boolean changeIdTypeApplied) {
        this.mChangeIdTypeApplied = changeIdTypeApplied;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        this.mVolume = volume;
    }

    public String getmNickName() {
        return mNickName;
    }

    public void setmNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getmMobile() {
        return mMobile;
    }

    public void setmMobile(String mobile) {
        this.mMobile = mobile;
    }

    public String getmIvatarID() {
        return mIvatarID;
    }

    public void setmIvatarID(String ivatarID) {
        this.mIvatarID = ivatarID;
    }


    public String getSource() {
        return mSource;
    }

    public void setSource(String mSource) {
        this.mSource = mSource;
    }

    // 是否是共享人员
    public boolean isScreenShare() {
        return mIsScreenShare;
    }

    public void setScreenShare(boolean mIsScreenShare) {
        this.mIsScreenShare = mIsScreenShare;
    }

    @Override
    public String toString() {
        // Covers every field except mSource and mIsScreenShare, so two members that differ only in
        // those print the same.
        return "MemberInfo{" +
                "mNumber='" + mNumber + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mMobile='" + mMobile + '\'' +
                ", mIvatarID='" + mIvatarID + '\'' +
                ", mCameraClosed=" + mCameraClosed +
                ", mSpeakerClosed=" + mSpeakerClosed +
                ", mMICClosed=" + mMICClosed +
                ", mHost=" + mHost +
                ", mDriving=" + mDriving +
                ", mIdType='" + mIdType + '\'' +
                ", mChangeIdTypeApplied=" + mChangeIdTypeApplied +
                ", mVolume=" + mVolume +
                ", mVolumeCount=" + mVolumeCount +
                ", isShareScreen=" + isShareScreen +
                '}';
    }
}
