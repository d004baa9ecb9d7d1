/*
 * Keeps one TCP connection to a dispatcher server and moves Protocol packets through it with four
 * worker threads, which a start thread launched by the constructor creates. Callers put outgoing
 * packets on a bounded send queue with addSendQueue. The send worker reconnects when needed,
 * writes DISPATCHER packets to the socket and reports each result to that packet's callback. The
 * receive worker reads packets from the shared input stream into a bounded receive queue, which
 * the process worker drains into the listener's onMessage, while a fourth worker checks the socket
 * every ten seconds and calls onClose when it is down. close clears the flag that all loops test,
 * interrupts the workers and closes the socket.
 */
package net.ralrivel.project.libs.network.socket;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public final class SocketWrap {
	private static SocketWrap mInstance;
	
	/**
	 * 分发服务器地址（构造时就开始连接，所以在创建实例前用 setDisAddress 设好）
	 */
	private static String mDispatcherAddress = "172.16.99.90";
	/**
	 * 分发服务器端口（同上，创建实例前用 setDisPort 设好）
	 */
	private static int mDispatcherPort = 20002;
	private Socket mDispatcherSocket;
	/**
	 * 分发服务器网络流
	 */
	private SocketInputStream mDispatcherInputStream;
	/**
	 * Loop flag tested by every worker. close sets it false and nothing sets it true again, so a
	 * closed instance stays stopped.
	 */
	private boolean mDispatcherThreadSign = true;
	/**
	 * Holds the send worker (a SendThread), not a StartThread; close interrupts it along with the
	 * other three workers.
	 */
	private Thread mStartThread;
	private Thread mDispatcherReceiveThread;
	private Thread mProcessThread;
	private Thread mListenerThread;
	private ISocketListener mSocketLinstener;
	/**
	 * 发送队列
	 */
	private ArrayBlockingQueue<Protocol> mSendQueue;

	/**
	 * 接收队列
	 */
	private ArrayBlockingQueue<Protocol> mReceiveQueue;

	/**
	 * 发送回调（按包）
	 */
	private Map<Protocol, SendSocketMessageCallback> mSendCallbacks = new ConcurrentHashMap<Protocol, SendSocketMessageCallback>();

	/**
	 * Packet types set through Protocol.setType. The send worker writes only DISPATCHER packets;
	 * packets of any other type are still taken off the queue and reported to their callback as
	 * not sent.
	 */
	public static final int DISPATCHER = 1;
	public static final int FILE = 2;
	public static final int VOICE = 3;
	public static final int REMOTE = 4;

	/**
	 * Both queues hold at most 50 packets. addSendQueue blocks in put while the send queue is
	 * full, and the receive worker blocks while the receive queue is full.
	 */
	private static final int QUEUE_CAPACITY = 50;

	public static final String CHARSET = "UTF-8";

	/**
	 * The first call creates the instance, which starts connecting to whatever address and port
	 * the static fields hold at that moment.
	 */
	public static SocketWrap getInstance() {
		if (mInstance == null) {
			mInstance = new SocketWrap();
		}
		return mInstance;
	}

	/**
	 * Keeps only the latest listener and replaces any earlier one. Both methods are synchronized,
	 * so a listener added around the time of connecting gets onOpen from exactly one of them.
	 */
	public synchronized void addSocketLinstener(ISocketListener linstener) {
		mSocketLinstener = linstener;
		// 构造时已连上的，补发 onOpen
		if (mDispatcherSocket != null && !mDispatcherSocket.isClosed()) {
			linstener.onOpen();
		}
	}

	/**
	 * The constructor starts the workers on its own thread. A listener added after the first
	 * connect still gets onOpen (see addSocketLinstener).
	 */
	public SocketWrap() {
		mSendQueue = new ArrayBlockingQueue<Protocol>(QUEUE_CAPACITY);
		mReceiveQueue = new ArrayBlockingQueue<Protocol>(QUEUE_CAPACITY);

		try {
			if (mDispatcherThreadSign == true) {
				initDispatcherThread();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens a new socket only when there is none, or the current one is closed or not connected;
	 * otherwise it keeps the current socket and still returns true. The new input stream replaces
	 * the one the receive worker reads. Any failure, such as an unreachable host, is printed and
	 * gives false.
	 */
	public synchronized boolean connect() {
		boolean connect = false;
		try {

			if (mDispatcherSocket == null || mDispatcherSocket.isClosed()
					|| !mDispatcherSocket.isConnected()) {
				mDispatcherSocket = new Socket(mDispatcherAddress,
						mDispatcherPort);

				mDispatcherInputStream = new SocketInputStream(mDispatcherSocket.getInputStream());
				if (mSocketLinstener != null) {
					mSocketLinstener.onOpen();
				}
			}
			connect = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connect;
	}

	public boolean isConnect() {
		// This returns false if no socket has ever been created, for example when the first
		// connect failed, or once the socket is closed.
		return mDispatcherSocket != null && mDispatcherSocket.isConnected() && !mDispatcherSocket.isClosed();
	}

	/**
	 * Blocks until a packet arrives and returns null if interrupted. It takes from the same queue
	 * as the process worker, so each packet reaches only one of the two.
	 */
	public Protocol getRecivedMessage() {
		Protocol protocol = null;
		try {
			protocol = (Protocol) mReceiveQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return protocol;
	}

	/**
	 * Connecting and thread setup run on a new thread, so the constructor returns without waiting
	 * for the network.
	 */
	private void initDispatcherThread() {
		Thread thread = new Thread(new StartThread());

		thread.start();
	}

	/**
	 * The flag is cleared first, so each loop stops at its next check. The interrupts wake workers
	 * blocked in take, put or sleep, and closing the socket ends a blocked read. Queued packets
	 * are dropped without their callbacks being called.
	 */
	public void close() {
		mDispatcherThreadSign = false;
		mSendQueue.clear();
		mReceiveQueue.clear();

		try {
			mStartThread.interrupt();
			mDispatcherReceiveThread.interrupt();
			mProcessThread.interrupt();
			mListenerThread.interrupt();

			mStartThread = null;
			mDispatcherReceiveThread = null;
			mProcessThread = null;
			mListenerThread = null;

			if (mDispatcherSocket != null && mDispatcherSocket.isConnected()) {
				mDispatcherSocket.close();
			}
			mDispatcherSocket = null;

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将包放入队列里发送
	 */
	public void addSendQueue(int type, String protocolNum, String body)
			throws Exception {
		addSendQueue(type, protocolNum, body, null, null);
	}

	/**
	 * 将包放入队列里发送
	 */
	public void addSendQueue(int type, String protocolNum, String body,
                             String messageId, SendSocketMessageCallback sendCallback) throws Exception {

        // The header length is the body's UTF-8 byte count, not its character count: "ab" gives 2,
        // but two Chinese characters give 6.
        Protocol protocol = ProtocolUtils.genProtocolHead(protocolNum, body
                .getBytes(CHARSET).length);
        protocol.setType(type);
        protocol.setData(body);
        protocol.setMessageId(messageId);
        if (sendCallback != null) {
            mSendCallbacks.put(protocol, sendCallback);
        }
        mSendQueue.put(protocol);
	}

	/**
	 * 发送线程
	 */
	private class SendThread implements Runnable {
		@Override
		public void run() {
			try {
				while (mDispatcherThreadSign) {
					if (Thread.currentThread().isInterrupted()) {
						break;
					}

					Protocol protocol = null;
					// Reconnecting happens before take. A packet taken after a failed connect
					// therefore meets a null socket or a write error and is reported as failed; it
					// is not retried.
					if (!isConnect()) {
						connect();
					}

					boolean sent = false;
					String error = null;
					try {
						protocol = mSendQueue.take();

						if (protocol.getType() == DISPATCHER) {
							// The field is copied to a local, so a close that nulls it cannot slip
							// in between the null check and the write.
							Socket socket = mDispatcherSocket;
							if (socket == null) {
								throw new IOException("not connected");
							}
							socket.getOutputStream().write(
									protocol.getBytes(CHARSET));
							sent = true;
						}
					} catch (IOException e) {
						if (mSocketLinstener != null) {
							mSocketLinstener.onError(protocol);
						}
						error = e.getMessage();
						e.printStackTrace();

					}
					// 回调发送结果
					SendSocketMessageCallback callback = mSendCallbacks.remove(protocol);
					if (callback != null) {
						callback.onSendMessageCallback(sent, error, sent ? 0 : -1,
								protocol.getProtocol(), protocol.getMessageId());
					}
					Thread.sleep(1);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 分发服务器接收线程
	 */
	private class DispatcherReceiveThread implements Runnable {
		@Override
		public void run() {
			try {
				while (mDispatcherThreadSign) {
					if (Thread.currentThread().isInterrupted()) {
						break;
					}

					try {
						// An IOException here is printed and the loop tries again after 1 ms. A stream
						// the server has closed is dropped and its socket closed, so the loop idles
						// and the send thread connects again on its next round.
						SocketInputStream in = mDispatcherInputStream;
						if (in != null) {
							Protocol protocol = in.readPackage();
							mReceiveQueue.put(protocol);
						}
					} catch (EOFException e) {
						mDispatcherInputStream = null;
						try {
							mDispatcherSocket.close();
						} catch (IOException closeError) {
							closeError.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					Thread.sleep(1);
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	private class ProcessThread implements Runnable {

		@Override
		public void run() {
			try {
				while (mDispatcherThreadSign) {
					if (Thread.currentThread().isInterrupted()) {
						break;
					}

					Protocol protocol;
					// Blocks until a packet arrives. Packets that arrive while no listener is set
					// are taken and dropped.
					protocol = mReceiveQueue.take();
					if (mSocketLinstener != null) {
						mSocketLinstener.onMessage(protocol);
					}
				}
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	private class ListenerThread implements Runnable {

		@Override
		public void run() {
			try {
				while (mDispatcherThreadSign) {
					if (Thread.currentThread().isInterrupted()) {
						break;
					}

					// The socket is checked every 10 seconds, so onClose repeats every 10 seconds
					// for as long as the socket stays down.
					if (mDispatcherSocket.isClosed()
							|| !mDispatcherSocket.isConnected()) {
						mSocketLinstener.onClose();
					}
					Thread.sleep(10 * 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private class StartThread implements Runnable {

		@Override
		public void run() {
			try {

				// The first connect happens before any worker starts. The workers start even if it
				// fails, and the send worker then tries to connect again before each packet.
				connect();

				mStartThread = new Thread(new SendThread());

				mDispatcherReceiveThread = new Thread(
						new DispatcherReceiveThread());

				mProcessThread = new Thread(new ProcessThread());

				mListenerThread = new Thread(new ListenerThread());

				mStartThread.start();
				mDispatcherReceiveThread.start();
				mProcessThread.start();
				mListenerThread.start();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public String getDisAddress() {
		return mDispatcherAddress;
	}

	/**
	 * Takes effect on the next socket that connect opens; an existing connection keeps its
	 * address.
	 */
	public static void setDisAddress(String disAddress) {
		mDispatcherAddress = disAddress;
	}

	public int getDisPort() {
		return mDispatcherPort;
	}

	public static void setDisPort(int disPort) {
		mDispatcherPort = disPort;
	}

}
