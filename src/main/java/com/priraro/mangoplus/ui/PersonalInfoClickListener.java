/*
 * Click handler that launches the personal info screen from the given context, then dismisses the
 * hosting dialog.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.priraro.mangoplus.personalinfo.PersonalInfoActivity;

class PersonalInfoClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final Context context;

    PersonalInfoClickListener(CircleDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
        dialog.dismiss();
    }

}
