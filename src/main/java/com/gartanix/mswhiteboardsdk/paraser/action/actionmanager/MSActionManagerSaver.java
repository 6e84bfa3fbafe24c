/*
 * Writes an action manager to the saver context's stream. It writes a header line with the active
 * action index first, then one line per action through the saver registered for that action's
 * type.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.actionmanager;

import com.alibaba.fastjson.JSON;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionManager;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSActionManagerSaver {

    protected MSSaverContext saverContext;
    protected HashMap<Integer, MSActionSaver> actionSaverMap = new HashMap<Integer, MSActionSaver>();

    public MSActionManagerSaver(MSSaverContext context) {

        saverContext = context;
    }

    public HashMap<Integer, MSActionSaver> getActionSaverMap() {
        return actionSaverMap;
    }

    public void addActionSaver(int actionType, MSActionSaver actionSaver) {

        actionSaverMap.put(actionType, actionSaver);
    }

    public Map<String, Object> save(MSActionManager actionManager) {

        Map<String, Object> actionManagerMap = new HashMap<>();
        actionManagerMap.put(MSActionManagerKeys.KEY_CURRENTINDEX, actionManager.getActiveActionIndex());

        try {
            // No colon follows the tag in the header: an active index of 2 gives am{"cindex":2}
            // and a newline.
            String str = MSActionManagerKeys.KEY_ACTIONMANAGER + JSON.toJSONString(actionManagerMap);
            str += "\n";
            saverContext.getOutputStream().write(str.getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        List<MSAction> actions = actionManager.getActions();
        for (int i = 0; i < actions.size(); i++) {
            MSAction action = actions.get(i);
            // Null actions, actions that fail isOKAction and types with no registered saver are
            // skipped silently, so the saved list can be shorter than the manager's list.
            if (action != null && action.isOKAction() && actionSaverMap.containsKey(action.getType())) {
                actionSaverMap.get(action.getType()).save(action);
            }
        }
        // Only the header map is returned; the per-action maps that the savers return are
        // discarded.
        return actionManagerMap;
    }
}
