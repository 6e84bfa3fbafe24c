/*
 * Creates a new MSPage and gives it an id made of "p_", three random letters from 'A' to 'Y', and
 * the current time in milliseconds modulo 1000.
 */
package com.gartanix.mswbframework.generator;

import com.gartanix.mswbframework.page.MSPage;

import java.util.Random;

/**
 * page 的生成器
 */
public class MSPageGenerator {
    private long generatedPageCount = 0;
    private Random random = new Random();

    public MSPageGenerator() {

    }

    public MSPage createPage() {
        MSPage page = new MSPage();
        // For example, letters "HTA" and a clock ending in 815 ms give "p_HTA_815".
        page.setId("p_" + generateGraphicId() + "_" + (System.currentTimeMillis() % 1000));
        return page;
    }

    /**
     * 生成 page id 的部分，提高 id 的区分度
     * @return id 的一部分
     */
    protected String generateGraphicId() {
        // nextInt(25) limits each letter to 'A' to 'Y'.
        char letter1 = (char) (random.nextInt(25) + 'A');
        char letter2 = (char) (random.nextInt(25) + 'A');
        char letter3 = (char) (random.nextInt(25) + 'A');
        return "" + letter1 + letter2 + letter3;
    }
}
