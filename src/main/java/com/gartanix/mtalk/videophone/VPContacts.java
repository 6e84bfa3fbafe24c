/*
 * Shows company and personal contacts as two pages of a pager, with the page chosen by whichever
 * tab button takes focus rather than by clicks. Gaining focus on a tab moves the pager, highlights
 * and scales that tab's card up, scales the other down, and records the tab in the static
 * currentFocusId. An empty-contacts event on the bus changes where focus moves down from the
 * company tab. initData builds the pager first, then attaches listeners, then gives the company
 * tab its selected look.
 */
package com.gartanix.mtalk.videophone;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;

import com.gartanix.mtalk.BaseFragment;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.VideoPhoneMainActivity;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.databinding.FragmentVpContactBinding;
import com.gartanix.mtalk.videophone.fragment.CompanyContactFragment;
import com.gartanix.mtalk.videophone.fragment.PersonalContactFragment;
import com.gartanix.mtalk.vm.VPContactsViewModel;

import java.util.ArrayList;
import java.util.List;

public class VPContacts extends BaseFragment<VPContactsViewModel, FragmentVpContactBinding> {

    /**
     * Index 0 is the company page and index 1 the personal page; replaceCompany, replacePersonal
     * and refreshUI all rely on this order.
     */
    List<Fragment> mFragments = new ArrayList<>(2);

    /**
     * Set to 0 when the company tab has focus, 1 when the personal tab has it, and -1 when either
     * loses focus; it is static, so every instance shares it.
     */
    public static int currentFocusId = -1;
    boolean mEmptyContacts = false;

    @Override
    protected void initData() {
        Log.e("ContactTest", "VPContacts initData 111");
        initFragment();
        observe();
        initView();
        Log.e("ContactTest", "VPContacts initData 222");
    }

    /**
     * Styles the company tab as selected without running its focus listener, so currentFocusId
     * stays -1 until a tab really gains focus.
     */
    private void initView() {
        b.btCompanyTab.setBackgroundColor(getResources().getColor(R.color.blue1));
        vm.scaleAnimOn(b.cvCompany);
        b.btSelector1.setVisibility(View.VISIBLE);
    }

    private void observe() {
        b.btCompanyTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Skips the page switch and animations when the company tab reports focus
                    // again without losing it in between.
                    if (currentFocusId == 0) {
                        return;
                    }
                    replaceCompany();
                    selectCompany(true);
                    selectPersonal(false);
                    b.btSelector1.setVisibility(View.VISIBLE);
                    currentFocusId = 0;
                    // The back button is a static field on the activity and may not exist yet;
                    // this makes pressing up from it return to the company tab.
                    if (VideoPhoneMainActivity.ivBack != null) {
                        VideoPhoneMainActivity.ivBack.setNextFocusUpId(R.id.bt_company_tab);
                    }

                } else {
                    // Only the selector indicator hides; the colour and scale stay, so the last
                    // chosen tab still looks selected while focus is elsewhere.
                    b.btSelector1.setVisibility(View.GONE);
                    currentFocusId = -1;
                }
            }
        });
        b.btPersonalTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (currentFocusId == 1) {
                        return;
                    }
                    replacePersonal();
                    selectPersonal(true);
                    selectCompany(false);
                    b.btSelector2.setVisibility(View.VISIBLE);
                    currentFocusId = 1;
                    if (VideoPhoneMainActivity.ivBack != null) {
                        // On the personal page, up from the back button goes to the contact list
                        // rather than to the tab.
                        VideoPhoneMainActivity.ivBack.setNextFocusUpId(R.id.rv_vp_contact_list);
                    }
                } else {
                    b.btSelector2.setVisibility(View.GONE);
                    currentFocusId = -1;
                }
            }
        });
        // The default down target is the back button, as for an empty list, until the bus reports
        // otherwise.
        b.btCompanyTab.setNextFocusDownId(R.id.iv_back_main);

        LiveBus.get().subscribe("event_contact_empty", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isEmpty) {
                mEmptyContacts = isEmpty;
                // With contacts present, NO_ID lets Android choose the next view below instead of
                // jumping to the back button.
                if (isEmpty) {
                    b.btCompanyTab.setNextFocusDownId(R.id.iv_back_main);
                } else {
                    b.btCompanyTab.setNextFocusDownId(View.NO_ID);
                }
            }
        });
    }

    private void selectCompany(boolean isOn) {
        if (isOn) {
            b.btCompanyTab.setBackgroundColor(getResources().getColor(R.color.blue1));
            vm.scaleAnimOn(b.cvCompany);
        } else {
            b.btCompanyTab.setBackgroundColor(getResources().getColor(R.color.blue1_60p));
            vm.scaleAnimOff(b.cvCompany);
        }
    }

    private void selectPersonal(boolean isOn) {
        if (isOn) {
            b.btPersonalTab.setBackgroundColor(getResources().getColor(R.color.blue1));
            vm.scaleAnimOn(b.cvPersonal);
        } else {
            b.btPersonalTab.setBackgroundColor(getResources().getColor(R.color.blue1_60p));
            vm.scaleAnimOff(b.cvPersonal);
        }
    }

    private void replaceCompany() {
        b.viewPager.setCurrentItem(0);
    }

    private void replacePersonal() {
        b.viewPager.setCurrentItem(1);
    }

    private void initFragment() {
        mFragments.add(new CompanyContactFragment());
        mFragments.add(new PersonalContactFragment());
        b.viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), mFragments));
        replaceCompany();
    }

    /**
     * Serves the same fragment instances held in mFragments, so the count is 2 once initFragment
     * has run.
     */
    class MyAdapter extends FragmentPagerAdapter {

        private final FragmentManager fm;
        private final List<Fragment> fragments;

        public MyAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        b.btCompanyTab.setText(R.string.company_contacts);
        b.btPersonalTab.setText(R.string.person_contacts);
        // Guards against refreshUI running before initFragment fills the list; the casts require
        // both pages to extend BaseFragment.
        if (mFragments.size() > 1) {
            ((BaseFragment)mFragments.get(0)).refreshUI();
            ((BaseFragment)mFragments.get(1)).refreshUI();
        }


    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentId() {
        return R.layout.fragment_vp_contact;
    }

    @Override
    protected Fragment setFragment() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveBus.get().destroy();
    }
}
