package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Lets the user choose the noticeboards a notice is shown on, from the boards the user may post
 * to. Only the notice is changed; it is saved with the rest of the notice.
 */
public class MoveNoticeDialog extends BaseDialog
{
	private ChooserTree m_boardTree;

	/** Boards shown in the tree, as Long IDs */
	private Vector m_vecTreeBoardIDs;
	/** Boards the notice was on, as set */
	private long[] m_iOldBoardIDs;
	/** Number of the notice's boards that the user cannot post to, which are kept */
	private int m_iKeptBoardCount;

	private boolean m_bInCalendar;
	private boolean m_bPrivate;
	private boolean m_bCanSetPubCal;
	private boolean m_bCanSetPrivCal;

	public MoveNoticeDialog(Frame parent)
	{
		super(parent, "Noticeboards", true);

		m_parent = parent;
		setSize(340, 400);
		setResizable(false);
		setVisible(false);

		getContentPane().setLayout(null);

		JLabel lab1 = new JLabel(AppletResource.moveNoticeIcon);
		getContentPane().add(lab1);
		lab1.setBounds(15, 10, 24, 24);

		JLabel lab2 = new JLabel("<html>Choose the noticeboards this notice is shown on</html>");
		getContentPane().add(lab2);
		lab2.setBounds(45, 10, 270, 24);

		m_boardTree = new ChooserTree(GroupPanel.TYPE_BOARD, "All Noticeboard Groups", null, null, false, true, true);
		getContentPane().add(m_boardTree);
		m_boardTree.setBounds(15, 45, 305, 270);

		JPanel buttonPanel = getOkCancelButtons(null, null);
		getContentPane().add(buttonPanel);
		buttonPanel.setBounds(150, 330, 170, 24);
	}

	public int showDialog()
	{
		centreDialog();
		return super.showDialog();
	}

	/**
	 * Shows the boards the current user may post to, grouped, with the notice's boards ticked
	 * @param bPrivate true if the notice is private
	 * @param bCanMoveNotice not read: EditNoticeDialog opens this dialog only where the user can move the notice
	 * @param bCanSetPubCal true if the user may have public notices in the calendar only
	 * @param bCanSetPrivCal true if the user may have private notices in the calendar only
	 */
	public void setData(Notice notice, NoticeDocument doc, boolean bPrivate, boolean bCanMoveNotice,
		boolean bCanSetPubCal, boolean bCanSetPrivCal)
	{
		m_bInCalendar = notice.isInCalendar();
		m_bPrivate = bPrivate;
		m_bCanSetPubCal = bCanSetPubCal;
		m_bCanSetPrivCal = bCanSetPrivCal;
		m_iOldBoardIDs = notice.getBoardIDs();

		// the groups holding a board the user can post to
		Board[] boards = doc.getWriteBoards();
		BoardGroup[] allGroups = doc.getBoardGroups();
		// Capacity is the count of all groups, the most that can be added, since each group is
		// added at most once.
		Vector vecGroups = new Vector(allGroups.length);
		for (int g = 0; g < allGroups.length; g++)
		{
			for (int b = 0; b < boards.length; b++)
			{
				if (boards[b].getGroupID() == allGroups[g].getID())
				{
					vecGroups.add(allGroups[g]);
					// Ends the inner loop at the first board found in the group, so a group
					// holding several of these boards is added only once.
					b = boards.length;
				}
			}
		}
		BoardGroup[] groups = new BoardGroup[vecGroups.size()];
		vecGroups.toArray(groups);

		m_boardTree.setData(groups, boards, null, m_iOldBoardIDs, false);
		// Read back from the tree after setData, so these are the boards actually shown. getData
		// only adds or removes these IDs.
		m_vecTreeBoardIDs = m_boardTree.getAllLeafIDs();

		// open the groups of the notice's boards
		m_iKeptBoardCount = 0;
		for (int i = 0; i < m_iOldBoardIDs.length; i++)
		{
			// Vector.contains compares with equals, so a new Long of the same value matches. A
			// board of the notice that is missing from the tree is one the user cannot post to. It
			// is counted here, as getData leaves it on the notice.
			if (m_vecTreeBoardIDs.contains(new Long(m_iOldBoardIDs[i])))
				m_boardTree.expandedGroup(m_boardTree.getGroupID(m_iOldBoardIDs[i]));
			else
				m_iKeptBoardCount++;
		}
	}

	/**
	 * Puts the notice on the ticked boards and takes it off the unticked ones; boards the user
	 * cannot post to are left as they are
	 */
	public void getData(Notice notice)
	{
		Vector vecSelected = m_boardTree.getAllSelectedLeafIDs();

		// Only boards in the tree are touched, so a board the user cannot post to stays on the
		// notice. For example, with tree boards 3 and 4, board 4 ticked, and the notice on 3 and
		// 7, the notice ends on 4 and 7.
		for (int i = 0; i < m_vecTreeBoardIDs.size(); i++)
		{
			Long iID = (Long)m_vecTreeBoardIDs.elementAt(i);
			if (vecSelected.contains(iID))
				notice.addBoardID(iID.longValue());
			else
				notice.removeBoardID(iID.longValue());
		}
	}

	/**
	 * Refuses a choice that leaves the notice nowhere, or that the user has no permission for
	 */
	protected void doOkEvent()
	{
		Vector vecSelected = m_boardTree.getAllSelectedLeafIDs();

		// Zero means the notice would be on no board at all. It may then be saved only if it is in
		// the calendar and the user may put a notice of its kind, public or private, there.
		if (vecSelected.size() + m_iKeptBoardCount == 0)
		{
			if (!m_bInCalendar)
			{
				JOptionPane.showMessageDialog(m_parent,
					"The notice must be on at least one noticeboard\nor be shown in the calendar.",
					"No Noticeboard Chosen", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (!m_bPrivate && !m_bCanSetPubCal)
			{
				JOptionPane.showMessageDialog(m_parent,
					"You do not have permission to create a Public Calendar Notice.",
					"Cannot Create Public Calendar Notice", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (m_bPrivate && !m_bCanSetPrivCal)
			{
				JOptionPane.showMessageDialog(m_parent,
					"You do not have permission to create a Private Calendar Notice.",
					"Cannot Create Private Calendar Notice", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		// Reached when at least one board remains, or when the calendar checks above pass.
		super.doOkEvent();
	}
}
