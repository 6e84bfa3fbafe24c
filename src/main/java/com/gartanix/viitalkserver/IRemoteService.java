/*
 * Defines a Binder IPC contract of nine calls and both ends that carry it: two string-map queries,
 * a setter with two strings and two ints, three calls that take one string or none, three more
 * with no arguments, and a string query. A client passes an IBinder to Stub.asInterface, which
 * returns the local object in the same process and otherwise wraps it in Proxy. Each Proxy method
 * writes the interface token and its arguments into a Parcel, sends it under a numeric code and
 * reads the reply. On the service side, Stub.onTransact checks the token, switches on the same
 * code, calls the concrete method and writes the result, so both ends must agree on codes,
 * argument order and the map layout.
 */
package com.gartanix.viitalkserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.IntStream;

public interface IRemoteService extends android.os.IInterface {
    /**
     * Interface token written first by every Proxy call and checked by Stub for call codes;
     * asInterface also looks it up locally, so both processes must use the identical string.
     */
    String DESCRIPTOR = "com.gartanix.viitalkserver.IRemoteService";

    /**
     * Default implementation for IRemoteService.
     */
    public static class Default implements IRemoteService {
        /**
         * Every method here does nothing, and each getter and asBinder returns null, so a caller
         * gets empty answers instead of an exception.
         */
        @Override
        public Map<String, String> getMap() throws RemoteException {
            return null;
        }

        @Override
        public void setWifiAp(String ssid, String password, int security, int maxDevices) throws RemoteException {
        }

        @Override
        public Map<String, String> getWiFiConfig() throws RemoteException {
            return null;
        }

        @Override
        public void openMiracast(String name) throws RemoteException {
        }

        @Override
        public void setMiracastDeviceName(String name) throws RemoteException {
        }

        @Override
        public void closeMiracast() throws RemoteException {
        }

        @Override
        public void startTetheredHotspot() throws RemoteException {
        }

        @Override
        public void closeWifiAp() throws RemoteException {
        }

        @Override
        public String getConnectWifiSsid() throws RemoteException {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IRemoteService {
        /**
         * Codes must be identical on both ends; all nine lie between FIRST_CALL_TRANSACTION (1)
         * and LAST_CALL_TRANSACTION, so onTransact checks the token for each of them.
         */
        static final int TRANSACTION_getMap = 1;
        static final int TRANSACTION_setWifiAp = 2;
        static final int TRANSACTION_getWiFiConfig = 3;
        static final int TRANSACTION_openMiracast = 4;
        static final int TRANSACTION_setMiracastDeviceName = 5;
        static final int TRANSACTION_closeMiracast = 6;
        static final int TRANSACTION_startTetheredHotspot = 7;
        static final int TRANSACTION_closeWifiAp = 8;
        static final int TRANSACTION_getConnectWifiSsid = 9;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // enforceInterface consumes the token at the front of the data, so it must run before
            // any argument is read; system codes such as INTERFACE_TRANSACTION carry no token and
            // skip it.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // A descriptor query is answered with the interface name and no exception header.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getMap: {
                    Map result = getMap();
                    reply.writeNoException();
                    // Reply layout after the exception header: -1 for a null map, otherwise the
                    // size followed by each key and value in the map's iteration order;
                    // Proxy.getMap rebuilds the map from exactly this.
                    if (result == null) {
                        reply.writeInt(-1);
                    } else {
                        reply.writeInt(result.size());
                        result.forEach((BiConsumer<String, String>) (key, value) -> {
                            reply.writeString(key);
                            reply.writeString(value);
                        });
                    }
                    return true;
                }
                case TRANSACTION_setWifiAp: {
                    // Java evaluates the arguments left to right, so the reads follow the Proxy's
                    // write order: two strings, then two ints.
                    setWifiAp(data.readString(), data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getWiFiConfig: {
                    Map<String, String> result = getWiFiConfig();
                    reply.writeNoException();
                    // Same layout as getMap: count (-1 for null), then key/value pairs.
                    reply.writeInt(result == null ? -1 : result.size());
                    if (result != null) {
                        result.forEach((key, value) -> {
                            reply.writeString(key);
                            reply.writeString(value);
                        });
                    }
                    return true;
                }
                case TRANSACTION_openMiracast: {
                    openMiracast(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMiracastDeviceName: {
                    setMiracastDeviceName(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeMiracast: {
                    closeMiracast();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startTetheredHotspot: {
                    startTetheredHotspot();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeWifiAp: {
                    closeWifiAp();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectWifiSsid: {
                    String result = getConnectWifiSsid();
                    reply.writeNoException();
                    // writeString accepts null, so a null SSID reaches the client as null.
                    reply.writeString(result);
                    return true;
                }
            }
            // Codes matched by no case fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Cast an IBinder object into an com.gartanix.viitalkserver.IRemoteService interface,
         * generating a proxy if needed.
         */
        public static IRemoteService asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process caller gets the Stub itself, so its calls run directly without
            // parcelling; any other caller gets a new Proxy on every call to asInterface.
            if (((iin != null) && (iin instanceof IRemoteService))) {
                return ((IRemoteService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemoteService {
            /**
             * Binder that every transaction is sent to; set once in the constructor.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public Map<String, String> getMap() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Map<String, String> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: transact returns only after the service
                    // has filled the reply.
                    mRemote.transact(Stub.TRANSACTION_getMap, data, reply, 0);
                    // Rethrows any exception the service recorded, before any result is read.
                    reply.readException();
                    int num = reply.readInt();
                    // For num = -1, result stays null and IntStream.range(0, -1) is empty, so put
                    // is never called on null; for num = 2 the loop reads key, value, key, value.
                    if (num < 0) result = null;
                    else result = new HashMap<>();
                    final Map<String, String> finalResult = result;
                    IntStream.range(0, num).forEach(i -> {
                        String key = reply.readString();
                        String value = reply.readString();
                        finalResult.put(key, value);
                    });
                } finally {
                    // Both parcels return to the pool even when transact or readException throws;
                    // the result has already been copied out, so nothing touches them afterwards.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setWifiAp(String ssid, String psw, int encryptionType, int channel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Write order must match the Stub's reads: ssid, psw, then the two ints.
                    data.writeString(ssid);
                    data.writeString(psw);
                    data.writeInt(encryptionType);
                    data.writeInt(channel);
                    mRemote.transact(Stub.TRANSACTION_setWifiAp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Map<String, String> getWiFiConfig() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWiFiConfig, data, reply, 0);
                    reply.readException();
                    int num = reply.readInt();
                    // A negative count marks a null map; finally still recycles both parcels after
                    // this return.
                    if (num < 0) {
                        return null;
                    }
                    Map<String, String> result = new HashMap<>();
                    for (int i = 0; i < num; i++) {
                        // Arguments are evaluated left to right, so the first readString is the
                        // key and the second the value.
                        result.put(reply.readString(), reply.readString());
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openMiracast(String name) throws RemoteException {
                call(Stub.TRANSACTION_openMiracast, name);
            }

            @Override
            public void setMiracastDeviceName(String name) throws RemoteException {
                call(Stub.TRANSACTION_setMiracastDeviceName, name);
            }

            @Override
            public void closeMiracast() throws RemoteException {
                // With a null arg, call sends only the interface token.
                call(Stub.TRANSACTION_closeMiracast, null);
            }

            @Override
            public void startTetheredHotspot() throws RemoteException {
                call(Stub.TRANSACTION_startTetheredHotspot, null);
            }

            @Override
            public void closeWifiAp() throws RemoteException {
                call(Stub.TRANSACTION_closeWifiAp, null);
            }

            @Override
            public String getConnectWifiSsid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectWifiSsid, data, reply, 0);
                    reply.readException();
                    // The string is read before finally recycles the reply, so the value returned
                    // is already detached from the parcel.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * A call with no reply body; arg, when not null, is its one string argument.
             */
            private void call(int code, String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeString(arg);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
    /**
     * Through a Proxy, a null map travels as a count of -1 and comes back null; otherwise the
     * caller gets a new HashMap of the returned pairs.
     */
    Map<String, String> getMap() throws RemoteException;
    void setWifiAp(String ssid, String psw, int encryptionType, int channel) throws RemoteException;
    /** The hotspot's "SSID" and "Password". */
    Map<String, String> getWiFiConfig() throws RemoteException;
    void openMiracast(String name) throws RemoteException;
    void setMiracastDeviceName(String name) throws RemoteException;
    void closeMiracast() throws RemoteException;
    void startTetheredHotspot() throws RemoteException;
    void closeWifiAp() throws RemoteException;
    /**
     * Through a Proxy, a null from the service comes back as null.
     */
    String getConnectWifiSsid() throws RemoteException;
}
