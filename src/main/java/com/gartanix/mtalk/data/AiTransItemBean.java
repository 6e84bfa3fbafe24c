/*
 * Pairs an int position with a result string; the no-arg constructor leaves them at 0 and null.
 */
package com.gartanix.mtalk.data;

public class AiTransItemBean {
    int position;
    String res;

    public AiTransItemBean() {
    }

    public AiTransItemBean(int position, String res) {
        this.position = position;
        this.res = res;
    }

    public int getPosition() {
        return position;
    }

    public String getRes() {
        return res;
    }
}
