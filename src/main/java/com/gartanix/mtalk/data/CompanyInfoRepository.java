/*
 * Process-wide cache of the user's company address book. loadCompanyContact fetches it over HTTP
 * and rebuilds the group list, the per-group contact map, the member count and the user's own
 * entry. It saves the company names to preferences, then notifies the listeners and the
 * "event_company_change" LiveBus channel. EventBus book and group notices, and a successful
 * updateGroup, each trigger a full reload. A reply with status false resets everything through
 * deleteCompany.
 */
package com.gartanix.mtalk.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.data.source.local.PreferencesHelper;
import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.mtalk.invitation.InvitationContact;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.xmpp.entity.ServerInfo.response.addrbook.NoticeAddrbookBook;
import com.gartanix.xmpp.entity.ServerInfo.response.addrbook.NoticeAddrbookGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoRepository {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile CompanyInfoRepository mInstance;
    private Context mContext;
    private boolean isJoinCompany;
    private String mCompanyName;
    /**
     * Counts every book entry across all groups of the last successful reply.
     */
    private int mCompanyContactCount;

    private CompanyMemberInfo mMyselfInfo;
    private CompanyGroupInfo mMyselfGroupInfo;


    /**
     * Keyed by group name; the field is final, so reloads refill this same map instead of
     * replacing it.
     */
    public final Map<String, List<InvitationContact>> mContactMap = new HashMap<>();


    /**
     * Replaced wholesale by each successful load, so a caller that kept the old reference from
     * getCompanyPlaceGroup keeps the old list.
     */
    public List<CompanyGroupInfo> mCompanyPlaceGroup = new ArrayList<>();


    public interface CompanyChangeListener {
        void onChange();
    }

    private List<CompanyChangeListener> mCompanyChangeListenerList = new ArrayList<>();

    /**
     * Resets the cache to the not-joined state but neither notifies listeners nor clears the saved
     * preference strings.
     */
    public void deleteCompany() {
        isJoinCompany = false;
        mContactMap.clear();
        mCompanyPlaceGroup.clear();
        mCompanyName = "";
        mCompanyContactCount = 0;
        mMyselfInfo = null;
        mMyselfGroupInfo = null;
    }

    public void addListener(CompanyChangeListener listener) {
        mCompanyChangeListenerList.add(listener);
    }

    public void removeListener(CompanyChangeListener listener) {
        mCompanyChangeListenerList.remove(listener);
    }

    /**
     * Runs on the main thread and reloads the whole address book whatever the act is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyContactChange(NoticeAddrbookBook bus) {
        Log.e("DevTest", "onBookAdd " + bus);
        loadCompanyContact();
        switch (bus.getAct()) {
            case "add":
                break;
            case "del":
                break;
            case "up":
                break;
        }
    }

    /**
     * Same as the book notice: any group change triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyGroupChange(NoticeAddrbookGroup data) {
        Log.e("DevTest", "onCompanyGroupChange " + data);
        loadCompanyContact();

        switch (data.getAct()) {
            case "add":
                break;
            case "del":
                break;
            case "up":
                break;
        }
    }

    /**
     * Registering here means EventBus notices arrive only once getInstance has been called.
     */
    private CompanyInfoRepository(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    /**
     * Only the first call's context is stored; later arguments are ignored.
     */
    public static CompanyInfoRepository getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CompanyInfoRepository.class) {
                if (mInstance == null) {
                    mInstance = new CompanyInfoRepository(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Queries URL_GET_ADDRBOOK plus "/" plus the user's own number, e.g. own number 1001 gives
     * URL_GET_ADDRBOOK + "/1001". Nothing is notified on a network error, only on a reply.
     */
    public void loadCompanyContact() {
        String URL_QUERY_INFO_BY_NUMBER = ExternData.URL_GET_ADDRBOOK + "/"
                + LoginManagement.getInstance(mContext).getMyselfNumber();
        HttpUtils.getInstance(mContext).get(URL_QUERY_INFO_BY_NUMBER, s -> {
            LogCat.d("s:" + s);
            try {
                JSONObject obj = new JSONObject(s);
                boolean status = obj.getBoolean("status");
                // The groups and contacts are built in local collections and swapped in only after
                // the whole parse succeeds, so a JSONException partway through leaves the old map
                // and group list in place. The name, count and own entry are written as parsing
                // goes.
                if (status) {
                    isJoinCompany = true;
                    // Reset before counting, or each reload would add to the previous total.
                    mCompanyContactCount = 0;
                    List<CompanyGroupInfo> companyPlaceGroup = new ArrayList<>();
                    Map<String, List<InvitationContact>> contactMap = new HashMap<>();

                    JSONObject data = obj.getJSONObject("data");
                    mCompanyName = data.getString("company");
                    String companyAbbreviation = data.getString("companyAbbreviation");
                    String companyAbbreviationEn = data.getString("companyAbbreviationEn");
                    JSONArray deviceTree = data.getJSONArray("deviceTree");
                    // Only the first deviceTree node is read, and its children are the groups; an
                    // empty tree throws, which is caught below.
                    JSONObject jsonObject = deviceTree.getJSONObject(0);
                    JSONArray jsonArr = jsonObject.getJSONArray("children");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject coJson = jsonArr.getJSONObject(i);
                        String group = coJson.getString("groupName");
                        // optInt gives 0 when groupId is missing, while getString throws on a
                        // missing groupName.
                        int groupId = coJson.optInt("groupId");
                        CompanyGroupInfo companyGroupInfo = new CompanyGroupInfo(groupId, group, false);
                        companyPlaceGroup.add(companyGroupInfo);
                        JSONArray books = coJson.getJSONArray("books");
                        List<InvitationContact> contactList = new ArrayList<>();
                        for (int j = 0; j < books.length(); j++) {
                            JSONObject book = books.getJSONObject(j);
                            // bookId and avatarID fall back to 0 and "", but a missing nickName or
                            // mzNumber throws and aborts the whole parse.
                            int bookId = book.optInt("bookId");//BookId
                            String avatarID = book.optString("avatarID");
                            String nickName = book.getString("nickName");
                            String mzNumber = book.getString("mzNumber");
                            InvitationContact invitationContact = new InvitationContact(nickName,
                                    mzNumber, R.drawable.contact_added_selector, 0);
                            contactList.add(invitationContact);
                            mCompanyContactCount++;
                            // The user's own entry is found by matching the login number; if no
                            // book matches, the previous mMyselfInfo and mMyselfGroupInfo are
                            // kept.
                            if (TextUtils.equals(mzNumber, LoginManagement.getInstance(mContext).getMyselfNumber())) {
                                mMyselfInfo = new CompanyMemberInfo(bookId, mzNumber, avatarID, nickName);
                                mMyselfGroupInfo = companyGroupInfo;
                            }
                        }
                        // A repeated group name overwrites the earlier group's list.
                        contactMap.put(group, contactList);
                    }
                    mCompanyPlaceGroup = companyPlaceGroup;
                    mContactMap.clear();
                    mContactMap.putAll(contactMap);
                    PreferencesHelper preferencesHelper = new PreferencesHelper(mContext);
                    preferencesHelper.putString("companyChangeAction", "companyChange");
                    preferencesHelper.putString("company_name", mCompanyName);
                    preferencesHelper.putString("company_abbreviation", companyAbbreviation);
                    preferencesHelper.putString("company_abbreviation_en", companyAbbreviationEn);
                    // Called after the preference writes, which are the values
                    // AndroidIdProvider.getType reads.
                    AppUtils.providerChange(mContext);
                } else {
                    deleteCompany();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached for every reply, including status false and parse failure, so listeners see
            // both joins and resets.
            for (CompanyChangeListener companyChangeListener : mCompanyChangeListenerList) {
                companyChangeListener.onChange();
            }
            LiveBus.get().postEvent("event_company_change", "");
        }, volleyError -> {
            volleyError.printStackTrace();
            LogCat.e("error:" + volleyError.getMessage());
        });
    }

    /**
     * Needs mMyselfInfo from an earlier load that found the user's own entry. Its bookId is sent
     * as memberId, in the query string and in the body. A successful reply triggers a reload, so
     * mMyselfGroupInfo then reflects the new group.
     */
    public void updateGroup(int groupId) {
        String url = "http://api.example/restapi/cloudbook/adjustGroup?memberId=" + mMyselfInfo.getBookId()
                + "&groupId=" + groupId;
        JSONObject param = new JSONObject();
        try {
            param.put("memberId", mMyselfInfo.getBookId());
            param.put("groupId", groupId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        HttpUtils.getInstance(mContext).post(url, param,
                response -> {
                    Log.e("DevTestTemp", "onResponse " + response);
                    loadCompanyContact();
                },
                volleyError -> Log.e("DevTestTemp", "onErrorResponse " + volleyError));
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public int getCompanyContactCount() {
        return mCompanyContactCount;
    }

    public boolean isJoinCompany() {
        return isJoinCompany;
    }

    public List<CompanyGroupInfo> getCompanyPlaceGroup() {
        return mCompanyPlaceGroup;
    }


    /**
     * Scans every group's list in turn; TextUtils.equals treats two nulls as equal.
     */
    public boolean isCompanyContact(String number) {
        Collection<List<InvitationContact>> values = mContactMap.values();
        for (List<InvitationContact> contactList : values) {
            for (InvitationContact invitationContact : contactList) {
                if (TextUtils.equals(number, invitationContact.getNumber())) {
                    return true;
                }
            }
        }
        return false;
    }

    public CompanyMemberInfo getMyselfInfo() {
        return mMyselfInfo;
    }

    public CompanyGroupInfo getMyselfGroupInfo() {
        return mMyselfGroupInfo;
    }

    /**
     * Returns "" until a load has found the user's own entry.
     */
    public String getGroupName() {
        return mMyselfGroupInfo != null ? mMyselfGroupInfo.getName() : "";
    }
}
