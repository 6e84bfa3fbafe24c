/*
 * Shows a screen with a QR code that the view model draws into the given views, the user's
 * formatted number in a font loaded from assets, and a join-password line that appears only when a
 * password is stored in the "MTalk" preferences. initData fills all of these views, and nickName
 * chooses between the login record and the stored preference for the number. refreshUI resets the
 * title text.
 */
package com.gartanix.mtalk.videophone;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.BaseFragment;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.databinding.FragmentVpScreenshotBinding;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.vm.VPScreenShotViewModel;

public class VPScreenShot extends BaseFragment<VPScreenShotViewModel, FragmentVpScreenshotBinding> {

    @Override
    protected int initVariableId() {

        return 24;
    }

    @Override
    protected int setContentId() {
        return R.layout.fragment_vp_screenshot;
    }

    @Override
    protected Fragment setFragment() {
        return this;
    }

    @Override
    protected void initData() {
        LogCat.e("VPScreenShot");
        vm.qrcode(b.tvQrTip3, b.ivReservationQrCode);
        b.tvNumber.setText(nickName());
        // The font is loaded from assets on each initData call, and this line needs the fragment
        // to be attached because getActivity() is dereferenced.
        Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/xiaowei.otf");
        b.tvNumber.setTypeface(customFont);
        SharedPreferences inCall = getActivity().getSharedPreferences("MTalk", 0);
        String psw = inCall.getString("setting_room_joinpsw", "");
        // An absent or empty password hides the line with GONE, so it takes no layout space.
        if (!TextUtils.isEmpty(psw)) {
            b.tvJoinRoomPassword.setVisibility(View.VISIBLE);
            b.tvJoinRoomPassword.setText(getString(R.string.join_meeting_password, psw));
        } else {
            b.tvJoinRoomPassword.setVisibility(View.GONE);
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    private String nickName() {
        // A detached fragment has no preferences to read, so it returns an empty string instead of
        // failing.
        if (getActivity() == null) {
            return "";
        }
        SharedPreferences inCall = getActivity().getSharedPreferences("MTalk", 0);
        String myselfNumber = LoginManagement.getInstance(getContext()).getMyselfNumber();

        // A null number, or one shorter than 10 characters, falls back to the stored "MZNUMBER"
        // preference, and to its default when that preference is unset.
        if (myselfNumber != null && myselfNumber.length() >= 10) {
            return CommonUtil.formatMzNum(myselfNumber);
        } else {
            return CommonUtil.formatMzNum(inCall.getString("MZNUMBER", "00000000000"));
        }
    }

	@Override
	public void refreshUI() {
		super.refreshUI();
		b.tvTitle.setText(R.string.screen_shot);
	}
}
