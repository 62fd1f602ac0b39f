/*
 * Password operation that sends only the new password with the user id, IP and app id, without any
 * old password, and reports under action code 18.
 */
package com.ct108.usersdk.logic;

import android.content.Context;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.common.Utility;
import com.ct108.sdk.user.UserTask;
import com.ct108.sdk.usercenter.UserData;

import java.util.HashMap;
import java.util.Map;

public class PasswordWithoutVerify extends Password {

	public PasswordWithoutVerify(Context _context, String _userName,
			String _newPassword) {
		super(_context, _userName, _newPassword);
	}

	public int getOperateCode(){
		return 18;
	}
	protected void Update()
	{
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserID", UserData.getInstance().getUserId());
        params.put("UserIP", Utility.getIpAddress(context));
        params.put("newPassword", newPassword);
        params.put("AppId", ConfigReader.getInstance().getGameAppId(TcyPluginWrapper.getPlugin().pluginContext.getGameId()));
		// The reply returns to the inherited onCompleted, which applies it and notifies the
		// listener.
		UserTask.updatePasswordWithoutVerify(params, this);
	}

}
