/*
 * Callback reporting whether a user-name change succeeded, with a message.
 */
package com.ct108.usersdk.listener;

public interface OnModifyUsernameListener {

	void onModifyUsernameCompleted(boolean succeed, String msg);
}
