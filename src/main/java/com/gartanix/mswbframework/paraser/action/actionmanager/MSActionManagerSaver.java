/*
 * Writes an action manager as one header line holding its current index, then one line per action
 * it keeps. Each kept action is handed to the saver registered for its type in actionSaverMap,
 * which writes its own line to the same output stream. Actions that are null, fail isOKAction or
 * have no registered saver are left out.
 */
package com.gartanix.mswbframework.paraser.action.actionmanager;

import com.alibaba.fastjson.JSON;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.action.MSActionManager;
import com.gartanix.mswbframework.paraser.MSSaverContext;
import com.gartanix.mswbframework.paraser.action.MSActionSaver;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存器
 *

 */

public class MSActionManagerSaver {

    protected MSSaverContext saverContext;

    public MSActionManagerSaver(MSSaverContext saverContext){
        this.saverContext = saverContext;
    }

    protected HashMap<Integer, MSActionSaver> actionSaverMap = new HashMap<>();

    /**
     * The live map is returned, so callers can add or remove savers through it.
     */
    public HashMap<Integer, MSActionSaver> getActionSaverMap() {
        return actionSaverMap;
    }

    public void addActionSaver(int actionType, MSActionSaver actionSaver) {
        actionSaverMap.put(actionType, actionSaver);
    }

    /**
     * 存储actionManager的关键参数，然后逐个存储有效的actions
     *
     * {
     *      cindex:
     * }
     *
     */
    public Map<String, Object> save(MSActionManager actionManager) {
        Map<String, Object> result = new HashMap<>();

        // The active action index is stored as it is. If actions are skipped later, the file holds
        // fewer action lines than the index may count.
        result.put(MSActionManagerKeys.KEY_CURRENTINDEX, actionManager.getActiveActionIndex());

        try {
            // No separator follows the tag, so the line reads like am{"cindex":2}, unlike the
            // colon-separated action lines.
            String tmp = MSActionManagerKeys.KEY_ACTIONMANAGER + JSON.toJSONString(result);
            String line = tmp + "\n";
            saverContext.getOutputStream().write(line.getBytes());
        } catch (IOException e) {
            // A write failure stops saving before any action line is written.
            throw new RuntimeException(e);
        }

        List<MSAction> actions = actionManager.getActions();
        for (int i = 0; i < actions.size(); i++) {
            MSAction data = actions.get(i);
            if (data != null) {
                if (data.isOKAction()) {
                    // Types with no registered saver are dropped silently instead of failing the
                    // whole save.
                    if (actionSaverMap.containsKey(data.getType())) {   //先过滤, 没有对应保存器的type直接丢掉
                        actionSaverMap.get(data.getType()).save(data);
                    }
                }
            }
        }

        // The returned map holds only cindex; action data goes only to the stream.
        return result;
    }


}
