package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.mtalk.settings.GeneralSettingActivity;
import com.gartanix.mtalk.settings.VideoSettingsActivity;
import com.gartanix.mtalk.util.MultiLanguageUtil;
import com.gartanix.rtc.MzRtcManager;
import com.gartanix.rtc.utils.ClickUtil;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings hub and the screens it opens: general settings (auto-answer, language, server
 * choice), video settings (mirror) and the debug switches.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Clicks row position of the list in the popup window shown last. */
    static void pickRow(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = findList(popup.getContentView());
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        assertTrue("rows " + list.getAdapter().getItemCount() + " shown " + list.getChildCount(),
                list.getChildCount() > position);
        list.getChildAt(position).performClick();
        idle();
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text view in view's tree that reads text. */
    private static TextView findLabel(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findLabel(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Before
    public void noRecentClick() {
        // The double-click guard keeps one timestamp for the whole process.
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
    }

    @Test
    public void movingRightFromTheGeneralSettingsRowShowsTheLanguageTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settingFrag).performClick();
        idle();
        View general = main.findViewById(R.id.audioSetupBn);
        general.requestFocus();
        // What the remote's right key does: the focus search from the focused row.
        general.focusSearch(View.FOCUS_RIGHT).requestFocus();
        idle();
        View languages = main.findViewById(R.id.language_list);
        assertTrue(languages.hasFocus());
        assertTrue(languages.isShown());
        assertFalse(general.isShown());
    }

    @Test
    public void settingsHubOpensGeneralSettingsWhereAutoAnswerIsTurnedOnAfterTheTip() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.settingFrag).performClick();
        idle();
        main.getSettingFragment().getView().findViewById(R.id.audioSetupBn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GeneralSettingActivity.class.getName(), next.getComponent().getClassName());

        GeneralSettingActivity general = Robolectric.buildActivity(GeneralSettingActivity.class, next).setup().get();
        idle();
        assertEquals("Off", general.binding.tvAnswer.getText().toString());
        general.binding.clAutoAnswer.performClick();
        idle();
        pickRow(1);
        assertFalse(ConfigRepository.getInstance(general).isAutoAnswer());
        // "On" is stored only once the tip dialog, which says what turning it on does, is confirmed.
        DialogFragment tip = AccountTest.shownDialog(general);
        assertEquals(general.getString(R.string.auto_answer_open_tip),
                ((TextView) tip.getView().findViewById(R.id.tv_content)).getText().toString());
        tip.getView().findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(ConfigRepository.getInstance(general).isAutoAnswer());
        assertEquals(general.getString(R.string.open), general.binding.tvAnswer.getText().toString());
    }

    @Test
    public void aLanguageChosenInGeneralSettingsIsStoredAndAppliedAndTheAppRestartsAtHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GeneralSettingActivity general = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        idle();
        general.binding.llLanguage.performClick();
        idle();
        // Row 3 is English.
        pickRow(3);
        assertEquals("en", MultiLanguageUtil.getLanguage(main));
        assertEquals(Locale.ENGLISH.getLanguage(), ((ExternData) general.getApplication()).getLocale().getLanguage());
        assertEquals(StartupActivity.class.getName(),
                shadowOf(general.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTypedServerAddressIsListedAndChosen() {
        // a login manager that an earlier test left keeps the chosen server in that test's application
        AppTestSupport.dropLoginManager();
        GeneralSettingActivity general = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        idle();
        general.binding.llServerSetting.performClick();
        idle();
        ServerSettingDialogFragment dialog = (ServerSettingDialogFragment)
                general.getSupportFragmentManager().findFragmentByTag("ServerSetting");
        RecyclerView list = dialog.getDialog().findViewById(R.id.rv_server_info);
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        // Row 1 is "type an address".
        list.getChildAt(1).findViewById(R.id.btn_server_setting).performClick();
        idle();
        Intent edit = shadowOf(general).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());

        EditActivity editActivity = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        editActivity.binding.etInput.setText("127.0.0.2");
        editActivity.binding.ivBack.performClick();
        idle();
        ServerInfoRepository servers = new ServerInfoRepository(general);
        assertEquals("127.0.0.2", servers.getServerInfo().get(2).getAddress());
        assertEquals("127.0.0.2", com.gartanix.mtalk.monitor.LoginManagement.getInstance(general).getAddressXmppServer());

        // Listed again, the chosen address's row shows its mark and the default's row none.
        noRecentClick();
        general.binding.llServerSetting.performClick();
        idle();
        dialog = (ServerSettingDialogFragment) general.getSupportFragmentManager().findFragmentByTag("ServerSetting");
        list = dialog.getDialog().findViewById(R.id.rv_server_info);
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        ImageView mark = list.getChildAt(2).findViewById(R.id.iv_checked);
        assertTrue(mark.isShown() && mark.getDrawable() != null);
        assertFalse(list.getChildAt(0).findViewById(R.id.iv_checked).isShown());
    }

    @Test
    public void videoSettingsStoreTheMirrorChoice() {
        VideoSettingsActivity video = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        idle();
        boolean before = ConfigRepository.getInstance(video).isCameraMirror();
        // The mirror row holds its label.
        ((View) findLabel(video.b.getRoot(), video.getString(R.string.camera_mirror)).getParent().getParent()).performClick();
        idle();
        pickRow(before ? 1 : 0);
        assertEquals(!before, ConfigRepository.getInstance(video).isCameraMirror());
    }

    @Test
    public void theMirrorChoiceLeavesTheChosenRenderMode() {
        VideoSettingsActivity video = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        idle();
        ((View) findLabel(video.b.getRoot(), video.getString(R.string.setting_video_render_mode)).getParent().getParent()).performClick();
        idle();
        // Row 1 is the enhanced (MediaCodec) mode; mirror row 0 is on.
        pickRow(1);
        noRecentClick();
        ((View) findLabel(video.b.getRoot(), video.getString(R.string.camera_mirror)).getParent().getParent()).performClick();
        idle();
        pickRow(0);
        assertTrue(MzRtcManager.sMediacodecRender);
    }

    @Test
    public void debugSwitchesAreStored() {
        DeBugActivity debug = Robolectric.buildActivity(DeBugActivity.class).setup().get();
        assertFalse(DeBugActivity.isAntoAnswer(debug));
        debug.findViewById(R.id.layout_auto_answer).performClick();
        assertTrue(DeBugActivity.isAntoAnswer(debug));
    }
}
