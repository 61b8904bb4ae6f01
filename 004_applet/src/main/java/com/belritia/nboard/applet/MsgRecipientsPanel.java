/*
 * Wraps a WhoIsOnlineTree of user groups and users, and adds a right-click menu for sending
 * messages to the clicked node. The tree reports clicks back through GroupPanelListener.
 * rightMouseClick remembers the node, configureControls relabels and enables the menu items for
 * that node's kind and the sender's rights in NoticeViewRules, and actionPerformed later sends to
 * the remembered node through MsgWindow. Login and logout events update one user's status in the
 * tree and repaint it. setData reloads who is logged in from the document before filling the tree.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.common.User;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class MsgRecipientsPanel extends JPanel implements GroupPanelListener, ActionListener {
    private NoticeDocument m_noticeDoc = null;
    private NoticeController m_noticeController = null;
    private NoticeViewRules m_noticeViewRules = null;
    private MsgWindow m_msgWindow = null;
    private User m_currentUser;
    private WhoIsOnlineTree m_userPanel = null;
    /**
     * Item 0 is always the instant message item. For admins, item 1 is a separator and item 2 the
     * popup message item, and configureControls reaches the items by these indexes.
     */
    private JPopupMenu m_popupUserMenu = null;
    /**
     * Node last right-clicked, which the menu actions apply to. It is null until the first right
     * click, and again after a right click that hits no node.
     */
    private CheckBoxNode m_currentNode = null;

    public MsgRecipientsPanel(NoticeDocument noticeDoc, NoticeController noticeController,
        NoticeViewRules  noticeViewRules, MsgWindow msgWindow)
    {
        m_noticeDoc = noticeDoc;
        m_noticeController = noticeController;
        m_noticeViewRules = noticeViewRules; 
        m_msgWindow = msgWindow;
        m_currentUser = noticeDoc.getCurrentUser();

        setSize(470, 250);
        setLayout(null);

        m_userPanel = new WhoIsOnlineTree("All User Groups", null, this, false, false, false);
        add(m_userPanel);
        m_userPanel.setBounds(0, 0, 470, 250);

        m_popupUserMenu = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("Send Instant Message");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("SEND_INST_MSG");
        m_popupUserMenu.add(menuItem);

        // The popup item exists only for admins, so index 2 is touched only under the same isAdmin
        // check.
        if(m_currentUser.isAdmin()) {
            m_popupUserMenu.addSeparator();
            menuItem = new JMenuItem("Send Popup Message");
            menuItem.addActionListener(this);
            menuItem.setActionCommand("SEND_POPUP_MSG");
            m_popupUserMenu.add(menuItem);
        }   
    }

    public void setData() {
        // Must run before getUserIDsLoggedIn so the tree starts with the current online status.
        m_noticeDoc.loadUserIDsLoggedIn();
        m_userPanel.setData(m_noticeDoc.getUserGroupRecipients(), m_noticeDoc.getUserRecipients(),
            m_noticeDoc.getUserIDsLoggedIn());
    }

    public void userLoggedIn(long iUserID) {
        // Repainting shows the status change without rebuilding the tree.
        m_userPanel.updateUserStatus(iUserID, true);
        m_userPanel.repaintTree();
    }

    public void userLoggedOut(long iUserID) {
        m_userPanel.updateUserStatus(iUserID, false);
        m_userPanel.repaintTree();
    }

    public WhoIsOnlineTree getUserTree() {
        return m_userPanel;
    } 

    /**
     * -1 fills whichever of the group or user arguments is not in use: the root passes neither, a
     * group node passes its group ID and a leaf passes its user ID.
     */
    public void actionPerformed(ActionEvent event) {
        if(event.getActionCommand().equals("SEND_INST_MSG")) {
            if(m_currentNode == null) return;

            if(m_currentNode.getType() == CheckBoxNode.ROOT_NODE)
                m_msgWindow.sendInstMessageToUsers(-1, -1);
            else if(m_currentNode.getType() == CheckBoxNode.GROUP_NODE)
                m_msgWindow.sendInstMessageToUsers(m_currentNode.getID(), -1);
            else if(m_currentNode.getType() == CheckBoxNode.LEAF_NODE)
                m_msgWindow.sendInstMessageToUsers(-1, m_currentNode.getID());
        }
        else if(event.getActionCommand().equals("SEND_POPUP_MSG")) {
            if(m_currentNode == null) return;

            // Popup messages are addressed by user IDs. The root sends every leaf ID in the tree
            // and a group node the leaf IDs under that group, while a leaf passes null with its
            // own ID as the second argument.
            if(m_currentNode.getType() == CheckBoxNode.ROOT_NODE)
                m_msgWindow.sendPopupMessageToUsers(m_userPanel.getAllLeafIDs(), -1);
            else if(m_currentNode.getType() == CheckBoxNode.GROUP_NODE)
                m_msgWindow.sendPopupMessageToUsers(m_userPanel.getLeafIDsForGroup(m_currentNode.getID()), -1);
            else if(m_currentNode.getType() == CheckBoxNode.LEAF_NODE)
                m_msgWindow.sendPopupMessageToUsers(null, m_currentNode.getID());
        }
    }

    public void rightMouseClick(MouseEvent event, CheckBoxNode node) {
        // Stored before configureControls, which reads it. A null node or an unknown node type
        // shows no menu.
        m_currentNode = node;
        if(node != null) {
            if(node.getType() == CheckBoxNode.ROOT_NODE) {
                configureControls(CheckBoxNode.ROOT_NODE);
                m_popupUserMenu.show(event.getComponent(), event.getX(), event.getY());
            }
            else if(node.getType() == CheckBoxNode.GROUP_NODE) {
                configureControls(CheckBoxNode.GROUP_NODE);
                m_popupUserMenu.show(event.getComponent(), event.getX(), event.getY());
            }
            else if(node.getType() == CheckBoxNode.LEAF_NODE) {
                configureControls(CheckBoxNode.LEAF_NODE);
                m_popupUserMenu.show(event.getComponent(), event.getX(), event.getY());
            }
        }
    }

    /**
     * Left clicks trigger no action in this panel.
     */
    public void leftMouseClick(MouseEvent event, CheckBoxNode node) {
    }

    /**
     * Rewrites the item texts each time because one menu serves every node kind. The instant item
     * is enabled by the matching NoticeViewRules check for everyone, a group or a single user,
     * while the admin popup item is enabled only when isCurrent holds.
     */
    private void configureControls(int iType) {
        if(m_currentNode == null) return;

        if(iType == CheckBoxNode.ROOT_NODE) {
            ((JMenuItem)m_popupUserMenu.getComponent(0)).setText("Send instant message to everyone");
            m_popupUserMenu.getComponent(0).setEnabled(m_noticeViewRules.canSendToEveryone(m_currentUser));

            if(m_currentUser.isAdmin()) {
                ((JMenuItem)m_popupUserMenu.getComponent(2)).setText("Send popup message to everyone");
                m_popupUserMenu.getComponent(2).setEnabled(m_noticeViewRules.isCurrent());
            }
        }
        else if(iType == CheckBoxNode.GROUP_NODE) {
            ((JMenuItem)m_popupUserMenu.getComponent(0)).setText(
                new StringBuffer("Send instant message to '").append(m_currentNode.getName()).
                    append("'").toString());
            m_popupUserMenu.getComponent(0).setEnabled(m_noticeViewRules.canSendToUserGroup(
                m_currentUser, m_currentNode.getID()));

            if(m_currentUser.isAdmin()) {
                ((JMenuItem)m_popupUserMenu.getComponent(2)).setText(
                    new StringBuffer("Send popup message to '").append(m_currentNode.getName()).
                        append("'").toString());
                m_popupUserMenu.getComponent(2).setEnabled(m_noticeViewRules.isCurrent());
            }
        }
        else {
            ((JMenuItem)m_popupUserMenu.getComponent(0)).setText(
                new StringBuffer("Send instant message to '").append(m_currentNode.getName()).
                    append("'").toString());
            m_popupUserMenu.getComponent(0).setEnabled(m_noticeViewRules.canSendToUser(
                m_currentUser, m_currentNode.getID(), m_noticeDoc));

            if(m_currentUser.isAdmin()) {
                ((JMenuItem)m_popupUserMenu.getComponent(2)).setText(
                    new StringBuffer("Send popup message to '").append(m_currentNode.getName()).
                        append("'").toString());
                m_popupUserMenu.getComponent(2).setEnabled(m_noticeViewRules.isCurrent());
            }
        }
    }
}
