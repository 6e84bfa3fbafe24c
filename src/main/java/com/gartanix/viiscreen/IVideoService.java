/*
 * Binder interface for fetching a SharedMemory region and a byte array from another process. Proxy
 * marshals each call into a Parcel carrying the interface token and a fixed transaction code. On
 * the serving side, Stub.onTransact checks the token, calls the implementation, and writes a
 * no-exception header before the result. asInterface returns the local object when the binder
 * lives in the same process and a Proxy otherwise. The _Parcel helpers frame nullable Parcelables
 * with a presence flag, so both sides read and write in the same order.
 */
package com.gartanix.viiscreen;

public interface IVideoService extends android.os.IInterface
{
  /** Default implementation for IVideoService. */
  public static class Default implements com.gartanix.viiscreen.IVideoService
  {
    @Override public android.os.SharedMemory getSharedMemory() throws android.os.RemoteException
    {
      return null;
    }
    @Override public byte[] getData() throws android.os.RemoteException
    {
      return null;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.gartanix.viiscreen.IVideoService
  {
    /** Construct the stub at attach it to the interface. */
    @SuppressWarnings("this-escape")
    public Stub()
    {
      // Registering the descriptor lets queryLocalInterface in asInterface hand this object
      // straight back to callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.gartanix.viiscreen.IVideoService interface,
     * generating a proxy if needed.
     */
    public static com.gartanix.viiscreen.IVideoService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.gartanix.viiscreen.IVideoService))) {
        return ((com.gartanix.viiscreen.IVideoService)iin);
      }
      // Binders without a matching local interface get a Proxy that forwards every call through
      // transact.
      return new com.gartanix.viiscreen.IVideoService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only call codes in the user range carry an interface token; INTERFACE_TRANSACTION is
      // answered without one. enforceInterface throws if the token does not match DESCRIPTOR.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        case android.os.IBinder.INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_getSharedMemory:
        {
          android.os.SharedMemory _result = this.getSharedMemory();
          // The no-exception header must precede the result, because Proxy calls readException
          // before reading the value.
          reply.writeNoException();
          _Parcel.writeTypedObject(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_getData:
        {
          byte[] _result = this.getData();
          reply.writeNoException();
          // writeByteArray writes a length of -1 for a null array, which createByteArray on the
          // Proxy side reads back as null.
          reply.writeByteArray(_result);
          break;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    private static class Proxy implements com.gartanix.viiscreen.IVideoService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public android.os.SharedMemory getSharedMemory() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.os.SharedMemory _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSharedMemory, _data, _reply, 0);
          // readException throws if the reply starts with an exception header instead of the
          // no-exception marker, so the result is read only after a clean reply.
          _reply.readException();
          _result = _Parcel.readTypedObject(_reply, android.os.SharedMemory.CREATOR);
        }
        finally {
          // Both Parcels are recycled in finally, so they go back to the pool even when transact
          // or readException throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public byte[] getData() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getData, _data, _reply, 0);
          _reply.readException();
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Both codes are offsets from FIRST_CALL_TRANSACTION. Proxy and Stub must use the same values
     * for a call to reach the right case in onTransact.
     */
    static final int TRANSACTION_getSharedMemory = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public static final java.lang.String DESCRIPTOR = "com.gartanix.viiscreen.IVideoService";
  static class _Parcel {
    static private <T> T readTypedObject(
        android.os.Parcel parcel,
        android.os.Parcelable.Creator<T> c) {
      // A leading int of 0 means null; any other value means a serialized object follows.
      if (parcel.readInt() != 0) {
          return c.createFromParcel(parcel);
      } else {
          return null;
      }
    }
    static private <T extends android.os.Parcelable> void writeTypedObject(
        android.os.Parcel parcel, T value, int parcelableFlags) {
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
  }
  public android.os.SharedMemory getSharedMemory() throws android.os.RemoteException;
  public byte[] getData() throws android.os.RemoteException;
}
