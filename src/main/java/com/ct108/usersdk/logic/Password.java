/*
 * Base for password-setting operations: a subclass supplies the request in Update and its action
 * code in getOperateCode, and this class validates input, reports progress and applies the reply.
 * Save runs isVaildInfo first. Only if that passes does the listener get onRequestStartSavePwd and
 * Update send the request, whose reply returns through onCompleted. Every outcome, validation
 * failures included, goes through doCallback to the optional listener and to Ct108UserSdk under
 * the subclass's code.
 */
package com.ct108.usersdk.logic;

import android.content.Context;

import com.ct108.sdk.Ct108UserUtils;
import com.ct108.sdk.user.MCallBack;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.ct108.sdk.usercenter.UserData;
import com.ct108.usersdk.listener.OnSetPasswordListener;
import com.ct108.usersdk.tools.Utility;

import java.util.HashMap;

public abstract class Password implements MCallBack{

	protected String userID;
	protected String username;
	protected String newPassword;
	protected Context context;
	protected OnSetPasswordListener onSetPasswordListener;
	
	public void setOnSetPasswordListener(
			OnSetPasswordListener _onSetPasswordListener) {
		this.onSetPasswordListener = _onSetPasswordListener;
	}
	
	/**
	 * The boolean becomes status 0 on success and -1 on failure for the SDK callback.
	 */
	protected void doCallback(boolean successed,String errMessage)
	{
		if(onSetPasswordListener != null)
		{
			onSetPasswordListener.onSavePwdCompleted(successed, errMessage);
		}
		Ct108UserSdk.onActionCallback(getOperateCode(), successed ? 0 : -1, errMessage);
	}
	
	/**
	 * The status is passed to the SDK unchanged, and the listener sees success only when it is 0.
	 */
	protected void doCallback(int statusCode, String statusMessage){
		if(onSetPasswordListener != null){
			onSetPasswordListener.onSavePwdCompleted(statusCode == 0, statusMessage);
		}
		Ct108UserSdk.onActionCallback(getOperateCode(), statusCode, statusMessage);
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public void setNewPassword(String _newpwd)
	{
		this.newPassword = _newpwd;
	}
	
	public Password(Context _context,String _userName,String _newPassword)
	{
		context = _context;
		username = _userName;
		newPassword = _newPassword;
	}
	public void setUserID(String userID){
		this.userID = userID;
	}
	public void Save()
	{
		if(isVaildInfo())
		{
			if(onSetPasswordListener != null)
			{
				onSetPasswordListener.onRequestStartSavePwd();
			}
			this.Update();
		}
	}
	
	protected boolean isVaildInfo()
	{
		boolean result = false;
		
		// The do/while(false) lets each check break at its first failure, so exactly one error
		// message is reported and result stays false.
		do 
		{
			if(username == null || username.trim().length() == 0)
			{
				doCallback(false, "用户名不能为空");
				break;
			}

			if(!Utility.isVaildName(username))
			{
				doCallback(false, "用户名不符合规则");
				break;
			}

			if(!Utility.isVaildPassword(newPassword))
			{
				doCallback(false, "新密码格式不符合要求");
				break;
			}
			
			result = true;
		} while(false);
		
		return result;
	}
	
	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {

		// When result is non-zero the short-circuit skips StatusCode, and the else branch then
		// reports result, so a failed request need not carry StatusCode.
		if(result == 0 && (Integer)data.get("StatusCode") == 0)
		{
			int usingUserID;
			// An id given through setUserID wins and is parsed as an integer; a null or empty id
			// falls back to the signed-in user's id.
			if(userID != null && !userID.equals("")){
				usingUserID = Integer.parseInt(userID);
			}else{
				usingUserID = UserData.getInstance().getUserId();
			}
			Ct108UserUtils.setUserNameAndPassword(username, newPassword,
					usingUserID, true);

			UserData.getInstance().setToken(newPassword);
			UserData.getInstance().setPasswordIsModified(true);
			doCallback(true, "修改密码成功");
			AfterSuccessed();
		}
		else
		{
			// A request that went through but was refused reports the reply's StatusCode.
			doCallback(result != 0 ? result : (Integer)data.get("StatusCode"), msg);
		}
		
	}
	/**
	 * Hook run after the success callbacks; it does nothing here, so a subclass can add follow-up
	 * work.
	 */
	protected void AfterSuccessed(){}
	
	
	protected abstract void Update();
	public abstract int getOperateCode();


}
