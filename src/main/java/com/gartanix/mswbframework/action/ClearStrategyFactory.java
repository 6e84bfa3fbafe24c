/*
 * Returns a new clear strategy on every call. ALL_TYPE and SELF_TYPE get their own strategies, and
 * every other type falls back to OtherTypeStrategy.
 */
package com.gartanix.mswbframework.action;

/**
 * 清屏策略工厂.
 *
 */

class ClearStrategyFactory {

    static ClearStrategy getStrategy(MSClearAllEnum actionClearAllType) {
        ClearStrategy strategy = null;
        // Switching on a null type throws NullPointerException, so callers must pass a constant.
        switch (actionClearAllType) {
            case ALL_TYPE:
                strategy = new AllTypeStrategy();
                break;
            case SELF_TYPE:
                strategy = new SelfTypeStrategy();
                break;
            default:
                strategy = new OtherTypeStrategy();
                break;

        }
        return strategy;
    }
}
