package com.belritia.nboard.servlet;

import static org.junit.Assert.*;

import browser.Browser;

import com.belritia.nboard.common.Communicator;
import com.belritia.nboard.common.ServerResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server runs in Jetty from a copy of the web application, and the seed admin logs in as the
 * login page does: the session is the one the page's cookie names, and the applet page follows.
 */
public class NoticeServletLoginTest
{
    @ClassRule
    public static TemporaryFolder m_tmp = new TemporaryFolder();

    private static WebAppServer m_server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        m_server = new WebAppServer(m_tmp.getRoot().toPath());
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        m_server.stop();
    }

    /**
     * Opens the login page as a browser does and returns the session cookie's value, which the
     * page's GetCookie must be able to read.
     */
    private static String openLoginPage() throws Exception
    {
        HttpURLConnection con = (HttpURLConnection)new URL(m_server.url("/NoticeServlet?request=start")).openConnection();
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

    @Test
    public void seedAdminLogsInAndGetsTheAppletPage() throws Exception
    {
        Communicator comm = m_server.communicator(openLoginPage());
        ServerResponse page = comm.talkToServer("uid=admin&pwd=" + Browser.calcMD5("admin") + "&group=Admins&request=start");
        assertTrue(page.getResponse(), page.getResponse().contains("<param name=\"UID\" value=\"1\">"));
        assertTrue(comm.talkToServer("request=isauthorised").isSuccess());
        assertTrue(comm.talkToServer("request=getboardgroups&currentuserid=1").isSuccess());
        // the data of the session's own user alone
        assertFalse(comm.talkToServer("request=getboardgroups&currentuserid=2").isSuccess());
    }

    @Test
    public void wrongPasswordGetsTheLoginPageAgain() throws Exception
    {
        Communicator comm = m_server.communicator(openLoginPage());
        ServerResponse page = comm.talkToServer("uid=admin&pwd=" + Browser.calcMD5("admln") + "&group=Admins&request=start");
        assertTrue(page.getResponse(), page.getResponse().contains("<title>Log on again</title>"));
        assertFalse(comm.talkToServer("request=isauthorised").isSuccess());
    }
}
