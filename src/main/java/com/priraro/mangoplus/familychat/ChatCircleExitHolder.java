/*
 * Finds the exit button in the given view once and keeps it alongside the owning activity for
 * later use.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;
import android.widget.Button;

import com.priraro.mangoplus.R;

public class ChatCircleExitHolder {

	Button exitButton;
	final ChatCircleInfoActivity activity;

	public ChatCircleExitHolder(ChatCircleInfoActivity activity, View convertview)
	{
		this.activity = activity;
		this.exitButton = ((Button)convertview.findViewById(R.id.exit_or_quit));
	}
}
