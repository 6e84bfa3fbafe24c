/*
 * Describes one account: identity and profile strings, a password, an account state, a presence
 * state and a connection type. Two nested enums turn native integer indexes into states by
 * position. The constructor converts the int connection type through ConnectType's own index
 * mapping. Values are read back through getters, and toString prints them all under the label
 * MzUserInfoApp.
 */
package org.torlenor;

/**
 * Snapshot of one account. There are no setters, but the fields are package-private, so code in
 * org.torlenor can still change them after construction.
 */
public class XmppUserInfo {

    /**
     * Order matters here: fromNativeIndex maps by position, so 0 is AccountNormal and 3 is
     * AccountNotExist. Inserting or reordering constants changes how every native index is read.
     */
    public static enum AccountState {
        AccountNormal,
        AccountSuspend,
        AccountDelete,
    AccountNotExist;

        /**
         * The index is used unchecked, so a negative value or any value of 4 or more throws
         * ArrayIndexOutOfBoundsException.
         */
        static AccountState fromNativeIndex(int index) {
            return values()[index];
        }
    }

    public static enum PresenceState {
        PresenceOffline,  PresenceOnline,  PresenceCall,  PresenceUpgrade;

        /**
         * Uses the same positional mapping: 0 PresenceOffline, 1 PresenceOnline, 2 PresenceCall, 3
         * PresenceUpgrade. Any other index throws ArrayIndexOutOfBoundsException.
         */
        static PresenceState fromNativeIndex(int index) {
            return values()[index];
        }
    }


    String jid = ""; // xmpp 使用的

    String version = "";

    String mzNumber = ""; //置换影子号

    String nickName = "";// 昵称

    String userName = "";  // 呼叫是用显示的名称, 优先显示本地通信录

    String pictureUrl = ""; //头像url
    String contactVersion = ""; // 联系人 版本号


    String pwd = ""; // 登录密码


    String deviceInfo = "";

    String mobile = ""; //手机号码

    String email = "";

    /**
     * The constructor overwrites these defaults with whatever it receives, including null for
     * either state enum.
     */
    AccountState accountState = AccountState.AccountNormal;

    PresenceState presenceState = PresenceState.PresenceOffline;

    GartanixXMPPEnum.ConnectType connectType = GartanixXMPPEnum.ConnectType.ConnectAuto;//连接类型

    /**
     * accountState and presenceState arrive as enums. connectType arrives as an int and is
     * converted here through GartanixXMPPEnum.ConnectType.fromNativeIndex.
     */
    public XmppUserInfo(String jid, String version, String mzNumber, String nickName, String userName, String pictureUrl, String contactVersion, String pwd, String deviceInfo, String mobile, String email, AccountState accountState, PresenceState presenceState, int connectType) {
        this.jid = jid;
        this.version = version;
        this.mzNumber = mzNumber;
        this.nickName = nickName;
        this.userName = userName;
        this.pictureUrl = pictureUrl;
        this.contactVersion = contactVersion;
        this.pwd = pwd;
        this.deviceInfo = deviceInfo;
        this.mobile = mobile;
        this.email = email;
        this.accountState = accountState;
        this.presenceState = presenceState;

        // The conversion runs inside the constructor, so any exception from
        // ConnectType.fromNativeIndex propagates out of the constructor.
        this.connectType = GartanixXMPPEnum.ConnectType.fromNativeIndex(connectType);
    }

    public String getJid() {
        return jid;
    }

    public String getVersion() {
        return version;
    }

    public String getMzNumber() {
        return mzNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getContactVersion() {
        return contactVersion;
    }

    public String getPwd() {
        return pwd;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public AccountState getAccountState() {
        return accountState;
    }

    public PresenceState getPresenceState() {
        return presenceState;
    }

    public GartanixXMPPEnum.ConnectType getConnectType() {
        return connectType;
    }

    /**
     * Prints the label MzUserInfoApp rather than the class name. The output covers every field,
     * pwd included. Enums appear in single quotes by their constant names.
     */
    @Override
    public String toString() {
        return "MzUserInfoApp{" +
                "jid ='" + jid + '\'' +
                ", version='" + version + '\'' +
                ", mzNumber='" + mzNumber + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userName='" + userName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", contactVersion='" + contactVersion + '\'' +
                ", pwd='" + pwd + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", accountState='" + accountState + '\'' +
                ", presenceState='" + presenceState + '\'' +
                ", connectType='" + connectType + '\'' +
                '}';
    }


}
