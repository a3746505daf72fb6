/*
 * Empty final class that declares no fields or methods.
 */
package com.priraro.mangoplus;

public final class Placeholder
{

}
