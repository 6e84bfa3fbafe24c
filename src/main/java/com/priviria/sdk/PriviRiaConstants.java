/*
 * Defines the PriviRia SDK's shared integer status codes and its option enums. All of it is
 * compile-time constants with no behaviour, except that the network-interface enum carries
 * explicit numeric values.
 */
package com.priviria.sdk;

public class PriviRiaConstants {
    /**
     * Zero means success. 1–12 are general failures, 0xA0–0xA3 relate to upgrade and USB
     * readiness, 0xB1 to configuration, and 0xFF is the catch-all. The code 12 is declared after
     * the 0xA0 block, so declaration order is not numeric order.
     */
    public static final int PRIVIRIA_ERROR_OK = 0;
    public static final int PRIVIRIA_ERROR_PORT_USED = 1;
    public static final int PRIVIRIA_ERROR_PIN_CODE_SERVER_ADDRESS_INVALID = 2;
    public static final int PRIVIRIA_ERROR_GET_UID_FAILED = 3;
    public static final int PRIVIRIA_ERROR_UID_INCOMPATIBLE = 4;
    public static final int PRIVIRIA_ERROR_VALIDATE_FAILED = 5;
    public static final int PRIVIRIA_ERROR_EXCEED_MAX_COUNT = 6;
    public static final int PRIVIRIA_ERROR_CODE_IN_USED = 7;
    public static final int PRIVIRIA_ERROR_CODE_INCOMPATIBLE = 8;
    public static final int PRIVIRIA_ERROR_INVALID_PARAMETER = 9;
    public static final int PRIVIRIA_ERROR_CODE_NEEDED = 10;
    public static final int PRIVIRIA_ERROR_CODE_NOT_FOUND = 11;
    public static final int PRIVIRIA_ERRPR_UPGRADE_FOLDER_NOT_EXIST  = 0xA0;
    public static final int PRIVIRIA_ERROR_UPGRADE_PACKAGE_CORRUPTED = 0xA1;
    public static final int PRIVIRIA_ERROR_USB_DEVICE_NOT_READY = 0xA2;
    public static final int PRIVIRIA_ERROR_UPGRADE_CMD_FAILED = 0xA3;
    public static final int PRIVIRIA_ERROR_SERVER_ERROR = 12;
    public static final int PRIVIRIA_ERROR_CONFIGURE_FAILED = 0xB1;
    public static final int PRIVIRIA_ERROR_UNKNOWN = 0xff;
    /**
     * Levels are declared from least to most severe, so ordinal() rises with severity: VERBOSE is
     * 0 and FATAL is 4.
     */
    public enum PriviRiaLogLevel {
        PRIVIRIA_LOG_VERBOSE,
        PRIVIRIA_LOG_INFO,
        PRIVIRIA_LOG_WARN,
        PRIVIRIA_LOG_ERROR,
        PRIVIRIA_LOG_FATAL,
    }

    /**
     * NONE takes ordinal 0, so the named resolutions run from ordinal 1 (240P) to 5 (1080P).
     */
    public enum PriviRiaResolution {
        PRIVIRIA_RESOLUTION_NONE,
        PRIVIRIA_RESOLUTION_240P,
        PRIVIRIA_RESOLUTION_360P,
        PRIVIRIA_RESOLUTION_480P,
        PRIVIRIA_RESOLUTION_720P,
        PRIVIRIA_RESOLUTION_1080P
    }

    public enum PriviRiaRotationDegree {
        PRIVIRIA_ROTATION_DEGREE_0,
        PRIVIRIA_ROTATION_DEGREE_90,
        PRIVIRIA_ROTATION_DEGREE_180,
        PRIVIRIA_ROTATION_DEGREE_270,
    }

    public enum PriviRiaScreenMirror {
        PRIVIRIA_SCREEN_MIRROR_DISABLED,
        PRIVIRIA_SCREEN_MIRROR_ENABLED
    }

    public enum PriviRiaTransmitterType {
        PRIVIRIA_TRANSMITTER_TYPE_NORMAL,
        PRIVIRIA_TRANSMITTER_TYPE_MANY_TO_MANY
    }

    /**
     * Unlike the other enums here, each constant carries its own code through getValue(): WLAN is
     * 1 and ETHERNET is 2. Their ordinals (0 and 1) do not match these codes.
     */
    public enum PriviRiaNetInterface {
        INTERFACE_WLAN(1),
        INTERFACE_ETHERNET(2),
        /**
         * This lone semicolon closes the constant list so the field and constructor can follow.
         */
        ;

        private final int value;

        PriviRiaNetInterface(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
