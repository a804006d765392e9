package de.dalvorio.mQuest.questServerPanel.singleInstance;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Keeps one instance of an application running. The registered instance listens on a local port
 * that the IPortRegistration stores; a later start finds that port, sees the application's name
 * there and hands its message over instead of starting again.
 * <p>
 * On each connection the listening instance writes its name; the caller then writes its own name
 * and one message String (a message of any other class is refused unread), or closes at once when
 * it only looks.
 */
public class SingleInstanceController {

	private static final Logger LOG = Logger.getLogger(SingleInstanceController.class);

	private static final int TIMEOUT = 2000;

	private final IPortRegistration portRegistration;
	private final String appName;
	private final List<IApplicationStartedListener> listeners = new CopyOnWriteArrayList<IApplicationStartedListener>();
	private ServerSocket serverSocket;

	public SingleInstanceController(IPortRegistration portRegistration, String appName) {
		this.portRegistration = portRegistration;
		this.appName = appName;
	}

	/**
	 * @return true when an instance of this application answers on the registered port
	 */
	public boolean isOtherInstanceRunning() {
		try (Socket socket = connect()) {
			return socket != null && appName.equals(new ObjectInputStream(socket.getInputStream()).readUTF());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Hands a message to the running instance's listeners.
	 * 
	 * @return true when it was delivered
	 */
	public boolean sendMessageToRunningApplication(Object message) {
		try (Socket socket = connect()) {
			if (socket == null || !appName.equals(new ObjectInputStream(socket.getInputStream()).readUTF())) {
				return false;
			}
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeUTF(appName);
			out.writeObject(message);
			out.flush();
			return true;
		} catch (IOException e) {
			LOG.error(e);
			return false;
		}
	}

	/**
	 * Listens on a free local port and stores it through the IPortRegistration.
	 * 
	 * @return true when this instance is registered
	 */
	public boolean registerApplication() {
		try {
			serverSocket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			LOG.error(e);
			return false;
		}
		if (!portRegistration.setRegisteredPort(serverSocket.getLocalPort())) {
			closeQuietly(serverSocket);
			return false;
		}
		Thread listener = new Thread("SingleInstanceController " + appName) {
			public void run() {
				while (!serverSocket.isClosed()) {
					try (Socket socket = serverSocket.accept()) {
						serve(socket);
					} catch (IOException e) {
						// a caller that only looked, or closed early
					}
				}
			}
		};
		listener.setDaemon(true);
		listener.start();
		return true;
	}

	public void addApplicationStartedListener(IApplicationStartedListener listener) {
		listeners.add(listener);
	}

	private void serve(Socket socket) throws IOException {
		socket.setSoTimeout(TIMEOUT);
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		out.writeUTF(appName);
		out.flush();
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
		String name = in.readUTF();
		if (!appName.equals(name)) {
			for (IApplicationStartedListener listener : listeners) {
				listener.foreignApplicationStarted(name);
			}
			return;
		}
		Object message;
		try {
			message = in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		for (IApplicationStartedListener listener : listeners) {
			listener.applicationStarted();
			listener.messageArrived(message);
		}
	}

	private Socket connect() throws IOException {
		int port = portRegistration.getRegisteredPort();
		if (port <= 0) {
			return null;
		}
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
		socket.setSoTimeout(TIMEOUT);
		return socket;
	}

	private static void closeQuietly(ServerSocket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// nothing left to release
		}
	}
}
