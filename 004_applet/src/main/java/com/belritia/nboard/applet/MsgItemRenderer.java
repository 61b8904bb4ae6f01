/*
 * Draws one row of a message list as a fixed strip of labels: urgent icon, subject, replied icon,
 * sender or recipients, date and time. A JList holds one instance of it and reuses it for every
 * row. getListCellRendererComponent records the last message and state it drew, and skips
 * restyling when asked for the same again. Otherwise doGetComponent fills the labels, picks
 * colours from the list or AppletResource, and uses bold for unread messages and plain for read
 * ones. The message type given at construction fixes the layout and whether the name column shows
 * the sender or the recipient string.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class MsgItemRenderer extends JPanel implements ListCellRenderer {
    private NoticeDocument m_noticeDoc;
    private JLabel m_lbDate, m_lbTime, m_lbUrgent, m_lbHeading, m_lbWho;
    private JLabel m_lbReplied = null;
    private Font m_unReadFont = new Font("sansserif", Font.BOLD, 11);
    private Font m_readFont = new Font("sansserif", Font.PLAIN, 11);
    /**
     * Compared with NbConstants.MSG_TYPE_SENT and MSG_TYPE_RECV. Any value other than
     * MSG_TYPE_RECV is styled as a sent row in doGetComponent, but the replied label is placed
     * only for MSG_TYPE_RECV.
     */
    private int m_iMsgType;
    /**
     * State of the last row drawn; the next call compares against it to decide whether the labels
     * can stay as they are.
     */
    private Message m_currentMsg = null;
    private boolean m_isSelected = false;
    private boolean m_cellHasFocus = false;
    private boolean m_isRead, m_isUrgent, m_haveReplied;

    public MsgItemRenderer(NoticeDocument noticeDoc, int iMsgType) {
        m_noticeDoc = noticeDoc;
        m_iMsgType = iMsgType;

        // Null layout: every label is placed with setBounds at fixed pixel positions that line up
        // with the columns of MsgListPanel.MsgHeader.
        setLayout(null);

        m_lbUrgent = new JLabel();
        add(m_lbUrgent);
        m_lbUrgent.setBounds(3, 0, 16, 16);

        // Sent lists have no replied column, so the subject stretches over that slot. For sent
        // rows 20 + 173 = 193, which stops before the name column at 201; for received rows 20 +
        // 157 = 177, which stops before the replied icon at 181.
        int iWidth = 157;
        if(m_iMsgType == NbConstants.MSG_TYPE_SENT)
            iWidth = 173;
        
        m_lbHeading = new JLabel("");
        // Makes Swing show subject text that starts with <html> as literal characters instead of
        // rendering it as markup.
        m_lbHeading.putClientProperty("html.disable", Boolean.TRUE);
        add(m_lbHeading);
        m_lbHeading.setBounds(20, 0, iWidth, 16);

        // Created for every type so doGetComponent can set its icon and colour without checking,
        // but added to the panel only for received messages.
        m_lbReplied = new JLabel("");
        if(m_iMsgType == NbConstants.MSG_TYPE_RECV) {
            add(m_lbReplied);
            m_lbReplied.setBounds(181, 0, 16, 16);
        }

        m_lbWho = new JLabel("");
        m_lbWho.putClientProperty("html.disable", Boolean.TRUE);
        add(m_lbWho);
        m_lbWho.setBounds(201, 0, 145, 16);

        m_lbDate = new JLabel("");
        add(m_lbDate);
        m_lbDate.setBounds(355, 0, 60, 16);

        m_lbTime = new JLabel("");
        add(m_lbTime);
        m_lbTime.setBounds(418, 0, 30, 16);

        Dimension size = new Dimension(410, 16);
        setSize(size);
        setPreferredSize(size);
        setMinimumSize(size);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus)
    {
        // Every list value must be a Message; any other object fails here with ClassCastException.
        Message msg = (Message)value;

        // Skips a full restyle when the same message is drawn again with the same selection,
        // focus, and read, urgent and replied state.
        if(m_currentMsg != null && m_isSelected == isSelected &&
            m_cellHasFocus == cellHasFocus && m_currentMsg.getSubType() == msg.getSubType() &&
            m_currentMsg.getID() == msg.getID() && m_isRead == msg.isRead() &&
            m_isUrgent == msg.isUrgent() && m_haveReplied == msg.haveReplied())
        {
            return this;
        }

        // Recorded before styling so the next call can compare against this row.
        m_currentMsg = msg;
        m_isSelected = isSelected;
        m_cellHasFocus = cellHasFocus;
        m_isRead = msg.isRead();
        m_isUrgent = msg.isUrgent();
        m_haveReplied = msg.haveReplied();

        return doGetComponent(list, value, index, isSelected, cellHasFocus);
    }
    
    private Component doGetComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus)
    {
        Message msg = (Message)value;

        m_lbDate.setText(msg.getSendDateString());
        m_lbTime.setText(msg.getSendTimeString());
        m_lbHeading.setText(msg.getSubject());

        // Received rows show the sender's display name and sent rows the recipient string. A
        // selected row takes the list's selection background, and an unselected row takes the
        // fixed colour for its type.
        if(m_iMsgType == NbConstants.MSG_TYPE_RECV) {
            m_lbWho.setText(m_noticeDoc.getFullDisplayUsername(msg.getSenderID()));
            if(isSelected)
                setBackground(list.getSelectionBackground());
            else
                setBackground(AppletResource.RECV_MSG_BG_COLOR);
        }
        else {
            m_lbWho.setText(m_noticeDoc.getRecipientString(msg, false));
            if(isSelected)
                setBackground(list.getSelectionBackground());
            else
                setBackground(AppletResource.SENT_MSG_BG_COLOR);
        }

        // Icons are set back to null when a flag is off, because the labels still carry whatever
        // the previously drawn row gave them.
        if(msg.isUrgent())
            m_lbUrgent.setIcon(AppletResource.indicatorUrgent);
        else
            m_lbUrgent.setIcon(null);

        if(msg.haveReplied())
            m_lbReplied.setIcon(AppletResource.msgReplyIndicator);
        else
            m_lbReplied.setIcon(null);

        // Every label's foreground is reset on each call for the same reason: otherwise the
        // colours from a selected row would stay on the next unselected one.
        if(isSelected) {
            setForeground(list.getSelectionForeground());
            m_lbDate.setForeground(list.getSelectionForeground());
            m_lbTime.setForeground(list.getSelectionForeground());
            m_lbUrgent.setForeground(list.getSelectionForeground());
            m_lbHeading.setForeground(list.getSelectionForeground());
            m_lbWho.setForeground(list.getSelectionForeground());
            m_lbReplied.setForeground(list.getSelectionForeground());
        }
        else {
            setForeground(list.getForeground());
            m_lbDate.setForeground(list.getForeground());
            m_lbTime.setForeground(list.getForeground());
            m_lbUrgent.setForeground(list.getForeground());
            m_lbHeading.setForeground(list.getForeground());
            m_lbWho.setForeground(list.getForeground());
            m_lbReplied.setForeground(list.getForeground());
        }

        // Unread messages use the bold 11-point font and read ones the plain one; the icon-only
        // labels keep their default font.
        if(msg.isRead()) {
            m_lbDate.setFont(m_readFont);
            m_lbTime.setFont(m_readFont);
            m_lbHeading.setFont(m_readFont);
            m_lbWho.setFont(m_readFont);
        }
        else {
            m_lbDate.setFont(m_unReadFont);
            m_lbTime.setFont(m_unReadFont);
            m_lbHeading.setFont(m_unReadFont);
            m_lbWho.setFont(m_unReadFont);
        }
        // Makes the panel fill its bounds with the background chosen above, instead of letting the
        // list show through.
        setOpaque(true);
        return this;
    } 
}
