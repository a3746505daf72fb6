/*
 * Base fragment that gives subclasses their host as a MainFramesActivity; it returns null when the
 * fragment is detached or hosted by another activity, so callers must check for null.
 */
package com.priraro.mangoplus.commview;

import android.app.Activity;
import android.app.Fragment;

import com.priraro.mangoplus.mainframe.MainFramesActivity;

public class MPFragment extends Fragment {

    protected MainFramesActivity getMainFramesActivity() {
        Activity activity = getActivity();
        if (activity instanceof MainFramesActivity)
            return (MainFramesActivity) activity;
        
        return null;
    }
}
