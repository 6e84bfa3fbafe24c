package com.gartanix.mtalk;

import static com.gartanix.mtalk.AppTestSupport.idle;
import static com.gartanix.mtalk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.settings.VPAccountInfoActivity;
import com.gartanix.mtalk.ui.activation.RechargeActivity;
import com.gartanix.mtalk.util.ScaleUtils;
import com.gartanix.rtc.utils.ClickUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Paying and the old account services: the pay page of a free account, the recharge dialog, the
 * app download QR and the number transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Test
    public void aPaymentReportedByThePayPageMakesTheAppAskTheServerWhichStillAnswersFree() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The billing side answers unpaid: the member stays FREE.
        http.createContext("/restapi/myinfo/get", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = "{\"data\":{\"member\":{\"memberType\":\"FREE\",\"hasPaidOrder\":false}}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            String server = "127.0.0.1:" + http.getAddress().getPort();
            LoginManagement.getInstance(RuntimeEnvironment.getApplication()).setServerAddress(server);
            ExternData.URL_QUERY_MYINFO = "http://" + server + "/restapi/myinfo/get";
            ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
            VPAccountInfoActivity account = Robolectric.buildActivity(VPAccountInfoActivity.class).setup().get();
            idle();
            account.binding.llAccountUpgrade.performClick();
            idle();
            ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
            // The offer's other button leads to paying.
            AccountTest.shownDialog(account).getView().findViewById(R.id.btn_cancel).performClick();
            Intent next = shadowOf(account).getNextStartedActivity();
            assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());

            RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
            WebView web = pay.findViewById(R.id.webView);
            Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
            assertEquals(server, page.getAuthority());
            assertEquals("/payapp/unified/page/pay/apply", page.getPath());
            assertEquals("talvoto", page.getQueryParameter("productCode"));

            ((RechargeActivity.JsBridge) shadowOf(web).getJavascriptInterface("ViiSanPay")).onPaySuccess("{}");
            idle();
            assertTrue(pay.isFinishing());
            waitFor(() -> !asked.isEmpty());
            assertEquals(account.getString(R.string.account_basic), account.binding.tvValueAccountType.getText().toString());
            assertEquals(View.VISIBLE, account.binding.llAccountUpgrade.getVisibility());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void theRechargeDialogIsSizedForTheScreenAndClosesWhenACallEnds() {
        // Conference sends a free account here with a plain intent.
        RechargeDialogActivity recharge = Robolectric.buildActivity(RechargeDialogActivity.class, new Intent())
                .setup().get();
        float scale = ScaleUtils.getScale(recharge);
        assertEquals((int) (1000 * scale), recharge.findViewById(R.id.ll_recharge_child_view).getLayoutParams().width);
        assertEquals((int) (720 * scale), recharge.findViewById(R.id.ll_recharge_root_view).getLayoutParams().height);
        // What DialActivity.closeActivity sends.
        recharge.sendBroadcast(new Intent("com.gartanix.mtalk:RechargeActivity"));
        idle();
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void moreServicesShowTheAppDownloadQr() {
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        info.findViewById(R.id.more_service_btn).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        MoreServiceActivity more = Robolectric.buildActivity(MoreServiceActivity.class, next).setup().get();
        assertEquals(more.getString(R.string.mobile_download_title),
                ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) more.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap());
        // No server config reaches the old server layer, so the code's own download page is shown.
        assertEquals(more.getString(R.string.mobile_download_tip_url, "http://d.app-download.example"),
                ((TextView) more.findViewById(R.id.tv_website_url)).getText().toString());
    }

    @Test
    public void theNumberTransferAsksForAnSmsCodeOnlyForAValidMobileNumber() {
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        info.findViewById(R.id.number_transfer).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        NumberExchangeActivity transfer = Robolectric.buildActivity(NumberExchangeActivity.class, next).setup().get();
        EditText number = transfer.findViewById(R.id.number_et);
        View getSms = transfer.findViewById(R.id.get_sms);

        number.setText("1380013800");
        assertFalse(getSms.isEnabled());
        getSms.performClick();
        assertEquals(transfer.getString(R.string.transfer_number_input_invalid_tip), ShadowToast.getTextOfLatestToast());

        number.setText("13800138000");
        assertTrue(getSms.isEnabled());
    }
}
