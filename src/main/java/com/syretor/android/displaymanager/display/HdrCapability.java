/*
 * Combines EOTF, static metadata and dynamic metadata capabilities read from one Parcel reply.
 * parseParcel checks the total count, then hands the same parcel to each sub-parser in turn. Each
 * sub-parser consumes its ints from where the previous one stopped. Fields default to empty
 * sub-objects, so getters return non-null unless a setter was given null.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class HdrCapability {
    private static final String TAG = "HdrCapability";
    private DynamicMetadataCapability dynamicMetadata = new DynamicMetadataCapability();
    private EotfCapability eotf = new EotfCapability();
    private StaticMetadataCapability staticMetadata = new StaticMetadataCapability();

    /**
     * The order of the three sub-parser calls is the wire contract. Reordering them would make
     * each sub-parser read ints that belong to another.
     */
    public static HdrCapability parseParcel(int length, Parcel parcel) {
        String message;
        if (parcel == null) {
            message = "reply is null";
        } else if (length == 15) {
            // 15 = 4 EOTF + 4 static metadata + 7 dynamic metadata fields
            HdrCapability hdrCapability = new HdrCapability();
            // The counts 4 and 7 match the checks in EotfCapability and DynamicMetadataCapability,
            // so those two parsers do not reject them.
            hdrCapability.setEotf(EotfCapability.parseParcel(4, parcel));
            hdrCapability.setStaticMetadata(StaticMetadataCapability.parseParcel(4, parcel));
            hdrCapability.setDynamicMetadata(DynamicMetadataCapability.parseParcel(7, parcel));
            return hdrCapability;
        } else {
            // Reached for any total other than 15. Nothing is read, so the parcel position is
            // untouched.
            message = "length is invalid, length = " + length;
        }
        LogTool.error("HdrCapability", message);
        return null;
    }

    public DynamicMetadataCapability getDynamicMetadata() {
        return this.dynamicMetadata;
    }

    public EotfCapability getEotf() {
        return this.eotf;
    }

    public StaticMetadataCapability getStaticMetadata() {
        return this.staticMetadata;
    }

    public void setDynamicMetadata(DynamicMetadataCapability dynamicMetadataCapability) {
        this.dynamicMetadata = dynamicMetadataCapability;
    }

    public void setEotf(EotfCapability eotfCapability) {
        this.eotf = eotfCapability;
    }

    public void setStaticMetadata(StaticMetadataCapability staticMetadataCapability) {
        this.staticMetadata = staticMetadataCapability;
    }

    @Override
    public String toString() {
        return "HdrCapability{eotf=" + this.eotf + ", staticMetadata=" + this.staticMetadata + ", dynamicMetadata=" + this.dynamicMetadata + '}';
    }
}
