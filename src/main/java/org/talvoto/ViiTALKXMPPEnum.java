/*
 * Holds the enums used across the native XMPP boundary, where each constant is identified by its
 * ordinal in both directions.
 */
package org.talvoto;

public class ViiTALKXMPPEnum {
    public enum ResourceType {
        ResourceWindowsPc,
        ResourceStb,
        ResourceAndroidTv,
        ResourceAndroidPhone,
        ResourceIos,
        ResourceMac,
        ResourceWeb,
        ResourceMiniP,
        ResourceBrand,
        ResourceEdu,
        ResourceTour,
    }

    public enum PresenceState {
        PresenceOnline,
        PresenceCall,
        PresenceUpgrade
    }

    public enum LoginState {
        StateNone,
        StateStart,
        StateOpening,
        StateOpen,
        StateClosed;

        /**
         * Maps a native index to a constant by position; for example, 3 gives StateOpen. An index
         * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
         */
        static LoginState fromNativeIndex(int nativeIndex) {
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
        ErrorPingTimeout,
        ;

        /**
         * Uses the same positional mapping; for example, 4 gives ErrorUnauthorized. Indexes
         * outside 0 to 15 throw.
         */
        static LoginError fromNativeIndex(int nativeIndex) {
            return values()[nativeIndex];
        }
    }


}
