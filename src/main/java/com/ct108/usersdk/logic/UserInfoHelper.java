package com.ct108.usersdk.logic;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.Ct108UserUtils;
import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.user.MCallBack;
import com.ct108.sdk.user.UserTask;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.ct108.sdk.usercenter.UserContext;
import com.ct108.sdk.usercenter.UserData;
import com.ct108.usersdk.listener.OnModifyUsernameListener;
import com.ct108.usersdk.tools.Utility;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the current user's name; it reports under operation code 3.
 */
public class UserInfoHelper {

	public void updateUsername(final String newUsername, final OnModifyUsernameListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The request names the user by the id and current name held in UserData.
		params.put("UserID", UserData.getInstance().getUserId());
		params.put("OldUserName", UserData.getInstance().getUserName());
		params.put("NewUserName", newUsername);
		// AppId is 0 when gameapp.properties has no entry for this game.
		params.put("AppId", ConfigReader.getInstance().getGameAppId(TcyPluginWrapper.getPlugin().pluginContext.getGameId()));
		UserTask.updateUsername(params, new MCallBack() {

			@Override
			public void onCompleted(int result, String msg, HashMap<String, Object> data) {
				if (result == 0) {
					// Local state changes only on success, so a failed change keeps the old name
					// everywhere.
					saveNewUsername(newUsername);
				}
				// The game hears of the result under action 3 before the listener does.
				Ct108UserSdk.onActionCallback(3, result, msg);
				if (listener != null) {
					listener.onModifyUsernameCompleted(result == 0, msg);
				}
			}
		});
	}

	/**
	 * After a name change the user data takes the new name; the stored name is rewritten with the
	 * old password, unless the saved name is a valid phone number.
	 */
	static void saveNewUsername(String newUsername) {
		int userid = UserData.getInstance().getUserId();
		UserInfo userInfo = UserContext.getUserByUserID(userid);
		// With no cached login, or one kept under a phone number, the cache is left as it is, but
		// the user data still takes the new name.
		if(userInfo!=null&&!Utility.isVaildPhonenumber(userInfo.getName())){
			String password = userInfo.getPassword();
			// savePassword is true so that the old password is carried over, even when it is null.
			Ct108UserUtils.setUserNameAndPassword(newUsername, password, userid, true);
		}
		UserData.getInstance().setUserName(newUsername);
	}
}
