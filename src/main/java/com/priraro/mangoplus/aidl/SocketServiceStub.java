/*
 * Service-side base for ISocketService: a Binder that decodes incoming transactions and passes
 * them to the abstract methods a subclass implements. asInterface gives callers either this local
 * object or a SocketServiceProxy around a remote binder. onTransact reads arguments in the order
 * the proxy writes them, then writes writeNoException followed by any result.
 */
package com.priraro.mangoplus.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priraro.mangoplus.socket.packages.Packet;

public abstract class SocketServiceStub extends Binder implements ISocketService
{
  public SocketServiceStub() {
    // Registers this object under the descriptor so queryLocalInterface can find it when caller
    // and service share a process.
    attachInterface(this, "com.priraro.mangoplus.aidl.ISocketService");
  }

  public static ISocketService asInterface(IBinder obj) {
    if (obj == null)
      return null;
    // In the same process this returns the stub itself, so calls skip parcelling entirely.
    IInterface iin = obj.queryLocalInterface("com.priraro.mangoplus.aidl.ISocketService");
    if ((iin != null) && ((iin instanceof ISocketService))) {
      return (ISocketService)iin;
    }
    return new SocketServiceProxy(obj);
  }

  public IBinder asBinder() {
    return this;
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    boolean result;
    switch (code) {
    // 1598968902 is IBinder.INTERFACE_TRANSACTION; the reply carries the descriptor string.
    case 1598968902:
      reply.writeString("com.priraro.mangoplus.aidl.ISocketService");
      result = true;
      break;
    case 1: {
      data.enforceInterface("com.priraro.mangoplus.aidl.ISocketService");
      String _arg0 = data.readString();
      int _arg1 = data.readInt();
      String _arg2 = data.readString();
      String _arg3 = data.readString();
      connectSocket(_arg0, _arg1, _arg2, _arg3);
      reply.writeNoException();
      result = true;
      break;
    }
    case 2:
      data.enforceInterface("com.priraro.mangoplus.aidl.ISocketService");
      closeSocket();
      reply.writeNoException();
      result = true;
      break;
    case 3: {
      data.enforceInterface("com.priraro.mangoplus.aidl.ISocketService");
      Packet _arg0 = null;
      // Reads the null marker written by the proxy; a 0 marker passes null to sendPacket.
      if (0 != data.readInt()) {
        _arg0 = (Packet)Packet.CREATOR.createFromParcel(data);
      }
      sendPacket(_arg0);
      reply.writeNoException();
      result = true;
      break;
    }
    case 4: {
      data.enforceInterface("com.priraro.mangoplus.aidl.ISocketService");
      boolean _result = isConnected();
      reply.writeNoException();
      // The boolean goes over the wire as 1 or 0, which the proxy turns back with a nonzero check.
      reply.writeInt(_result ? 1 : 0);
      result = true;
      break;
    }
    case 5: {
      data.enforceInterface("com.priraro.mangoplus.aidl.ISocketService");
      String _arg0 = data.readString();
      cancelNotification(_arg0);
      reply.writeNoException();
      result = true;
      break;
    }
    case 6: {
      data.enforceInterface("com.priraro.mangoplus.aidl.ISocketService");
      int _result = getStatus();
      reply.writeNoException();
      reply.writeInt(_result);
      result = true;
      break;
    }
    default:
      // Codes not handled here go to Binder's default handling, which returns false for codes it
      // does not know.
      result = super.onTransact(code, data, reply, flags);
    }
    return result;
  }
}
