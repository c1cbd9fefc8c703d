/*
 * Gathers the negative error codes and fixed messages used for network, timeout, cancel, push and
 * generic failures, with static getters for some of them.
 */
package app.errors;

public final class ErrorCodes {

	/**
	 * Every member is static, so this instance only gives a shared reference to the class.
	 */
	public static final ErrorCodes INSTANCE = new ErrorCodes();

	/**
	 * Network and timeout errors use small negative codes.
	 */
	public static final int NETWORK_ERROR_CODE = -6;
	public static final int TIMEOUT_ERROR_CODE = -7;
	/**
	 * Cancel, push and generic failures use codes from -100 down, apart from the small network and
	 * timeout codes.
	 */
	public static final int CANCEL_CODE = -100;
	public static final int PUSH_ERROR_CODE = -101;
	public static final int FAILURE_CODE = -102;

	/**
	 * These messages are plain strings and carry no code of their own.
	 */
	public static final String NETWORK_ERROR_MESSAGE = "network unavailable";
	public static final String TIMEOUT_MESSAGE = "request time out";
	public static final String PUSH_ERROR_MESSAGE = "push connection unavailable";
	public static final String DISCONNECT_MESSAGE = "disconnect";
	public static final String TOPIC_UNSUBSCRIBE_MESSAGE = "topic unsubscribe";

	public static final int getNetworkErrorCode() {
		return NETWORK_ERROR_CODE;
	}

	public static final int getTimeoutErrorCode() {
		return TIMEOUT_ERROR_CODE;
	}

	public static final String getNetworkErrorMessage() {
		return NETWORK_ERROR_MESSAGE;
	}

	public static final int getCancelCode() {
		return CANCEL_CODE;
	}

	public static final int getPushErrorCode() {
		return PUSH_ERROR_CODE;
	}

	public static final String getPushErrorMessage() {
		return PUSH_ERROR_MESSAGE;
	}

	public static final String getDisconnectMessage() {
		return DISCONNECT_MESSAGE;
	}
}
