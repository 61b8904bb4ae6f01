package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The messaging window's users tree shows who is logged in, and follows logins and logouts.
 */
public class WhoIsOnlineTreeTest
{
	@Test
	public void showsWhoIsLoggedIn() throws Exception
	{
		RecordServer server = new RecordServer();
		UserGroup office = new UserGroup();
		office.setID(1);
		office.setName("Office");
		UserGroup staff = new UserGroup();
		staff.setID(2);
		staff.setName("Staff");
		server.answer("getusergroups", new NbData[] { office, staff });
		User[] users = { new User("admin", ""), new User("akhan", ""), new User("bpatel", "") };
		for (int i = 0; i < users.length; i++)
		{
			users[i].setID(7 + i);
			users[i].setGroupID(i == 2 ? 2 : 1);
		}
		users[0].setAdmin(true);
		server.answer("getusers", users);
		server.m_answers.put("getusersloggedin", "8}9");
		NoticeDocument doc = server.loadDocument(users[0]);
		doc.loadAllUserGroups();
		doc.loadAllUsers();

		SwingUtilities.invokeAndWait(() -> {
			MsgRecipientsPanel panel = new MsgRecipientsPanel(doc, null, doc.getNoticeViewRules(), null);
			panel.setData();
			JTree tree = panel.getUserTree().m_tree;
			tree.expandRow(2);
			tree.expandRow(1);
			assertEquals("[All User Groups: 2 logged in, Office: 1 logged in, akhan: Logged in, Staff: 1 logged in, bpatel: Logged in]",
				shownLoggedIn(tree).toString());

			panel.userLoggedOut(9);
			panel.userLoggedIn(7);
			panel.userLoggedIn(7);
			assertEquals("[All User Groups: 2 logged in, Office: 2 logged in, admin: Logged in, akhan: Logged in]",
				shownLoggedIn(tree).toString());
		});
	}

	/** The rows drawn as logged in, with their tooltips */
	private static Vector shownLoggedIn(JTree tree)
	{
		Vector vec = new Vector();
		for (int i = 0; i < tree.getRowCount(); i++)
		{
			Object node = tree.getPathForRow(i).getLastPathComponent();
			JComponent comp = (JComponent)tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false,
				true, false, i, false);
			if (comp.getToolTipText() != null)
				vec.add(node + ": " + comp.getToolTipText());
		}
		return vec;
	}
}
