package com.belritia.nboard.servlet;

import com.belritia.nboard.common.Communicator;

import java.io.File;
import java.net.ServerSocket;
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

/**
 * The web application in an embedded Jetty, run from a copy in a folder of the test's own, with
 * free ports for HTTP, the message sockets and the network analyser.
 */
public class WebAppServer
{
    public static final String CONTEXT = "/iNoticeboard";

    private Server m_server;
    private int m_iPort;

    public WebAppServer(Path webapp) throws Exception
    {
        // Relative paths, so the tests must run from the folder that holds 002_nboard.
        Path source = Paths.get("002_nboard/src/main/webapp");
        try (Stream<Path> paths = Files.walk(source))
        {
            // Files.walk gives a folder before its contents; the first path is the source root,
            // which maps to webapp and replaces it only while that folder is empty.
            for (Path path : (Iterable<Path>)paths::iterator)
                Files.copy(path, webapp.resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        // Free ports in place of the fixed 8125 and 8126, so servers run side by side do not
        // clash.
        replace(webapp.resolve("iNoticeboard.ini"), "Port=8125", "Port=" + freePort());
        replace(webapp.resolve("NetAnalyser.ini"), "Port=8126", "Port=" + freePort());

        m_server = new Server();
        new XmlConfiguration(Resource.newResource(new File("002_nboard/src/main/jetty/jetty.xml"))).configure(m_server);
        // Added after the XML configuration; its port, left at 0, is chosen at start and is only
        // known after start.
        ServerConnector connector = new ServerConnector(m_server);
        m_server.addConnector(connector);
        m_server.setHandler(new WebAppContext(webapp.toString(), CONTEXT));
        m_server.start();
        m_iPort = connector.getLocalPort();
    }

    private static void replace(Path file, String strOld, String strNew) throws Exception
    {
        // ISO-8859-1 maps each byte to one char and back, so the rest of the file comes through
        // unchanged.
        String str = new String(Files.readAllBytes(file), "ISO-8859-1");
        Files.write(file, str.replace(strOld, strNew).getBytes("ISO-8859-1"));
    }

    private static int freePort() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    /**
     * @return the URL of a path under the context, e.g. "/NoticeServlet?request=start".
     */
    public String url(String strPath)
    {
        return "http://localhost:" + m_iPort + CONTEXT + strPath;
    }

    /**
     * @return a Communicator to NoticeServlet, as the applet makes it, with the session given.
     */
    public Communicator communicator(String strSessionID)
    {
        // The session goes as the JSESSIONID cookie, as the applet sends it.
        return new Communicator("localhost", m_iPort, url("/NoticeServlet?"), "JSESSIONID", strSessionID);
    }

    public void stop() throws Exception
    {
        m_server.stop();
    }
}
