/*
 * Holds the settings that drive update checks: where and how often to query, and the app, version,
 * scope and serial-number values sent with each query. Values are set through Builder and copied
 * once by the private constructor; afterwards only scope, app and checkUrl can change through
 * setters.
 */
package com.sylarix.upgrade;

/**
 * <p>升级配置管理类
 *
 */
public class UpgradeConfig {
    /** 当前版本名称 */
    private String currentVersionName;
    /** 检查请求的接口 */
    private String checkUrl;
    /** 终端序列号 */
    private String sn;
    /** 终端所属类型 */
    private String app;
    /** 首次检查的间隔(s) */
    private long initialDelay;
    /** 两次检查的间隔 (s)*/
    private long period = 600L;
    /** 检查升级的范围 */
    private int scope;

    /**
     * Neither this class nor Builder has a setter for it, so it stays false, and UpgradeManager
     * always builds the query-string URL instead of using checkUrl as it stands.
     */
    private boolean general;

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    private UpgradeConfig (Builder builder) {
        this.currentVersionName = builder.currentVersionName;
        this.checkUrl = builder.checkUrl;
        this.sn = builder.sn;
        this.app = builder.app;
        this.initialDelay = builder.initialDelay;
        // Builder's value replaces the 600-second field default, so a built config carries
        // Builder's period, which itself defaults to 600.
        this.period = builder.period;
        this.scope = builder.scope;
        this.general = builder.general;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setApp(String app) {
        this.app = app;
    }
    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    public boolean isGeneral() {
        return general;
    }

    public String getSn() {
        return sn;
    }

    public long getInitialDelay() {
        return initialDelay;
    }

    public long getPeriod() {
        return period;
    }

    public String getApp() {
        return app;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    /**
     * Defaults are a first check 10 seconds after scheduling, then one every 600 seconds, with
     * scope 2; both delays are in seconds because UpgradeManager schedules them with
     * TimeUnit.SECONDS.
     */
    public static class Builder {
        /** 当前版本名称 */
        private String currentVersionName;
        /** 检查请求的接口 */
        private String checkUrl;
        /** 终端序列号 */
        private String sn;
        /** 终端所属类型 */
        private String app;
        /** 首次检查的间隔(s) */
        private long initialDelay = 10;
        /** 两次检查的间隔 (s)*/
        private long period = 600L;
        /** 检查升级的范围 */
        private int scope = 2;

        /** 通用格式 */
        private boolean general;
        /** 是否必须升级 */
        private boolean require = false;
        private Class clazz;
        /** 文件下载管理器 */
        private DownloadFileManager downloadFileManager;

        public Builder() {
        }

        /**
         * Sets the base check URL and current version; every other field keeps its default until
         * its setter is called.
         */
        public Builder(String currentVersionName, String checkUrl) {
            this.currentVersionName = currentVersionName;
            this.checkUrl = checkUrl;
        }

        public Builder setCurrentVersionName(String currentVersionName) {
            this.currentVersionName = currentVersionName;
            return this;
        }

        public Builder setCheckUrl(String checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        public Builder setInitialDelay(long initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        public Builder setPeriod(long period) {
            this.period = period;
            return this;
        }

        public Builder setSn(String sn) {
            this.sn = sn;
            return this;
        }

        public Builder setApp(String app) {
            this.app = app;
            return this;
        }

        public Builder setScope(int scope) {
            this.scope = scope;
            return this;
        }

        public Builder setRequire(boolean require) {
            this.require = require;
            return this;
        }

        public Builder setClazz(Class clazz) {
            this.clazz = clazz;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }

}
