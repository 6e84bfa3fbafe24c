/*
 * Keeps all state for the invitation screen as LiveData that the layout and fragment observe.
 * start loads company groups, per-group contacts and the company name from CompanyInfoRepository,
 * and loads local contacts from LocalContactSource. Selecting a group republishes the group list
 * with one row marked and publishes that group's contacts. Clicking a contact moves its number
 * into or out of mAddContactList, the plain list behind both add and delete LiveData. Entries in
 * that list carry type 2, and updateContactInfo swaps the matching rows' drawable in every group
 * and in the local list. Digits typed on the dial pad build a number that can also be added.
 * confirmInvitation sends one XMPP invite carrying every added number. start must run before any
 * group selection, since showCompanyContact reads the group list it sets.
 */
package com.gartanix.mtalk.invitation;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gartanix.media.MediaManager;
import com.gartanix.mtalk.ContactInfo;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.CompanyGroupInfo;
import com.gartanix.mtalk.data.CompanyInfoRepository;
import com.gartanix.mtalk.data.source.local.LocalContactSource;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.AccountUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInvite;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInviteBody;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInviteRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitationViewModel extends AndroidViewModel {

    //tab当前选中的位置 0:地点群组 1:本地联系人 2:添加号码
    private final MutableLiveData<Integer> mTabPosition = new MutableLiveData<>(0);
    // 当前登录的账号 所在公司名字
    private final MutableLiveData<String> mCompanyName = new MutableLiveData<>("");
    //公司分组列表，带有选中状态
    private final MutableLiveData<List<CompanyGroupInfo>> mCompanyPlaceGroup = new MutableLiveData<>();
    // 当前地点群组 所有联系人列表
    private final MutableLiveData<List<InvitationContact>> mGroupContact = new MutableLiveData<>();
    // 本地联系人列表
    private final MutableLiveData<List<InvitationContact>> mLocalContact = new MutableLiveData<>();
    // 添加邀请号码列表
    private final MutableLiveData<List<InvitationContact>> mAddContact = new MutableLiveData<>();
    // 删除邀请号码列表
    private final MutableLiveData<List<InvitationContact>> mDeleteContact = new MutableLiveData<>();
    // 右侧联系人列表无数据时的提示
    private final MutableLiveData<Integer> mNoContactTip = new MutableLiveData<>(R.string.click_group_find_contatc);
    // 右侧联系人列表是否有数据
    private final MutableLiveData<Boolean> mContactShow = new MutableLiveData<>(false);
    //添加号码标题
    private final MutableLiveData<String> mAddContactTitle = new MutableLiveData<>(getApplication().getApplicationContext().getString(R.string.invitation_add_title, 0));
    //公司分组where选中的地点群组
    private final MutableLiveData<String> mCompanyGroupSelectName = new MutableLiveData<>("");
    //是否使能删除按钮
    private final MutableLiveData<Boolean> mDialDelEnabled = new MutableLiveData<>();
    //是否使能发送邀请按钮
    private final MutableLiveData<Boolean> mInvitationSendEnabled = new MutableLiveData<>();
    //输入框数字
    private final MutableLiveData<String> mDialInputNumber = new MutableLiveData<>("");
    //是否加入公司
    private final MutableLiveData<Boolean> mJoinCompany = new MutableLiveData<>(true);
    //添加号码列表将获得焦点的控件id
    private final MutableLiveData<Integer> mAddViewNextFocusUpId = new MutableLiveData<>();
    //显示邀请提示对话框
    private final MutableLiveData<Boolean> mShowInvitationTipDialog = new MutableLiveData<>();
    //关闭邀请对话框
    private final MutableLiveData<Boolean> mDialogDismiss = new MutableLiveData<>();
    //关闭邀请UI
    private final MutableLiveData<Boolean> mFinishInvitationUI = new MutableLiveData<>();

    //公司组员数据缓存
    private Map<String, List<InvitationContact>> mContactMap = new HashMap<>();
    //公司组员列表是否加载完成
    private final MutableLiveData<Boolean> mCompanyContactRequestFocus = new MutableLiveData<>();
    //中间列表，添加号码列表，避免重复数据
    private final List<InvitationContact> mAddContactList = new ArrayList<>();

    /**
     * Set by start. When false, contact clicks only report the clicked number through mBack and
     * change no list.
     */
    private final MutableLiveData<Boolean> mIsInvitationMode = new MutableLiveData<>(false);
    /**
     * Receives the clicked contact's number when invitation mode is off.
     */
    private final MutableLiveData<String> mBack = new MutableLiveData<>();
    /**
     * Lets setCompanyGroupLoad fire the focus request only once per model instance.
     */
    private boolean mIsCompanyGroupFirstLoad =true;


    public InvitationViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The repository's contact map is copied into a new HashMap, so entries replaced later by
     * updateContactInfo do not alter the repository's map. The group list is taken by reference,
     * but showCompanyContact publishes new lists instead of changing it.
     */
    public void start(boolean aIsInvitationMode) {
        mIsInvitationMode.setValue(aIsInvitationMode);

        CompanyInfoRepository companyInfoRepository = CompanyInfoRepository.getInstance(getApplication());
        mJoinCompany.setValue(companyInfoRepository.isJoinCompany());
        mCompanyPlaceGroup.setValue(companyInfoRepository.mCompanyPlaceGroup);
        mContactMap = new HashMap<>(companyInfoRepository.mContactMap);
        // Appends the contact count in full-width parentheses, e.g. a count of 12 gives
        // "Name（12）".
        mCompanyName.setValue(companyInfoRepository.getCompanyName() + "（" + companyInfoRepository.getCompanyContactCount() + "）");
        //添加本地联系人列表
        LocalContactSource source = LocalContactSource.getInstance(getApplication());
        List<InvitationContact> invitationContacts = new ArrayList<>();
        List<ContactInfo> contactInfos = source.query();
        // Each local contact becomes type 1 with contact_added_selector, the same drawable
        // updateContactList restores when a number leaves the add list.
        for (ContactInfo localContact : contactInfos) {
            InvitationContact contact = new InvitationContact(localContact.getName(), localContact.getNumber(),
                    R.drawable.contact_added_selector, localContact.getmAvatarID(), 1);
            invitationContacts.add(contact);
        }
        mLocalContact.setValue(invitationContacts);
    }

    /**
     * Linear search returning the first entry with an equal number, or null; TextUtils.equals also
     * matches two null numbers.
     */
    private InvitationContact getInvitationContact(List<InvitationContact> list, String number) {
        for (InvitationContact i : list) {
            if (TextUtils.equals(number, i.getNumber())) {
                return i;
            }
        }
        return null;
    }

    /**
     * The group list is rebuilt only when the selection changes, with new objects so the adapter's
     * DiffUtil sees the flag change. The contact list is republished every time. A group with no
     * map entry publishes null, hides the contact list and shows the no-contact tip.
     */
    private void showCompanyContact(String groupName) {
        if (!TextUtils.equals(groupName, mCompanyGroupSelectName.getValue())) {
            mCompanyGroupSelectName.setValue(groupName);
            List<CompanyGroupInfo> newCompanyPlaceGroup = new ArrayList<>();
            for (CompanyGroupInfo companyGroupInfo : mCompanyPlaceGroup.getValue()) {
                CompanyGroupInfo info = new CompanyGroupInfo(0, companyGroupInfo.getName(), false);
                if (TextUtils.equals(companyGroupInfo.getName(), groupName)) {
                    info.setSelected(true);
                }
                newCompanyPlaceGroup.add(info);
            }
            mCompanyPlaceGroup.setValue(newCompanyPlaceGroup);
        }
        List<InvitationContact> contacts = mContactMap.get(groupName);
        mGroupContact.setValue(contacts);

        if (contacts != null && contacts.size() > 0) {
            mContactShow.setValue(true);
        } else {
            mContactShow.setValue(false);
            mNoContactTip.setValue(R.string.no_group_contatc);
        }
    }

    /**
     * The same number may appear in any group and in the local list, so all of them are
     * updated.
     */
    private void updateContactInfo(InvitationContact invitationContact) {
        // Replaces each affected group's list through Map.Entry.setValue during iteration. It
        // republishes only the group currently selected.
        for (Map.Entry<String, List<InvitationContact>> entry : mContactMap.entrySet()) {
            List<InvitationContact> newGroupContacts = updateContactList(entry.getValue(), invitationContact);
            if (newGroupContacts != null) {
                entry.setValue(newGroupContacts);
                if (TextUtils.equals(entry.getKey(), mCompanyGroupSelectName.getValue())) {
                    mGroupContact.setValue(newGroupContacts);
                }
            }
        }

        if (mLocalContact.getValue() != null) {
            List<InvitationContact> newLocalContacts = updateContactList(mLocalContact.getValue(), invitationContact);
            if (newLocalContacts != null) {
                mLocalContact.setValue(newLocalContacts);
            }
        }
    }

    /**
     * Returns null when the list is null or lacks the number, so callers skip publishing.
     * Otherwise it returns a copy with the first match replaced in place. Its drawable becomes the
     * selected style when the clicked entry is not type 2 (an add), and the added style when it is
     * type 2 (a removal). The row keeps its own type.
     */
    private List<InvitationContact> updateContactList(List<InvitationContact> list, InvitationContact invitationContact) {
        List<InvitationContact> newList = null;
        if (list != null) {
            InvitationContact contact = getInvitationContact(list, invitationContact.getNumber());
            if (contact != null) {
                newList = new ArrayList<>(list);
                int index = newList.indexOf(contact);
                int drawable;
                if (invitationContact.getType() != 2) {
                    drawable = R.drawable.contatc_select_selector;
                } else {
                    drawable = R.drawable.contact_added_selector;
                }
                InvitationContact addContact = new InvitationContact(contact.getNickName(), contact.getNumber(),drawable, contact.getAvatarUrl(), contact.getType());
                newList.remove(contact);
                newList.add(index, addContact);
            }
        }
        return newList;
    }


    //公司中组员列表首次加载时，通知请求焦点
    public void setCompanyGroupLoad(boolean load) {
        if (mIsCompanyGroupFirstLoad) {
            mIsCompanyGroupFirstLoad = false;
            mCompanyContactRequestFocus.setValue(true);
        }
    }

    public void onGroupClick(String groupName) {
        showCompanyContact(groupName);
    }

    /**
     * Gaining focus selects the group, so moving focus across groups shows each group's contacts
     * without a click.
     */
    public void onGroupFocusChange(boolean hasFocus, String groupName) {
        if (hasFocus) {
            showCompanyContact(groupName);
        }
    }

    public void onTabClick(int tab) {
        mTabPosition.setValue(tab);
    }

    /**
     * Also records which tab button the add list should move focus up to: tab 0 gives button4, tab
     * 1 gives button5, and any other value gives button6.
     */
    public void onTabFocusChange(boolean hasFocus, int tab) {
        if (hasFocus) {
            mTabPosition.setValue(tab);
            int viewId;
            if (tab == 0) {
                viewId = R.id.button4;
            } else if (tab == 1) {
                viewId = R.id.button5;
            } else {
                viewId = R.id.button6;
            }
            mAddViewNextFocusUpId.setValue(viewId);
        }
    }

    public void onContactClick(InvitationContact invitationContact) {
        if (Boolean.FALSE.equals(mIsInvitationMode.getValue())) {
            mBack.setValue(invitationContact.getNumber());
            return;
        }

        // Clicking the logged-in user's own number is ignored.
        String myself = LoginManagement.getInstance(getApplication()).getMyselfNumber();
        if (TextUtils.equals(invitationContact.getNumber(), myself)) {
            return;
        }

        // The size check uses the current add list and applies only to adding. At 200 or more
        // entries, add clicks stop here.
        if (invitationContact.getType() != 2 && mAddContactList.size() > 199) {
            return;
        }

        // Type 2 means the click came from the add list. The clicked object is one of that list's
        // own elements, so remove finds it. The rest is published through mDeleteContact, and the
        // send button is enabled only if entries remain.
        if (invitationContact.getType() == 2) {
            mAddContactList.remove(invitationContact);
            mDeleteContact.setValue(new ArrayList<>(mAddContactList));
            mAddContactTitle.setValue(getApplication().getString(R.string.invitation_add_title, mAddContactList.size()));
            mInvitationSendEnabled.setValue(mAddContactList.size() > 0);

            updateContactInfo(invitationContact);
        } else {
            // Numbers already in the add list show a toast instead. A new entry goes to the front,
            // e.g. with [A] present, adding B gives [B, A] and a title count of 2.
            if (getInvitationContact(mAddContactList, invitationContact.getNumber()) == null) {
                InvitationContact addContact = new InvitationContact(invitationContact.getNickName(), invitationContact.getNumber(),R.drawable.delete_contact_selector, invitationContact.getAvatarUrl(), 2);
                mAddContactList.add(0, addContact);
                mAddContact.setValue(new ArrayList<>(mAddContactList));
                mAddContactTitle.setValue(getApplication().getString(R.string.invitation_add_title, mAddContactList.size()));
                mInvitationSendEnabled.setValue(true);

                updateContactInfo(invitationContact);
            } else {
                ToastUtils.showToast2(getApplication(), R.string.add_number_exist, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Appends to the unformatted digits and reformats for display. For example, with raw digits
     * "12" and number 3 the raw value becomes "123" before formatting.
     */
    public void inputNumber(int number) {
        String temp = CommonUtil.unFormatMzNum(mDialInputNumber.getValue()) + number;
        mDialInputNumber.setValue(CommonUtil.formatMzNum(temp));
        mDialDelEnabled.setValue(true);
    }

    /**
     * Removes the last raw digit and does nothing to empty input. Delete is disabled only once no
     * digits remain, which makes the fragment move focus to button7.
     */
    public void deleteNumber() {
        String temp = CommonUtil.unFormatMzNum(mDialInputNumber.getValue());
        if (temp.length() > 0) {
            temp = temp.substring(0, temp.length() - 1);
        }
        mDialInputNumber.setValue(CommonUtil.formatMzNum(temp));
        if (temp.length() == 0) {
            mDialDelEnabled.setValue(false);
        }
    }

    /**
     * The typed number becomes a type 3 contact and goes through onContactClick, so the
     * own-number, size and duplicate rules all apply. The input is cleared afterwards even if the
     * number was not added.
     */
    public void addInputContact() {
        String number = CommonUtil.unFormatMzNum(mDialInputNumber.getValue());
        String name = AccountUtils.isBoxAndRoomsDevice(number) ? "TalvoTo Devices " : "TalvoTo User";
        onContactClick(new InvitationContact(name, number, R.drawable.delete_contact_selector, 3));
        mDialInputNumber.setValue("");
        mDialDelEnabled.setValue(false);
    }

    /**
     * Sends at once through confirmInvitation(true) rather than showing a dialog.
     */
    public void showInvitationTipDialog() {
        confirmInvitation(true);
    }

    /**
     * Builds one request per added number in list order, newest first. Dismiss and finish are
     * signalled whether or not anything was sent, so confirm set to false just closes the screen.
     */
    public void confirmInvitation(boolean confirm) {
        if (confirm) {
            //发送邀请信令
            List<RequestActInvite> invite = new ArrayList<>();
            for (int i = 0; i < mAddContactList.size(); i++) {
                invite.add(new RequestActInvite(mAddContactList.get(i).getNumber(), "", false,""));
            }
            MediaManager.inviteRoomXmpp(new RequestActInviteRoom(new RequestActInviteBody(invite)));
        }
        mDialogDismiss.setValue(true);
        mFinishInvitationUI.setValue(true);
    }

    /**
     * With nothing added the screen finishes directly. Otherwise the tip dialog is requested, and
     * the screen stays open.
     */
    public void closeInvitationUI() {
        if (mAddContactList.size() == 0) {
            mFinishInvitationUI.setValue(true);
        } else {
            mShowInvitationTipDialog.setValue(true);
        }
    }


    /**
     * Tab position and company name are exposed as read-only LiveData; the getters below return
     * the mutable fields themselves.
     */
    public LiveData<Integer> getTabPosition() {
        return mTabPosition;
    }

    public LiveData<String> getCompanyName() {
        return mCompanyName;
    }

    public MutableLiveData<List<CompanyGroupInfo>> getCompanyPlaceGroup() {
        return mCompanyPlaceGroup;
    }

    public MutableLiveData<List<InvitationContact>> getGroupContact() {
        return mGroupContact;
    }

    public MutableLiveData<List<InvitationContact>> getLocalContact() {
        return mLocalContact;
    }

    public MutableLiveData<List<InvitationContact>> getAddContact() {
        return mAddContact;
    }

    public MutableLiveData<String> getAddContactTitle() {
        return mAddContactTitle;
    }

    public MutableLiveData<Integer> getNoContactTip() {
        return mNoContactTip;
    }

    public MutableLiveData<Boolean> getContactShow() {
        return mContactShow;
    }

    public MutableLiveData<String> getCompanyGroupSelectName() {
        return mCompanyGroupSelectName;
    }

    public MutableLiveData<Boolean> getDialDelEnabled() {
        return mDialDelEnabled;
    }

    public MutableLiveData<String> getDialInputNumber() {
        return mDialInputNumber;
    }

    public MutableLiveData<Boolean> getJoinCompany() {
        return mJoinCompany;
    }

    public MutableLiveData<List<InvitationContact>> getDeleteContact() {
        return mDeleteContact;
    }

    public MutableLiveData<Integer> getAddViewNextFocusUpId() {
        return mAddViewNextFocusUpId;
    }

    public MutableLiveData<Boolean> getInvitationSendEnabled() {
        return mInvitationSendEnabled;
    }

    public MutableLiveData<Boolean> getShowInvitationTipDialog() {
        return mShowInvitationTipDialog;
    }

    public MutableLiveData<Boolean> getDialogDismiss() {
        return mDialogDismiss;
    }

    public MutableLiveData<Boolean> getFinishInvitationUI() {
        return mFinishInvitationUI;
    }

    public MutableLiveData<Boolean> getCompanyContactRequestFocus() {
        return mCompanyContactRequestFocus;
    }

    public MutableLiveData<Boolean> getIsInvitationMode() {
        return mIsInvitationMode;
    }

    public MutableLiveData<String> getBack() {
        return mBack;
    }
}
