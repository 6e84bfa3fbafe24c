// Stand-in for the dns_sd Java binding's DNSSD. Its only called member asks the native mDNS
// daemon to re-scan network interfaces; there is no such daemon here, so it does nothing.
package com.apple.dnssd;

public class DNSSD {
    public static void refreshInterfaces() {
    }
}
