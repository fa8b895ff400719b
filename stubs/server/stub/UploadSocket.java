// Part of the stand-in for the app's server (see StubServer and the README): not the real server.
package stub;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The upload host's socket (port 10000): each connection is one upload session of {@link UploadApi}. */
class UploadSocket extends Thread {

	private final Store store;
	private final ServerSocket server;

	UploadSocket(Store store, String addr, int port) throws IOException {
		this.store = store;
		server = new ServerSocket(port, 50, InetAddress.getByName(addr));
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(() -> {
					try (Socket s = socket) {
						UploadApi.session(store, s);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
