/*
 * Lists the perks of three account tiers, each in its own RecyclerView, and recolors the personal
 * tier title as its box gains or loses focus.
 */
package com.gartanix.mtalk.settings;

import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartanix.mtalk.BaseActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.databinding.ActivityUpgradeAccountTypeBinding;

import java.util.ArrayList;
import java.util.List;

public class AccountUpgradeActivity extends BaseActivity<AndroidViewModel, ActivityUpgradeAccountTypeBinding> {
    /**
     * These lists hold string resource ids rather than text; double-brace initialization fills
     * each one as an anonymous ArrayList subclass.
     */
    private List<Integer> personalIntro = new ArrayList<Integer>() {
        {
            add(R.string.account_up_personal_tip1);
            add(R.string.account_up_personal_tip2);
            add(R.string.account_up_personal_tip3);
            add(R.string.account_up_personal_tip4);
            add(R.string.account_up_personal_tip5);
            add(R.string.account_up_personal_tip6);
        }
    };

    private List<Integer> businessIntro = new ArrayList<Integer>() {
        {
            add(R.string.account_up_business_tip1);
            add(R.string.account_up_business_tip2);
            add(R.string.account_up_business_tip3);
            add(R.string.account_up_business_tip4);
            add(R.string.account_up_business_tip5);
            add(R.string.account_up_business_tip6);
        }
    };

    /**
     * This list has four entries against six in the other two; each adapter shows exactly as many
     * rows as its list holds.
     */
    private List<Integer> companyIntro = new ArrayList<Integer>() {
        {
            add(R.string.account_up_company_tip1);
            add(R.string.account_up_company_tip2);
            add(R.string.account_up_company_tip3);
            add(R.string.account_up_company_tip4);
        }
    };

    @Override
    protected void initData() {
        setAdapter(b.rv1, personalIntro);
        setAdapter(b.rv2, businessIntro);
        setAdapter(b.rv3, companyIntro);
        // Only the personal box has this listener: its title is white while focused and orange
        // otherwise.
        b.llPersonal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                b.tvPersonal.setTextColor(getResources().getColor(hasFocus ? R.color.white : R.color.orange));
            }
        });
    }

    /**
     * Gives the list a vertical LinearLayoutManager and a new BaseQuickAdapter that inflates
     * item_account_up for each entry, so calling it again on the same view replaces the previous
     * adapter.
     */
    public void setAdapter(RecyclerView recyclerView, List<Integer> intro) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.item_account_up, intro) {
            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                // The item is a resource id, so this overload resolves and shows the string
                // instead of the number.
                helper.setText(R.id.tv_content, item.intValue());
            }
        });
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_upgrade_account_type;
    }
}
