/*
 * Shows the password field's text in the clear while the box is checked and masked otherwise.
 */
package com.velmevan.smartconfig.lib;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

final class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {

	PasswordToggleListener(SmartConfigActivity activity) {
		this.activity = activity;
	}

	private final SmartConfigActivity activity;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		EditText pwdEt = activity.pwdEt;
		if (isChecked)
			pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		else
			pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Puts the caret back at the end of the text after the display switches.
		pwdEt.setSelection(pwdEt.getText().length());
	}

}
