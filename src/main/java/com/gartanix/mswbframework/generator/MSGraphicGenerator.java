/*
 * Creates MSGraphic instances by reflection from a map of type codes to classes, and gives each
 * one an id. addCreator fills the map, and createGraphic bumps a counter, draws three random
 * letters and calls the class's no-argument constructor. It then sets an id built from the
 * counter, letters and current milliseconds. A reflection failure is logged and yields null.
 */
package com.gartanix.mswbframework.generator;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * graphic 的生成器
 */
public class MSGraphicGenerator {
    private static final String TAG = "MSGraphicGenerator";

    /**
     * Type code to graphic class; a repeated type replaces the earlier class.
     */
    private Map<Integer, Class<?>> constructorMap = new HashMap<>();
    /**
     * Counts createGraphic calls, failed ones included, and numbers each graphic id.
     */
    private long graphicGenerateCount = 0;
    private Random random = new Random();

    public MSGraphicGenerator() {

    }

    public void addCreator(int type, Class<?> clazz) {
        constructorMap.put(type, clazz);
    }

    public MSGraphic createGraphic(int graphicType) {
        graphicGenerateCount++;
        String genPart = generateGraphicId();
        Class<?> clazz = constructorMap.get(graphicType);
        try {
            // The graphic class needs a declared no-argument constructor.
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            MSGraphic graphic = (MSGraphic) constructor.newInstance();
            // No separator comes between the letters and the milliseconds: count 3, letters "BXE"
            // and 7 ms give "g_3_BXE7".
            graphic.setId("g_" + graphicGenerateCount + "_" + genPart + (System.currentTimeMillis() % 1000));
            return graphic;
        } catch (IllegalAccessException e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "graphic_create_reflect_fail", "illegal access while creating graphic", e, null);
        } catch (InstantiationException e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "graphic_create_reflect_fail", "instantiation failed while creating graphic", e, null);
        } catch (InvocationTargetException e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "graphic_create_reflect_fail", "invocation target failed while creating graphic", e, null);
        } catch (NoSuchMethodException e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "graphic_create_reflect_fail", "missing constructor while creating graphic", e, null);
        }
        // Reached only after one of the reflection exceptions above has been logged.
        return null;
    }

    /**
     * 生成 graphic id 的部分，确保在同一个page中，id的区分度
     * @return id 的一部分
     */
    protected String generateGraphicId() {
        // Each letter falls in 'A' to 'Y' because nextInt(25) tops out at 24.
        char letter1 = (char) (random.nextInt(25) + 'A');
        char letter2 = (char) (random.nextInt(25) + 'A');
        char letter3 = (char) (random.nextInt(25) + 'A');
        return "" + letter1 + letter2 + letter3;
    }
}
