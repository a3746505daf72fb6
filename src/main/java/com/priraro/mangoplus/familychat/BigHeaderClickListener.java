/*
 * Sends every click on the view it is attached to straight to the held activity's share-or-save
 * dialog.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

class BigHeaderClickListener implements View.OnClickListener {

    final BigHeaderShowerActivity activity;

    BigHeaderClickListener(BigHeaderShowerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.showShareOrSaveDialog();
    }

}
