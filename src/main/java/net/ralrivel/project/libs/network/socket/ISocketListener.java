/*
 * Callbacks for a socket's opening, received packets, errors and closing.
 */
package net.ralrivel.project.libs.network.socket;

public interface ISocketListener {
	void onOpen();

	void onMessage(Protocol protocol);

	void onError(Protocol protocol);

	void onClose();
}
