/*
 * Client-side ISocketService for a binder in another process. Each method writes the interface
 * token and its arguments into a Parcel, calls transact with a fixed code, and reads the reply.
 * The codes and argument order must match SocketServiceStub.onTransact: 1 connect, 2 close, 3
 * send, 4 isConnected, 5 cancelNotification, 6 getStatus. Both parcels are recycled in finally on
 * every path.
 */
package com.priraro.mangoplus.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.priraro.mangoplus.socket.packages.Packet;

/**
 * Package-private; callers get an instance from SocketServiceStub.asInterface when the binder is
 * not local.
 */
class SocketServiceProxy
  implements ISocketService {
  private IBinder remote;

  SocketServiceProxy(IBinder remote) {
    this.remote = remote;
  }

  public IBinder asBinder() {
    return this.remote;
  }

  public void closeSocket()
    throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      // The receiving side checks this token with enforceInterface, which throws if it does not
      // match.
      _data.writeInterfaceToken("com.priraro.mangoplus.aidl.ISocketService");
      // Flags 0 makes a two-way call that blocks until the service writes its reply.
      this.remote.transact(2, _data, _reply, 0);
      // Rethrows any exception the service wrote into the reply, so a remote failure surfaces
      // here.
      _reply.readException();
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }

  public void sendPacket(Packet packet)
    throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.priraro.mangoplus.aidl.ISocketService");
      // A 1 marker comes before a non-null packet and a lone 0 stands for null. The stub reads
      // this marker to decide whether to unparcel, so a null packet arrives as null.
      if (packet != null) {
        _data.writeInt(1);
        packet.writeToParcel(_data, 0);
      }
      else {
        _data.writeInt(0);
      }
      this.remote.transact(3, _data, _reply, 0);
      _reply.readException();
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }

  public void cancelNotification(String tag)
    throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.priraro.mangoplus.aidl.ISocketService");
      _data.writeString(tag);
      this.remote.transact(5, _data, _reply, 0);
      _reply.readException();
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }

  public void connectSocket(String ip, int port, String uid, String session) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.priraro.mangoplus.aidl.ISocketService");
      // Written in the order ip, port, uid, session, which is the order case 1 of the stub reads
      // them.
      _data.writeString(ip);
      _data.writeInt(port);
      _data.writeString(uid);
      _data.writeString(session);
      this.remote.transact(1, _data, _reply, 0);
      _reply.readException();
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }

  public boolean isConnected() throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.priraro.mangoplus.aidl.ISocketService");
      this.remote.transact(4, _data, _reply, 0);
      _reply.readException();
      int _result = _reply.readInt();
      // Any nonzero int means true; the stub writes 1 or 0.
      boolean bool = _result != 0;

      return bool;
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }

  public int getStatus() throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.priraro.mangoplus.aidl.ISocketService");
      this.remote.transact(6, _data, _reply, 0);
      _reply.readException();
      int _result = _reply.readInt();

      return _result;
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }
}
