package com.belritia.nboard.servlet;

import static org.junit.Assert.*;

import com.belritia.nboard.common.Communicator;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.ServerResponse;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server runs in Jetty from a copy of the web application, and the seed admin logs in as the
 * login page does, then the client loads the user and the boards through the applet's own classes.
 */
public class NoticeServletLoginTest
{
    private static final String SERVLET = "/iNoticeboard/NoticeServlet";
    // MD5 hex of "admin", as the login page's calcMD5 posts it
    private static final String ADMIN_PWD_MD5 = "21232f297a57a5a743894a0e4a801fc3";

    @ClassRule
    public static TemporaryFolder m_tmp = new TemporaryFolder();

    private static Server m_server;
    private static int m_iPort;

    @BeforeClass
    public static void startServer() throws Exception
    {
        Path webapp = m_tmp.getRoot().toPath();
        Path source = Paths.get("002_nboard/src/main/webapp");
        try (Stream<Path> paths = Files.walk(source))
        {
            for (Path path : (Iterable<Path>)paths::iterator)
                Files.copy(path, webapp.resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        Path ini = webapp.resolve("iNoticeboard.ini");
        String strIni = new String(Files.readAllBytes(ini), "ISO-8859-1");
        Files.write(ini, strIni.replace("Port=8125", "Port=" + freePort()).getBytes("ISO-8859-1"));

        m_server = new Server();
        new XmlConfiguration(Resource.newResource(new File("002_nboard/src/main/jetty/jetty.xml"))).configure(m_server);
        ServerConnector connector = new ServerConnector(m_server);
        m_server.addConnector(connector);
        m_server.setHandler(new WebAppContext(webapp.toString(), "/iNoticeboard"));
        m_server.start();
        m_iPort = connector.getLocalPort();
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        m_server.stop();
    }

    private static int freePort() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    /**
     * Opens the login page as a browser does and returns the session cookie's value, which the
     * page's GetCookie must be able to read.
     */
    private static String openLoginPage() throws Exception
    {
        HttpURLConnection con = (HttpURLConnection)new URL("http://localhost:" + m_iPort + SERVLET + "?request=start").openConnection();
        String strCookie = con.getHeaderField("Set-Cookie");
        try (InputStream in = con.getInputStream())
        {
            String strPage = new String(in.readAllBytes(), "ISO-8859-1");
            assertTrue(strPage, strPage.contains("name=\"request\" value=\"start\""));
        }
        assertFalse(strCookie, strCookie.toLowerCase().contains("httponly"));
        assertTrue(strCookie, strCookie.matches("JSESSIONID=[^.;]+;.*"));
        return strCookie.substring("JSESSIONID=".length(), strCookie.indexOf(';'));
    }

    private static Communicator communicator(String strSessionID)
    {
        return new Communicator("localhost", m_iPort, "http://localhost:" + m_iPort + SERVLET + "?", "JSESSIONID", strSessionID);
    }

    @Test
    public void seedAdminLogsInAndTheClientLoadsUserAndBoards() throws Exception
    {
        Communicator comm = communicator(openLoginPage());
        ServerResponse page = comm.talkToServer("uid=admin&pwd=" + ADMIN_PWD_MD5 + "&group=Admins&request=start");
        assertTrue(page.getResponse(), page.getResponse().contains("<param name=\"UID\" value=\"1\">"));

        NoticeDocument doc = new NoticeDocument(comm);
        doc.loadCurrentUser(1);
        assertEquals("admin", doc.getCurrentUser().getUsername());
        assertTrue(doc.getCurrentUser().isAdmin());
        assertTrue(doc.isAuthorised());
        assertTrue(doc.loadBoardGroups());
        assertTrue(doc.loadBoards());
    }

    @Test
    public void wrongPasswordGetsTheLoginPageAgain() throws Exception
    {
        Communicator comm = communicator(openLoginPage());
        ServerResponse page = comm.talkToServer("uid=admin&pwd=" + ADMIN_PWD_MD5.replace('2', '3') + "&group=Admins&request=start");
        assertTrue(page.getResponse(), page.getResponse().contains("<title>Log on again</title>"));
        assertFalse(comm.talkToServer("request=isauthorised").isSuccess());
    }
}
