/*
 * Presenter for the complete-account screen: it decides whether name and password editing are
 * shown, validates input, starts the requests, and updates the view from their listeners. A name
 * change goes through UserInfoHelper and a password change through PasswordWithoutVerify. When
 * both are requested, the name request runs first and its success listener starts the password
 * request. Either way the flow ends in a view close with action code 19, or an error hint with
 * code 20.
 */
package com.ct108.usersdk.presenter;

import android.content.Context;

import com.ct108.sdk.common.UnicodeHelper;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.ct108.sdk.usercenter.UserData;
import com.ct108.usersdk.listener.OnModifyUsernameListener;
import com.ct108.usersdk.listener.OnSetPasswordListener;
import com.ct108.usersdk.logic.PasswordWithoutVerify;
import com.ct108.usersdk.logic.UserInfoHelper;
import com.ct108.usersdk.tools.Utility;
import com.ct108.usersdk.view.CompleteAccountInfoView;

/**
 * 补全账号资料的实现类
 *
 */
public class CompleteAccountPresenterImpl implements CompleteAccountPresenter {
	
	private CompleteAccountInfoView completeAccountInfoView;

	/**
	 * Set only by updateUsernameAndPassword; both listeners read it to tell a chained request from
	 * a single one.
	 */
	private boolean isBothModiyUsernameAndPassword;
	
	/**
	 * Holds the password between the name request and the chained password request.
	 */
	private String newPassword;
	
	private Context context;
	
	public CompleteAccountPresenterImpl(Context context,CompleteAccountInfoView completeAccountInfoView) {
		this.context = context;
		this.completeAccountInfoView = completeAccountInfoView;
	}
	
	public void initView() {
		
		completeAccountInfoView.setUsername(UserData.getInstance().getUserName());

		// The one-time warning toast appears only when the name field is shown.
		if(!isNeedToShowModifyName()){
			completeAccountInfoView.setModifyNameVisible(false);
		}else{
			completeAccountInfoView.setModifyNameVisible(true);
			completeAccountInfoView.showToast("只有一次修改用户名的机会");
		}
		
		if(!isNeedToShowModifyPassword()){
			completeAccountInfoView.setModifyPasswordVisible(false);
		}else{
			completeAccountInfoView.setModifyPasswordVisible(true);
		}
		
	}
	
	/**
	 * 是否需要显示更改用户名的UI
	 */
	private boolean isNeedToShowModifyName(){
		String userName = UserData.getInstance().getUserName();
		return Utility.isNameCanBeModify(userName);
	}
	/**
	 * 密码是否需要更改，如果密码已经修改，或者已绑定手机，或者已设置安全密码，那么密码一律不需要修改
	 */
	private boolean isNeedToShowModifyPassword(){
		boolean isPasswordModified = false;
		// The password counts as already set unless UserData reports both a null old password and
		// no modification. For example, a null old password with the modified flag set still hides
		// the field.
		if(UserData.getInstance().isOldPasswordNull() && !UserData.getInstance().getPasswordIsModified()){
			isPasswordModified = false;
		}else{
			isPasswordModified = true;
		}
		boolean isBindPhone = UserData.getInstance().isBindMobile();
		boolean isBindSecurePwd = UserData.getInstance().getHasSecurePassWord();
		
		if(isPasswordModified||isBindPhone||isBindSecurePwd){
			return false;
		}
		return true;
	}
	/**
	 * 修改用户名
	 */
	@Override
	public void updateUsername(String newUsername) {
		completeAccountInfoView.hideErrorHint();
		
		if (!isValidUsername(newUsername)) {
			completeAccountInfoView.showErrorHint("新用户名不符合规范");
		} else {
			completeAccountInfoView.showLoading();
			
			UserInfoHelper userInfoHelper = new UserInfoHelper();
			userInfoHelper.updateUsername(newUsername,onModifyUsernameListener);
		}
	}
	/**
	 * 修改密码
	 */
	@Override
	public void updataPassword(String newPassword) {
		completeAccountInfoView.hideErrorHint();

		if (!isValidPassword(newPassword)) {
			completeAccountInfoView.showErrorHint("新密码不符合规范");
		} else {
			// The user name comes from UserData, not from the screen, and Save checks it again.
			// Loading is shown by onRequestStartSavePwd only after that check passes, and a failed
			// check reaches onSavePwdCompleted with false.
			PasswordWithoutVerify passwordWithoutVerify = new PasswordWithoutVerify(context, UserData.getInstance().getUserName(), newPassword);
			passwordWithoutVerify.setOnSetPasswordListener(onSetPasswordListener);
			passwordWithoutVerify.Save();
		}
	}

	@Override
	public void updateUsernameAndPassword(String newUsername,
			String newPassword) {
		
		completeAccountInfoView.hideErrorHint();
		
		if (!isValidUsername(newUsername)) {
			completeAccountInfoView.showErrorHint("新用户名不符合规范");
		} else if (!isValidPassword(newPassword)) {
			completeAccountInfoView.showErrorHint("新密码不符合规范");
		} else {
			// The flag makes a successful name change chain into the password change; a failed name
			// change resets it, so a later single name update does not chain.
			isBothModiyUsernameAndPassword = true;
			this.newPassword = newPassword;
			updateUsername(newUsername);
		}
	}
	
	private boolean isValidPassword(String password) {
		// Both checks must pass; getBytes encodes with the platform's default charset.
		return Utility.isVaildPassword(password) && UnicodeHelper.isUTF8(password.getBytes());
	}

	private boolean isValidUsername(String username) {
		// Names made only of digits are refused here, on top of the shared name rules.
		return Utility.isVaildName(username)
				&& UnicodeHelper.isUTF8(username.getBytes())
				&& !Utility.isPureNumber(username);
		
	}
	
	private OnModifyUsernameListener onModifyUsernameListener = new OnModifyUsernameListener() {
		
		@Override
		public void onModifyUsernameCompleted(boolean succeed, String msg) {
			// In the chained case loading stays on and the view is neither closed nor reported;
			// the password listener finishes the flow.
			if (succeed && isBothModiyUsernameAndPassword) {
				updataPassword(newPassword);
			} else {
				completeAccountInfoView.hideLoading();
				if (succeed){
					completeAccountInfoView.onClose();
					Ct108UserSdk.onActionCallback(19, 0, null);
				} else {
					isBothModiyUsernameAndPassword = false;
					completeAccountInfoView.showErrorHint(msg);
					Ct108UserSdk.onActionCallback(20, 0, msg);
				}
			}
		}
	};
	
	 private OnSetPasswordListener onSetPasswordListener = new OnSetPasswordListener() {
		
		@Override
		public void onSavePwdCompleted(boolean succeed, String msg) {
			completeAccountInfoView.hideLoading();
			if (succeed) {
				completeAccountInfoView.onClose();
				Ct108UserSdk.onActionCallback(19, 0, null);
			} else {
				// After a chained request the name step has already succeeded, so the screen shows
				// the name UserData now holds and hides name editing.
				if (isBothModiyUsernameAndPassword) {
					completeAccountInfoView.setUsername(UserData.getInstance().getUserName());
					completeAccountInfoView.setModifyNameVisible(false);
				}
				completeAccountInfoView.showErrorHint(msg);
				Ct108UserSdk.onActionCallback(20, 0, msg);
			}
		}
		
		@Override
		public void onRequestStartSavePwd() {
			completeAccountInfoView.showLoading();
		}
	};
	
}
