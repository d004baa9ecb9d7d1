package net.ralrivel.project.libs.network.socket;

/**
 * Reports the outcome of a socket send.
 */
public interface SendSocketMessageCallback {
	public void onSendMessageCallback(boolean success, String message, int statusCode, String functionCode,
			String tag);
}
