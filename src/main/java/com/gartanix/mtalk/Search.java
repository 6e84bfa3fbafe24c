/*
 * Immutable holder of four ints fixed by the constructor: an index, a start, an end and a type,
 * for which the class defines SEARCH_NAME (1) and SEARCH_NUMBER (2); RecordData keeps one.
 */
package com.gartanix.mtalk;

public class Search {

    public static final int SEARCH_NAME = 1;
    public static final int SEARCH_NUMBER = 2;
    private final int mIndex;
    private final int mStart;
    private final int mEnd;
    private final int mType;

    public Search(int index, int start, int end, int type) {
        mIndex = index;
        mStart = start;
        mEnd = end;
        mType = type;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }

    public int getType() {
        return mType;
    }
}
