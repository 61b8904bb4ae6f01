package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import com.belritia.nboard.servlet.WebAppServer;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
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
			TestPage page = new TestPage(server);
			MainApplet[] applet = new MainApplet[1];
			SwingUtilities.invokeAndWait(() -> applet[0] = page.startApplet());

			SwingUtilities.invokeLater(() -> RecordServer.press(applet[0].getContentPane(), "Show Noticeboard"));
			StartupIntroDialog intro = (StartupIntroDialog)RecordServer.waitForWindow(StartupIntroDialog.class);
			assertEquals("Welcome to iNoticeboard Lite", intro.getTitle());
			MainFrame frame = (MainFrame)RecordServer.waitForWindow(MainFrame.class);
			assertEquals("iNoticeboard Lite - Admins\\admin", frame.getTitle());
			SwingUtilities.invokeAndWait(() -> {
				JComponent cont = TestPage.tip(intro.getContentPane(), "Start using the Lite version of iNoticeboard");
				cont.dispatchEvent(new MouseEvent(cont, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			});
			assertFalse(intro.isShowing());

			SwingUtilities.invokeAndWait(() -> RecordServer.press(applet[0].getContentPane(), "Exit"));
			assertEquals(server.url("/NoticeServlet?request=start"), TestPage.m_vecOpened.lastElement());
			assertFalse(frame.isDisplayable());
			assertFalse(server.communicator(page.m_strSessionID).talkToServer("request=isauthorised").isSuccess());
		}
		finally
		{
			server.stop();
		}
	}
}
