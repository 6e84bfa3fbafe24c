/*
 * Groups the enums shared between Java and the native XMPP layer. Each enum's fromNativeIndex(int)
 * returns the constant at that declaration position. It is the inverse of the ordinal() encoding
 * that GartanixXMPP uses when sending. Because values() is indexed directly, a negative index or
 * one at or past the constant count throws ArrayIndexOutOfBoundsException instead of returning a
 * default. Inserting or reordering constants shifts every later index on both sides of the
 * boundary.
 */
package org.torlenor;

public class GartanixXMPPEnum {
    public enum OperateType {
        OperateQueryUser,
        OperateSendOfferSdp,
        OperateSendAnswerSdp,
        OperateSendConfSdp,
        OperateSendOfferCandidate,
        OperateSendAnswerCandidate,
        OperateSendConfCandidate,
        OperateSendHangup,
        OperateSendSwitchAudio,
        OperateSendMediaOpen,
        OperateSendMediaClose;

        static OperateType fromNativeIndex(int nativeIndex) {
            // Eleven constants, so valid indices are 0 to 10. For example, 2 yields
            // OperateSendAnswerSdp.
            return values()[nativeIndex];
        }
    }

    public enum LoginState {
        StateNone,
        StateStart,
        StateOpening,
        StateOpen,
        StateClosed;

        static LoginState fromNativeIndex(int nativeIndex) {
            // Valid indices are 0 to 4, and 3 yields StateOpen.
            return values()[nativeIndex];
        }
    }

    public enum LoginError {
        ErrorNone,
        ErrorXml,
        ErrorStream,
        ErrorVersion,
        ErrorUnauthorized,
        ErrorTls,
        ErrorAuth,
        ErrorBind,
        ErrorConnectionClosed,
        ErrorDocumentClosed,
        ErrorSocket,
        ErrorNetworkTimeout,
        ErrorMissingUserName,
        ErrorStreamConflict,
        ErrorXmppThreadNewFialure,
        ErrorPingTimeout;

        static LoginError fromNativeIndex(int nativeIndex) {
            // Sixteen constants, so valid indices are 0 to 15. For example, 15 yields
            // ErrorPingTimeout and 0 yields ErrorNone.
            return values()[nativeIndex];
        }
    }

    public enum UserType {
        UserOwn,
        UserOther;

        static UserType fromNativeIndex(int nativeIndex) {
            return values()[nativeIndex];
        }
    }

    public enum ContactType {
        ContactAdd,
        ContactDelete,
        ContactUpdate;

        static ContactType fromNativeIndex(int nativeIndex) {
            return values()[nativeIndex];
        }
    }

    public enum HangupReason {
        HangupSuccess,
        HangupBusy,
        HangupDecline,
        HangupIncompatibleParameters;

        static HangupReason fromNativeIndex(int nativeIndex) {
            return values()[nativeIndex];
        }
    }

    public enum MediaDeviceType {
        MediaDeviceMicphone,
        MediaDeviceCamera,
        MediaDeviceSpeaker;

        static MediaDeviceType fromNativeIndex(int nativeIndex) {
            return values()[nativeIndex];
        }
    }

    public enum CallMediaType {
        /**
         * OfferSdpInfo's constructor converts its int mediaType through this enum's
         * fromNativeIndex, so 1 becomes CallMediaVideo.
         */
        CallMediaAudio,
        CallMediaVideo,
        CallMediaStream;

        static CallMediaType fromNativeIndex(int nativeIndex) {
            return values()[nativeIndex];
        }
    }

    public enum ConnectType {
        ConnectAuto,
        ConnectNohost,
        ConnectRelay;

        /**
         * OfferSdpInfo's constructor uses this to turn its int connectType into a constant, for
         * example 2 becomes ConnectRelay.
         */
        static ConnectType fromNativeIndex(int nativeIndex) {
            return values()[nativeIndex];
        }
    }

    public enum ResourceType {
        ResourceWindowsPc,
        ResourceStb,
        ResourceAndroidTv,
        ResourceAndroidPhone,
        ResourceIos;

        static ResourceType fromNativeIndex(int nativeIndex) {
            // ResourceType is encoded with ordinal() by xmppLogin, xmppSendConfInfo and
            // xmppSendServerInfo, and decoded here. Valid indices are 0 to 4.
            return values()[nativeIndex];
        }
    }

}
