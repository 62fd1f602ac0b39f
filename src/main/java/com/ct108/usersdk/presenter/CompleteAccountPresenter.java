/*
 * Declares what the complete-account screen asks of its presenter: set up the view, then change
 * the name, the password or both.
 */
package com.ct108.usersdk.presenter;

/**
 * The complete-account screen's presenter.
 */
public interface CompleteAccountPresenter {

	void initView();

	void updateUsername(String newUsername);

	void updataPassword(String newPassword);

	void updateUsernameAndPassword(String newUsername, String newPassword);
}
