/*
 * Keeps an undo list and a redo list for each user of one page, in a concurrent map keyed by the
 * user number read from each action's user info. New actions come in through addActionIfAbsent,
 * which creates the user's queue, rejects repeated actionIds, drops the user's redo list (first
 * asking the page drawer to update those graphics) and trims the oldest entry at the size limit.
 * The undo and redo methods move one action between the two lists of a queue and call its undo or
 * redo. updateActionStatus and forceUpdateActionStatus report whether the current user's lists are
 * non-empty to the delegate and store the flags on the page. A single background thread recomputes
 * the clear-item status, and each request cancels the previous unfinished run.
 */
package com.gartanix.mswbframework.action;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.bean.MSRoleType;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MSActionManager {
    private static final String TAG = "MSActionManager";
    /**
     * Entries are created lazily by isAdded2List, updateActionStatus and forceUpdateActionStatus,
     * and are removed only by clearAll.
     */
    private final Map<String, MSUserActionQueue> userActionQueuesMap = new ConcurrentHashMap<>();

    private MSActionListener delegate;
    private MSPage page;
    /**
     * Runs the clear-status task on one thread; ensureExecutorAlive replaces it with a new one
     * once it has been shut down.
     */
    private ExecutorService clearItemExecutor = Executors.newSingleThreadExecutor();
    private Future<?> clearItemFuture; // 用于跟踪上一次后台任务
    /**
     * Limit on the size of each user's undo list, not on the total across users; the default
     * leaves the lists unbounded.
     */
    private int maxActionCount = Integer.MAX_VALUE;

    public MSActionManager(MSPage page) {
        this.page = page;
    }

    public void setDelegate(MSActionListener delegate) {
        this.delegate = delegate;
    }

    /**
     * All users' undo actions come first, then all redo actions, each group in the map's iteration
     * order. For example, user A with undo [a1, a2] and redo [a3], plus user B with undo [b1],
     * gives [a1, a2, b1, a3] or [b1, a1, a2, a3].
     */
    public List<MSAction> getActions() {
        List<MSAction> undoActions = new ArrayList<>();
        List<MSAction> redoActions = new ArrayList<>();
        for (MSUserActionQueue actionQueue : userActionQueuesMap.values()) {
            undoActions.addAll(actionQueue.getUndoActions());
            redoActions.addAll(actionQueue.getRedoActions());
        }
        List<MSAction> allActions = new ArrayList<>(undoActions);
        allActions.addAll(redoActions);
        return allActions;
    }

    /**
     * The total undo count minus one is the position of the last undo entry in getActions; it is
     * -1 when no user has undo actions. In the example above, 3 undo actions give index 2.
     */
    public int getActiveActionIndex() {
        int index = 0;
        for (MSUserActionQueue actionQueue : userActionQueuesMap.values()) {
            index += actionQueue.getUndoActions().size();
        }
        return index - 1;
    }

    public void addAction(MSAction action) {
        // The result is discarded, so callers cannot tell a rejected action from an added one.
        addActionIfAbsent(action);
    }

    /**
     * 将一个新的操作，放入到对应用户的undo列表中
     *
     * @param action 操作
     */
    public boolean addActionIfAbsent(MSAction action) {
        // isAdded2List rejects missing user info, an already known actionId and delete actions
        // that remove graphics, and it creates the user's queue as a side effect.
        if (!isAdded2List(action)) {
            return false;
        }

        // 获取已缓存数据
        String mzNumber = action.getUserInfo().getMzNumber();
        MSUserActionQueue queue = userActionQueuesMap.get(mzNumber);
        if (queue == null) {
            return false;
        }
        // 已有重做操作不为空
        if (!queue.getRedoActions().isEmpty()) {
            // The redo list is copied because the original is cleared just below; without a page
            // or drawer, the list is still cleared but no draw is requested.
            if (this.page != null && this.page.getDrawer() != null) {
                ArrayList<MSAction> actions = new ArrayList<>(queue.getRedoActions());
                HashMap<String, Object> params = new HashMap<>();
                params.put("actions", actions);
                params.put("p", this.page);
                this.page.getDrawer().requestDraw(new MSSimpleDrawerMsg(MSWBDrawerMessageType.UPDATE_GRAPHIC, params));
            }

            // 清空redoActions
            queue.getRedoActions().clear();
        }

        // Only one entry is dropped per add. With a limit of 3 and undo [a, b, c], adding d
        // removes a and gives [b, c, d].
        if (queue.getUndoActions().size() >= maxActionCount) {
            queue.getUndoActions().remove(0);
        }
        queue.getUndoActions().add(action);
        // Only non-empty ids are recorded, so actions without an id are never treated as
        // duplicates.
        if (null != action.actionId && !action.actionId.isEmpty()) {
            queue.getActionIdSet().add(action.actionId);
        }

        return true;
    }

    public void clearAll() {
        // 取消任务并关闭线程池
        shutdown();

        if (!userActionQueuesMap.isEmpty()) {
            for (MSUserActionQueue queue : userActionQueuesMap.values()) {
                queue.getActionIdSet().clear();
                queue.getUndoActions().clear();
                queue.getRedoActions().clear();
            }
        }
        userActionQueuesMap.clear();
    }

    public List<MSAction> getUndoActions() {
        List<MSAction> undoActions = new ArrayList<>();
        for (MSUserActionQueue actionQueue : userActionQueuesMap.values()) {
            undoActions.addAll(actionQueue.getUndoActions());
        }
        return undoActions;
    }

    public List<MSAction> getRedoActions() {
        List<MSAction> redoActions = new ArrayList<>();
        for (MSUserActionQueue actionQueue : userActionQueuesMap.values()) {
            redoActions.addAll(actionQueue.getRedoActions());
        }
        return redoActions;
    }

    /**
     * 执行undo
     *
     * @return MSUndoActionResult
     */
    public MSUndoActionResult undoAction() {
        // Without a current user there is no queue to pick, so the call fails and no action id is
        // returned.
        if (null == GlobalDataManager.getInstance().getCurrentUserInfo()) {
            return new MSUndoActionResult(false, null);
        }
        String mzNumber = GlobalDataManager.getInstance().getCurrentUserInfo().getMzNumber();
        MSUserActionQueue actionQueue = userActionQueuesMap.get(mzNumber);
        if (actionQueue == null || actionQueue.getUndoActions().isEmpty()) {
            return new MSUndoActionResult(false, null);
        }
        int size = actionQueue.getUndoActions().size();
        // The newest undo entry is taken and placed at the head of the redo list, so redo takes
        // actions back in reverse order. From undo [a, b, c], two undos leave undo [a] and redo
        // [b, c], and one redo moves b back.
        MSAction action = actionQueue.getUndoActions().remove(size - 1);
        action.undo(null);
        actionQueue.getRedoActions().add(0, action);

        return new MSUndoActionResult(true, action.actionId);
    }

    public MSUndoActionResult undoAction(String actionId) {
        // Queues are tried in map iteration order, and the first user whose queue holds the id
        // wins; on failure the result still carries the requested id.
        for (Map.Entry<String, MSUserActionQueue> entry : userActionQueuesMap.entrySet()) {
            String userId = entry.getKey();
            MSUndoActionResult result = undoAction(userId, actionId);
            if (result.isSuccess()) {
                return result;
            }
        }
        return new MSUndoActionResult(false, actionId);
    }

    public MSUndoActionResult undoAction(String userId, String actionId) {
        // actionId must not be null, because it is the receiver of equals in the search below.
        if (userId == null || userId.isEmpty()) {
            return new MSUndoActionResult(false, actionId);
        }
        MSUserActionQueue actionQueue = userActionQueuesMap.get(userId);
        if (actionQueue == null || actionQueue.getUndoActions().isEmpty()) {
            return new MSUndoActionResult(false, actionId);
        }
        MSWBLogger.d(MSWBLogType.WB_ACTION, TAG, "action_undo_try",
                "undo action try, userId=" + userId + ", actionId=" + actionId);

        MSAction action;
        List<MSAction> actions = actionQueue.getUndoActions();
        int idx = -1;
        // Searching from the end undoes the newest entry with this id, even when it sits in the
        // middle of the list; the later entries stay where they are.
        for (int i = actions.size() - 1; i >= 0; i--) {
            if (actionId.equals(actions.get(i).actionId)) {
                idx = i;
                MSWBLogger.d(MSWBLogType.WB_ACTION, TAG, "action_undo_hit",
                        "undo action hit, userId=" + userId + ", actionId=" + actionId);
                break;
            }
        }
        if (idx == -1) {
            return new MSUndoActionResult(false, actionId);
        }
        action = actions.remove(idx);
        action.undo(null);
        // The action goes to the head of the redo list, which is the same spot the current-user
        // undoAction uses.
        actionQueue.getRedoActions().add(0, action);

        return new MSUndoActionResult(true, action.actionId);
    }


    /**
     * 执行redo
     *
     * @return MSRedoActionResult
     */
    public MSRedoActionResult redoAction() {
        if (null == GlobalDataManager.getInstance().getCurrentUserInfo()) {
            return new MSRedoActionResult(false, null);
        }
        String mzNumber = GlobalDataManager.getInstance().getCurrentUserInfo().getMzNumber();
        MSUserActionQueue actionQueue = userActionQueuesMap.get(mzNumber);
        if (actionQueue == null || actionQueue.getRedoActions().isEmpty()) {
            return new MSRedoActionResult(false, null);
        }

        // The head of the redo list is the action that was undone most recently, and it goes back
        // to the end of the undo list.
        MSAction action = actionQueue.getRedoActions().remove(0);
        action.redo(null);
        actionQueue.getUndoActions().add(action);

        return new MSRedoActionResult(true, action.actionId);
    }

    public MSRedoActionResult redoAction(String actionId) {
        for (Map.Entry<String, MSUserActionQueue> entry : userActionQueuesMap.entrySet()) {
            String userId = entry.getKey();
            MSRedoActionResult result = redoAction(userId, actionId);
            if (result.isSuccess()) {
                return result;
            }
        }
        return new MSRedoActionResult(false, actionId);
    }

    public MSRedoActionResult redoAction(String userId, String actionId) {
        // Unlike undoAction(userId, actionId), there is no empty check on userId here; an unknown
        // user simply finds no queue and fails.
        MSUserActionQueue actionQueue = userActionQueuesMap.get(userId);
        if (actionQueue == null || actionQueue.getRedoActions().isEmpty()) {
            return new MSRedoActionResult(false, actionId);
        }
        MSWBLogger.d(MSWBLogType.WB_ACTION, TAG, "action_redo_try",
                "redo action try, userId=" + userId + ", actionId=" + actionId);

        MSAction action;
        List<MSAction> actions = actionQueue.getRedoActions();
        int idx = -1;
        // Searching from the front finds the most recently undone entry with this id first.
        for (int i = 0; i < actions.size(); i++) {
            if (actionId.equals(actions.get(i).actionId)) {
                idx = i;
                MSWBLogger.d(MSWBLogType.WB_ACTION, TAG, "action_redo_hit",
                        "redo action hit, userId=" + userId + ", actionId=" + actionId);
                break;
            }
        }
        if (idx == -1) {
            return new MSRedoActionResult(false, actionId);
        }
        action = actions.remove(idx);
        action.redo(null);
        actionQueue.getUndoActions().add(action);

        return new MSRedoActionResult(true, action.actionId);
    }

    /**
     * 根据 actionId 从所有用户的 undo/redo 队列中查找对应的操作。
     *
     * @param actionId 操作的唯一标识 ID
     * @return 找到的 MSAction，如果未找到则返回 null
     */
    public MSAction getActionById(String actionId) {
        // Within each user, undo entries are checked before redo entries, and the first match in
        // map order is returned.
        if (actionId == null) {
            return null;
        }
        for (MSUserActionQueue actionQueue : userActionQueuesMap.values()) {
            for (MSAction action : actionQueue.getUndoActions()) {
                if (actionId.equals(action.actionId)) {
                    return action;
                }
            }
            for (MSAction action : actionQueue.getRedoActions()) {
                if (actionId.equals(action.actionId)) {
                    return action;
                }
            }
        }
        return null;
    }

    protected boolean isAdded2List(MSAction action) {
        if (action.getUserInfo() == null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "action_add_skip",
                    "userInfo is null while adding action", null, null);
            return false;
        }

        // The queue is created even when the action is rejected further down, so a rejected action
        // still leaves an empty queue for its user.
        String mzNumber = action.getUserInfo().getMzNumber();
        if (!userActionQueuesMap.containsKey(mzNumber)) {
            MSUserActionQueue queue = new MSUserActionQueue();
            userActionQueuesMap.put(mzNumber, queue);
        }
        MSUserActionQueue queue = userActionQueuesMap.get(mzNumber);

        // 用actionId判断是否已添加
        if (action.actionId != null && queue.getActionIdSet().contains(action.actionId)) {
            MSWBLogger.w(MSWBLogType.WB_ACTION, TAG, "action_add_skip",
                    "action already exists, actionId=" + action.actionId, null);
            return false;
        }

        // 删除图元为删除遗留图元，不理会
        if (action.getType() == MSActionType.ACTION_DELETE && ((MSActionDelete) action).isDeleteGraphic()) {
            return false;
        }

        return true;
    }

    public void removeAction(MSAction action) {
        if (action == null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "action_remove_skip",
                    "current action is null", null, null);
            return;
        }

        if (action.getUserInfo() == null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "action_remove_skip",
                    "action has no userInfo, actionId=" + action.getId(), null, null);
            return;
        }

        String mzNumber = action.getUserInfo().getMzNumber();

        MSUserActionQueue actionQueue = userActionQueuesMap.get(mzNumber);

        if (actionQueue == null) {
            return;
        }

        // Removing the id first lets an action with the same id be added again later, even if it
        // is found in neither list.
        if (action.actionId != null) {
            actionQueue.getActionIdSet().remove(action.actionId);
        }
        // The undo list is searched first, and the redo list only when the action was not found
        // there; both removals use equals.
        if (actionQueue.getUndoActions().remove(action)) {
            return;
        }
        actionQueue.getRedoActions().remove(action);
    }

    public void setMaxActionSize(int maxActionSize) {
        // Only later adds apply the new limit; lists that are already longer are not trimmed here.
        maxActionCount = maxActionSize;
    }

    /**
     * Status is only reported for actions sent by the current user; senderMzNumber must not be
     * null, since equals is called on it.
     */
    public void updateActionStatus(String senderMzNumber) {
        if (this.delegate == null) {
            return;
        }

        if (null == GlobalDataManager.getInstance().getCurrentUserInfo()) {
            return;
        }

        String mzNumber = GlobalDataManager.getInstance().getCurrentUserInfo().getMzNumber();
        if (!senderMzNumber.equals(mzNumber)) {
            return;
        }

        // A missing queue is created empty, so both flags come out false for a user with no
        // actions yet.
        if (!userActionQueuesMap.containsKey(mzNumber)) {
            MSUserActionQueue queue = new MSUserActionQueue();
            userActionQueuesMap.put(mzNumber, queue);
        }
        MSUserActionQueue queue = userActionQueuesMap.get(mzNumber);

        boolean isUndo = !queue.getUndoActions().isEmpty();
        // The delegate is told only when a flag differs from what the page already holds, and the
        // page is then updated so a repeated call stays silent.
        if (this.page.getUndoEnable() != isUndo) {
            if (this.delegate != null) {
                this.delegate.onUndoActionChanged(this.page, isUndo);
            }
            this.page.setUndoEnable(isUndo);
        }

        boolean isRedo = !queue.getRedoActions().isEmpty();
        if (this.page.getRedoEnable() != isRedo) {
            if (this.delegate != null) {
                this.delegate.onRedoActionChanged(this.page, isRedo);
            }
            this.page.setRedoEnable(isRedo);
        }
    }

    /**
     * Unlike updateActionStatus, this always fires both callbacks and ignores the sender, which
     * resyncs listeners even when the page flags already match.
     */
    public void forceUpdateActionStatus() {
        if (this.delegate == null) {
            return;
        }

        if (null == GlobalDataManager.getInstance().getCurrentUserInfo()) {
            return;
        }

        String mzNumber = GlobalDataManager.getInstance().getCurrentUserInfo().getMzNumber();

        if (!userActionQueuesMap.containsKey(mzNumber)) {
            MSUserActionQueue queue = new MSUserActionQueue();
            userActionQueuesMap.put(mzNumber, queue);
        }
        MSUserActionQueue queue = userActionQueuesMap.get(mzNumber);

        boolean isUndo = !queue.getUndoActions().isEmpty();
        if (this.delegate != null) {
            this.delegate.onUndoActionChanged(this.page, isUndo);
        }
        this.page.setUndoEnable(isUndo);

        boolean isRedo = !queue.getRedoActions().isEmpty();
        if (this.delegate != null) {
            this.delegate.onRedoActionChanged(this.page, isRedo);
        }
        this.page.setRedoEnable(isRedo);
    }


    /**
     * This shares one monitor with ensureExecutorAlive and shutdown, so the executor cannot be
     * replaced or shut down in the middle of a submit.
     */
    public synchronized void updateClearItemStatus() {
        ensureExecutorAlive();

        if (clearItemFuture != null && !clearItemFuture.isDone()) {
            // An earlier run still in progress is interrupted, so only the latest request usually
            // reaches the delegate.
            clearItemFuture.cancel(true); // 中断上一次
        }

        clearItemFuture = clearItemExecutor.submit(() -> {
            try {
                // With no current user this throws; the catch below logs it, and no callback
                // fires.
                String mzNumber = GlobalDataManager.getInstance().getCurrentUserInfo().getMzNumber();

                boolean hasSelf = false;
                boolean allSelf = true;
                // hasSelf means at least one counted graphic may be cleared by this user: any
                // graphic for an Owner, otherwise only the user's own. allSelf means every counted
                // graphic that has user info belongs to the user. An empty page gives hasSelf
                // false and allSelf true; an Owner with one graphic from another user gets true
                // and false.
                for (MSGraphic graphic : this.page.getGraphicManager().getGraphics()) {
                    // 跳过第3层图元及不可用图元
                    if (graphic.getLayer() == 3 || !graphic.isAvailable()) {
                        continue;
                    }

                    // 先确定是否有自己的图元及是否只有自己的图元
                    if (GlobalDataManager.getInstance().getCurrentUserInfo().getRoleType() == MSRoleType.Owner
                            || (graphic.getUserInfo() != null && graphic.getUserInfo().getMzNumber().equals(mzNumber))) {
                        hasSelf = true;
                    }
                    if (graphic.getUserInfo() == null) {
                        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "clear_status_graphic_skip",
                                "graphic has no userInfo, skip. graphicId=" + graphic.getId(), null, null);
                        continue;
                    }
                    if (!mzNumber.equals(graphic.getUserInfo().getMzNumber())) {
                        allSelf = false;
                    }
                    // Once both answers are fixed, later graphics cannot change them, so the scan
                    // stops early.
                    if (hasSelf && !allSelf) {
                        break;
                    }
                }

                if (delegate != null) {
                    boolean finalHasSelf = hasSelf;
                    boolean finalAllSelf = allSelf;
                    // The callback runs on the executor thread, not on the thread that called
                    // updateClearItemStatus.
                    delegate.onClearStatusChanged(page, finalHasSelf, finalAllSelf);
                }

                MSWBLogger.d(MSWBLogType.WB_ACTION, TAG, "clear_status_updated",
                        "clear item status updated");
            } catch (Exception e) {
                MSWBLogger.w(MSWBLogType.WB_ACTION, TAG, "clear_status_update_fail",
                        "clear status update task failed: " + e.getLocalizedMessage(), null);
                // The interrupt flag is set for any exception, not only for interruption, and the
                // flag stays on the worker thread.
                Thread.currentThread().interrupt(); // 恢复中断状态
            }
        });
    }


    public void sendAction2Remote(MSAction action) {
        // 图元操作统一处理
        if (delegate == null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "send_action_skip",
                    "delegate is null", null, null);
            return;
        }
        // The timestamp is taken at send time and passed to the delegate with the action.
        long ts = Utils.getCurrentTS();
        delegate.onSendAction2Remote(page, action, ts);
    }

    public void notifyLocalActionCommitted(MSAction action) {
        if (delegate == null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "local_action_commit_skip",
                    "delegate is null", null, null);
            return;
        }
        delegate.onLocalActionCommitted(page, action);
    }


    private synchronized void ensureExecutorAlive() {
        // shutdown and clearAll leave the executor unusable, so it is recreated here before each
        // submit.
        if (clearItemExecutor == null || clearItemExecutor.isShutdown() || clearItemExecutor.isTerminated()) {
            MSWBLogger.w(MSWBLogType.WB_THREAD, TAG, "clear_status_executor_rebuild",
                    "clear status executor is closed, rebuilding", null);
            clearItemExecutor = Executors.newSingleThreadExecutor();
        }
    }


    public synchronized void shutdown() {
        if (clearItemFuture != null && !clearItemFuture.isDone()) {
            // shutdownNow also interrupts a running task; afterwards the old executor accepts no
            // work until ensureExecutorAlive replaces it.
            clearItemFuture.cancel(true);
        }
        clearItemExecutor.shutdownNow(); // 立即关闭线程池
    }
}
