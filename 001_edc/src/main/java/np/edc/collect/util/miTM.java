/*
 * Trust manager that imposes no certificate checks: both check methods return without throwing for
 * any chain and auth type, and getAcceptedIssuers advertises an empty issuer list.
 */
package np.edc.collect.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 信任所有证书的 TrustManager，仅在接口配置要求忽略 SSL 校验（isIgnoreSslValidate=true）时使用
 */
public class miTM implements X509TrustManager {

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) {
        // 忽略 SSL 校验：不校验服务端证书
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) {
        // 忽略 SSL 校验：不校验客户端证书
    }
}
