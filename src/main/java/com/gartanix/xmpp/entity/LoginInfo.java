/*
 * Carries XMPP login settings. user, pwd and port belong to each instance. server, resource and
 * version are static, so every LoginInfo shares one value. setConfig, the six-argument constructor
 * and those three setters all overwrite that shared value for every instance. The server, user and
 * password setters accept only non-empty values under a length limit. A rejected value leaves the
 * field as it was.
 */
package com.gartanix.xmpp.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.talvoto.ViiTALKXMPPEnum;

public class LoginInfo implements Serializable {
    /**
     * Static, so setServer on any instance changes the server seen by all.
     */
    private static String server;
    /**
     * Defaults to 5222, the standard XMPP client port.
     */
    private int port = 5222;
    private String user;
    private String pwd;
    private static ViiTALKXMPPEnum.ResourceType resource;
    private static String version;

    /**
     * Writes the three shared statics without the checks that setServer applies. It is typically
     * called before the two-argument constructor.
     */
    public static void setConfig(String server, ViiTALKXMPPEnum.ResourceType resource, String version) {
        LoginInfo.server = server;
        LoginInfo.version = version;
        LoginInfo.resource = resource;
    }

    /**
     * Sets only the per-instance credentials. Server, resource and version come from setConfig or
     * from an earlier instance.
     */
    public LoginInfo(String user, String pwd) {
        setPwd(pwd);
        setUser(user);
    }

    /**
     * Sets port, user and password on this instance, but overwrites the shared server, resource
     * and version for all instances.
     */
    public LoginInfo(String server, int port, String user, String pwd, ViiTALKXMPPEnum.ResourceType resource, String version) {
        setServer(server);
        setPort(port);
        setPwd(pwd);
        setUser(user);
        setVersion(version);
        setResource(resource);
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        // Accepts 1 to 99 characters. A null, empty or 100-character value is ignored and the
        // previous shared server stays.
        if (!TextUtils.isEmpty(server) && server.length() < 100) {
            LoginInfo.server = server;
        } else {
            new Throwable("server 参数不符合规则");
        }
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        // Accepts 1 to 49 characters. A rejected value leaves user null on a freshly built
        // instance.
        if (!TextUtils.isEmpty(user) && user.length() < 50) {
            this.user = user;
        } else {
            new Throwable("user 参数内容不符合规则");
        }
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        // Accepts 1 to 49 characters under the same rule as user.
        if (!TextUtils.isEmpty(pwd) && pwd.length() < 50) {
            this.pwd = pwd;
        } else {
            new Throwable("pwd 参数内容不符合规则");
        }
    }

    public ViiTALKXMPPEnum.ResourceType getResource() {
        return resource;
    }

    public void setResource(ViiTALKXMPPEnum.ResourceType resource) {
        LoginInfo.resource = resource;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        LoginInfo.version = version;
    }

    @Override
    public String toString() {
        return "LoginInfo{" +
                "server='" + server + '\'' +
                ", port=" + port +
                ", user='" + user + '\'' +
                ", pwd='" + (pwd == null ? "null" : "***") + '\'' +
                ", resource=" + resource +
                ", version='" + version + '\'' +
                '}';
    }
}
