// Stand-in for the dns_sd Java binding's DNSSDService: a running mDNS operation.
package com.apple.dnssd;

public interface DNSSDService {
    void stop();
}
