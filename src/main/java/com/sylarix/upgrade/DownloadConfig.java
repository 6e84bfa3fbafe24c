/*
 * Holds the settings for one download and install, set only through the nested Builder. The
 * Builder starts from defaults: install not required, incremental updates allowed, the default
 * install way, and the package name update.apk. build copies the Builder's current values into a
 * new object, which has getters but no setters.
 */
package com.sylarix.upgrade;

import com.sylarix.upgrade.bean.InstallWay;

public class DownloadConfig {
    //是否静默安装
    private InstallWay installWay;

    //是否必须安装
    private boolean require;

    //是否支持增量更新
    private boolean supportIncremental;

    //下载包名称
    private String apkName;

    public boolean isRequire() {
        return require;
    }

    public InstallWay getInstallWay() {
        return installWay;
    }

    public String getApkName() {
        return apkName;
    }

    public boolean isSupportIncremental() {
        return supportIncremental;
    }

    /**
     * Private so only Builder.build creates instances; changing the Builder after build does not
     * alter a config that was already built.
     */
    private DownloadConfig(Builder builder) {
        this.require = builder.require;
        this.installWay = builder.installWay;
        this.apkName = builder.apkName;
        this.supportIncremental = builder.supportIncremental;

    }

    public static class Builder {
        //是否必须安装
        private boolean require;

        //是否支持增量更新
        private boolean supportIncremental = true;

        //是否静默安装
        private InstallWay installWay = InstallWay.DEFAULT;

        //下载包名称
        private String apkName = "update.apk";


        /**
         * Each setter returns the same Builder, so calls can be chained before build; setters that
         * are never called leave the defaults above.
         */
        public Builder setRequire(boolean require) {
            this.require = require;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }


        public Builder setInstallWay(InstallWay installWay) {
            this.installWay = installWay;
            return this;
        }

        public Builder setSupportIncremental(boolean supportIncremental) {
            this.supportIncremental = supportIncremental;
            return this;
        }

        public Builder setApkName(String apkName) {
            this.apkName = apkName;
            return this;
        }
    }
}
