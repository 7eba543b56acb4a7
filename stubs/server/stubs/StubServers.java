/*
 * Starts the two stand-in servers of stubs/ on this machine and points the app at them through
 * its settings (the system properties dtouch.url, dtouch.ftp.host and dtouch.ftp.port).
 * Run alone, it starts both and keeps them running: java stubs.StubServers [soapPort ftpPort folder]
 */
package stubs;

import java.io.File;
import java.net.ServerSocket;

public class StubServers {

	public static SoapServiceStub soap;
	public static File pictures;
	public static File ftpHome;

	/** Starts both servers once for this JVM, on the given ports (0 for free ones). */
	public static synchronized void start(int soapPort, int ftpPort, File folder) throws Exception {
		if (soap != null) {
			return;
		}
		pictures = new File(folder, "pictures");
		ftpHome = new File(folder, "ftp");
		soap = new SoapServiceStub(soapPort, pictures);
		int port = ftpPort != 0 ? ftpPort : freePort();
		new FtpBackupServerStub(port, ftpHome);
		System.setProperty("dtouch.url", soap.url());
		System.setProperty("dtouch.ftp.host", "127.0.0.1");
		System.setProperty("dtouch.ftp.port", String.valueOf(port));
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? Integer.parseInt(args[1]) : 2121,
				new File(args.length > 2 ? args[2] : "target/stubs"));
		System.out.println("SOAP service stand-in: " + System.getProperty("dtouch.url"));
		System.out.println("FTP stand-in: 127.0.0.1:" + System.getProperty("dtouch.ftp.port") + ", home " + ftpHome.getAbsolutePath());
		System.out.println("Pictures sent to the SOAP stand-in: " + pictures.getAbsolutePath());
		Thread.currentThread().join();
	}
}
