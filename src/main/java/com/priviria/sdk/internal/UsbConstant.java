/*
 * Groups USB buffer sizes, transfer timeouts, dongle type codes and vendor/product ID pairs as
 * interface fields, which are implicitly public static final.
 */
package com.priviria.sdk.internal;

public interface UsbConstant {


    int USB_MAX_AOA_BUFF_SIZE = 16384;
    int USB_IN_TIME_OUT = 1000;
    int USB_OUT_TIME_OUT = 1000;

    int INPUT_BUFF_SIZE = 16384;
    int HID_VENDOR_ID_HAMEDAL = 1575;
    int HID_PRODUCT_ID_HAMEDAL = 42656;
    int HID_VENDOR_ID_MZ = 11866;
    int HID_PRODUCT_ID_MZ = 57655;
    int DONGLE_TYPE_3036 = 1;
    int DONGLE_TYPE_1109 = 2;
    int DONGLE_TYPE_CT200 = 3;

    /**
     * The 3036, 1109, 280 and CT200 entries all share vendor ID 61423. Only the product IDs (55,
     * 56, 54, 57) tell these four apart.
     */
    int HID_VENDOR_ID_3036 = 61423;
    int HID_PRODUCT_ID_3036 = 55;
    int HID_VENDOR_ID_1109 = 61423;
    int HID_PRODUCT_ID_1109 = 56;
    int HID_VENDOR_ID_280 = 61423;
    int HID_PRODUCT_ID_280 = 54;

    int HID_VENDOR_ID_CT200 = 61423;
    int HID_PRODUCT_ID_CT200 = 57;

}
