/*
 * Singleton that turns device, screen-bind and account events into dialogs on whatever activity
 * the application reports as current. A device connection opens a wait dialog, and the configure
 * result closes it and shows a success or failure dialog. A bind request opens a bottom dialog
 * that is stored in a map keyed by second-screen number, so undoApply can close it. Confirming or
 * cancelling that dialog posts a JSON reply to the server, and an agreed reply answered with code
 * 200 records the screen number. The constructor registers the instance as an account observer, so
 * a first-trial account shows the trial dialog.
 */
package com.gartanix.mtalk.application;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.core.state.AppStateManager;
import com.gartanix.mtalk.core.state.IAccountObserver;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.dialog.AdaptResultDialogFragment;
import com.gartanix.viiscreen.base.StandardDialogFragment;
import com.gartanix.mtalk.dialog.WaitDialogFragment;
import com.gartanix.mtalk.http.RetrofitService;
import com.gartanix.mtalk.model.AccountInfo;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.rtc.test2.http.BaseResponse;
import com.gartanix.viiscreen.cast.listener.DeviceListener;
import com.gartanix.xmpp.entity.ServerInfo.response.ScreenBindInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GlobalUIManager implements DeviceListener, LoginManagement.ScreenBindApplyListener, IAccountObserver {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GlobalUIManager mInstance;
    private final Context mContext;
    private WaitDialogFragment mWaitDialogFragment;
    /**
     * Keyed by second-screen number; holds the bind dialog that is currently open for each screen.
     */
    private Map<String, DialogFragment> mDialogFragmentMap = new HashMap<>();

    /**
     * Registering here means account events reach the singleton from the first getInstance call
     * onward.
     */
    private GlobalUIManager(Context context) {
        mContext = context;
        AppStateManager.registerAccount(this);
    }

    /**
     * Only the first call's context is kept and later arguments are ignored. onBindApply casts
     * this context itself to ExternData, so the first caller must pass the application object.
     */
    public static GlobalUIManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (GlobalUIManager.class) {
                if (mInstance == null) {
                    mInstance = new GlobalUIManager(context);
                }
            }
        }
        return mInstance;
    }


    /**
     * The null check stops a second connect from stacking another wait dialog. The timeout is
     * 30000 ms, which is 30 s.
     */
    private void showWaitDialogFragment() {
        if (mWaitDialogFragment == null) {
            mWaitDialogFragment = new WaitDialogFragment();
            mWaitDialogFragment.setTimeout(30000L);
            mWaitDialogFragment.setTextId(R.string.dongle_wait);
            mWaitDialogFragment.show(getActivity());
        }
    }

    /**
     * Clearing the field lets the next onDeviceConnected create a fresh dialog.
     */
    private void dismissWaitDialogFragment() {
        if (mWaitDialogFragment != null) {
            mWaitDialogFragment.dismiss();
            mWaitDialogFragment = null;
        }
    }

    private void showConfigureResultDialog(boolean isSuccess) {
        AdaptResultDialogFragment dialogFragment = new AdaptResultDialogFragment(isSuccess);
        dialogFragment.show(getActivity(), "");
    }

    private FragmentActivity getActivity() {
        return ((ExternData) mContext.getApplicationContext()).getCurrentActivity();
    }

    /**
     * Each getYmd result supplies three parts that fill the trial text, with activation first and
     * expiry second; the dialog's button sends the user home.
     */
    public void showTrialDialog(long activateTime, long expireTime) {
        String[] activateYmd = CommonUtil.getYmd(activateTime, mContext);
        String[] expireYmd = CommonUtil.getYmd(expireTime, mContext);
        StandardDialogFragment dialogFragment = new StandardDialogFragment(R.layout.dialog_standard_style_5);
        dialogFragment.setContentText(getActivity().getString(R.string.trial_success_content,
                activateYmd[0], activateYmd[1], activateYmd[2],
                expireYmd[0], expireYmd[1], expireYmd[2]));
        dialogFragment.setOnClickListener((dialog, which) -> {
            AppUtils.backToHome(mContext);
        });
        dialogFragment.show(getActivity(), "");
    }

    @Override
    public void onDeviceConnected() {
        showWaitDialogFragment();
    }

    @Override
    public void onConfigureDongleSuccess() {
        dismissWaitDialogFragment();
        showConfigureResultDialog(true);
    }

    @Override
    public void onConfigureDongleFailed() {
        dismissWaitDialogFragment();
        showConfigureResultDialog(false);
    }

    @Override
    public void onBindApply(final ScreenBindInfo screenBindInfo) {
        StandardDialogFragment fragment = new StandardDialogFragment(R.layout.dialog_bind_screen_apply);
        fragment.setCancelable(false);
        fragment.setGravity(Gravity.BOTTOM);
        fragment.show(getActivity(), "");
        fragment.setTitleText(((ExternData) mContext).getLocaleString(R.string.bind_screen_reply, screenBindInfo.getSecondScreenNumber()));
        fragment.setOnClickListener((dialog, which) -> replyBindScreen(screenBindInfo, true));
        fragment.setOnCancelListener(dialog -> replyBindScreen(screenBindInfo, false));
        // Any dismiss, by the user or by undoApply, drops the map entry for this screen if it
        // still points at this dialog.
        fragment.setOnDismissListener(dialog -> {
            if (mDialogFragmentMap.get(screenBindInfo.getSecondScreenNumber()) == fragment) {
                mDialogFragmentMap.remove(screenBindInfo.getSecondScreenNumber());
            }
        });
        // A second request for the same screen replaces the entry. The older dialog stays open,
        // and the identity check in its dismiss listener keeps it from removing the newer entry.
        mDialogFragmentMap.put(screenBindInfo.getSecondScreenNumber(), fragment);
    }

    @Override
    public void undoApply(ScreenBindInfo screenBindInfo) {
        // dismiss also fires the dismiss listener, which removes the same entry, so the explicit
        // remove is a second, harmless removal.
        DialogFragment fragment = mDialogFragmentMap.get(screenBindInfo.getSecondScreenNumber());
        if (fragment != null) {
            fragment.dismiss();
            mDialogFragmentMap.remove(screenBindInfo.getSecondScreenNumber());
        }
    }


    /**
     * Sends the user's answer with the four bind fields asynchronously. The shared RetrofitService
     * gets its base URL set to the XMPP server address before each call. Only a code-200 body for
     * an agreed request stores the screen number, and transport failures are ignored.
     */
    private void replyBindScreen(ScreenBindInfo screenBindInfo, boolean isAgree) {
        JSONObject json = new JSONObject();
        try {
            json.put("isAgree", isAgree);
            json.put("mainScreenNumber", screenBindInfo.getMainScreenNumber());
            json.put("secondScreenNumber", screenBindInfo.getSecondScreenNumber());
            json.put("secondScreenType", screenBindInfo.getSecondScreenType());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        RetrofitService retrofitService = RetrofitService.getInstance();
        retrofitService.setBaseUrl(LoginManagement.getInstance(mContext).getAddressXmppServer());
        retrofitService.getHttpApi().replyBindScreen(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString())).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> body = response.body();
                Log.e("TimTest", "replyBindScreen " + (body != null ? body.getCode() : "null") + " " + body);
                if (response.body() != null && response.body().getCode() == 200) {
                    if (isAgree) {
                        ConfigRepository.getInstance(mContext).addCopyScreenNumber(screenBindInfo.getSecondScreenNumber());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onFreeAccountChanged(AccountInfo account) {
        // Only a non-null account flagged as first trial opens the dialog; other account changes
        // do nothing here.
        if (account != null && account.isFirstTrial()) {
            showTrialDialog(account.getActivateTime(), account.getExpireTime());
        }
    }

}
