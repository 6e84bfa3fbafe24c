/*
 * Base for the app's activities. onCreate sets the layout named by setContentId, binds a ViewModel
 * found by reflection from the first type argument, wires an optional back button, then calls
 * initData and hides the system bars. Subclasses supply setContentId, initVariableId and initData,
 * and may use beforeInitView to act before the layout is set. The startFragment and finishFragment
 * methods keep fragmentList as a stack of fragments added to fl_fragment_main, and pass results
 * back to the fragment below.
 */
package com.gartanix.mtalk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.gartanix.mtalk.settings.SettingFragmentActivity;
import com.gartanix.mtalk.util.MultiLanguageUtil;
import com.gartanix.mtalk.voice.VolumeManager;
import com.gartanix.rtc.utils.SystemUtil;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class BaseActivity<VM extends ViewModel, VDB extends ViewDataBinding> extends FragmentActivity {
    /**
     * Picked once when the class loads, a value from 0 to 99; BaseFragment uses the same value as
     * the request code for every activity it starts.
     */
    static final int REQUEST_ACTIVITY = new Random().nextInt(100);
    /**
     * Stays null when the subclass extends BaseActivity raw or when no binding is made; see
     * onCreate.
     */
    protected VM vm;
    public VDB b;
    /** The same binding as b, under the name some subclasses use. */
    public VDB binding;
    /**
     * Stack of fragments added by startFragment, oldest first; finishFragment removes from the
     * end. Fragments added any other way are not tracked here.
     */
    protected List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Registered as a field initializer, so registration happens before the activity is created,
     * as registerForActivityResult requires.
     */
    public ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TimTest", "onCreate "+this);
        // Must run before any content is set, so it precedes both setContentView calls below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before beforeInitView so the hook can already start fragments.
        fragmentManager = getSupportFragmentManager();
        beforeInitView();
        // DialActivity is never bound, so b stays null for it and the plain setContentView below
        // is used.
        if(!(this instanceof DialActivity)){
            b = binding = DataBindingUtil.setContentView(this, setContentId());
        }
        if (b != null) {
            b.setLifecycleOwner(this);
            try {
                // Only the direct superclass carries the type arguments. If a subclass extends
                // BaseActivity raw, as CallLogActivity does, getGenericSuperclass returns a Class
                // and the cast throws, so vm stays null and initVariableId is never used; the same
                // happens if the first argument is a type variable.
                ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
                Class<VM> vmClazz = (Class<VM>) parameterizedType.getActualTypeArguments()[0];
                // Scoped to this activity, so a recreation after a configuration change gets the
                // same instance.
                vm = ViewModelProviders.of(this).get(vmClazz);
                // initVariableId must be the generated binding id of the layout variable that
                // receives vm.
                b.setVariable(initVariableId(), vm);
            } catch (ClassCastException e) {
            }
        } else {
            setContentView(setContentId());
        }
        setback();
        long start =System.currentTimeMillis();
        // Runs only after the layout and vm are ready, and is timed for the log.
        initData();
        Log.e("TimTest", "initData "+(System.currentTimeMillis()-start));
        // onWindowFocusChanged reapplies a fuller set of flags because the system clears the
        // hidden-bar flags when the user reveals the bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        Log.e("TimTest", "onCreate finish()"+this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setback() {
        ImageView imageBack;
        if (b != null) {
            imageBack = b.getRoot().findViewById(R.id.iv_back);
        } else {
            imageBack = findViewById(R.id.iv_back);
        }
        if (imageBack == null) {
            return;
        }
        imageBack.setOnClickListener(v -> finish());
    }

    protected void beforeInitView() {

    }

    protected abstract void initData();

    protected abstract int setContentId();

    protected abstract int initVariableId();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every activity takes its base context from MultiLanguageUtil, so resources are looked up
        // through whatever context it returns.
        super.attachBaseContext(MultiLanguageUtil.setApplicationLanguage(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs each time the window regains focus, for example after a dialog closes, to
            // return to immersive fullscreen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On TalvoTo devices the volume keys open the app's own volume dialog and are consumed, so
        // they never reach the default handling. DialActivity gets the variant with argument 1.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && SystemUtil.isTalvoToDevice()) {
            if (this instanceof DialActivity) {
                VolumeManager.showVoiceSetupDialog(this, 1);
            } else {
                VolumeManager.showVoiceSetupDialog(this);
            }
            return true;
        } else if (KeyEvent.KEYCODE_MENU == keyCode) {
            // The menu key is consumed with no action.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_STEM_1)) {
            // isAssignableFrom also matches EditText subclasses; the key event is still passed to
            // super afterwards.
            if (getCurrentFocus() != null && EditText.class.isAssignableFrom(getCurrentFocus().getClass())) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the volume dialog that onKeyDown can open, together with the activity.
        VolumeManager.destroyVoiceSetupDialog();
    }

    public void homeDeal(Intent intent) {
        // The intent must carry an action, since getAction() is dereferenced directly.
        if (intent.getAction().equals("com.gartanix.mtalk.home")) {
            finish();
        } else {
            // Finish unless the dial screen is on top
            ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // getRunningTasks(1) returns the most recent task first; its top activity decides
            // whether this one stays open.
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = myManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningActivity = runningTaskInfo.get(0);
            if (!runningActivity.topActivity.getClassName().equals("com.gartanix.mtalk.DialActivity")){
                finish();
            }
        }
    }

    public void homeBeforeDeal(){

    }

    public interface OnFocusClickListener {
        void onFocusClick(View v);
    }

    /**
     * Only a click listener is set here; BaseFragment's version also handles touch.
     */
    public void setFocusClick(View view, OnFocusClickListener listener) {
        view.setOnClickListener(v -> listener.onFocusClick(v));
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Always starts for a result with the shared request code, so any result arrives in this
        // activity's onActivityResult.
        startActivityForResult(intent, REQUEST_ACTIVITY);
    }

    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }


    /********跳转Fragemnt**********/
    protected void startFragment(Fragment fragment) {
        // This overload adds without animation; the overload taking params animates.
        startFragment(null, fragment, false);
    }

    protected void startFragment(Map<String, Serializable> param, Fragment fragment) {
        startFragment(param, fragment, true);
    }

    /**
     * Copies each param entry into a fresh Bundle as the fragment's arguments, replacing any set
     * before; with null param the arguments are left as they are.
     */
    protected void startFragment(Map<String, Serializable> param, Fragment fragment, boolean animation) {
        if (param != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Serializable> entry : param.entrySet()) {
                bundle.putSerializable(entry.getKey(), entry.getValue());
            }
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animation) {
            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
        }
        // add stacks the fragment over those already in fl_fragment_main instead of replacing
        // them. commitAllowingStateLoss lets the commit run even after state is saved, at the cost
        // of losing it on restore. A fragment not yet added has a null tag.
        transaction.add(R.id.fl_fragment_main, fragment, fragment.getTag()).commitAllowingStateLoss();
        fragmentList.add(fragment);
    }

    protected void startFragmentByRout(Class<?> cls) {
        Bundle bundle = new Bundle();
        // SettingFragmentActivity receives the fragment's simple class name under the key
        // rout_fragment.
        bundle.putString("rout_fragment", cls.getSimpleName());
        startActivity(SettingFragmentActivity.class, bundle);
    }

    protected void finishFragment() {
        // -1, -1 and null are what the fragment below receives in onFinishResult.
        this.finishFragment(-1, -1, null);
    }

    protected void finishFragment(int requestCode, int resultCode, Map<String, Serializable> result) {
        this.finishFragment(requestCode, resultCode, result, true);
    }

    protected void finishFragment(int requestCode, int resultCode, Map<String, Serializable> result, boolean animation) {
        int index = fragmentList.size() - 1;
        // With two or more fragments the top one is removed and the one beneath is told; with one
        // or none the activity finishes. For example, three fragments give index 2: the third is
        // removed and the second gets onFinishResult.
        if (index > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (animation) {
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
            }
            transaction.remove(fragmentList.get(index)).commitAllowingStateLoss();
            fragmentList.remove(index);
            // The fragment below must be a BaseFragment, or this cast throws.
            BaseFragment baseFragment = (BaseFragment) fragmentList.get(index - 1);
            baseFragment.onFinishResult(requestCode, resultCode, result);
        } else {
            finish();
        }
    }
}
