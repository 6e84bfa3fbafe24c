/*
 * Builds a bind request as JSON with the sender's user name and the friend; any exception is
 * printed and swallowed.
 */
package com.gartanix.mtalk.util;

import com.gartanix.mtalk.VideoPhoneMainActivity;

import org.json.JSONObject;

public class NotifyUtils {
	public static void scrennBind(String friend){
		try{
			JSONObject jo = new JSONObject();
			jo.put("action", "bind");
			jo.put("username",VideoPhoneMainActivity.getMyUserSN());//发出者用户名
			jo.put("friend", friend);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
