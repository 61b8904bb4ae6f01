/*
 * Builds one mailbox view: a column header and a JList of Message rows on top, and below it a pane
 * that shows the selected message as HTML, divided by a split pane. The panel keeps its own Vector
 * of messages, which backs the list. refreshMsgList reloads that vector from NoticeDocument for
 * the panel's message type, while repopulateMsgList only redraws the list from whatever the vector
 * holds. Both read the selected message first, re-select it by ID afterwards and then update the
 * view pane. The nested header and view panel reach into the outer panel's document and shared
 * StringBuffer. The caller's listeners are attached to the list and to the view pane.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.Utils;
import com.belritia.nboard.gui.AppletResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionListener;

public class MsgListPanel extends JPanel {

    /**
     * Fixed column titles drawn above the list. x steps from 2 through 20, 182 and 201 to 355,
     * matching the renderer's label positions of 3, 20, 181, 201 and 355.
     */
    public static class MsgHeader extends JPanel {
        private Font boldFont = new Font("sansserif", Font.BOLD, 11);
        final MsgListPanel listPanel;

        public MsgHeader(MsgListPanel panel, int iMsgType) {
            listPanel = panel;
            setLayout(null);
            Dimension size = new Dimension(390, 16);
            setSize(size);
            setPreferredSize(size);

            int x = 2;

            JLabel urgentLabel = new JLabel(AppletResource.indicatorUrgent2);
            add(urgentLabel);
            urgentLabel.setToolTipText("Urgent");
            urgentLabel.setFont(boldFont);
            urgentLabel.setBounds(x, 2, 12, 12);
            x += 18;

            String strWho;
            if(iMsgType == NbConstants.MSG_TYPE_RECV)
                strWho = "From";
            else
                strWho = "To";

            JLabel subjectLabel = new JLabel("Subject");
            subjectLabel.setToolTipText("Message subject");
            subjectLabel.setFont(boldFont);
            add(subjectLabel);
            subjectLabel.setBounds(x, 0, 80, 16);
            x += 162; 

            if(iMsgType == NbConstants.MSG_TYPE_RECV) {
                JLabel repliedLabel = new JLabel(AppletResource.msgReplyIndicator2);
                repliedLabel.setToolTipText("Has the message been replied to");
                add(repliedLabel);
                repliedLabel.setFont(boldFont);
                repliedLabel.setBounds(x, 2, 12, 12);
            }
            // Advanced even when no replied icon is added, so the name column starts at 201 for
            // both list types, as it does in MsgItemRenderer.
            x += 19; 

            JLabel whoLabel = new JLabel(strWho);
            whoLabel.setToolTipText("Who sent the message");
            whoLabel.setFont(boldFont);
            add(whoLabel);
            whoLabel.setBounds(x, 0, 80, 16);
            x += 154; 

            JLabel dateLabel = new JLabel("Date");
            dateLabel.setToolTipText("The date the message was delivered");
            dateLabel.setFont(boldFont);
            add(dateLabel);
            dateLabel.setBounds(x, 0, 80, 16);
        }
    }

    /**
     * Shows a single message as an HTML table inside one top-aligned label, with an icon to its
     * left that reflects the urgent and replied flags.
     */
    public static class MsgViewPanel extends JPanel {
        private JLabel m_lbMsgField;
        private int m_iMsgType;
        final MsgListPanel listPanel;

        public MsgViewPanel(MsgListPanel panel, Color bgColor, int iMsgType) {
            listPanel = panel;
            m_iMsgType = iMsgType;

            setLayout(new GridLayout(1, 1));
            m_lbMsgField = new JLabel();
            m_lbMsgField.setVerticalAlignment(SwingConstants.TOP);
            m_lbMsgField.setVerticalTextPosition(SwingConstants.TOP);
            m_lbMsgField.setIconTextGap(4);
            add(m_lbMsgField);
            setBackground(bgColor);
        }

        public void showMessage(Message msg) {
            // A null message empties the pane instead of drawing an empty table.
            if(msg == null) {
                clearMessage();
                return;
            }

            String strWhoHeader;
            String strWho;
            if(m_iMsgType == NbConstants.MSG_TYPE_RECV) {
                strWhoHeader = "From";
                strWho = listPanel.m_noticeDoc.getFullDisplayUsername(msg.getSenderID());
            }
            else {
                strWhoHeader = "To";
                strWho = listPanel.m_noticeDoc.getRecipientString(msg, false);
            }

            // Four icons cover the four combinations of urgent and replied; emptyIconSmall is used
            // when neither flag is set.
            if(msg.isUrgent() && msg.haveReplied())
                m_lbMsgField.setIcon(AppletResource.msgUrgentReplied);
            else if(msg.isUrgent())
                m_lbMsgField.setIcon(AppletResource.indicatorUrgent3);
            else if(msg.haveReplied())
                m_lbMsgField.setIcon(AppletResource.msgRepliedOnly);
            else
                m_lbMsgField.setIcon(AppletResource.emptyIconSmall);

            // The outer panel's buffer is reused for every message, so it is emptied first to keep
            // the previous message's text out.
            listPanel.m_msgBuf.delete(0, listPanel.m_msgBuf.length());
            listPanel.m_msgBuf.append("<html><body><table cellspacing=0 cellpadding=0 width=435 height=100%>");
            listPanel.m_msgBuf.append("<tr><td width=50 valign=\"TOP\"><b>Subject:</b>&nbsp;</td>");
            listPanel.m_msgBuf.append("<td width=385 colspan=2>");
            // Subject, name and body are escaped so characters such as < or & show as text instead
            // of being read as markup; the date and time strings are appended as given.
            listPanel.m_msgBuf.append(escapeHtml(msg.getSubject()));
            listPanel.m_msgBuf.append("</td></tr>");
            listPanel.m_msgBuf.append("<tr><td width=50 valign=\"TOP\"><b>");
            listPanel.m_msgBuf.append(strWhoHeader);
            listPanel.m_msgBuf.append(":</b>&nbsp;</td>");
            listPanel.m_msgBuf.append("<td width=260 valign=\"TOP\">");
            listPanel.m_msgBuf.append(escapeHtml(strWho));
            listPanel.m_msgBuf.append("</td><td width=125><b>Date:</b>&nbsp;&nbsp;");
            listPanel.m_msgBuf.append(msg.getSendDateString());
            listPanel.m_msgBuf.append(" ");
            listPanel.m_msgBuf.append(msg.getSendTimeString());
            listPanel.m_msgBuf.append("</td></tr>");
            listPanel.m_msgBuf.append("<tr><td width=435 colspan=3><hr size=1>");
            // Escaping runs before newlines become <br>, so the inserted tags are not escaped
            // themselves. For example, a body of a<b, a newline and then c becomes a&lt;b<br>c.
            listPanel.m_msgBuf.append(Utils.strReplace(escapeHtml(msg.getBody()), "\n", "<br>"));
            listPanel.m_msgBuf.append("</td></tr></table></body></html>");
            m_lbMsgField.setText(listPanel.m_msgBuf.toString());
        }

        public void clearMessage() {
            m_lbMsgField.setText("");
            // Shows the empty icon rather than none, just as for a message with neither flag set.
            m_lbMsgField.setIcon(AppletResource.emptyIconSmall);
        }

        /**
         * Replaces the five HTML-significant characters with entities, and returns an empty string
         * for null. The buffer gets 16 spare chars to absorb the longer entities.
         */
        private static String escapeHtml(String str) {
            if(str == null)
                return "";
            StringBuffer buf = new StringBuffer(str.length() + 16);
            for(int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                switch(c) {
                    case '&': buf.append("&amp;"); break;
                    case '<': buf.append("&lt;"); break;
                    case '>': buf.append("&gt;"); break;
                    case '"': buf.append("&quot;"); break;
                    case '\'': buf.append("&#39;"); break;
                    default: buf.append(c);
                }
            }
            return buf.toString();
        }
    }

    private int m_iMsgType = NbConstants.MSG_TYPE_RECV;
    private NoticeDocument m_noticeDoc = null;
    private JList m_msgList = null;
    /**
     * Messages in list order. Positions in it and in the JList are used interchangeably, so the
     * two must stay in step. It starts with room for 200 entries and grows by 50.
     */
    private Vector m_msgVec = null;
    private MsgViewPanel m_msgViewPanel = null;
    /**
     * Scratch buffer the view panel uses to build its HTML; it starts at 3000 chars.
     */
    private StringBuffer m_msgBuf;

    public MsgListPanel(int iMsgType, NoticeDocument noticeDoc, ListSelectionListener listSelListener,
        MouseListener mouseListener, KeyListener keyListener)
    {
        m_iMsgType = iMsgType;
        m_noticeDoc = noticeDoc;

        m_msgBuf = new StringBuffer(3000);
        m_msgVec = new Vector(200, 50);

        setSize(470, 250);
        setLayout(null);
        
        m_msgList = new JList();
        // The view panel is created while the list still has its default background, so only the
        // list takes the per-type colour set below.
        m_msgViewPanel = new MsgViewPanel(this, m_msgList.getBackground(), iMsgType);

        if(iMsgType == NbConstants.MSG_TYPE_SENT)
            m_msgList.setBackground(AppletResource.SENT_MSG_BG_COLOR);
        else
            m_msgList.setBackground(AppletResource.RECV_MSG_BG_COLOR);
        // One renderer instance serves every row.
        m_msgList.setCellRenderer(new MsgItemRenderer(noticeDoc, iMsgType));
        // The selection listener goes only on the list; the mouse and key listeners are also added
        // to the view panel further down.
        m_msgList.addListSelectionListener(listSelListener);
        m_msgList.addMouseListener(mouseListener);
        m_msgList.addKeyListener(keyListener);

        JScrollPane listScroll = new JScrollPane(m_msgList);
        listScroll.setColumnHeaderView(new MsgHeader(this, iMsgType));
        listScroll.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        
        JScrollPane viewScroll = new JScrollPane(m_msgViewPanel,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        viewScroll.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        // List on top and message view below; the divider starts 117 px down in the 250 px panel.
        JSplitPane splitpane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, listScroll, viewScroll);

        splitpane.setContinuousLayout(true);
        splitpane.setOneTouchExpandable(false);
        splitpane.setDividerLocation(117);
        splitpane.setDividerSize(6);
        splitpane.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        m_msgViewPanel.addMouseListener(mouseListener);
        m_msgViewPanel.addKeyListener(keyListener);
        add(splitpane);
        splitpane.setBounds(0, 0, 470, 250);
    }

    public int getType() {
        return m_iMsgType;
    }

    public JList getList() {
        return m_msgList;
    }

    public Object getViewPanel() {
        return m_msgViewPanel;
    }

    public Vector getVector() {
        return m_msgVec;
    }

    public void clearMessage() {
        m_msgViewPanel.clearMessage();
    }

    public void selectMessage(MouseEvent e) {
        // locationToIndex returns the nearest row, so a click below the last row selects that last
        // row. It returns -1 for an empty list, and then the selection is left alone.
        int index = m_msgList.locationToIndex(new Point(e.getX(), e.getY()));
        if(index != -1) 
            m_msgList.setSelectedIndex(index);
    }

    /**
     * Returns the message's read flag as it was before display, so false means an unread message
     * was just shown; returns true when msg is null and nothing is shown. The flag itself is not
     * changed here.
     */
    public boolean showMessage(Message msg) {
        if(msg != null) {
            m_msgViewPanel.showMessage(msg);
            return msg.isRead();
        }
        return true;
    }

    public boolean showLatestMessage() {
        // Selects, scrolls to and shows the last element of the vector. With an empty vector
        // nothing changes and true is returned, as showMessage does when there is nothing to show.
        int iSize = m_msgVec.size();
        if(iSize > 0) {
            Message msg = (Message)m_msgVec.elementAt(iSize-1);
            m_msgList.setSelectedIndex(iSize-1);
            m_msgList.ensureIndexIsVisible(iSize-1);
            return showMessage(msg);
        }
        return true;
    }

    /**
     * Redraws the list from the vector as it stands, for callers that changed it through
     * getVector. setListData installs a new model, which in Swing clears the selection, so the
     * selected message is read first and restored afterwards.
     */
    public void repopulateMsgList() {
        Message lastMsg = getSelectedMessage();
        m_msgList.setListData(m_msgVec);
        reSelectLastMessage(lastMsg);
    }

    public void refreshMsgList() {
        Message lastMsg = getSelectedMessage();
        // Replaces the vector's contents with the document's messages of this panel's type; a null
        // array leaves the list empty.
        Message[] msgArray = m_noticeDoc.getAllMessages(m_iMsgType);
        m_msgVec.removeAllElements();
        boolean bAllRead = true;

        if(msgArray != null) {
            for(int i = 0; i < msgArray.length; i++) {
                m_msgVec.add(msgArray[i]);
                if(msgArray[i].isRead() == false)
                    bAllRead = false;
            }
        }

        m_msgList.setListData(m_msgVec);
        reSelectLastMessage(lastMsg);
    }

    /**
     * Matches by ID rather than by object, so a message is found again even if the vector now
     * holds a different object for it. If several entries share the ID, the last one stays
     * selected. When no row matches, getSelectedMessage gives null and the view clears; a null
     * lastMsg clears it directly.
     */
    public void reSelectLastMessage(Message lastMsg) {
        if(lastMsg != null) {
            for(int i = 0; i < m_msgVec.size(); i++) {
                Message msg = (Message)m_msgVec.elementAt(i);
                if(lastMsg.getID() == msg.getID()) {
                    // select last message again
                    m_msgList.setSelectedIndex(i);
                    m_msgList.ensureIndexIsVisible(i);
                }
            }
            m_msgViewPanel.showMessage(getSelectedMessage());
        }
        else
            clearMessage();
    }

    /**
     * Returns true for an empty vector.
     */
    public boolean isAllRead() {
        for(int i = 0; i < m_msgVec.size(); i++)
            if(((Message)m_msgVec.elementAt(i)).isRead() == false)
                return false;

        return true;
    }

    public Message getSelectedMessage() {
        int index = m_msgList.getSelectedIndex();
        // Returns null instead of throwing when the JList index is past the vector's end, for
        // example a selected index of 5 with only 5 elements.
        if(index == -1 || index > m_msgVec.size()-1)
            return null;
        else
            return (Message)m_msgVec.elementAt(m_msgList.getSelectedIndex());
    }
}
