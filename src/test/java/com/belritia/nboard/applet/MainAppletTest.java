package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import browser.Browser;

import com.belritia.nboard.servlet.WebAppServer;

import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The applet of the page the login sends: Show Noticeboard opens the main window with the trial's
 * startup dialog over it, and Exit logs out and goes back to the login page.
 */
public class MainAppletTest
{
	@ClassRule
	public static TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void showNoticeboardThenExitBackToTheLoginPage() throws Exception
	{
		WebAppServer server = new WebAppServer(m_tmp.getRoot().toPath());
		try
		{
			MainFrame frame = ClientSteps.start(server, "localhost", "admin", "admin", "Admins");
			assertEquals("iNoticeboard Lite - Admins\\admin", frame.getTitle());
			// The applet context is the test's Browser, which records the page the applet sends it
			// to.
			Browser browser = (Browser)frame.getApplet().getAppletContext();

			SwingUtilities.invokeAndWait(() -> ClientSteps.press(frame.getApplet().getContentPane(), "Exit"));
			assertFalse(frame.isDisplayable());
			// The move to the login page is polled, because it happens after Exit returns.
			ClientSteps.waitFor(() -> browser.getDocumentBase().toString().equals(server.url("/NoticeServlet?request=start")));
			assertFalse(browser.isActive());
			// The session's cookie no longer passes the server's check once Exit has logged out.
			assertFalse(server.communicator(NbApplet.COOKIE_VAL).talkToServer("request=isauthorised").isSuccess());
		}
		finally
		{
			// Stopped in finally, so a failed assertion does not leave the server running.
			server.stop();
		}
	}
}
