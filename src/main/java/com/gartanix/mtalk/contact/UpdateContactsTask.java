/*
 * Background task that gathers the distinct non-empty numbers from the static
 * VideoPhoneMainActivity.mContactList. It posts them as a JSON array to the batch info URL and
 * copies avatar IDs from the reply onto the matching ContactInfo entries. The shared list is read
 * on the worker thread and changed later inside the response listener. It is published on the
 * "event_contact_list" LiveBus channel once right away and once more after a reply that carries
 * data.
 */
package com.gartanix.mtalk.contact;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.library.utils.LogCat;
import com.gartanix.mtalk.ContactInfo;
import com.gartanix.mtalk.VideoPhoneMainActivity;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateContactsTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... strings) {
        // The set is keyed by number; add returns false for a repeat, so contactNumber keeps the
        // first occurrence of each number in list order, e.g. A, B, A gives [A, B].
        Set<String> contactId = new HashSet<>();
        List<String> contactNumber = new ArrayList<>();

        for (ContactInfo info : VideoPhoneMainActivity.mContactList) {
            // Null and empty numbers are skipped, so they are never sent.
            if (info.getNumber() != null && !"".equals(info.getNumber()))
                if (contactId.add(info.getNumber()))
                    contactNumber.add(info.getNumber());
        }
        // With no numbers, no request is made, but the event at the end is still posted.
        if (contactNumber.size() != 0) {
            // Builds the array text by hand; the closing bracket is appended only after the last
            // element, e.g. [A, B] gives ["A","B"], which is why the non-empty guard above is
            // needed.
            String s = "[";
            for (int i = 0; i < contactNumber.size(); i++) {
                s += "\"" + contactNumber.get(i) + "\"";
                if (i != contactNumber.size() - 1)
                    s += ",";
                else
                    s += "]";
            }
            LogCat.v_request(ExternData.URL_QUERY_MYINFO + "/myIfBatch");
            LogCat.v_request("UpdateContactsTask: "+s);
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request is sent only when the batch URL is configured; otherwise only the
            // immediate event below is posted.
            if (ExternData.URL_QUERY_INFO_BATCH != null) {
                    HttpUtils.getInstance(ExternData.context).post(ExternData.URL_QUERY_INFO_BATCH, jsonArray, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject s) {
                            LogCat.i_response("UpdateContactsTask: "+s);
                            try {
                                // A missing or null "data" field means no avatars change and no
                                // second event is posted.
                                if (!s.isNull("data")) {
                                    JSONArray jsonArray = s.getJSONArray("data");
                                    if (jsonArray != null) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject member = jsonArray.getJSONObject(i);
                                            String number = member.getString("number");
                                            // avatarID defaults to "", so a member without one
                                            // writes "" onto its matching contact.
                                            String avatarID = "";
                                            String nickname = null;
                                            if (!member.isNull("avatarID"))
                                                avatarID = member.getString("avatarID");
                                            if (!member.isNull("nickName"))
                                                nickname = member.getString("nickName");

                                            for (ContactInfo info : VideoPhoneMainActivity.mContactList) {
                                                // The break stops at the first contact with this
                                                // number, so a number listed twice only updates its
                                                // first entry.
                                                if (number.equals(info.getNumber())&&avatarID!=null) {
                                                    info.setmAvatarID(avatarID);
                                                    break;
                                                }
                                            }
                                        }
                                        // Posted after every member is processed, so observers see
                                        // all new avatars at once; a member missing "number"
                                        // throws and skips this post.
                                        LiveBus.get().postEvent("event_contact_list", VideoPhoneMainActivity.mContactList);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.d("lianxiren", "onResponse：s = " +volleyError.toString());
                        }
                    });

            }
        }
        // Posted before any reply arrives, so listeners get the list at once and may get it again
        // from the response listener.
        LiveBus.get().postEvent("event_contact_list", VideoPhoneMainActivity.mContactList);
        return null;
    }
}
