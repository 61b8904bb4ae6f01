package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.Utils;
import com.belritia.nboard.servlet.WebAppServer;

import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two users logged in to the server at once, each with the message socket that MainApplet opens:
 * who is online, instant and popup messages and a notice's reminder reach the other at once.
 */
public class MessagingTest
{
	@ClassRule
	public static TemporaryFolder m_tmp = new TemporaryFolder();

	private static WebAppServer m_server;
	private static Client m_admin, m_bob;

	/** A logged in client: its document, and its message socket with what that passes on */
	private static class Client implements SocketThreadListener, SocketThreadRefreshListener
	{
		NoticeDocument m_doc;
		SocketThread m_socket;
		String m_strSession;
		LinkedBlockingQueue m_queue = new LinkedBlockingQueue();

		/** Logs in through the login page, and loads what MainApplet loads */
		Client(String strLogin) throws Exception
		{
			String strCookie = new URL(m_server.url("/NoticeServlet?request=start")).openConnection().getHeaderField("Set-Cookie");
			m_strSession = strCookie.substring("JSESSIONID=".length(), strCookie.indexOf(';'));
			String strPage = m_server.communicator(m_strSession).talkToServer(strLogin + "&request=start").getResponse();
			m_doc = new NoticeDocument(m_server.communicator(m_strSession));
			m_doc.loadCurrentUser(Long.parseLong(strPage.replaceFirst("(?s).*name=\"UID\" value=\"(\\d+)\".*", "$1")));
			m_doc.loadMiscData();
			m_doc.loadAllUserGroups();
			m_doc.loadAllUsers();
		}

		void connect()
		{
			m_queue.clear();
			m_socket = new SocketThread(this, m_doc, "localhost", m_doc.getCurrentUser().getID(), m_strSession);
			m_socket.setListener(this);
			m_socket.startThread();
		}

		/** The data of the next notification of this type, skipping others */
		String await(String strType) throws InterruptedException
		{
			for (String str; (str = (String)m_queue.poll(20, TimeUnit.SECONDS)) != null; )
				if (str.startsWith(strType + " "))
					return str.substring(strType.length() + 1);
			throw new AssertionError(strType + " not received");
		}

		public void newInstantMessage(long iMsgID) { m_queue.add("IMN " + iMsgID); }
		public void newPopupMessage(String strMsg) { m_queue.add("PMN " + strMsg); }
		public void messageRead(long iMsgID) { m_queue.add("IMR " + iMsgID); }
		public void userLoggedIn(long iUserID) { m_queue.add("USI " + iUserID); }
		public void userLoggedOut(long iUserID) { m_queue.add("USO " + iUserID); }
		public void userDeleted() { }
		public void everyoneLogout(String strInfoText) { }
		public boolean isClosing() { return false; }
		public void dataHasChanged(String strInfoText) { }
		public void noticeChanged(String strNoticeID) { }
		public void noticeDeleted(String strNoticeIDs) { }
		public void triggerRefresh() { }
	}

	@BeforeClass
	public static void logIn() throws Exception
	{
		m_server = new WebAppServer(m_tmp.getRoot().toPath());
		m_admin = new Client("uid=admin&pwd=21232f297a57a5a743894a0e4a801fc3&group=Admins");
		User bob = new User("bobby", "a9c4cef5735770e657b7c25b9dcb807b");
		bob.setGroupID(1);
		bob.setMessagingSendEveryone();
		assertEquals(0, m_admin.m_doc.addUser(bob));
		m_bob = new Client("uid=bobby&pwd=a9c4cef5735770e657b7c25b9dcb807b&group=Admins");
		m_admin.connect();
		m_bob.connect();
	}

	@AfterClass
	public static void logOut() throws Exception
	{
		m_admin.m_socket.close();
		m_bob.m_socket.close();
		m_server.stop();
	}

	@Test
	public void userGoingOffAndOnLineIsSeen() throws Exception
	{
		m_bob.m_socket.close();
		assertEquals("2", m_admin.await("USO"));
		m_bob.connect();
		assertEquals("2", m_admin.await("USI"));
		m_admin.m_doc.loadUserIDsLoggedIn();
		assertArrayEquals(new long[] { 1, 2 }, m_admin.m_doc.getUserIDsLoggedIn());
	}

	@Test
	public void instantMessageIsToldReadAndShownAsRead() throws Exception
	{
		Message msg = new Message();
		msg.setSenderID(1);
		msg.addUserID(2);
		msg.setSubject("Lunch");
		msg.setBody("At noon");
		assertEquals(0, m_admin.m_doc.sendInstantMessage(msg));

		Message recv = m_bob.m_doc.getLatestMessage(Long.parseLong(m_bob.await("IMN")));
		assertEquals("At noon", recv.getBody());
		assertTrue(m_bob.m_doc.messageRead(recv));
		assertEquals(msg.getID(), Long.parseLong(m_admin.await("IMR")));

		// the sender's recipients dialog shows who has read it
		assertTrue(m_admin.m_doc.loadSingleSentMessage(msg.getID()));
		SwingUtilities.invokeAndWait(() -> {
			RecipientsShowDialog dlg = new RecipientsShowDialog(null);
			dlg.setData(m_admin.m_doc, msg);
			JTree tree = dlg.getGroupPanel().m_tree;
			tree.expandRow(1);
			JComponent comp = (JComponent)tree.getCellRenderer().getTreeCellRendererComponent(tree,
				tree.getPathForRow(2).getLastPathComponent(), false, true, true, 2, false);
			assertTrue(comp.getToolTipText(), comp.getToolTipText().startsWith("Read "));
		});

		assertTrue(m_bob.m_doc.deleteMessage(recv, NbConstants.MSG_TYPE_RECV));
		m_bob.m_doc.loadMessages(NbConstants.MSG_TYPE_RECV);
		for (Message left : m_bob.m_doc.getAllMessages(NbConstants.MSG_TYPE_RECV))
			assertNotEquals(recv.getID(), left.getID());
	}

	@Test
	public void popupMessageReachesTheUser() throws Exception
	{
		Message msg = new Message();
		msg.setSenderID(1);
		msg.addUserID(2);
		msg.setBody("Fire drill");
		msg.setBlockOutsideReplies(true);
		assertEquals(0, m_admin.m_doc.sendPopupMessage(msg));
		assertEquals("1,Fire drill,0,1".replace(",", NbConstants.FIELD_DELIMITER).replace("Fire drill",
			Utils.encodeChars("Fire drill")), m_bob.await("PMN"));
	}

	@Test
	public void noticeReminderIsDeliveredAtItsTime() throws Exception
	{
		Notice notice = new Notice();
		notice.setIsInCalendar(true);
		Message msg = new Message();
		msg.setSenderID(1);
		msg.addUserID(2);
		msg.setSubject("Review soon");
		NbDateTime when = new NbDateTime();
		when.add(Calendar.SECOND, 2);
		msg.setSendDate(when);
		msg.setSendDelay(true);
		assertEquals(0, m_admin.m_doc.addNotice(notice, -1, msg));

		Message recv = m_bob.m_doc.getLatestMessage(Long.parseLong(m_bob.await("IMN")));
		assertEquals("Review soon", recv.getSubject());
		assertFalse(new NbDateTime().before(when));
	}
}
