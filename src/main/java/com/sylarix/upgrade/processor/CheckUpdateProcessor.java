package com.sylarix.upgrade.processor;

/**
 * Asked before every upgrade check; the host app decides whether a check may run now.
 */
public interface CheckUpdateProcessor {
    /**
     * @return true to skip this check
     */
    boolean filterUpdate();
}
