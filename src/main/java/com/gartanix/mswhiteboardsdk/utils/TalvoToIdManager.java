/*
 * Picks an identifier for the app and hands it to callers in two stages. A cached number, or else
 * a persisted fallback device ID, goes at once to the first callback. Then a background query to a
 * content provider looks for the real number, caches it, and reports it to the update callback if
 * it differs. Both values share one SharedPreferences file under two keys. Both callbacks are
 * posted without delay to the main looper, so the first callback is queued before the query even
 * starts and runs before any update.
 */
package com.gartanix.mswhiteboardsdk.utils;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.OperationCanceledException;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class TalvoToIdManager {
    private static final String TAG = "TalvoToIdManager";
    private static final String SP_NAME = "talvoto_id_manager";
    private static final String KEY_TALVOTO_NUMBER = "talvoto_number";
    private static final String KEY_DEVICE_ID = "device_unique_id";

    private static final Uri TALVOTO_URI = Uri.parse("content://com.gartanix.mtalk.provider.androidId");
    private static final long PROVIDER_QUERY_TIMEOUT_MS = 1500L;

    /**
     * One shared worker thread, so provider queries from repeated calls run one at a time in
     * submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * This thread only fires the cancellation signal when a query runs past the timeout.
     */
    private static final ScheduledExecutorService TIMEOUT_EXECUTOR = Executors.newSingleThreadScheduledExecutor();

    /**
     * Invoked on the main thread, via postMain, by getIdOnAppStart.
     */
    public interface OnIdCallback {
        void onResult(String id);
    }

    private TalvoToIdManager() {
    }

    /**
     * App 启动时调用：
     * 1. 先取本地缓存的 TalvoTo 号码，没有则使用本地兜底 ID。
     * 2. 立即在主线程回调该 ID。
     * 3. 后台异步查 Provider 拿真正 TalvoTo 号码。
     * 4. 查到后更新本地缓存。
     * 5. 如果新号码和 firstId 不一样，再回调一次。
     */
    public static void getIdOnAppStart(Context context, OnIdCallback firstCallback, OnIdCallback updateCallback) {
        // The application context is what the background task and SharedPreferences keep, rather
        // than the caller's context.
        Context appContext = context.getApplicationContext();
        String unknownId = getCachedTalvoToNumber(appContext);

        if (TextUtils.isEmpty(unknownId)) {
            unknownId = getOrCreateDeviceId(appContext);
        }

        // An effectively final copy is needed because unknownId is reassigned above and lambdas
        // can only capture final values.
        String firstId = unknownId;

        // The first callback is posted, not called directly, so it runs on the main thread even
        // when this method is called from another thread.
        postMain(() -> {
            if (firstCallback != null) {
                firstCallback.onResult(firstId);
            }
        });

        EXECUTOR.execute(() -> {
            String talvoToId = queryTalvoToNumberFromProvider(appContext);
            if (!TextUtils.isEmpty(talvoToId)) {
                // The cache is rewritten even when the value is unchanged, so the next launch
                // starts from the provider's latest number.
                saveTalvoToNumber(appContext, talvoToId);
                // For example, if "123" is cached and the provider returns "123", no second
                // callback fires. On a first launch the fallback device ID is first, so a returned
                // number normally differs and fires the update.
                if (!talvoToId.equals(firstId) && updateCallback != null) {
                    postMain(() -> updateCallback.onResult(talvoToId));
                }
            } else {
                Log.i(TAG, "Provider did not return TalvoTo number, keep existing id.");
            }
        });
    }

    /**
     * Returns an empty string, not null, when nothing has been cached yet.
     */
    public static String getCachedTalvoToNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_TALVOTO_NUMBER, "");
    }

    private static void saveTalvoToNumber(Context context, String talvoToNumber) {
        // This guard means an empty provider result can never erase a good cached number.
        if (TextUtils.isEmpty(talvoToNumber)) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit()
                .putString(KEY_TALVOTO_NUMBER, talvoToNumber)
                .apply();
    }

    /**
     * 查询 TalvoTo Provider。
     *
     * 这里加了 CancellationSignal 超时取消：
     * 如果 Provider 响应太慢或 Binder 调用卡住，
     * 会在 1.5 秒后取消 query 调用。
     * 没有该 Provider、没有读取权限或查询失败时返回 null。
     */
    private static String queryTalvoToNumberFromProvider(Context context) {
        // The client and cursor are declared outside try so that finally can close whatever was
        // opened.
        ContentProviderClient providerClient = null;
        Cursor cursor = null;

        // 超时取消任务
        ScheduledFuture<?> timeoutTask = null;

        // 创建取消信号
        CancellationSignal cancellationSignal = new CancellationSignal();

        try {
            // 获取 ContentProviderClient
            providerClient = context.getContentResolver()
                    .acquireUnstableContentProviderClient(TALVOTO_URI);

            // 设备上没有该 Provider 时 client 为空
            if (providerClient == null) {
                Log.i(TAG, "TalvoTo provider is unavailable, keep existing id.");
                return null;
            }

            // 开启超时任务，到时间后执行cancel
            timeoutTask = TIMEOUT_EXECUTOR.schedule(
                    cancellationSignal::cancel,
                    PROVIDER_QUERY_TIMEOUT_MS,
                    TimeUnit.MILLISECONDS
            );
            // 查询
            cursor = providerClient.query(
                    TALVOTO_URI,
                    null,
                    null,
                    null,
                    null,
                    cancellationSignal
            );

            // A null cursor is treated the same as no result.
            if (cursor == null) {
                return null;
            }
            // 有 number 列时直接读取该列
            if (cursor.moveToFirst()) {
                // If a "number" column exists, its value decides the result; an empty value
                // returns null without trying the JSON fallback.
                int index = cursor.getColumnIndex("number");
                if (index >= 0) {
                    String number = cursor.getString(index);
                    if (!TextUtils.isEmpty(number)) {
                        return number;
                    }
                    return null;
                }
                // 没有 number 列时，尝试把第一列当作 JSON 解析，如：{"number":"..."}
                if (cursor.getColumnCount() > 0) {
                    // Only the first row's first column is parsed. A value like {"number":"42"}
                    // yields "42", and malformed JSON throws and is handled by the Throwable catch
                    // below.
                    String value = cursor.getString(0);
                    if (!TextUtils.isEmpty(value)) {
                        String trimmed = value.trim();
                        if (trimmed.startsWith("{")) {
                            JSONObject json = new JSONObject(value);
                            String number = json.optString("number", "");
                            if (!TextUtils.isEmpty(number)) {
                                return number;
                            }
                        }

                    }
                }
            }

            return null;

        } catch (OperationCanceledException e) {
            // The query throws this when the scheduled cancel fires before the provider answers.
            Log.w(TAG, "Query TalvoTo provider timed out, keep existing id.");
            return null;

        } catch (DeadObjectException e) {
            Log.w(TAG, "TalvoTo provider process died, keep existing id.");
            return null;

        } catch (RemoteException e) {
            Log.w(TAG, "TalvoTo provider remote call failed, keep existing id.", e);
            return null;

        } catch (SecurityException e) {
            Log.w(TAG, "No permission or provider not exported", e);
            return null;

        } catch (Throwable t) {
            // Any other failure, including JSON parse errors, also returns null, so the caller
            // simply keeps its existing id.
            Log.w(TAG, "Query provider failed", t);
            return null;

        } finally {
            if (timeoutTask != null) {
                // This removes a still-pending timeout once the query has ended, so no stale
                // cancel stays queued.
                timeoutTask.cancel(false);
            }

            if (cursor != null) {
                // Close failures are only logged, so an exception here cannot replace the value
                // being returned.
                try {
                    cursor.close();
                } catch (Throwable e) {
                    Log.w(TAG, "Close TalvoTo provider cursor failed", e);
                }
            }

            if (providerClient != null) {
                try {
                    providerClient.close();
                } catch (Throwable e) {
                    Log.w(TAG, "Close TalvoTo provider client failed", e);
                }
            }
        }
    }

    /**
     * 获取或创建本地兜底设备 ID，优先使用 ANDROID_ID，否则使用随机 UUID。
     */
    public static String getOrCreateDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        String savedDeviceId = sp.getString(KEY_DEVICE_ID, "");
        // Once stored, the same fallback ID is returned on every later launch.
        if (!TextUtils.isEmpty(savedDeviceId)) {
            return savedDeviceId;
        }

        String androidId = null;
        try {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
        } catch (Throwable ignored) {
        }

        String newDeviceId;
        if (!TextUtils.isEmpty(androidId)) {
            // The prefix records where the ID came from; an ANDROID_ID of "abc" becomes
            // "device_android_id_abc".
            newDeviceId = "device_android_id_" + androidId;
        } else {
            newDeviceId = "device_uuid_" + UUID.randomUUID().toString();
        }

        // apply writes asynchronously, but the new ID is returned immediately either way.
        sp.edit()
                .putString(KEY_DEVICE_ID, newDeviceId)
                .apply();

        return newDeviceId;
    }

    private static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
