/*
 * Starts a server and two clients at once: the seed admin at localhost, and a new user bobby at
 * 127.0.0.2. It then checks what bobby's client shows when the admin messages him. logIn adds
 * bobby through the admin's document with send-everyone messaging before his client logs in, and
 * keeps his ID for the read checks. Each test acts through the admin's windows, then waits on
 * bobby's status bar, message window or popup, because delivery comes over his message socket and
 * not from the sending call. All three tests share the two clients and the server, which logOut
 * stops once at the end.
 */
package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import browser.Browser;

import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.servlet.WebAppServer;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The messaging jobs between two clients logged in at once, the seed admin and bobby, each told by
 * the message socket its MainApplet opens: an instant message, a popup message and a notice's
 * reminder.
 */
public class MessagingTest
{
	@ClassRule
	public static TemporaryFolder m_tmp = new TemporaryFolder();

	private static WebAppServer m_server;
	private static MainFrame m_admin, m_bob;
	/**
	 * Bobby's user ID, read from the User once the admin's addUser has stored him.
	 */
	private static long m_iBobID;

	@BeforeClass
	public static void logIn() throws Exception
	{
		m_server = new WebAppServer(m_tmp.getRoot().toPath());
		m_admin = ClientSteps.start(m_server, "localhost", "admin", "admin", "Admins");
		// The password is given as its MD5 digest; the login below uses the plain 'bobby'.
		User bob = new User("bobby", Browser.calcMD5("bobby"));
		bob.setGroupID(1);
		bob.setMessagingSendEveryone();
		// 0 means the server stored the user; the ID read next is only valid after that.
		assertEquals(0, ClientSteps.document(m_admin).addUser(bob));
		m_iBobID = bob.getID();
		// Bobby logs in from a different address than the admin, so both sessions are open
		// together.
		m_bob = ClientSteps.start(m_server, "127.0.0.2", "bobby", "bobby", "Admins");
	}

	@AfterClass
	public static void logOut() throws Exception
	{
		m_server.stop();
	}

	@Test
	public void instantMessageIsToldReadAndShownAsRead() throws Exception
	{
		contactsMenu("Send instant message to 'bobby'");
		EditMsgDialog edit = (EditMsgDialog)ClientSteps.waitForWindow(EditMsgDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			edit.m_tfSubject.setText("Lunch");
			edit.m_taBody.setText("At noon");
			ClientSteps.press(edit.getContentPane(), "Send");
		});

		// bobby's status bar shows it, and his message window shows it and so reads it
		ClientSteps.waitFor(() -> statusText(m_bob).contains("Lunch. At noon"));
		MsgWindow bobWin = ClientSteps.msgOpenWindow(m_bob);
		// The newest sent message is taken as the last one in the admin's Sent box.
		Message[] sentBox = ClientSteps.document(m_admin).getAllMessages(NbConstants.MSG_TYPE_SENT);
		Message sent = sentBox[sentBox.length - 1];
		assertEquals("Lunch", sent.getSubject());
		// The read flag reaches the admin's copy of the message asynchronously, hence the wait
		// rather than an assert.
		ClientSteps.waitFor(() -> sent.hasReadUserID(m_iBobID));

		// in the admin's Sent, the message's To button shows bobby has read it
		MsgWindow win = ClientSteps.msgOpenWindow(m_admin);
		SwingUtilities.invokeAndWait(() -> ClientSteps.press(win.getContentPane(), "Sent"));
		JList list = ((MsgListPanel)ClientSteps.find(win.getContentPane(), MsgListPanel.class, null)).getList();
		// The double click is posted without waiting, and the dialog it opens is waited for from
		// the test thread instead.
		SwingUtilities.invokeLater(() -> {
			list.setSelectedValue(sent, true);
			Point p = list.indexToLocation(list.getSelectedIndex());
			// A press with a click count of 2 stands for the double click that opens the selected
			// message.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, p.x + 5,
				p.y + 5, 2, false, MouseEvent.BUTTON1));
		});
		// The double click shows the same EditMsgDialog object that sent the message, so its
		// isShowing is what is polled.
		ClientSteps.waitFor(edit::isShowing);
		SwingUtilities.invokeLater(() -> ClientSteps.pressTip(edit.getContentPane(), "View which recipients have read the message"));
		RecipientsShowDialog show = (RecipientsShowDialog)ClientSteps.waitForWindow(RecipientsShowDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = show.getGroupPanel().m_tree;
			int iRow = ClientSteps.row(tree, "bobby");
			// The renderer component for bobby's row carries his read state in its tooltip, which
			// is expected to begin with 'Read '.
			JComponent comp = (JComponent)tree.getCellRenderer().getTreeCellRendererComponent(tree,
				tree.getPathForRow(iRow).getLastPathComponent(), false, true, true, iRow, false);
			assertTrue(comp.getToolTipText(), comp.getToolTipText().startsWith("Read "));
			ClientSteps.press(show.getContentPane(), "OK");
		});
		SwingUtilities.invokeAndWait(() -> ClientSteps.press(edit.getContentPane(), "OK"));

		// bobby deletes it, and the server holds it no more
		SwingUtilities.invokeAndWait(() -> ClientSteps.pressTip(bobWin.getContentPane(), "Delete message"));
		NoticeDocument doc = ClientSteps.document(m_bob);
		assertTrue(doc.loadMessages(NbConstants.MSG_TYPE_RECV));
		for (Message left : doc.getAllMessages(NbConstants.MSG_TYPE_RECV))
			assertNotEquals("Lunch", left.getSubject());
	}

	@Test
	public void popupMessageReachesTheUser() throws Exception
	{
		contactsMenu("Send popup message to 'bobby'");
		EditPopupMsgDialog edit = (EditPopupMsgDialog)ClientSteps.waitForWindow(EditPopupMsgDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			edit.m_taBody.setText("Fire drill");
			ClientSteps.press(edit.getContentPane(), "Send");
		});

		// The popup is found as any JDialog; its owner being bobby's main frame shows it reached
		// his client and not the admin's.
		JDialog popup = (JDialog)ClientSteps.waitForWindow(JDialog.class);
		assertEquals("Message from iNoticeboard Administrator", popup.getTitle());
		assertSame(m_bob, popup.getOwner());
		String strText = ((JOptionPane)ClientSteps.find(popup, JOptionPane.class, null)).getMessage().toString();
		// The body comes after a From line and a blank line.
		assertTrue(strText, strText.startsWith("From: ") && strText.endsWith("\n\nFire drill"));
		SwingUtilities.invokeAndWait(() -> ClientSteps.press(popup, "OK"));
	}

	@Test
	public void noticeReminderIsDeliveredAtItsTime() throws Exception
	{
		// The reminder is a delayed message due two seconds from now on a calendar notice; the
		// test makes no send call, so its arrival shows delivery at its time.
		Notice notice = new Notice();
		notice.setIsInCalendar(true);
		Message msg = new Message();
		msg.setSenderID(ClientSteps.document(m_admin).getCurrentUser().getID());
		msg.addUserID(m_iBobID);
		msg.setSubject("Review soon");
		NbDateTime when = new NbDateTime();
		when.add(Calendar.SECOND, 2);
		msg.setSendDate(when);
		msg.setSendDelay(true);
		assertEquals(0, ClientSteps.document(m_admin).addNotice(notice, -1, msg));

		ClientSteps.waitFor(() -> statusText(m_bob).contains("Review soon"));
		// The status text must not have arrived before the due time.
		assertFalse(new NbDateTime().before(when));
	}

	/** The admin opens the message window's Contacts and picks this item of bobby's right-click menu */
	private static void contactsMenu(String strItem) throws Exception
	{
		MsgWindow win = ClientSteps.msgOpenWindow(m_admin);
		SwingUtilities.invokeAndWait(() -> ClientSteps.press(win.getContentPane(), "Contacts"));
		// Contacts shows a WhoIsOnlineTree, and bobby's row there carries the per-user send items.
		ClientSteps.rightClick(((WhoIsOnlineTree)ClientSteps.find(win.getContentPane(), WhoIsOnlineTree.class, null)).m_tree, "bobby", strItem);
	}

	/** The status bar's message field */
	private static String statusText(MainFrame frame)
	{
		// Component 2 of the status bar is its message label.
		return ((JLabel)frame.getStatusBar().getComponent(2)).getText();
	}
}
