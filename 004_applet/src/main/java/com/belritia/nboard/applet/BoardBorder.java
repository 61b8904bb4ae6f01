package com.belritia.nboard.applet;

import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.NbButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents a border which appears on the top, bottom, left or
 * right of the notice area.  The bottom border has buttons and 
 * status information associated with it.
 */
public class BoardBorder extends JPanel implements MouseListener, ComponentListener, ActionListener
{	
	/** Integer constant: signifies this BoardBorder is for the top */
	public static int BORDER_TOP = 0;
	/** Integer constant: signifies this BoardBorder is for the bottom */
	public static int BORDER_BOTTOM = 1;
	/** Integer constant: signifies this BoardBorder is for the right */
	public static int BORDER_RIGHT = 2;
	/** Integer constant: signifies this BoardBorder is for the left */
	public static int BORDER_LEFT = 3;
	private int m_iType = 0;
	
	private int m_iHSize = 24;			// horizontal size of each piece
	private int m_iVSize = 24;			// vertical size of each piece
	
	private Color statusBorderShadColor = new Color(128, 128, 128); // status button's shadow color
	private Color statusBorderHighColor = new Color(231, 231, 231); // status button's highlight color
	private Color statusBGColor	= new Color(192, 192, 192);         // background color of status components
	
	private NbButton m_lbMsgIndicator = null;
	private NbLabel m_lbWritable = null;
	private JLabel m_lbMsg = null;
	private	Message m_currentMsg = null;
	private boolean m_bRememberLastMsg = true;
	
	private NoticeDocument m_noticeDoc;
	private NoticeController m_noticeController;
	private StringBuffer m_strBuf;
	
	/**
	* Constructs an instance of <code>BoardBorder</code> with the specified
	* parameters.
	*
	* @param w				the width of this <code>BoardBorder</code>
	* @param h				the height of this <code>BoardBorder</code>
	* @param iType			either <code>BORDER_TOP</code>, <code>BORDER_BOTTOM</code>,
	*						<code>BORDER_RIGHT</code> or <code>BORDER_LEFT</code>
	* @param noticeDoc		object representing the notice board
	* @param noticeController	object that handles display of the notices
	*/
	public BoardBorder(int w, int h, int iType, NoticeDocument noticeDoc,
						NoticeController noticeController)
	{
		super();
		m_iType = iType;
		
		m_noticeDoc = noticeDoc;
		m_noticeController	= noticeController;
		m_strBuf = new StringBuffer(1000);
		
		setPreferredSize(new Dimension(w, h));
		setBackground(AppletResource.boardBorderColor);
		setLayout(null);
		
		// 'M' status indicator
		m_lbWritable = new NbLabel(AppletResource.readIcon);
		m_lbMsg = new JLabel(""); ;
		if (m_iType == BORDER_BOTTOM 
			&& NbConstants.isFull()
			&& noticeDoc.isMsgOn())
		{
			m_lbMsgIndicator = new NbButton(AppletResource.msgIcon);
			m_lbMsgIndicator.setMargin(new Insets(0,0,0,0));
			add(m_lbMsgIndicator);
			m_lbMsgIndicator.addActionListener(this);
			// Starts the indicator in its "no new messages" state. It must run after
			// m_lbMsgIndicator is assigned, because flashNewMessageIcon does nothing while the
			// button is null.
			flashNewMessageIcon(false);
            
			add(m_lbWritable);
			m_lbWritable.setToolTipText("Notices cannot be added and edited here");
            
			add(m_lbMsg);
			m_lbMsg.addMouseListener(this);
			
			// The layout is null, so children get no bounds unless they are placed by hand. The
			// component listener re-places them whenever the border is resized.
			setControlLocation();
			addComponentListener(this);
		}
	}

	/**
	 * m_lbMsg is created for every border type, so this is safe to call on any of them. It is only
	 * shown on the bottom border, though.
	 */
	public void showMessageField(boolean show)
	{
		m_lbMsg.setVisible(show);
	}
	
	public boolean isMessageFieldShowing()
	{
		return m_lbMsg.isVisible();
	}
	
	/**
	* Displays a message in the border.
	*
	* @param msg new message object
	*/
	public void showMessage(Message msg)
	{
		// A null message is ignored. The current text and the remembered message stay unchanged.
		if (msg != null)
		{
			m_currentMsg = msg;
			String strWho = m_noticeDoc.getFullDisplayUsername(msg.getSenderID());
			// The shared buffer is reused, so it must be emptied first. Otherwise the previous
			// message's HTML would be left in front of the new one.
			m_strBuf.delete(0, m_strBuf.length());
			m_strBuf.append("<html><table><tr><td nowrap=\"nowrap\">Message from <b>");
			// Sender name, subject and body are escaped because the label renders its text as
			// HTML. A "<" in a subject would otherwise be read as markup.
			appendHtmlText(m_strBuf, strWho);
			m_strBuf.append("</b>:&nbsp;&nbsp;");
			appendHtmlText(m_strBuf, msg.getSubject());
			m_strBuf.append(". ");
			appendHtmlText(m_strBuf, msg.getBody());
			m_lbMsg.setText(m_strBuf.toString());
			flashNewMessageIcon(true);
		}
	}
	
	/**
	* Appends plain text to an HTML buffer, encoding markup characters.
	*
	* @param buf	the buffer to append to
	* @param str	the text to append
	*/
	private static void appendHtmlText(StringBuffer buf, String str)
	{
		// A null string is appended as the literal text "null", following StringBuffer.append
		// semantics.
		if (str == null)
		{
			buf.append(str);
			return;
		}
		for (int i = 0; i < str.length(); ++i)
		{
			char c = str.charAt(i);
			switch (c)
			{
				case '&':	buf.append("&amp;"); break;
				case '<':	buf.append("&lt;"); break;
				case '>':	buf.append("&gt;"); break;
				case '"':	buf.append("&quot;"); break;
				case '\'':	buf.append("&#39;"); break;
				default:	buf.append(c);
			}
		}
	}
	
	/** Removes the displayed message from the border. */
	public void clearMessage()
	{
		m_lbMsg.setText("");
		m_currentMsg = null;
	}

	/**
	* Removes the message with the given ID from the border.
	*
	* @param iMsgID	ID of the message to remove
	*/
	public void clearMessage(long iMsgID)
	{
		// Only clears when the shown message has this ID. A stale ID for an older message leaves
		// the current one displayed.
		if (m_currentMsg != null && m_currentMsg.getID() == iMsgID)
			clearMessage();
	}


	/**
	 * Displays an arbitrary text string in the message area.
	 * @param str the text to display in the message area.
	 * @param bRememberLastMsg whether the message displayed with showMessage()
	 *		  should be remembered and displayed again (see #clearStatusText)
	 */
	public void showStatusText(String str, boolean bRememberLastMsg)
	{
		// The flag is stored here and read later by clearStatusText. Passing false means the next
		// clear blanks the field instead of restoring the last message.
		m_bRememberLastMsg = bRememberLastMsg;
		m_lbMsg.setText(str);
	}
	
	/** Removes text shown by showStatusText().  
	 * Shows the most recent remembered message (passed to showMessage), if any. 
	 */
	public void clearStatusText()
	{
		// Restoring goes back through showMessage, which also switches the indicator to its "new
		// messages" icon again.
		if (m_bRememberLastMsg && m_currentMsg != null)
		{
			showMessage(m_currentMsg);
		}
		else
		{
			m_lbMsg.setText("");
		}
	}	
	
	/**
	* Change the read/write icon in the status bar.
	*
	* @param iState either EDIT_WRITE_HERE or EDIT_WRITE_ELSEWHERE or EDIT_READ_ONLY 
	*			(see constants in NbConstants)
	*/
	public void setWritableIcon(int iState)
	{
		if (iState == NbConstants.EDIT_WRITE_HERE) {
			m_lbWritable.setIcon(AppletResource.writeIcon);
			m_lbWritable.setToolTipText("This Notice can be edited");
		} else if (iState == NbConstants.EDIT_WRITE_ELSEWHERE) {
			m_lbWritable.setIcon(AppletResource.writeElsewhereIcon);
			m_lbWritable.setToolTipText("This Notice cannot be edited here, "
					   + "but can be edited elsewhere");
		} else if (iState == NbConstants.EDIT_READ_ONLY) {
			m_lbWritable.setIcon(AppletResource.readIcon);
			m_lbWritable.setToolTipText("This Notice cannot be edited");
		} else {
			m_lbWritable.setIcon(AppletResource.noReadWriteIcon);
			m_lbWritable.setToolTipText("No Notice currently selected");
		}
	}
	
	/** 
	 * Flash the new message icon. 
	 *
	 * @param flash		true to flash the icon, false to stop
	 */
	public void flashNewMessageIcon(boolean flash)
	{
		if (m_lbMsgIndicator != null)
		{
			if (flash) 
			{
				m_lbMsgIndicator.setIcon(AppletResource.msgReceived);
				m_lbMsgIndicator.setToolTipText("You have new messages");
			} 
			else 
			{
				m_lbMsgIndicator.setIcon(AppletResource.msgIcon);
				m_lbMsgIndicator.setToolTipText("No new messages");
			}
		}
	}
	
	public void paintComponent(Graphics g) 
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		
		int w = getWidth();
		int h = getHeight();

		if (m_iType == BORDER_TOP) {

			g2.drawImage(AppletResource.borderTopLeft.getImage(), 0, 0,  m_iHSize, m_iVSize, null);
			// The three pieces tile the strip. Each corner is m_iHSize wide, and the middle
			// stretches to fill the rest. For example, with w = 400 and m_iHSize = 24, the middle
			// is drawn at x = 24 and is 352 wide.
			g2.drawImage(AppletResource.borderTop.getImage(),  m_iHSize, 0, w - (m_iHSize * 2), m_iVSize, null);
			g2.drawImage(AppletResource.borderTopRight.getImage(), w - m_iHSize, 0, m_iHSize, m_iVSize, null);
			
		} 
		else if (m_iType == BORDER_BOTTOM) {

			g2.drawImage(AppletResource.borderBottomLeft.getImage(), 0, 0,  m_iHSize, m_iVSize, null);
			g2.drawImage(AppletResource.borderBottom.getImage(), m_iHSize, 0, w - (m_iHSize * 2), m_iVSize, null);
			g2.drawImage(AppletResource.borderBottomRight.getImage(), w - m_iHSize, 0, m_iHSize, m_iVSize, null);				
			
			int x = 60;
			// This is the width of the status box, which starts at x = 60. For example, with a
			// width of 400: 400 - 24 - 2 - 60 - 45 = 269. On narrow borders the result can go
			// negative, and drawStatusBox then skips drawing.
			int iWidth = getWidth() - (m_iHSize) - 2 - x - 45;
			if (NbConstants.isFull() 
				&& m_lbMsg.isVisible()
				&& m_noticeDoc.isMsgOn())
			{
				drawStatusBox(g2, x, 4, iWidth, 16);
			}
		}
		else if (m_iType == BORDER_LEFT) {
			g2.drawImage(AppletResource.borderLeft.getImage(), 0, 0, m_iHSize, h, null);
		} 
		else if (m_iType == BORDER_RIGHT) {
			g2.drawImage(AppletResource.borderRight.getImage(), 0, 0, m_iHSize, h, null);
		}		
	}
	
	/** Draw a status box.
	 *	@param g2 graphics2D object
	 *	@param x x position to draw the box
	 *	@param y y position to draw the box
	 *	@param w width of the box
	 *	@param h height of the box
	 */
	private void drawStatusBox(Graphics2D g2, int x, int y, int w, int h)
	{
		if (w < 0)	return;	// not big enough to draw
		
		// draw the background box
		g2.setColor(statusBGColor);
		g2.fillRect(x, y, w, h);
		
		// draw shadow border line
		g2.setColor(statusBorderShadColor);
		// drawRect covers w+1 by h+1 pixels. The shadow outline therefore sits on the fill's right
		// and bottom edges, and the highlight lines below draw over those two edges.
		g2.drawRect(x, y, w,h);
		
		// draw highglight line
		g2.setColor(statusBorderHighColor);
		g2.drawLine(x, y + h, w + x, y + h);
		g2.drawLine(w + x, y, w + x, y + h);
	}
	
	public void componentResized(ComponentEvent e)
	{
		// Resize events only arrive for the bottom border in full mode. Repositioning is still
		// guarded, because setControlLocation needs the indicator button to exist.
		if (NbConstants.isFull())
			setControlLocation();
	}
	
	public void componentShown(ComponentEvent e)
	{
	}
	
    public void componentHidden(ComponentEvent e)
    {
    }

	public void componentMoved(ComponentEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
				
	}
	
	public void mouseReleased(MouseEvent e)
	{
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}
	
	public void mouseEntered(MouseEvent e)
	{
	}
	
	public void mouseExited(MouseEvent e)
	{
	}

	/** ActionListener method */
	public void actionPerformed(ActionEvent e)
	{
		// The only registered action source is the indicator button. The window is anchored to the
		// button's screen position and size.
		if (NbConstants.isFull() && e.getSource().equals(m_lbMsgIndicator))
		{
			m_noticeController.showMessageWindow(m_lbMsgIndicator.getLocationOnScreen(), 
			m_lbMsgIndicator.getSize());
		}
	}	
	
	
	/** Reset the location of the message label and message button. */
	private void setControlLocation()
	{
		if (NbConstants.isFull() && m_lbMsgIndicator != null)
		{
			m_lbWritable.setBounds(25, 0, 24, 24);
			// Places the indicator 57 px in from the right edge, so it moves with the border
			// width.
			m_lbMsgIndicator.setBounds(getWidth() - 25 - 32, 3, 26, 18);
			// The label is 66 px from the left, beside the writable icon at 25..49. For example,
			// with a width of 400 the label is 400 - 24 - 2 - 68 - 50 = 256 wide. It sits inside
			// the status box drawn in paintComponent.
			m_lbMsg.setBounds(66, 5, getWidth() - m_iHSize - 2  - 68 - 50, 16);
		}
	}
		
}
