// Stand-in for the dns_sd Java binding's TXTRecord: the key/value attributes of a service.
package com.apple.dnssd;

import java.util.LinkedHashMap;
import java.util.Map;

public class TXTRecord {
    private final Map<String, String> mEntries = new LinkedHashMap<>();

    public void set(String key, String value) {
        mEntries.put(key, value);
    }

    Map<String, String> entries() {
        return mEntries;
    }
}
