// Stand-in for the dns_sd Java binding's DNSSDException: a registration that could not be made.
package com.apple.dnssd;

public class DNSSDException extends Exception {
    public DNSSDException(String message) {
        super(message);
    }
}
