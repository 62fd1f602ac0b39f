/*
 * Builds a vertical form in code and hands control to CompleteAccountPresenterImpl. The presenter
 * decides through the CompleteAccountInfoView methods which forms stay visible, what name is shown
 * and when to close. On confirm the activity reads both fields and picks the presenter call from
 * which fields are visible, not from what was typed. The view methods only set text, toggle
 * visibility, toast or finish the activity.
 */
package com.ct108.usersdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.usersdk.presenter.CompleteAccountPresenter;
import com.ct108.usersdk.presenter.CompleteAccountPresenterImpl;

/**
 * 补全账号资料: the current name, the new name and the new password, each form shown only while it
 * applies. Its views are built in code.
 */
public class CompleteAccountActivity extends Activity implements CompleteAccountInfoView {

	/**
	 * Fixed view ids let the tests find each view with findViewById, so they must stay distinct.
	 */
	public static final int ID_USERNAME = 1;
	public static final int ID_NEW_USERNAME = 2;
	public static final int ID_NEW_PASSWORD = 3;
	public static final int ID_ERROR_HINT = 4;
	public static final int ID_CONFIRM = 5;

	private TextView usernameView;
	private EditText newUsernameView;
	private EditText newPasswordView;
	private TextView errorHintView;
	private ProgressBar loadingView;

	private CompleteAccountPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		usernameView = new TextView(this);
		usernameView.setId(ID_USERNAME);
		layout.addView(usernameView);
		newUsernameView = new EditText(this);
		newUsernameView.setId(ID_NEW_USERNAME);
		newUsernameView.setHint("新用户名");
		layout.addView(newUsernameView);
		newPasswordView = new EditText(this);
		newPasswordView.setId(ID_NEW_PASSWORD);
		newPasswordView.setHint("新密码");
		// Combining the text class with the password variation masks the typed characters.
		newPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(newPasswordView);
		errorHintView = new TextView(this);
		errorHintView.setId(ID_ERROR_HINT);
		errorHintView.setTextColor(Color.RED);
		// Hidden until the presenter calls showErrorHint; hideErrorHint hides it again.
		errorHintView.setVisibility(View.GONE);
		layout.addView(errorHintView);
		loadingView = new ProgressBar(this);
		loadingView.setVisibility(View.GONE);
		layout.addView(loadingView);
		Button confirm = new Button(this);
		confirm.setId(ID_CONFIRM);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
		layout.addView(confirm);
		setContentView(layout);

		// The presenter is built only after setContentView, because initView sets text and
		// visibility on the views created above.
		presenter = new CompleteAccountPresenterImpl(this, this);
		presenter.initView();
	}

	private void onConfirm() {
		String newUsername = newUsernameView.getText().toString();
		String newPassword = newPasswordView.getText().toString();
		// Visibility, which only the presenter sets, decides which request goes out, so text left
		// in a hidden field is ignored.
		boolean nameShown = newUsernameView.getVisibility() == View.VISIBLE;
		boolean passwordShown = newPasswordView.getVisibility() == View.VISIBLE;
		// Both forms shown sends the combined call; for example, a pure-number user with no
		// password change made gets updateUsernameAndPassword.
		if (nameShown && passwordShown) {
			presenter.updateUsernameAndPassword(newUsername, newPassword);
		} else if (nameShown) {
			presenter.updateUsername(newUsername);
		} else if (passwordShown) {
			presenter.updataPassword(newPassword);
		} else {
			// With neither form shown there is nothing left to change, so confirm just closes the
			// screen.
			onClose();
		}
	}

	@Override
	public void setUsername(String username) {
		usernameView.setText(username);
	}

	@Override
	public void setModifyNameVisible(boolean visible) {
		// GONE removes the field from the layout, and onConfirm then treats it as absent because
		// it is not VISIBLE.
		newUsernameView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setModifyPasswordVisible(boolean visible) {
		newPasswordView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showErrorHint(String msg) {
		errorHintView.setText(msg);
		errorHintView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideErrorHint() {
		errorHintView.setVisibility(View.GONE);
	}

	@Override
	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onClose() {
		// Ends the activity; the tests wait on isFinishing to see a flow complete.
		finish();
	}
}
