/*
 * Callback that receives the parsed JSON of each matching notification.
 */
package com.gartanix.mtalk.serverInfo;

import org.json.JSONObject;

public interface Observer {
    void update(JSONObject data);
}
