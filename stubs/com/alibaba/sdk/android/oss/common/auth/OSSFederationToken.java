// Stand-in for the Aliyun OSS Android SDK's OSSFederationToken: temporary STS credentials.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {
    private final String tempAk;
    private final String tempSk;
    private final String securityToken;

    public OSSFederationToken(String accessKeyId, String secretKeyId, String securityToken, String expiration) {
        this.tempAk = accessKeyId;
        this.tempSk = secretKeyId;
        this.securityToken = securityToken;
    }

    public String getTempAK() {
        return tempAk;
    }

    public String getSecretKeyId() {
        return tempSk;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
