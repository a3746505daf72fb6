/*
 * Rebuilds a Packet from a Parcel in the order Packet.writeToParcel writes it; the no-arg
 * constructor supplies type STD, and the binary array is read only when the stored length is
 * positive, otherwise binaryData stays null.
 */
package com.priraro.mangoplus.socket.packages;

import android.os.Parcel;
import android.os.Parcelable;

final class PacketCreator implements Parcelable.Creator<Packet> {

	public Packet readPacket(Parcel source) {
		Packet packet = new Packet();
		packet.version = source.readString();
		packet.packetId = source.readString();
		packet.cmd = source.readString();
		packet.extra = source.readString();
		packet.body = source.readString();
		int binaryLength = source.readInt();
		if (binaryLength > 0) {
			packet.binaryData = new byte[binaryLength];
			source.readByteArray(packet.binaryData);
		}

		return packet;
	}

	public Packet[] newPacketArray(int size) {
		return new Packet[size];
	}

	@Override
	public Packet createFromParcel(Parcel source) {
		return readPacket(source);
	}

	@Override
	public Packet[] newArray(int size) {
		return newPacketArray(size);
	}
}
