/*
 * Callbacks for list data: a refresh request, a batch of loaded items as a raw list, and a clear.
 */
package com.priraro.mangoplus.ui;

import java.util.ArrayList;

public interface DataLoadListener {

    public void onRefresh();

    public void onLoad(ArrayList items);

    public void onClear();

}
