/*
 * Binder interface of the socket service: connect with address and credentials, send packets,
 * close, query the connection flag and status, and cancel notifications by tag. Every call can
 * throw RemoteException when it crosses processes; SocketServiceProxy and SocketServiceStub define
 * its wire format.
 */
package com.priraro.mangoplus.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.priraro.mangoplus.socket.packages.Packet;

public abstract interface ISocketService extends IInterface {
  public abstract boolean isConnected() throws RemoteException;

  public abstract void sendPacket(Packet packet) throws RemoteException;

  public abstract void connectSocket(String ip, int port, String uid, String token) throws RemoteException;

  public abstract void closeSocket() throws RemoteException;

  public abstract void cancelNotification(String tag) throws RemoteException;

  public abstract int getStatus() throws RemoteException;
}
