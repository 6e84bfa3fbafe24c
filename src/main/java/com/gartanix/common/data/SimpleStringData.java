package com.gartanix.common.data;

/**
 * One key/value text row for list displays.
 */
public class SimpleStringData {
    private String key;
    private String value;

    public SimpleStringData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SimpleStringData)) return false;
        SimpleStringData that = (SimpleStringData) o;
        return java.util.Objects.equals(key, that.key) && java.util.Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(key, value);
    }
}
