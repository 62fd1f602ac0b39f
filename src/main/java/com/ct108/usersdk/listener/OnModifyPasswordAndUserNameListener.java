/*
 * Callback for a combined name and password change, with its result data.
 */
package com.ct108.usersdk.listener;

import java.util.HashMap;

public interface OnModifyPasswordAndUserNameListener {

	void OnModifyPasswordAndUserNameCompleted(boolean succeed, String msg, HashMap<String, Object> data);
}
