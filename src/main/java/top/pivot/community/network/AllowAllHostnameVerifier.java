/*
 * Accepts every hostname during TLS hostname checks by returning true for any host and session.
 */
package top.pivot.community.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
