// Stand-in for the dns_sd Java binding's RegisterListener: told when a registration is announced
// or has failed.
package com.apple.dnssd;

public interface RegisterListener {
    void serviceRegistered(DNSSDRegistration registration, int flags, String serviceName, String regType, String domain);

    void operationFailed(DNSSDService service, int errorCode);
}
