package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.company.JoinCompanyActivity;
import com.gartanix.mtalk.company.JoinCompanyViewModel;
import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.mtalk.data.source.local.PreferencesHelper;
import com.gartanix.mtalk.firmware.Helper;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.dialog.PasswordInputDialogFragment;
import com.gartanix.mtalk.model.MemberType;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.settings.AccountTypeActivity;
import com.gartanix.mtalk.settings.JoinedCompanyActivity;
import com.gartanix.mtalk.settings.VPAccountInfoActivity;
import com.gartanix.mtalk.ui.activation.ActivationCodeActivity;
import com.gartanix.mtalk.vm.VPContactsViewModel;
import com.gartanix.rtc.utils.ClickUtil;
import com.gartanix.xmpp.entity.ServerInfo.response.addrbook.NoticeAddrbookBook;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
/**
 * The account page: terminal name and join password go to the account server; a free account
 * sees the basic limit and the activation offer, and the account server refuses an activation code;
 * a company code goes to the address-book server, a joined company is quit there; a pushed notice
 * opens its page; the Rooms home's language tab and, on TalvoTo devices, the volume keys.
 */
public class AccountTest {
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private HttpServer http;

    static DialogFragment shownDialog(FragmentActivity activity) {
        DialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = (DialogFragment) f;
            }
        }
        return dialog;
    }

    /** A server for the address-book and push calls that some tests answer themselves. */
    @Before
    public void accountServer() throws Exception {
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        // Screens of earlier tests are never closed: drop their bus observers as closing them would.
        LiveBus.get().destroy();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.start();
    }

    @After
    public void stop() {
        http.stop(0);
        // a login of this test leaves no number or jid to the next
        ExternData.URL_HEAD_JID = "";
        AppTestSupport.dropLoginManager();
    }

    /** Logs in to the stand-in servers and waits for the config notice's account URLs. */
    private static void logInForAccountUrls() throws InterruptedException {
        com.gartanix.HostNetwork.connect();
        // a login manager that an earlier test class left listens on that test's application
        AppTestSupport.dropLoginManager();
        LoginManagement.getInstance(RuntimeEnvironment.getApplication());
        AppTestSupport.logIn();
        waitFor(() -> ExternData.URL_MYINFO_SET.endsWith("/restapi/myinf/set")
                && ExternData.URL_JOIN_ADDRBOOK.endsWith("/restapi/book/join"));
    }

    @Test
    public void theTerminalNameAndJoinPasswordAreKeptByTheAccountServer() throws Exception {
        logInForAccountUrls();
        VPAccountInfoActivity account = Robolectric.buildActivity(VPAccountInfoActivity.class).setup().get();
        idle();
        account.binding.llTerminalName.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.widget.EditText) popup.getContentView().findViewById(R.id.et_input)).setText("Lobby TV");
        popup.dismiss();
        waitFor(() -> "Lobby TV".equals(account.binding.tvValueDeviceName.getText().toString()));

        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        account.binding.llBookingPsw.performClick();
        idle();
        // Row 1: set a password.
        SettingsTest.pickRow(1);
        Dialog dialog = ((PasswordInputDialogFragment) shownDialog(account)).getDialog();
        for (int id : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4}) {
            dialog.findViewById(id).performClick();
        }
        waitFor(() -> "1234".equals(account.binding.tvBookingPsw.getText().toString()));

        // Forgotten here, both come back from the server as after a login.
        PreferencesHelper prefs = new PreferencesHelper(account);
        prefs.putString("setting_info_nickname", "");
        prefs.putString("setting_room_joinpsw", "");
        LoginManagement.getInstance(account).getMyInfo();
        waitFor(() -> "Lobby TV".equals(prefs.getString("setting_info_nickname", null))
                && "1234".equals(prefs.getString("setting_room_joinpsw", null)));
    }

    @Test
    public void aCompanyCodeIsSentAsARequestAndOnceTheCompanyApprovesItTheCompanyIsShown() throws Exception {
        logInForAccountUrls();
        VPAccountInfoActivity account = Robolectric.buildActivity(VPAccountInfoActivity.class).setup().get();
        account.binding.llJoinCompany.performClick();
        Intent join = shadowOf(account).getNextStartedActivity();
        assertEquals(JoinCompanyActivity.class.getName(), join.getComponent().getClassName());

        String code = "ACME" + System.nanoTime() % 100000000L;
        for (int attempt = 0; attempt < 2; attempt++) {
            JoinCompanyActivity company = Robolectric.buildActivity(JoinCompanyActivity.class, join).setup().get();
            idle();
            ((EditText) company.findViewById(R.id.et_input)).setText(code);
            idle();
            View apply = company.findViewById(R.id.tv_join_company);
            assertTrue(apply.isEnabled());
            apply.performClick();
            JoinCompanyViewModel model = new ViewModelProvider(company).get(JoinCompanyViewModel.class);
            String expected = attempt == 0 ? "success" : "already_apply";
            waitFor(() -> expected.equals(model.getJoinCompanyResult().getValue()));
            if (attempt == 0) {
                assertEquals(View.VISIBLE, company.findViewById(R.id.ll_join_company_success).getVisibility());
            }
        }

        // The company's administrator approves the request on the server, which tells this device.
        StandInServers.get().approveJoins(code, "ACME", "Lobby");
        waitFor(() -> "ACME".equals(account.binding.tvValueCompany.getText().toString()));
        assertEquals(View.VISIBLE, account.binding.llJoinedCompany.getVisibility());
        account.binding.llJoinedCompany.performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        JoinedCompanyActivity joined = Robolectric.buildActivity(JoinedCompanyActivity.class, next).setup().get();
        waitFor(() -> "ACME".equals(joined.binding.tvValueCompanyName.getText().toString()));
        assertEquals(code, joined.binding.tvValueCompanyId.getText().toString());
        assertEquals("1", joined.binding.tvValueDeviceCounts.getText().toString());
    }

    @Test
    public void aFreeAccountTypeShowsTheBasicLimit() {
        VPAccountInfoActivity account = Robolectric.buildActivity(VPAccountInfoActivity.class).setup().get();
        account.binding.llAccountType.performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        AccountTypeActivity type = Robolectric.buildActivity(AccountTypeActivity.class, next).setup().get();
        assertEquals(type.getString(R.string.rooms_basic_account), type.b.tvAccountTypeSubtitle.getText().toString());
        assertEquals("100" + type.getString(R.string.people), type.b.tvValueAccountType.getText().toString());
    }

    @Test
    public void aFreeAccountIsOfferedActivationAndTheServerRefusesTheCode() throws Exception {
        // the login manager reads this application's server setting: the stand-in servers
        AppTestSupport.dropLoginManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.settingFrag).performClick();
        idle();
        main.getSettingFragment().getView().findViewById(R.id.personInfoBn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        VPAccountInfoActivity account = Robolectric.buildActivity(VPAccountInfoActivity.class, next).setup().get();
        idle();
        assertEquals(account.getString(R.string.account_basic), account.binding.tvValueAccountType.getText().toString());
        assertEquals(View.VISIBLE, account.binding.llAccountUpgrade.getVisibility());
        // A free account has no validity to show.
        assertFalse(account.binding.tvValueAccountValidity.isShown());

        account.binding.llAccountUpgrade.performClick();
        idle();
        // The activate dialog says what it offers, and its buttons are laid out with their words.
        View dialog = shownDialog(account).getView();
        assertEquals(account.getString(R.string.account_upgrade),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(account.getString(R.string.account_basic_limited),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TextView ok = dialog.findViewById(R.id.btn_ok);
        TextView cancel = dialog.findViewById(R.id.btn_cancel);
        assertEquals(account.getString(R.string.activate), ok.getText().toString());
        assertEquals(account.getString(R.string.recharge), cancel.getText().toString());
        assertTrue(ok.getWidth() > 0 && cancel.getWidth() > 0);
        ok.performClick();
        idle();
        Intent activate = shadowOf(account).getNextStartedActivity();
        assertEquals(ActivationCodeActivity.class.getName(), activate.getComponent().getClassName());

        ActivationCodeActivity activation = Robolectric.buildActivity(ActivationCodeActivity.class, activate).setup().get();
        idle();
        EditText code = activation.findViewById(R.id.cv_activation_code);
        code.setText("ABCD1234EFGH5678");
        // The code field reports a complete code when it draws itself.
        code.draw(new Canvas());
        idle();
        View activateButton = activation.findViewById(R.id.button30);
        assertTrue(activateButton.isEnabled());
        // The upgrade click a moment ago would count as a double click (a 500 ms wall-clock guard).
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        activateButton.performClick();
        // The account server refuses the code: the app says so and the account stays free.
        waitFor(() -> account.getString(R.string.talvoto_activation_code).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MemberType.FREE, MemberType.from(ServerInfoRepository.getInstance(account).getAccountType()));
    }

    /** A code typed with the remote's keys shows in the activation field, one character a cell. */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTypedActivationCodeShowsInItsField() {
        ActivationCodeActivity activation = Robolectric.buildActivity(ActivationCodeActivity.class).setup().get();
        idle();
        EditText code = activation.findViewById(R.id.cv_activation_code);
        for (int key : new int[]{KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_5}) {
            activation.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activation.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("2025", code.getText().toString());
        // Room for the code's 16 characters at the size the field draws them.
        float character = activation.getResources().getDimension(R.dimen.xm56);
        assertTrue(code.getWidth() + "x" + code.getHeight(), code.getWidth() > 16 * character && code.getHeight() > character);
        Bitmap field = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        code.draw(new Canvas(field));
        // The four characters fill the first group of cells, drawn in white; the other groups stay empty.
        assertTrue(drawsWhite(field, 0, field.getWidth() / 4));
        assertFalse(drawsWhite(field, field.getWidth() / 4, field.getWidth()));
    }

    private static boolean drawsWhite(Bitmap bitmap, int fromX, int toX) {
        for (int x = fromX; x < toX; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == android.graphics.Color.WHITE) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void anApprovedCompanyIsShownAndQuitOnTheAddressBookServer() throws Exception {
        boolean[] quit = {false};
        http.createContext("/restapi/cloudbook", exchange -> {
            String path = exchange.getRequestURI().getPath();
            posts.add(path);
            quit[0] |= path.startsWith("/restapi/cloudbook/quit");
            answer(exchange, quit[0] ? "{\"status\":false,\"msg\":\"notExistsAddrBook\"}"
                    : "{\"status\":true,\"data\":{\"company\":\"ACME\",\"companyAbbreviation\":\"A\","
                    + "\"companyAbbreviationEn\":\"A\",\"companyCode\":\"ACME2024\",\"nickName\":\"Admin\","
                    + "\"ver\":\"1\",\"userTree\":[{\"groupId\":\"11\",\"groupName\":\"Staff\",\"books\":"
                    + "[{\"bookId\":\"1\",\"mzNumber\":\"8001234567\",\"nickName\":\"Ann\"}]}],\"deviceTree\":[]}}");
        });
        String server = "http://127.0.0.1:" + http.getAddress().getPort();
        new PreferencesHelper(RuntimeEnvironment.getApplication()).putString("api_get_addrbook", server + "/restapi/cloudbook");
        // Screens get their view models from a static factory holding the first test's application.
        Application vmApp = ViewModelProvider.AndroidViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
                .create(VPContactsViewModel.class).getApplication();
        new PreferencesHelper(vmApp).putString("api_get_addrbook", server + "/restapi/cloudbook");
        ExternData.URL_QUIT_ADDRBOOK = server + "/restapi/cloudbook/quit";
        LoginManagement login = LoginManagement.getInstance(RuntimeEnvironment.getApplication());
        // Quitting is offered on this XMPP server only.
        login.setServerAddress("chat.example");
        try {
            VPAccountInfoActivity account = Robolectric.buildActivity(VPAccountInfoActivity.class).setup().get();
            idle();
            // The server's notice that the join request was approved.
            NoticeAddrbookBook approved = new NoticeAddrbookBook();
            approved.setAct("add");
            EventBus.getDefault().post(approved);
            waitFor(() -> "ACME".equals(account.binding.tvValueCompany.getText().toString()));
            assertEquals(View.VISIBLE, account.binding.llJoinedCompany.getVisibility());

            account.binding.llJoinedCompany.performClick();
            Intent next = shadowOf(account).getNextStartedActivity();
            JoinedCompanyActivity company = Robolectric.buildActivity(JoinedCompanyActivity.class, next).setup().get();
            waitFor(() -> "ACME".equals(company.binding.tvValueCompanyName.getText().toString()));
            assertEquals(View.VISIBLE, company.binding.llQuitCompany.getVisibility());
            company.binding.llQuitCompany.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.tv_confirm).performClick();
            assertTrue(company.isFinishing());
            // the quit goes to the address-book server first
            waitFor(() -> account.binding.llJoinCompany.getVisibility() == View.VISIBLE);
            waitFor(() -> "".equals(new PreferencesHelper(vmApp).getString("company_name", null)));
            assertTrue(posts.toString(), posts.contains("/restapi/cloudbook/quit/"));
        } finally {
            login.setServerAddress("127.0.0.1");
        }
    }

    @Test
    public void aPushNoticeQueriesTheServerOfTheCurrentSettingAndReportsThePageShown() throws Exception {
        String server = "127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/restapi/cloudbook/getInfoPush", exchange -> answer(exchange,
                "{\"status\":true,\"data\":{\"isPlay\":true,\"url\":\"http://" + server + "/notice\"}}"));
        http.createContext("/restapi/cloudbook/setInfoPushStatus", exchange -> {
            posts.add(exchange.getRequestURI().getQuery());
            answer(exchange, "{\"code\":200}");
        });
        LoginManagement.getInstance(RuntimeEnvironment.getApplication()).setServerAddress(server);
        NoticeAddrbookBook push = new NoticeAddrbookBook();
        push.setAct("infoPush");
        push.setPlay(true);
        EventBus.getDefault().post(push);
        // The page is reported shown right after it is started (on the context the manager kept).
        waitFor(() -> posts.contains("status=true"));
    }

    @Test
    public void theLanguageTabStoresAndAppliesTheChosenLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        MultiLanguage tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MultiLanguage) {
                tab = (MultiLanguage) f;
            }
        }
        ListView list = tab.getView().findViewById(R.id.language_list);
        // The tab shows when its list takes focus.
        list.getOnFocusChangeListener().onFocusChange(list, true);
        idle();
        assertTrue(tab.isVisible());
        // Row 2 is English.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("en", main.getSharedPreferences("MTalk", Context.MODE_PRIVATE).getString("language", null));
        assertEquals(Locale.ENGLISH, ((ExternData) main.getApplication()).getLocale());
        assertEquals(Locale.ENGLISH, main.getResources().getConfiguration().locale);
    }

    @Test
    public void onATalvoToDeviceTheVolumeKeysOpenTheVolumeDialogWhichClosesAfterFiveSeconds() {
        ShadowBuild.setModel("X1 1080P");
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        AccountTypeActivity screen = Robolectric.buildActivity(AccountTypeActivity.class).setup().get();
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without the HDMI property the USB output is the active one.
        TextView usb = dialog.findViewById(R.id.USB_Audio_Volume);
        assertEquals("05", usb.getText().toString());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("06", usb.getText().toString());
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upInTheVolumeDialogRoutesTheSoundToHdmiThroughTheSoundCard() {
        ShadowBuild.setModel("X1 1080P");
        AccountTypeActivity screen = Robolectric.buildActivity(AccountTypeActivity.class).setup().get();
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(Helper.isAudioOutputHDMI());

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(Helper.isAudioOutputHDMI());
        assertEquals("", ((TextView) dialog.findViewById(R.id.USB_Audio_Volume)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
