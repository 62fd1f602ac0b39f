package com.ct108.sdk.usercenter;

/**
 * Hands each action report of the user SDK to the listener that the game registered.
 */
public class Ct108UserSdk {

	public interface OnActionListener {
		/**
		 * status is 0 for success; msg may be null.
		 */
		void onAction(int action, int status, String msg);
	}

	/**
	 * Only one listener is kept. A later registration replaces the earlier one, and null removes
	 * it.
	 */
	private static OnActionListener actionListener;

	public static void setOnActionListener(OnActionListener listener) {
		actionListener = listener;
	}

	public static void onActionCallback(int action, int status, String msg) {
		// Reports made while no listener is set are dropped.
		if (actionListener != null) {
			actionListener.onAction(action, status, msg);
		}
	}
}
