package com.gartanix.mtalk.data;

/**
 * One row of the server choice: an address (or the label of the default or manual entry) and
 * whether it is the server in use.
 */
public class ServerInfo {
    private final String mAddress;
    private boolean mCurrentSelected;

    public ServerInfo(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public boolean isCurrentSelected() {
        return mCurrentSelected;
    }

    public void setCurrentSelected(boolean currentSelected) {
        mCurrentSelected = currentSelected;
    }
}
