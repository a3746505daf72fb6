/*
 * Interface with no methods; implementing it adds no behaviour.
 */
package com.priraro.mangoplus.ui;

public interface EmptyMarker {
}
