/*
 * Supplies the user info and the big and small pen styles that the page bridge reads when a line
 * or arc begins.
 */
package com.gartanix.mswbframework.instrument.bridge;

import com.gartanix.mswbframework.bean.MSUserInfo;

/**
 * 提供用户、大笔和小笔风格。
 */
public interface MSLineStyleProvider {

    MSUserInfo getUserInfo();

    MSLineStyleProfile getBigPenStyle();

    MSLineStyleProfile getSmallPenStyle();
}
