package com.gartanix.mtalk;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.rtc.MzRtcServerConnect;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a QR code for either the invoice page or the mobile app download page, chosen by
 * EXTRA_URL_TYPE.
 */
public class MoreServiceActivity extends BaseActivity {
    public static final String TAG = "MoreServiceActivity";

    public static final int URL_TYPE_INVOICE = 0;//发票
    public static final int URL_TYPE_MOBILE_DOWNLOAD = 1;//移动设备下载
    public static final String EXTRA_URL_TYPE = "url_type";

    private LocationManager locationManager;
    private ImageView mQRIv;
    private MzRtcServerConnect mServerConnect = MzRtcServerConnect.getInstance();

    @Override
    protected void initData() {
        mQRIv = findViewById(R.id.qr_code_image);

        TextView title = findViewById(R.id.tv_title);
        TextView tip = findViewById(R.id.tv_tip);
        TextView urlTv = findViewById(R.id.tv_website_url);

        // A missing extra defaults to 1. Any value other than URL_TYPE_INVOICE takes the download
        // branch.
        int urlType = getIntent().getIntExtra(EXTRA_URL_TYPE, 1);
        String language = AppUtils.getLanguage(this);
        if (urlType == URL_TYPE_INVOICE) {
            String username = MainActivity.getMyUserSN();
            // The invoice link carries the user name, number and UI language as query parameters,
            // so the scanned page opens for this account. The QR bitmap is 190 px.
            String url = (String) mServerConnect.getConfig("page_invoice_print")
                    + "?username=" + username + "&mzNumber=" + MzRtcServerConnect.getInstance().getNumber()
                    + "&yy=" + language;
            Bitmap mQRBitmap = new CreateQRImage().createQRImage(url, 190);
            mQRIv.setImageBitmap(mQRBitmap);
        } else {
            title.setText(R.string.mobile_download_title);
            tip.setText(R.string.mobile_download_tip);

            String configUrl = (String) mServerConnect.getConfig("page_app_download");
            // This fallback keeps the QR code and text usable when the server config has no
            // download page entry.
            if (configUrl == null) {
                configUrl = "http://d.app-download.example";
            }
            urlTv.setText(getString(R.string.mobile_download_tip_url, configUrl));
            Bitmap mQRBitmap = new CreateQRImage().createQRImage(configUrl, 190);
            mQRIv.setImageBitmap(mQRBitmap);
        }

    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_more_service;
    }

    /**
     * Runs the command and reads its output as NMEA text, looking for GNGGA sentences. Returns
     * true only when the process exits with 0. Any exception returns false, and the process is
     * destroyed on every path.
     */
    public boolean executeSuCommand(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(
                    command);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            InputStreamReader reader = new InputStreamReader(process.getInputStream());
            char[] chars = new char[1024];
            int len;

            // Blocks until the process closes its output.
            while ((len = reader.read(chars)) != -1) {
                String s = new String(chars, 0, len);
                String[] split1 = s.split("\n\n");
                for (String s1 : split1) {
                    if (s1.contains("GNGGA")) {
                        Log.d("TimTest", "string " + s1);
                        String[] split = s1.split(",");
                        Log.d("TimTest", "string " + split[2] + " " + split[4]);
                        // Fields 2 and 4 of a GGA sentence are latitude and longitude. They are
                        // empty while the receiver has no fix, so such sentences are skipped.
                        if (!"".equals(split[2]) && !"".equals(split[4])) {
                            // NMEA ddmm.mmmm -> decimal degrees
                            double sub1 = Double.parseDouble(split[2]);
                            int du1 = (int) (sub1 / 100);
                            int fen = (int) (sub1 - du1 * 100);
                            Log.d("TimTest", "string " + du1 + "°" + (int) ((sub1 - (int) sub1) * 60) + "′" + fen + "″");
                            DecimalFormat decimalFormat = new DecimalFormat("#.00000000000");
                            // The hundreds part is degrees and the rest is minutes. For example,
                            // 3112.5000 gives 31 + 12.5/60 = 31.20833333333.
                            String s3 = decimalFormat.format((sub1 - du1 * 100) / 60 + du1);
                            Log.d("TimTest", "string " + s3);

                            // Longitude uses the same layout with three degree digits. For
                            // example, 12130.0000 gives 121 + 30/60 = 121.5.
                            double sub2 = Double.parseDouble(split[4]);
                            du1 = (int) (sub2 / 100);
                            fen = (int) (sub2 - du1 * 100);
                            Log.d("TimTest", "string " + du1 + "°" + (int) ((sub2 - (int) sub2) * 60) + "′" + fen + "″");
                            String s4 = decimalFormat.format(du1 + (sub2 - du1 * 100) / 60.0);
                            Log.d("TimTest", "string " + s4);
                            // GGA coordinates are WGS84, hence coordtype wgs84ll. Every GNGGA
                            // sentence with a fix issues its own request.
                            String url = String.format("http://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_AK&output=json&coordtype=wgs84ll&location=%s,%s", s3, s4);
                            final Process finalProcess = process;
                            HttpUtils.getInstance(getApplicationContext()).get(url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("TimTest", response);
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        int status = json.getInt("status");
                                        JSONObject result = json.getJSONObject("result");
                                        Log.d("TimTest", result.getString("formatted_address") + " " + result.getString("business"));
                                        // Destroying the process on the first parsed response
                                        // closes its output, which ends the read loop above.
                                        finalProcess.destroy();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            });
                        }
                    }
                }
            }
            process.waitFor();
            Log.d("TimTest", "End");
            if (process.exitValue() == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * Asks the settings widget provider to toggle GPS through a broadcast. If the PendingIntent is
     * cancelled, it falls back to network location updates every 1000 ms.
     */
    private void toggleGPS() {
        Intent gpsIntent = new Intent();
        gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
        gpsIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(MoreServiceActivity.this, 0, gpsIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();

            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            Location n = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    /**
     * Uses the last GPS fix if one exists. Otherwise it registers for GPS updates with zero time
     * and distance thresholds, so every fix reaches locationListener.
     */
    private void getLocation() {
        GpsStatus gpsstatus = locationManager.getGpsStatus(null);
        int maxSatellites = gpsstatus.getMaxSatellites();

        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        c.setAltitudeRequired(false);//是否要求海拔
        c.setBearingRequired(false);//是否要求方向
        c.setCostAllowed(true);//是否产生额外费用
        c.setPowerRequirement(Criteria.POWER_LOW);//设置功耗级别
        String provider = locationManager.getBestProvider(c, true);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            Log.e(TAG, "Location : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
        } else {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
    }

    /**
     * Only logs. No fix is stored.
     */
    LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged " + provider);
        }


        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled" + provider);
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled " + provider);
        }

        //当坐标改变时触发此函数
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                Log.e(TAG, "Location changed : Lat: "
                        + location.getLatitude() + " Lng: "
                        + location.getLongitude());
            }
        }
    };


}
