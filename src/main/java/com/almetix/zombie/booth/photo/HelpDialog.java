/*
 * Shows the help1_activity layout as a dialog without a title, which EditPhoto opens on its first
 * two launches; the no-title feature must be requested before setContentView.
 */
package com.almetix.zombie.booth.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.unlimitappfree.zombie.booth.free.R;

public final class HelpDialog extends Dialog {

	public HelpDialog(Context context) {
		super(context);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help1_activity);
	}

}
