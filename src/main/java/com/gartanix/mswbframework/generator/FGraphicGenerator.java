/*
 * A reflective factory that maps integer graphic types to classes. createGraphic builds the
 * registered class through its no-argument constructor and gives it an id made from a running
 * count, three random letters and the current millisecond remainder.
 */
package com.gartanix.mswbframework.generator;

import com.gartanix.mswbframework.graphic.FGraphic;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FGraphicGenerator {
    private Map<Integer, Class<?>> constructorMap = new HashMap<Integer, Class<?>>();
    private long graphicGenerateCount = 0;
    private Random random = new Random();

    public void addCreator(int i, Class<?> o) {
        constructorMap.put(i, o);
    }

    public FGraphic createGraphic(int key) {
        graphicGenerateCount++;
        String graphicMapId = generateGraphicId();
        FGraphic graphic;

        // An unregistered key yields null, and the next call then throws NullPointerException,
        // which is not among the caught exceptions.
        Class<?> cons = constructorMap.get(key);
        try {
            graphic = (FGraphic) cons.getDeclaredConstructor().newInstance();
            // No separator stands between the letters and the time, so count 5, letters MTA and a
            // time ending in 042 ms give g_5_MTA42.
            graphic.setId("g_" + graphicGenerateCount + "_" + graphicMapId + System.currentTimeMillis() % 1000);
            return graphic;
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

    protected String generateGraphicId() {
        char a = (char) (random.nextInt(25) + 65);
        char b = (char) (random.nextInt(25) + 65);
        char c = (char) (random.nextInt(25) + 65);
        return "" + a + b + c;
    }
}
