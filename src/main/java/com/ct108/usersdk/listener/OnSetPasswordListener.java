/*
 * Callback for saving a password: a start notice, then the outcome.
 */
package com.ct108.usersdk.listener;

public interface OnSetPasswordListener {

	void onRequestStartSavePwd();

	void onSavePwdCompleted(boolean succeed, String msg);
}
