/*
 * Starts a server, logs the admin in, adds the user bobby, and opens the admin's message window on
 * its Contacts tab. Through shown(), it waits for the tree to list only the admin, then for both
 * users after bobby logs in from a second client, then for only the admin again after bobby
 * presses Exit.
 */
package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import browser.Browser;

import com.belritia.nboard.common.User;
import com.belritia.nboard.servlet.WebAppServer;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Who is online: the message window's Contacts tree draws who is logged in, and the groups and
 * root holding them, and follows another user's login and Exit.
 */
public class WhoIsOnlineTreeTest
{
	@ClassRule
	public static TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void contactsFollowLoginAndExit() throws Exception
	{
		WebAppServer server = new WebAppServer(m_tmp.getRoot().toPath());
		try
		{
			MainFrame admin = ClientSteps.start(server, "localhost", "admin", "admin", "Admins");
			User bob = new User("bobby", Browser.calcMD5("bobby"));
			// bobby logs in below with the group "Admins", and the expected tree counts him under
			// Admins.
			bob.setGroupID(1);
			assertEquals(0, ClientSteps.document(admin).addUser(bob));
			MsgWindow win = ClientSteps.msgOpenWindow(admin);
			SwingUtilities.invokeAndWait(() -> ClientSteps.press(win.getContentPane(), "Contacts"));
			JTree tree = ((WhoIsOnlineTree)ClientSteps.find(win.getContentPane(), WhoIsOnlineTree.class, null)).m_tree;
			String strAlone = "[All User Groups: 1 logged in, Admins: 1 logged in, admin: Logged in]";
			// The tree changes only after the client hears from the server, so the text is waited
			// for rather than checked once.
			ClientSteps.waitFor(() -> shown(tree).equals(strAlone));

			MainFrame bobFrame = ClientSteps.start(server, "127.0.0.2", "bobby", "bobby", "Admins");
			ClientSteps.waitFor(() -> shown(tree).equals(
				"[All User Groups: 2 logged in, Admins: 2 logged in, admin: Logged in, bobby: Logged in]"));

			// Exit is pressed in bobby's applet; only the admin's tree is read afterwards.
			SwingUtilities.invokeAndWait(() -> ClientSteps.press(bobFrame.getApplet().getContentPane(), "Exit"));
			ClientSteps.waitFor(() -> shown(tree).equals(strAlone));
		}
		finally
		{
			server.stop();
		}
	}

	/** The rows drawn as logged in, with their tooltips */
	private static String shown(JTree tree)
	{
		Vector vec = new Vector();
		// getRowCount is read again on each pass, so rows that expandRow(i) adds are visited later
		// in the same loop and the whole tree is walked.
		for (int i = 0; i < tree.getRowCount(); i++)
		{
			tree.expandRow(i);
			Object node = tree.getPathForRow(i).getLastPathComponent();
			JComponent comp = (JComponent)tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false,
				true, false, i, false);
			// Rows whose renderer sets no tooltip are left out.
			if (comp.getToolTipText() != null)
				vec.add(node + ": " + comp.getToolTipText());
		}
		// Vector's toString gives the "[a, b]" form the expected strings use, e.g. "[All User
		// Groups: 1 logged in, Admins: 1 logged in, admin: Logged in]".
		return vec.toString();
	}
}
