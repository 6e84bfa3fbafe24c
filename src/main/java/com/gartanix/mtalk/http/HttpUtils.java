package com.gartanix.mtalk.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gartanix.mtalk.application.ExternData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's REST calls over one Volley queue. Every request carries the login's JID and web
 * token headers once they are known. Callbacks arrive on the main thread.
 */
public class HttpUtils {
    private static final int TIMEOUT_MS = 10000;
    private static volatile HttpUtils mInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;

    private HttpUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static HttpUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtils(context);
                }
            }
        }
        return mInstance;
    }

    private synchronized RequestQueue getQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    private static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(ExternData.URL_HEAD_JID)) {
            headers.put("jid", ExternData.URL_HEAD_JID);
        }
        if (!TextUtils.isEmpty(ExternData.URL_HEAD_TOKEN)) {
            headers.put("vwt", ExternData.URL_HEAD_TOKEN);
        }
        return headers;
    }

    private void add(Request<?> request) {
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        request.setShouldCache(false);
        getQueue().add(request);
    }

    /** GET returning the body as text. */
    public void get(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        add(new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return headers();
            }
        });
    }

    /** POST without a body, returning the body as text. */
    public void strPost(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        add(new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return headers();
            }
        });
    }

    /** POST of a JSON object, answered with a JSON object. */
    public void post(String url, JSONObject body, Response.Listener<JSONObject> listener,
                     Response.ErrorListener errorListener) {
        add(new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers();
            }
        });
    }

    /** POST of a JSON array, answered with a JSON object. */
    public void post(String url, JSONArray body, Response.Listener<JSONObject> listener,
                     Response.ErrorListener errorListener) {
        add(new JsonRequest<JSONObject>(Request.Method.POST, url, body == null ? null : body.toString(),
                listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return headers();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, StandardCharsets.UTF_8);
                    return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }
        });
    }

    /** Cancels every pending request. */
    public void destroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(request -> true);
        }
    }
}
