/*
 * Creates blank pages and gives each an id made of three random letters from A to Y and the
 * current millisecond remainder, for example p_HBD_731.
 */
package com.gartanix.mswbframework.generator;

import com.gartanix.mswbframework.page.FPage;

import java.util.Random;

public class FPageGenerator {
    private long generatedPageCount = 0;
    private Random random = new Random();

    public FPage createPage() {
        FPage page = new FPage();
        page.setId("p_" + generateGraphicId() + "_" + System.currentTimeMillis() % 1000);
        return page;
    }

    protected String generateGraphicId() {
        char a = (char) (random.nextInt(25) + 65);
        char b = (char) (random.nextInt(25) + 65);
        char c = (char) (random.nextInt(25) + 65);
        return "" + a + b + c;
    }
}
