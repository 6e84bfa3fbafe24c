/*
 * Converts a saved whiteboard map into a list of board messages to replay for one user.
 * makeMessageList checks its inputs and rescales the saved canvas size to the screen. It then
 * emits messages in a fixed order: one updateCanvasSize, one updateWbStatus carrying the saved
 * whiteboard_status map, then one syncActionData for each saved action. makeMessage stamps each
 * message with the user's nickname, number, session id and owner number and the current
 * epoch-millisecond time.
 */
package com.gartanix.mswhiteboardsdk.paraser.page;

import android.util.Log;
import android.util.Size;

import com.google.gson.Gson;
import com.gartanix.mars.proto.BoardMessageOuterClass;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswhiteboardsdk.paraser.MSNetLoaderContext;
import com.gartanix.mswhiteboardsdk.utils.ContentMapUtils;
import com.gartanix.mswhiteboardsdk.utils.TimeUtils;
import com.gartanix.mswhiteboardsdk.utils.Utils;
import com.gartanix.mswhiteboardsdk.viewmodel.state.WBUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * 反序列化模式
 */
public class MSSimpleLoader4Deserialization extends MSSimplePageLoader {
	private static final String TAG = "MSSimpleLoader4Deserialization";
	/**
	 * The same object passed to the superclass, kept here with its MSNetLoaderContext type.
	 */
	MSNetLoaderContext netSaverContext;

	public MSSimpleLoader4Deserialization(final MSNetLoaderContext loaderContext) {
		super(loaderContext);
		this.netSaverContext = loaderContext;
	}

	/**
	 * 把保存的白板数据转换为消息列表：先 updateCanvasSize、updateWbStatus，再逐条 syncActionData
	 */
	public List<BoardMessageOuterClass.BoardMessage> makeMessageList(WBUserInfo infoModel, HashMap map) {

		List<BoardMessageOuterClass.BoardMessage> lists = null;

		// A null user, a null map or an empty map each return null rather than an empty list, so
		// callers must check for null.
		if (infoModel == null) {

			Log.e(TAG, "infoModel 为空");

			return null;
		}

		if (map == null) {
			Log.e(TAG, "map对象为null无法解析");
			return null;
		}

		if (map.isEmpty()) {
			Log.e(TAG, "map为空无法解析");
			return null;
		}

		Gson gson = new Gson();
		lists = new ArrayList<>();

		Size canvasSize = MSLoaderUtils.loadWBCanvasSizeData(map);
		int screenW = Utils.INSTANCE.getScreenWidth();
		int screenH = Utils.INSTANCE.getScreenHeight();
		// The saved size, or the drawer size when it is absent, goes to fitScale together with the
		// screen size; the returned pair becomes the ws_w and ws_h sent in the first message.
		Pair<Integer, Integer> resultPair = Utils.INSTANCE.fitScale(canvasSize.getWidth(), canvasSize.getHeight(), screenW, screenH);
		int targetWidth = resultPair.getFirst();
		int targetHeight = resultPair.getSecond();
		Map<String, Object> sizeMap = new HashMap<>();
		sizeMap.put("ws_w", targetWidth);
		sizeMap.put("ws_h", targetHeight);
		Log.i(TAG, "打印一下   canvasSize -> " + canvasSize + " \n  screenW -> " + screenW + " screenH -> " + screenH + " targetWidth -> " + targetWidth + " targetHeight -> " + targetHeight + " resultPair -> " + resultPair.toString() + " sizeMap -> " + sizeMap);

		BoardMessageOuterClass.BoardMessage createFirstMessage = makeMessage(infoModel, "updateCanvasSize", gson.toJson(sizeMap));

		lists.add(createFirstMessage);

		// The whiteboard_status map is passed through to JSON without changes.
		BoardMessageOuterClass.BoardMessage createSecondMessage = makeMessage(infoModel, "updateWbStatus", gson.toJson(ContentMapUtils.INSTANCE.getNestedMap(map, MSSaverKeys.WHITEBOARD_STATUS)));
		lists.add(createSecondMessage);

		List<Map<String, Object>> actionList = ContentMapUtils.INSTANCE.getMapList(map, MSSaverKeys.ACTIONS);
		// 当前用户信息，写入每个动作
		final MSUserInfo msUserInfo = new MSUserInfo(infoModel.getMzNumber(), Utils.INSTANCE.convertRoleType(infoModel.getRoleType()),false,infoModel.getNickName());
		// Each action map gets a_u_info with the current user's data, and put replaces any value
		// already saved under that key.
		for (HashMap eachAction : (List<HashMap>) (List) actionList) {
			eachAction.put("a_u_info", msUserInfo.toMap());
			BoardMessageOuterClass.BoardMessage createActionMessage = makeMessage(infoModel, "syncActionData", gson.toJson(eachAction));
			lists.add(createActionMessage);
		}

		return lists;
	}

	private BoardMessageOuterClass.BoardMessage makeMessage(WBUserInfo infoModel, String action, String content) {
		// The time is read separately for each message, so messages built in one call can carry
		// different timestamps.
		long timestamp = TimeUtils.Companion.getEpochMilliTS();
		BoardMessageOuterClass.BoardMessage boardMessage = BoardMessageOuterClass.BoardMessage.newBuilder()
				.setAction(action)
				.setNickName(infoModel.getNickName())
				.setNumber(infoModel.getMzNumber())
				.setSessionId(infoModel.getSessionId())
				.setOwnerNumber(infoModel.getOwnerMzNumber())
				.setContent(content)
				.setTimestamp(timestamp)
				.build();
		return boardMessage;

	}

}
