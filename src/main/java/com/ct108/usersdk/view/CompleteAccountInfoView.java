package com.ct108.usersdk.view;

/**
 * The complete-account screen, as its presenter drives it.
 */
public interface CompleteAccountInfoView {

	void setUsername(String username);

	/**
	 * When confirm is pressed, the activity sends only the forms that are visible.
	 */
	void setModifyNameVisible(boolean visible);

	void setModifyPasswordVisible(boolean visible);

	void showToast(String msg);

	void showErrorHint(String msg);

	void hideErrorHint();

	void showLoading();

	void hideLoading();

	void onClose();
}
