/*
 * Maps a vid and pid pair to a model string called mid, and sorts mid strings into two chip
 * families. getCameraMidModels fills one shared static table on its first call, and getMid
 * searches that table. isRv1126 and isSigmaStar8826 each test a mid against their own fixed name
 * list, using a case-insensitive substring match. A result from getMid can be passed to either
 * test; a "" result makes both return false.
 */
package com.vellavio.mvccamerabase;

import java.util.ArrayList;
import java.util.List;

public class CameraMidModel {


    /**
     * Equality looks only at vid and pid, so two entries with different mid strings still compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        CameraMidModel cameraMidModel = (CameraMidModel)obj;
        return this.vid == cameraMidModel.vid && this.pid == cameraMidModel.pid;
    }

    /**
     * vid and pid together form the lookup key, and mid is the string getMid returns for that key.
     */
    private int vid;
    private int pid;
    private String mid;

    public CameraMidModel(int vid, int pid, String mid)
    {
        this.vid=vid;
        this.pid=pid;
        this.mid=mid;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    public String getMid() {
        return mid;
    }

    /**
     * Shared table that is filled once; mInit records that filling happened, so later calls add no
     * duplicate entries.
     */
    private static List<CameraMidModel> mCameraMidModels = new ArrayList<>();
    private static boolean mInit = false;

    /**
     * The first call appends every entry, and later calls return the same list unchanged. The list
     * itself is returned, not a copy, so any change a caller makes to it also changes what later
     * getMid calls find.
     */
    public static List<CameraMidModel> getCameraMidModels()
    {
        if(!mInit)
        {
            mInit=true;
            // Different keys may share a mid: "MC4861C2" appears under 0xea19 and 0xea37, so a mid
            // does not identify a single pid.
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe201,"MC201"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe206,"MC206"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe256,"MC256"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe803,"MC803"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe807,"MC807"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe851,"MC851/MC8581C"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe853,"MC8583D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe856,"MC8586D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe861,"MC8561B"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe863,"MC8563D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe866,"MC8566D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe871,"MC8571B"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe287,"MC2817A"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea01,"MC13586D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe806,"MC13216D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea02,"MC13616D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe841,"MC8841B"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe121,"M2 R"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe831,"MC8831B"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe024,"C960L"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe025,"C960S"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea03,"MC48611D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea04,"MC12618D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea05,"MC13327D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea06,"MC13316"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea07,"MC12617"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea08,"MC131016D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea09,"MC13326D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea10,"MC48611D-L114FF"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea11,"MC13186D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe932,"MC5932G"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea12,"MC13611B"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea13,"MC48321D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea14,"MC13876D"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea15,"MC16613"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea16,"MC131336"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea17,"MC4861C1"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea18,"MC4887C1"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xf137,"MC13876GJ-L137"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xf117,"MC13876GJ-L117"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea19,"MC4861C2"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea20,"MC1661C6"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea21,"MC1661C8"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea22,"MC6487C1"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea23,"MC6461C1"));

            mCameraMidModels.add(new CameraMidModel(0x2e5a,0x1157,"MC1361C8"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea24,"MC1687C6"));

            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xe862,"MC8612"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea25,"MC5087C6"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea26,"MC5061C1"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea27,"MC96611ES"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea28,"MC4887C6"));
            // This is the only entry with vid 0x04a5, and its mid repeats the one stored under
            // 0x2e5a/0xe861.
            mCameraMidModels.add(new CameraMidModel(0x04a5,0xc400,"MC8561B"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea29,"MC131356F"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea30,"MC8876"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea31,"MC50612"));
            // Pids 0xf117, 0xea34 and 0xea33 all map to "MC13876GJ-L117".
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea34,"MC13876GJ-L117"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea33,"MC13876GJ-L117"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea32,"M2C8561BF"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea35,"M2C48611BF"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0x112a,"MC13611B/1361C1"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea36,"MC4861C8"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea37,"MC4861C2"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea38,"M2C5061C1FS"));
            mCameraMidModels.add(new CameraMidModel(0x2e5a,0xea39,"MC81368"));
        }
        return mCameraMidModels;
    }

    /**
     * Does a linear scan of the lazily built table for an exact vid and pid match; the first match
     * wins and ends the loop. When nothing matches it returns "" rather than null. For example,
     * getMid(0x2e5a, 0xea45) gives "" because that pid is not in the table.
     */
    public static String getMid(int vid,int pid)
    {
        CameraMidModel lastCameraMidModel = null;
        List<CameraMidModel> cameraMidModels= CameraMidModel.getCameraMidModels();
        for(CameraMidModel cameraMidModel : cameraMidModels)
        {
            if(cameraMidModel.vid == vid && cameraMidModel.pid == pid){
                lastCameraMidModel = cameraMidModel;
                break;
            }
        }
        return lastCameraMidModel!=null?lastCameraMidModel.getMid():"";
    }

    /**
     * Builds its name list anew on every call. The match runs in one direction: a list entry must
     * contain mid, not mid contain the entry. So the partial "mc4861" returns true through
     * "MC4861C1". A full table mid such as "MC48611D-L114FF" or "MC13611B/1361C1" returns false,
     * because no entry contains the whole string. A null mid throws NullPointerException at
     * isEmpty.
     */
    public static boolean isRv1126(String mid)
    {
        List<String> strings = new ArrayList<>();
        strings.add("rv1126");
        strings.add("MC8561B");
        strings.add("MC8563D");
        strings.add("MC8566D");
        strings.add("MC13616D");
        strings.add("MC48611D");
        strings.add("MC12618D");
        strings.add("MC12617");
        strings.add("MC13626D");
        strings.add("MC13611B");
        strings.add("MC16613");
        strings.add("MC4861C1");
        strings.add("MC4861C2");

        for(String ss : strings)
        {
            // The isEmpty check is needed because indexOf of an empty string returns 0, which
            // would make every entry match.
            if(!mid.isEmpty() && ss.toLowerCase().indexOf(mid.toLowerCase())>=0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same substring test as isRv1126 on a different list. "MC8571B" and "MC13876GJ-L117"
     * are true, "MC8561B" is false, and the shorter "MC13876" matches several entries. A short
     * prefix can satisfy both classifiers: "mc4" matches "MC4887C1" here and "MC4861C1" in
     * isRv1126.
     */
    public static boolean isSigmaStar8826(String mid)
    {
        List<String> strings = new ArrayList<>();
        strings.add("MC13876D");
        strings.add("MC8571B");
        strings.add("MC4887C1");
        strings.add("MC13876GJ-L117");
        strings.add("MC13876GJ-L137");
        strings.add("MC13876_Images");
        for(String ss : strings)
        {
            if(!mid.isEmpty() && ss.toLowerCase().indexOf(mid.toLowerCase())>=0)
            {
                return true;
            }
        }
        return false;
    }
}
