/*
 * Lists personal contacts that arrive as bus events. Tapping a row with an empty number opens an
 * add-contact popup, and tapping any other row opens a dial popup. That popup reports back through
 * onSelect, which places a direct call, joins a room, or deletes the contact. mContactInfo holds
 * the row picked by the last tap, and onSelect reads it later. "event_contact_list" replaces the
 * shown list, and "event_contact_list2" runs UpdateContactsTask.
 */
package com.gartanix.mtalk.videophone.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.example.library.utils.ITimerTask;
import com.example.library.utils.LogCat;
import com.example.library.utils.TimeTask;
import com.gartanix.mtalk.BaseFragment;
import com.gartanix.mtalk.ContactInfo;
import com.gartanix.mtalk.EnterRoom;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.adapter.PersonalContactAdapter;
import com.gartanix.mtalk.contact.UpdateContactsTask;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.databinding.FragmentVpTabPersonBinding;
import com.gartanix.mtalk.dialog.AddContactPopupWindow;
import com.gartanix.mtalk.dialog.DialPopupWindow;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.CallUtils;
import com.gartanix.mtalk.vm.VPContactsViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class PersonalContactFragment extends BaseFragment<VPContactsViewModel, FragmentVpTabPersonBinding> implements DialPopupWindow.OnDialogSelectListener{

	@Override
	protected int initVariableId() {
		return 24;
	}

	@Override
	protected int setContentId() {
		return R.layout.fragment_vp_tab_person;
	}

	@Override
	protected Fragment setFragment() {
		return this;
	}
	List<ContactInfo> mContactInfos = new ArrayList<>(0);
	PersonalContactAdapter mContactAdapter;
	ContactInfo mContactInfo;
	@Override
	protected void initData() {
		// Each initData call builds a new adapter over the same mContactInfos list, so rows
		// already loaded are still shown.
		mContactAdapter = new PersonalContactAdapter(getActivity(), mContactInfos, R.layout.item_vp_contact_list);
		b.rvVpContactList.setAdapter(mContactAdapter);
		b.rvVpContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A row with an empty number, such as the blank first row that updateContact
				// inserts, opens the add-contact popup instead of dialing.
				if (TextUtils.isEmpty(mContactInfos.get(position).getNumber())) {

					AddContactPopupWindow addContactPopupWindow = new AddContactPopupWindow(Objects.requireNonNull(getActivity()));
					addContactPopupWindow.showAtLocation(view, Gravity.CENTER,0,0);
					return;
				}
				mContactInfo = mContactInfos.get(position);
				currentFocusView = view;
				DialPopupWindow dialPopupWindow = new DialPopupWindow(getActivity(), mContactInfos.get(position), true);
				dialPopupWindow.setListener(PersonalContactFragment.this);
				dialPopupWindow.showAtLocation(view, Gravity.CENTER,0,0);
			}
		});
		observable();
	}

	private boolean mObserving;

	private void observable(){
		// Guards against registering the bus observers twice, since refreshUI calls initData
		// again.
		if (mObserving) {
			return;
		}
		mObserving = true;
		LiveBus.get().subscribe("event_contact_list", ArrayList.class).observe(this, new Observer<ArrayList>() {
			@Override
			public void onChanged(ArrayList list) {
				LogCat.e("error:2");
				updateContact(list);
			}
		});

		LiveBus.get().subscribe("event_contact_list2", ArrayList.class).observe(this, new Observer<ArrayList>() {
			@Override
			public void onChanged(ArrayList list) {
				new UpdateContactsTask().execute();
			}
		});
	}


	private void updateContact(List<ContactInfo> list) {
		LogCat.e("data:" + list.size());
		// Inserts a blank row at the top of the received list, which is changed in place. The
		// blank row is removed again when the entry after it has an empty name. For example, [Ann,
		// Bob] becomes [blank, Ann, Bob], while a list whose first entry has no name stays as
		// received.
		list.add(0, new ContactInfo("", "", 0));

		if (list.size() > 1 && TextUtils.isEmpty(list.get(1).getName())) {
			list.remove(0);
		}
		mContactInfos.clear();
		mContactInfos.addAll(list);

		mContactAdapter.notifyDataSetChanged();

		// Runs 500 ms later on the main thread. The first run only counts itself, later runs move
		// focus to the list, and no run acts once the fragment is no longer added.
		TimeTask.submitMainThreadTask(new ITimerTask() {
			@Override
			protected void process() {
				if (!isAdded()) {
					return;
				}
				updateCount++;
				if (updateCount == 1) {
					return;
				}
				b.rvVpContactList.requestFocus();
			}
		}, 500, TimeUnit.MILLISECONDS);
	}
	/**
	 * Counts delayed runs for the whole life of the fragment, not per update.
	 */
	private int updateCount;


	View currentFocusView;

	@Override
	public void refreshUI() {
		super.refreshUI();
		if (b == null) {
			return;
		}
		initData();
	}

	@Override
	public void onSelect(int index) {
		if (index == 0) {// 点对点呼叫
			CallUtils.call(getActivity(), mContactInfo.getNumber());
		} else if (index == 1) {// 多点呼叫
			EnterRoom enterRoom = new EnterRoom(getActivity());
			enterRoom.joinRoom(mContactInfo.getNumber(),"");
		} else if (index == 2) {// 删除联系人
			// Deletion is skipped when not logged in. When it finishes, "event_delete_contact" is
			// posted.
			boolean logined = LoginManagement.getInstance(getActivity()).isLogin();
			if (!logined) {
				return;
			}
			vm.deleteTask(getActivity(), mContactInfo, () -> {
				LiveBus.get().postEvent("event_delete_contact", "");
			});
		}
	}
}
