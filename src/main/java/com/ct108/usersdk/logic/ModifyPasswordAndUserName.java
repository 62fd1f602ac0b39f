/*
 * Sends one request that changes the signed-in user's name and password together, then applies the
 * reply to saved credentials, UserData, SDK action callbacks and an optional listener. update
 * stores the new values in fields and passes this object as the callback, so onCompleted reads
 * those fields when the reply arrives. update must therefore run before onCompleted, and a second
 * update before the first reply would overwrite the values the reply is applied with.
 */
package com.ct108.usersdk.logic;

import android.content.Context;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.Ct108UserUtils;
import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.common.Utility;
import com.ct108.sdk.user.MCallBack;
import com.ct108.sdk.user.UserTask;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.ct108.sdk.usercenter.UserData;
import com.ct108.usersdk.listener.OnModifyPasswordAndUserNameListener;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordAndUserName implements MCallBack{

	private Context context;
	private String newusername;
	private String newpassword;
	private OnModifyPasswordAndUserNameListener listener;
	public ModifyPasswordAndUserName(Context _context,OnModifyPasswordAndUserNameListener _listener){
		context=_context;
		listener=_listener;
	}
	public void update(String newuname,String newpwd){
		newusername=newuname;
		newpassword=newpwd;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("NewUserName", newuname);
		params.put("newPassword", newpwd);
        params.put("OldUserName", UserData.getInstance().getUserName());
        params.put("UserID", UserData.getInstance().getUserId());
        // The app id is looked up from the plugin's current game id, so the plugin must already be
        // set up when update runs.
        params.put("AppId", ConfigReader.getInstance().getGameAppId(TcyPluginWrapper.getPlugin().pluginContext.getGameId()));
        params.put("UserIP", Utility.getIpAddress(context));
		UserTask.updataUsernameAndPassword(params,this);
	}
	@Override
	public void onCompleted(int result, String msg,
			HashMap<String, Object> data) {
		boolean issucceed=false;
		if(result==0){
			issucceed=true;
			 Ct108UserUtils.setUserNameAndPassword(newusername, newpassword, UserData.getInstance().getUserId(), true);
	         UserData.getInstance().setToken(newpassword);	//回写Token
	         UserData.getInstance().setUserName(newusername);
	         UserData.getInstance().setPasswordIsModified(true);	                                    
	                                                        
	         // On full success both action codes are reported with status 0, code 6 before code 3.
	         Ct108UserSdk.onActionCallback(6, 0, null);
	         Ct108UserSdk.onActionCallback(3, 0, null);               
		} else {
			// The reply's data must carry this Boolean. When it is true, the new name is saved and
			// code 3 is reported with status 0, while code 6 gets the failing result and message.
			if((Boolean)data.get("IsUpdateUserNameSuccessed")){
				//用户名修改成功
				UserInfoHelper.saveNewUsername(newusername);
				Ct108UserSdk.onActionCallback(3, 0, null);
				//用户密码修改失败
				Ct108UserSdk.onActionCallback(6, result, msg);
			}else{
				//用户名修改失败
				Ct108UserSdk.onActionCallback(3, result, msg);
			}
			
		}
		// The listener hears success only for result 0, so a partial name change still reports
		// false; the raw reply data is passed along for the caller to inspect.
		if(listener!=null){
			listener.OnModifyPasswordAndUserNameCompleted(issucceed, msg, data);
		}
	}
	

}
