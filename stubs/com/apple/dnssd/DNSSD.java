// Stand-in for the dns_sd Java binding's DNSSD. There is no mDNS daemon binding here: register()
// hands the service on to Android's own mDNS service (NsdManager), and refreshInterfaces() has
// nothing to do because NsdManager follows the interfaces itself.
package com.apple.dnssd;

import android.app.ActivityThread;
import android.app.Application;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.util.Map;

public class DNSSD {
    public static void refreshInterfaces() {
    }

    /**
     * Announces serviceName of type regType (e.g. "_airplay._tcp") on port with the TXT
     * attributes; flags, ifIndex, domain and host are left to the system.
     */
    public static DNSSDRegistration register(int flags, int ifIndex, String serviceName, String regType, String domain,
                                             String host, int port, TXTRecord txtRecord, RegisterListener listener)
            throws DNSSDException {
        Application app = ActivityThread.currentApplication();
        NsdManager nsd = app != null ? app.getSystemService(NsdManager.class) : null;
        if (nsd == null) {
            throw new DNSSDException("no mDNS service");
        }
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(serviceName);
        info.setServiceType(regType);
        info.setPort(port);
        if (txtRecord != null) {
            for (Map.Entry<String, String> entry : txtRecord.entries().entrySet()) {
                info.setAttribute(entry.getKey(), entry.getValue());
            }
        }
        Registration registration = new Registration(nsd);
        registration.mListener = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo registered) {
                listener.serviceRegistered(registration, 0, registered.getServiceName(), regType, "local.");
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo failed, int errorCode) {
                listener.operationFailed(registration, errorCode);
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo unregistered) {
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo failed, int errorCode) {
            }
        };
        try {
            nsd.registerService(info, NsdManager.PROTOCOL_DNS_SD, registration.mListener);
        } catch (RuntimeException e) {
            throw new DNSSDException(String.valueOf(e.getMessage()));
        }
        return registration;
    }

    private static final class Registration implements DNSSDRegistration {
        private final NsdManager mNsd;
        private NsdManager.RegistrationListener mListener;

        Registration(NsdManager nsd) {
            mNsd = nsd;
        }

        @Override
        public void stop() {
            try {
                mNsd.unregisterService(mListener);
            } catch (RuntimeException ignored) {
                // Already withdrawn.
            }
        }
    }
}
