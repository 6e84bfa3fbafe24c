/*
 * A reflective factory that maps integer action types to classes and builds the registered class
 * through its FPage constructor, then gives each result an id.
 */
package com.gartanix.mswbframework.generator;

import com.gartanix.mswbframework.action.FAction;
import com.gartanix.mswbframework.page.FPage;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * @Description Action 创建工厂
 */
public class FActionGenerator {
    private Map<Integer, Class<?>> constructorMap = new HashMap<Integer, Class<?>>();
    private long generatedActionCount = 0;
    private Random random = new Random();

    public void addCreator(int i, Class<?> o) {
        constructorMap.put(i, o);
    }

    public FAction createAction(int actionType, FPage page) {
        // The counter goes up before instantiation, so a failed attempt also uses up a number.
        generatedActionCount++;
        String mapId = generateActionMapId();
        FAction action;

        // An unregistered type gives null here, and the next call then throws
        // NullPointerException, which no catch clause handles; the reflective exceptions that are
        // caught end in a null return.
        Class<?> cons = constructorMap.get(actionType);
        try {
            action = (FAction) cons.getDeclaredConstructor(FPage.class).newInstance(page);
            // For page id p_KQX_12, count 3, letters ABC and a time ending in 457 ms, the id is
            // p_KQX_12_a_3_ABC_457.
            action.setId(page.getId() + "_a_" + generatedActionCount + "_" + mapId + "_" + System.currentTimeMillis() % 1000);
            return action;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String generateActionMapId() {
        // nextInt(25) yields 0 to 24, so each letter falls between A and Y.
        char a = (char) (random.nextInt(25) + 65);
        char b = (char) (random.nextInt(25) + 65);
        char c = (char) (random.nextInt(25) + 65);
        return "" + a + b + c;
    }
}
