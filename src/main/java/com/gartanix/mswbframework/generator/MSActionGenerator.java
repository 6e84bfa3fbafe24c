/*
 * Creates MSAction instances by reflection from a map of type codes to classes, and gives each one
 * an id. Callers first register classes with addCreator, then call createAction with a type and
 * page. createAction bumps a per-generator counter and draws three random letters. It calls the
 * class's single-MSPage constructor and joins the page id, counter, letters and current
 * milliseconds into the action id. A reflection failure is logged and yields null.
 */
package com.gartanix.mswbframework.generator;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * action 的生成器
 */
public class MSActionGenerator {
    private static final String TAG = "MSActionGenerator";

    /**
     * Type code to action class; registering the same type again replaces the earlier class.
     */
    private Map<Integer, Class<?>> constructorMap = new HashMap<>();

    /**
     * Counts createAction calls on this generator across all pages, and numbers each action id.
     */
    private long generatedActionCount = 0;
    private Random random = new Random();

    public MSActionGenerator() {

    }

    /**
     * 添加指定的构造函数
     * @param type action 的类型常量，参考定义 {@link com.gartanix.mswbframework.action.MSActionType}
     * @param clazz 对应的 class 对象
     */
    public void addCreator(int type, Class<?> clazz) {
        constructorMap.put(type, clazz);
    }

    /**
     * 创建指定类型的 action
     * @param actionType action 的类型
     * @param page 该 action 所属的 page
     * @return 创建好的 action
     */
    public MSAction createAction(int actionType, MSPage page) {
        // The counter is bumped before construction, so a failed attempt still uses up a number.
        generatedActionCount++;
        String actionMapId = generateActionMapId();
        Class<?> clazz = constructorMap.get(actionType);
        try {
            // The registered class must declare a constructor that takes exactly one MSPage.
            Constructor<?> constructor = clazz.getDeclaredConstructor(MSPage.class);
            MSAction action = (MSAction) constructor.newInstance(page);
            // For example, page id "p_ABC_123", count 5, letters "KQD" and a clock ending in 042
            // ms give "p_ABC_123_a_5_KQD_42".
            action.setId(page.getId() + "_a_" + generatedActionCount + "_" + actionMapId + "_" + (System.currentTimeMillis() % 1000));
            return action;
        } catch (IllegalAccessException e) {
            // Each reflection failure is logged under the same event key with its own message,
            // then falls through to return null.
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "action_create_reflect_fail", "illegal access while creating action", e, null);
        } catch (InstantiationException e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "action_create_reflect_fail", "instantiation failed while creating action", e, null);
        } catch (InvocationTargetException e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "action_create_reflect_fail", "invocation target failed while creating action", e, null);
        } catch (NoSuchMethodException e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "action_create_reflect_fail", "missing constructor while creating action", e, null);
        }
        return null;
    }

    /**
     * 生成 action map id 的部分，确保在同一个action map中，id的区分度
     * @return id 的一部分
     */
    protected String generateActionMapId() {
        // nextInt(25) yields 0 to 24, so each letter is 'A' to 'Y' and 'Z' never occurs; three
        // letters give 15625 combinations.
        char letter1 = (char) (random.nextInt(25) + 'A');
        char letter2 = (char) (random.nextInt(25) + 'A');
        char letter3 = (char) (random.nextInt(25) + 'A');
        return "" + letter1 + letter2 + letter3;
    }

}
