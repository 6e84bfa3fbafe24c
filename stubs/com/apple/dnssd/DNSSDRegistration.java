// Stand-in for the dns_sd Java binding's DNSSDRegistration: an announced service; stop()
// withdraws it.
package com.apple.dnssd;

public interface DNSSDRegistration extends DNSSDService {
}
