/*
 * Empty class that declares no fields, constructors or methods of its own.
 */
package com.priraro.mangoplus.socket;

class SocketHolder {
}
