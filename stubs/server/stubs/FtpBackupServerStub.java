/*
 * Stand-in for the FTP server that missingphotos/BackupDataBase uploads the database to (stubs/):
 * an embedded Apache FtpServer on 127.0.0.1 with the user and password that the app gives, whose
 * uploads land in a home folder on this machine.
 */
package stubs;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

public class FtpBackupServerStub {

	static final String USER = "backup@backup.example";
	static final String PASSWORD = "PASSWORD";

	private final FtpServer server;

	public FtpBackupServerStub(int port, File home) throws FtpException {
		home.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
	}

	public void stop() {
		server.stop();
	}
}
