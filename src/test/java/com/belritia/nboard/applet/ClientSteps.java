package com.belritia.nboard.applet;

import browser.Browser;

import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.servlet.WebAppServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Test helper: the client as its user runs it, logged in through the server's login page by the
 * browser stand-in, and the steps a user takes in its windows.
 */
class ClientSteps
{
	/**
	 * Logs in through the login page in a browser stand-in, which runs the page's MainApplet. The
	 * stand-ins of one test share their cookies, as one browser does, so each client at the same
	 * time names the server by a host name of its own: "localhost", "127.0.0.2", ...
	 */
	static Browser login(WebAppServer server, String strHost, String strUser, String strPwd, String strGroup) throws Exception
	{
		Browser browser = new Browser(new String[] { strUser, strPwd, strGroup });
		// Only the host part changes, so each client keeps its own cookies while all reach the
		// same server.
		browser.load(new URL(server.url("/NoticeServlet?request=start").replace("localhost", strHost)), null);
		return browser;
	}

	/** The applet of the page that the browser shows */
	static MainApplet applet(Browser browser)
	{
		// The first applet of the page, the MainApplet that the login page runs.
		return (MainApplet)browser.getApplets().nextElement();
	}

	/**
	 * Logs in, presses the applet's Show Noticeboard and starts from the trial's welcome dialog.
	 *
	 * @return the main window
	 */
	static MainFrame start(WebAppServer server, String strHost, String strUser, String strPwd, String strGroup) throws Exception
	{
		MainApplet applet = applet(login(server, strHost, strUser, strPwd, strGroup));
		// invokeLater keeps the event thread free, since the press leads to the welcome dialog
		// that is waited for next.
		SwingUtilities.invokeLater(() -> press(applet.getContentPane(), "Show Noticeboard"));
		StartupIntroDialog intro = (StartupIntroDialog)waitForWindow(StartupIntroDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			JComponent comp = tip(intro.getContentPane(), "Start using the Lite version of iNoticeboard");
			// The start choice is found by its tool tip and answered with a left-button release at
			// (5, 5) inside it.
			comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		MainFrame[] frame = new MainFrame[1];
		// Other clients' main windows may be showing; only the one of this applet counts.
		waitFor(() -> {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
				if (windows[i] instanceof MainFrame && windows[i].isShowing() && ((MainFrame)windows[i]).getApplet() == applet)
					frame[0] = (MainFrame)windows[i];
			return frame[0] != null;
		});
		return frame[0];
	}

	/** The document that the main window shows */
	static NoticeDocument document(MainFrame frame)
	{
		return frame.getNoticeController().getViewHandler().getCurrentView().m_noticeDoc;
	}

	/** The first component of the class in the container, a button also by its text */
	static Component find(Container cont, Class type, String strText)
	{
		Component[] comps = cont.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			// Depth first: a match inside an earlier child wins over a later sibling. With strText
			// given, a match of the type must be an AbstractButton, or the cast throws.
			if (type.isInstance(comps[i]) && (strText == null || strText.equals(((AbstractButton)comps[i]).getText())))
				return comps[i];
			Component comp = comps[i] instanceof Container ? find((Container)comps[i], type, strText) : null;
			if (comp != null)
				return comp;
		}
		return null;
	}

	/** The first component with this tool tip */
	static JComponent tip(Container cont, String strTip)
	{
		Component[] comps = cont.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			// strTip must not be null.
			if (comps[i] instanceof JComponent && strTip.equals(((JComponent)comps[i]).getToolTipText()))
				return (JComponent)comps[i];
			JComponent comp = comps[i] instanceof Container ? tip((Container)comps[i], strTip) : null;
			if (comp != null)
				return comp;
		}
		return null;
	}

	/** Presses the button with this text */
	static void press(Container cont, String strText)
	{
		((AbstractButton)find(cont, AbstractButton.class, strText)).doClick();
	}

	/** Presses the button with this tool tip */
	static void pressTip(Container cont, String strTip)
	{
		((AbstractButton)tip(cont, strTip)).doClick();
	}

	/** Waits for a window of this class to be shown, as a modal dialog is */
	static Window waitForWindow(Class windowClass) throws Exception
	{
		Window[] window = new Window[1];
		waitFor(() -> {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length && window[0] == null; i++)
				if (windowClass.isInstance(windows[i]) && windows[i].isShowing())
					window[0] = windows[i];
			return window[0] != null;
		});
		return window[0];
	}

	/** Waits until the condition, tested on the event thread, holds */
	static void waitFor(BooleanSupplier condition) throws Exception
	{
		boolean[] bHolds = new boolean[1];
		// At most 200 tries 50 ms apart, about 10 seconds, the first after one sleep. The
		// condition runs on the event thread, so it must not wait on it, and waitFor must not be
		// called from it.
		for (int i = 0; i < 200 && !bHolds[0]; i++)
		{
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> bHolds[0] = condition.getAsBoolean());
		}
		if (!bHolds[0])
			throw new AssertionError("timed out");
	}

	/**
	 * Presses the button or menu item with this text once a window shows it, as in a message box
	 * or a right-click menu
	 */
	static void pressWhenShown(String strText) throws Exception
	{
		AbstractButton[] button = new AbstractButton[1];
		waitFor(() -> {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length && button[0] == null; i++)
				if (windows[i].isShowing())
				{
					button[0] = (AbstractButton)find(windows[i], AbstractButton.class, strText);
					// A button found in a shown window may itself be hidden, as the items of a
					// closed menu are; those are skipped.
					if (button[0] != null && !button[0].isShowing())
						button[0] = null;
				}
			return button[0] != null;
		});
		// Clicked later on the event thread, so a modal dialog that the click opens doesn't block
		// the caller.
		SwingUtilities.invokeLater(() -> button[0].doClick());
	}

	/** A left click, or a right click (the popup trigger on the press, as on Linux), on a row of the tree */
	static void click(JTree tree, int iRow, boolean bRight)
	{
		Rectangle rect = tree.getRowBounds(iRow);
		int iButton = bRight ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		int iMask = bRight ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK;
		// The press carries the popup trigger for a right click; the release never does. Both land
		// 5 pixels inside the row's top left corner.
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, iMask, rect.x + 5, rect.y + 5, 1, bRight, iButton));
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, rect.x + 5, rect.y + 5, 1, false, iButton));
	}

	/** Right-clicks the row showing the name and presses the item of the menu */
	static void rightClick(JTree tree, String strName, String strItem) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> click(tree, row(tree, strName), true));
		pressWhenShown(strItem);
	}

	/** The row that shows the name, expanding the tree down to it */
	static int row(JTree tree, String strName)
	{
		for (int i = 0; i < tree.getRowCount(); i++)
		{
			// Expanding each row in turn brings its children into getRowCount, so names in
			// collapsed groups are found; the first row whose node text equals the name wins.
			tree.expandRow(i);
			if (tree.getPathForRow(i).getLastPathComponent().toString().equals(strName))
				return i;
		}
		throw new AssertionError(strName + " is not in the tree");
	}

	/** Opens the user's message window with the status bar's right-hand button, and returns it */
	static MsgWindow msgOpenWindow(MainFrame frame) throws Exception
	{
		// The first button found in the status bar is pressed.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton)find(frame.getStatusBar(), AbstractButton.class, null)).doClick());
		NoticeDocument doc = document(frame);
		Window[] windows = Window.getWindows();
		// Looked for once, straight after the click; null if no message window with the user's
		// title is showing by then.
		for (int i = 0; i < windows.length; i++)
			if (windows[i] instanceof MsgWindow && windows[i].isShowing()
				&& ((MsgWindow)windows[i]).getTitle().equals("Messages - " + doc.getFullDisplayUsername(doc.getCurrentUser().getID())))
				return (MsgWindow)windows[i];
		return null;
	}
}
