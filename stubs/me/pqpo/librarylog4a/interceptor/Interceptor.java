// Stand-in for Log4a's Interceptor: may rewrite a line; returning false drops it.
package me.pqpo.librarylog4a.interceptor;

import me.pqpo.librarylog4a.LogData;

public interface Interceptor {
    boolean intercept(LogData data);
}
