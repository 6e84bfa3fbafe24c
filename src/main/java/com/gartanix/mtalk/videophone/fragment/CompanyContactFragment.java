/*
 * Shows a company address tree as side-by-side list columns inside a horizontal scroller. The
 * first column holds one group taken from the data. Picking a group appends a column with its
 * children, and picking a contact appends a call panel. mViewBeans records the open columns from
 * left to right: removeView trims every column after a given one, and the back key closes the last
 * column and returns focus to the one before it. Data comes through the view model's LiveData,
 * which initData requests and observes, and a book-change bus event requests it again.
 */
package com.gartanix.mtalk.videophone.fragment;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.BaseFragment;
import com.gartanix.mtalk.EnterRoom;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.adapter.CompanyContactAdapter;
import com.gartanix.mtalk.adapter.treeview.bean.AddressBookBean;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.databinding.FragmentVpTabCompanyBinding;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CallUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.vm.VPContactsViewModel;
import com.gartanix.mtalk.weight.MSelectListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompanyContactFragment extends BaseFragment<VPContactsViewModel, FragmentVpTabCompanyBinding> implements Observer<List<AddressBookBean>> {
	/**
	 * Columns currently on screen, from left to right. Index 0 is rvList1 once initData has run,
	 * and only addListView and addCallView append to it.
	 */
	private final List<View> mViewBeans = new ArrayList<>();
	/**
	 * initData runs again from refreshUI, so this flag keeps the forever-observer on the bus from
	 * being registered more than once per instance.
	 */
	private boolean mObserving;
	@Override
	protected void initData() {
		if (vm == null) {
			return;
		}
		vm.requestCompany();
		if (!mObserving) {
			mObserving = true;
			// Every "event_book_change" post starts a fresh company request, and its result
			// arrives in onChanged.
			LiveBus.get().subscribe("event_book_change", String.class).observeForever(s -> {
				vm.requestCompany();
			});
		}

		vm.getRequestCompany().observe(this, this);
		// Keeps rvList1 as the single first column, even when initData is repeated.
		if (!mViewBeans.contains(b.rvList1)) {
			mViewBeans.add(b.rvList1);
		}
	}


	AddressBookBean myBook;
	View mCallView;
	@Override
	public void onChanged(List<AddressBookBean> data) {

		// On empty data the placeholder is shown and the list group is hidden, and the method
		// returns before any columns are rebuilt.
		if (data.size() == 0) {
			b.llEmpty.setVisibility(View.VISIBLE);
			b.hsv.setVisibility(View.GONE);
			b.llListGroup.setVisibility(View.GONE);
			LiveBus.get().postEvent("event_contact_empty", true);
			return;
		} else {
			b.llEmpty.setVisibility(View.GONE);
			b.hsv.setVisibility(View.VISIBLE);
			b.llListGroup.setVisibility(View.VISIBLE);
			LiveBus.get().postEvent("event_contact_empty", false);

		}

		List<AddressBookBean> addressBook1 = new ArrayList<>();
		// New data makes the open columns stale, so everything to the right of rvList1 is dropped.
		removeView(b.rvList1);

		// Rebuilds the distinct parent ids as sorted ints. For example, pIds "-1","5","5","12","7"
		// become [-1,5,7,12], and index 2 is 7. A pId that is not numeric makes Integer.parseInt
		// throw.
		allGroupId.clear();

		for (AddressBookBean addressBookBean : data) {
			if (!allGroupId.contains(Integer.parseInt(addressBookBean.getpId()))){
				allGroupId.add(Integer.parseInt(addressBookBean.getpId()));
			}
		}

		Collections.sort(allGroupId);

		for (AddressBookBean addressBookBean : data) {


			// The root entry, with pId "-1", sets the header to its label followed by the device
			// tree size in parentheses.
			if (addressBookBean.getpId().equals("-1")) {
				b.tvCompanyName.setText(addressBookBean.getLable() + " (" + LoginManagement.getInstance(ExternData.context).deviceTreeSize() + ")");
				removeListView(addressBookBean);
			}

			// Index 2 is the third-smallest distinct parent id. The first column lists only that
			// group, and stays empty when data has fewer than three distinct pIds.
			if(allGroupId.size() > 2 && addressBookBean.getpId().equals(String.valueOf(allGroupId.get(2)))){
				addressBook1.add(addressBookBean);
			}
		}

		CompanyContactAdapter adapter = new CompanyContactAdapter(getActivity(), addressBook1, R.layout.vp_item_company);
		// The adapter's group id is set only when a third distinct parent id exists, which is the
		// same condition used to fill addressBook1.
		if (allGroupId.size() > 2) {
			adapter.setGroupId(allGroupId.get(2));
		}
		b.rvList1.setDividerHeight(0);
		// Left focus goes to the back button or to the company tab, depending on
		// AppUtils.homeIsFirstActivity().
		if (AppUtils.homeIsFirstActivity()){
			b.rvList1.setNextFocusLeftId(R.id.iv_back_main);
		}else {
			b.rvList1.setNextFocusLeftId(R.id.bt_company_tab);
		}
		b.rvList1.setOnKeyListener(mOnKeyListener);
		// Both a checked change (from focus movement) and a click open the next column for that
		// position.
		b.rvList1.setOnItemCheckedListener(position -> addView(addressBook1, data, position, b.rvList1));
		b.rvList1.setOnItemClickListener((parent, view, position, id) -> addView(addressBook1, data, position, b.rvList1));
		b.rvList1.setAdapter(adapter);

		// Pointing down-focus at the list itself stops the D-pad from leaving the list at its last
		// row.
		b.rvList1.setNextFocusDownId(b.rvList1.getId());

		// The scroller must not take focus, so that focus stays on the columns.
		b.hsv.setFocusable(false);
	}





	private List<Integer> allGroupId = new ArrayList<>(0);

	/**
	 * Removes every column right of this list first, so each list has at most one open branch. It
	 * then appends a call panel for a contact or a child list for a group. Finally it marks only
	 * the picked row as chosen, so with 3 rows and position 1 the flags become false, true, false,
	 * and the adapter is refreshed to redraw the highlight.
	 */
	private void addView(List<AddressBookBean> addressBooks, List<AddressBookBean> datas, int position, ListView listView) {

		AddressBookBean addressBook = addressBooks.get(position);
		removeView(listView);
		if (addressBook.isBook()) {
			addCallView(addressBook);
		} else {
			// The current list's id becomes the new column's left-focus target.
			addListView(addressBook, datas, listView.getId());
		}
		for (int i = 0; i < addressBooks.size(); i++) {
			addressBooks.get(i).setChosen(i == position);
		}
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Handles back on ACTION_UP only. With fewer than two columns it returns false, so default
	 * back handling runs. Otherwise it clears the chosen flag of the previous column's checked
	 * row, moves focus back to that column when focus is on the last column or on a LinearLayout
	 * (the call panel's buttons), and removes the last column. Only a list's selection appends a
	 * column, so the column before the last is always a list.
	 */
	private final View.OnKeyListener mOnKeyListener = (v, keyCode, event) -> {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			int size = mViewBeans.size();
			if (size < 2) {
				return false;
			}
			MSelectListView listView = (MSelectListView) mViewBeans.get(size - 2);

			CompanyContactAdapter adapter = (CompanyContactAdapter) listView.getAdapter();

			((AddressBookBean) adapter.getItem(listView.getCheckedPosition())).setChosen(false);
			adapter.notifyDataSetChanged();

			View currentFocus = mViewBeans.get(size - 1);

			View currentFocus1 = getActivity().getCurrentFocus();
			Log.e("TimTest", "currentFocus " + currentFocus1+size);
			if (currentFocus == currentFocus1 || currentFocus1 instanceof LinearLayout) {
				Log.e("TimTest", "listView " + listView);
				listView.setStopCheckedUpdate(true);
				listView.requestFocus();
			}
			b.llListGroup.removeView(currentFocus);
			mViewBeans.remove(currentFocus);
			return true;
		}
		return false;
	};

	/**
	 * Highlights the call panel's buttons while they have focus and clears the highlight when
	 * focus leaves.
	 */
	View.OnFocusChangeListener callFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				v.setBackgroundColor(getResources().getColor(R.color.blue1));

			} else {
				v.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
		}
	};

	/**
	 * 添加呼叫view
	 */
	private void addCallView(AddressBookBean addressBook) {
		// Kept so that clickCall knows which contact to call.
		myBook = addressBook;
		View callView = LayoutInflater.from(getActivity()).inflate(R.layout.inflater_add_call_view, null, false);

		// Takes llList1's params object, which is edited in place, to give the panel full height
		// and the column width.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.llList1.getLayoutParams();
		params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		params.width = getResources().getDimensionPixelSize(R.dimen.x305);

		b.llListGroup.addView(callView, params);
		mCallView = callView;

		mViewBeans.add(callView);

		// The 5 ms delay lets the new panel lay out before the scroller jumps to its right end.
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			b.hsv.fullScroll(View.FOCUS_RIGHT);
		}, 5);

		TextView tvNickName = (TextView) callView.findViewById(R.id.tv_call_name);
		TextView tvMzNumber = (TextView) callView.findViewById(R.id.tv_call_number);
		LinearLayout llP2pCall = (LinearLayout) callView.findViewById(R.id.ll_p2p_call);
		LinearLayout llCloudCall = (LinearLayout) callView.findViewById(R.id.ll_cloud_call);

		tvNickName.setText(addressBook.getNickName());
		tvMzNumber.setText(CommonUtil.formatMzNum(addressBook.getLable()));

		llP2pCall.setOnFocusChangeListener(callFocusListener);
		llCloudCall.setOnFocusChangeListener(callFocusListener);
		// Back pressed on either button goes through mOnKeyListener, which closes this panel.
		llP2pCall.setOnKeyListener(mOnKeyListener);
		llCloudCall.setOnKeyListener(mOnKeyListener);
		setFocusClick(llP2pCall, this::clickCall);
		setFocusClick(llCloudCall, this::clickCall);
	}

	/**
	 * 点击呼叫
	 */
	private void clickCall(View view) {
		// A point-to-point call dials the label. A cloud call joins a room named by the label,
		// with an empty password.
		if (view.getId() == R.id.ll_p2p_call) {
			CallUtils.call(getActivity(), myBook.getLable());
		} else if (view.getId() == R.id.ll_cloud_call) {
			EnterRoom enterRoom = new EnterRoom(getActivity());
			enterRoom.joinRoom(myBook.getLable(),"");
		}
	}

	private void removeListView(AddressBookBean addressBook) {
		LogCat.e("removeListView");
	}

	/**
	 * Collects the entries whose pId equals the group's id and resets their chosen flags. With no
	 * children it shows a toast and returns null without adding a column. Otherwise it appends a
	 * new list column whose generated id can serve as the left-focus target of any column opened
	 * after it.
	 */
	public ListView addListView(AddressBookBean addressBook, List<AddressBookBean> allData, int leftFocusId) {

		List<AddressBookBean> addressBooks = new ArrayList<>();
		for (AddressBookBean addressBookBean : allData) {
			if (addressBook.getId().equals(addressBookBean.getpId())) {
				addressBookBean.setChosen(false);
				addressBooks.add(addressBookBean);
			}
		}

		if (addressBooks.size() == 0) {
			ToastUtils.showToast(getActivity(), R.string.no_contact);
			return null;
		}

		MSelectListView listView = new MSelectListView(getActivity());
		listView.setId(View.generateViewId());
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundColor(getResources().getColor(R.color.white_10p));
		listView.setSelector(R.drawable.bg_rect_selector);
		listView.setNextFocusUpId(R.id.bt_company_tab);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		params.width = getResources().getDimensionPixelSize(R.dimen.x305);
		params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.x20), (int) getResources().getDimension(R.dimen.x46));
		b.llListGroup.addView(listView, params);
		mViewBeans.add(listView);
		listView.setNextFocusLeftId(leftFocusId);
		listView.setAdapter(new CompanyContactAdapter(getActivity(), addressBooks, R.layout.vp_item_company));
		listView.setOnKeyListener(mOnKeyListener);
		listView.setOnItemCheckedListener(position -> addView(addressBooks, allData, position, listView));
		listView.setOnItemClickListener((parent, view, position, id) -> addView(addressBooks, allData, position, listView));
		// Always true at this point, because an empty result has already returned.
		if (addressBooks.size() != 0) {
			// Scrolling to x 1000 is clamped by the scroller to its end. It scrolls once right
			// away and again smoothly after 5 ms, once the new column has laid out.
			b.hsv.scrollTo(1000, 0);
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				b.hsv.smoothScrollTo(1000, 0);
			}, 5);
		}
		return listView;
	}


	/**
	 * 删除后面所有View
	 */
	private void removeView(View listView) {
		// The start index is the position just after the given view. If the view is not found it
		// stays 0, and every column is removed. For example, with columns [A,B,C], removeView(A)
		// removes B and C.
		int currentIndex = 0;
		for (int i = 0; i < mViewBeans.size(); i++) {
			if (listView == mViewBeans.get(i)) {
				currentIndex = i + 1;
				break;
			}
		}
		List<View> removeBean = new ArrayList<>();
		for (int i = currentIndex; i < mViewBeans.size(); i++) {
			b.llListGroup.removeView(mViewBeans.get(i));
			removeBean.add(mViewBeans.get(i));
		}
		mViewBeans.removeAll(removeBean);
	}


	@Override
	public void refreshUI() {
		super.refreshUI();
		// Calls initData again to re-request the data, then re-applies the empty-state texts.
		initData();
		if (b == null) {
			return;
		}
		// Text is chosen by the child's index among all children, so a child that is not a
		// TextView still takes up one of the indexes 0 to 4.
		for (int i = 0; i < b.llEmpty.getChildCount(); i++) {
			if (b.llEmpty.getChildAt(i) instanceof TextView) {

				TextView textView = (TextView) b.llEmpty.getChildAt(i);

				if (i == 0) {
					textView.setText(R.string.contacts__empty_tip_0);
				}
				if (i == 1) {
					textView.setText(R.string.contacts__empty_tip_1);
				}

				if (i == 2) {
					textView.setText(R.string.contacts__empty_tip_2);
				}
				if (i == 3) {
					textView.setText(R.string.contacts__empty_tip_3);
				}
				if (i == 4) {
					textView.setText(R.string.contacts__empty_tip_4);
				}


			}
		}
	}

	@Override
	protected int initVariableId() {
		return 24;
	}

	@Override
	protected int setContentId() {
		return R.layout.fragment_vp_tab_company;
	}

	@Override
	protected Fragment setFragment() {
		return this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Calls LiveBus.destroy() when the fragment is destroyed.
		LiveBus.get().destroy();
	}
}
