package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.NbData;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The config panels act on the group or board the admin right clicked: GroupPanel reports the
 * node that CheckRenderer recorded as highlighted when it drew the selection.
 */
public class GroupPanelHighlightTest
{
	/**
	 * Each right click the tree passes to the listener adds its node here, so the count at the end
	 * shows both clicks reached it.
	 */
	private final Vector m_vecClicked = new Vector();

	@Test
	public void rightClickedNodeIsTheHighlightedOne() throws Exception
	{
		// Swing components are built and driven on the event thread; invokeAndWait rethrows a
		// failed assertion wrapped, so the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			BoardGroup group = new BoardGroup();
			group.setID(3);
			group.setName("Staff");
			Board board = new Board(101, "Rota");
			board.setGroupID(3);

			// as ConfigBoardsPanel builds and fills its tree
			EditTree panel = new EditTree(EditTree.TYPE_BOARD, "All Noticeboard Groups", null, new GroupPanelListener() {
				public void rightMouseClick(MouseEvent evt, CheckBoxNode node) { m_vecClicked.add(node); }
				public void leftMouseClick(MouseEvent evt, CheckBoxNode node) { }
			}, false, false, false);
			panel.setData(new NbData[] { group }, new NbData[] { board }, null, null);
			// Group 3 is opened so its board has a row: Staff is row 1 and Rota row 2, as the
			// clicks below expect.
			panel.expandedGroup(3);

			rightClickRow(panel.m_tree, 2);
			assertEquals(101, panel.getHighlightedLeafID());
			assertEquals(-1, panel.getHighlightedGroupID());

			// Collapsing Staff takes Rota's row away, so the next paint does not draw the board.
			panel.m_tree.collapseRow(1);
			rightClickRow(panel.m_tree, 1);
			assertEquals(3, panel.getHighlightedGroupID());
			assertEquals("the board, no longer drawn, is no longer highlighted", -1, panel.getHighlightedLeafID());
			assertEquals(2, m_vecClicked.size());
		});
	}

	/** A right click on the row, the popup trigger on the press as on Linux, then the tree is drawn */
	private static void rightClickRow(JTree tree, int iRow)
	{
		java.awt.Rectangle rect = tree.getRowBounds(iRow);
		// The popup trigger is set on the press, so a panel that checks for it only on the release
		// would miss this click.
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
			rect.x + 5, rect.y + 5, 1, true, MouseEvent.BUTTON3));
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0,
			rect.x + 5, rect.y + 5, 1, false, MouseEvent.BUTTON3));
		// The tree has no parent to lay it out, so it is sized here to give its rows bounds before
		// it is painted.
		tree.setSize(tree.getPreferredSize());
		tree.paint(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
	}
}
