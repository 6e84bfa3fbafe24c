package com.gartanix.mtalk.data;

/**
 * A group ("place") of the company address book, and whether it is the one selected.
 */
public class CompanyGroupInfo {
    private final int mId;
    private final String mName;
    private boolean mSelected;

    public CompanyGroupInfo(int id, String name, boolean selected) {
        mId = id;
        mName = name;
        mSelected = selected;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
