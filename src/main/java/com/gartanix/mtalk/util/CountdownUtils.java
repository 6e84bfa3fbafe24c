/*
 * Holds a countDown method with an empty body, so calling it does nothing.
 */
package com.gartanix.mtalk.util;

public class CountdownUtils {

    public void countDown() {

    }


}
