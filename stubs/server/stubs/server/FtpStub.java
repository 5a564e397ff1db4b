// Stand-in for the FTP servers ftp.provider.example (app downloads) and ftp.company.example (app uploads).
package stubs.server;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

/** Downloads come from stubs/server/ftp/, uploads land in target/ftp-uploads/. */
public class FtpStub {

    private final FtpServer server;

    public static FtpStub start() throws Exception {
        return new FtpStub(21);
    }

    public static FtpStub start(int port) throws Exception {
        return new FtpStub(port);
    }

    private FtpStub(int port) throws Exception {
        File root = new File(BackOffice.base(), "stubs/server/ftp"), uploads = uploadDir();
        for (File org : new File(root, "DeliveryDroid").listFiles()) new File(uploads, "DeliveryDroid/" + org.getName()).mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        data.setPassiveExternalAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(user("customer@provider.example", "PASSWORD_PLACEHOLDER", root, false));
        users.save(user("customer@company.example", "FTP_PASSWORD_PLACEHOLDER", uploads, true));
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
    }

    /** Where the app's uploads are stored: DeliveryDroid/&lt;ORG&gt;/&lt;user&gt;_&lt;MM-dd-yyyy&gt;_&lt;file&gt;. */
    public static File uploadDir() {
        return new File(BackOffice.base(), "target/ftp-uploads");
    }

    private static BaseUser user(String name, String password, File home, boolean write) {
        BaseUser u = new BaseUser();
        u.setName(name);
        u.setPassword(password);
        u.setHomeDirectory(home.getAbsolutePath());
        // Only the upload account gets WritePermission, so Apache FtpServer refuses writes from
        // the download account.
        if (write) u.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        return u;
    }

    public void stop() {
        server.stop();
    }
}
