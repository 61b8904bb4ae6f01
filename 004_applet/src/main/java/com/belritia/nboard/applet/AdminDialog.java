package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Display the Admin dialog which contains many tabs
 * for the administration pages so user can edit
 * Users/Groups etc.
 *
 */
public class AdminDialog extends BaseDialog implements ActionListener, ChangeListener
{
    /**
     * Each tab index stays -1 when its tab is not added, so a -1 never equals a real index from
     * the tab pane and the matching checks stay false.
     */
    private int TAB_BOARDS      = -1;
    private int TAB_USERS       = -1;
    private int TAB_ADMIN       = -1;
    private int TAB_PWD         = -1;
    private int TAB_ABOUT       = -1;

    // main content panel
    private JTabbedPane         m_tabPane;

    private ConfigBoardsPanel       m_configBoardsPanel         = null;
    private ConfigUsersPanel        m_configUsersPanel          = null;
    private ConfigBasicUsersPanel   m_configBasicUsersPanel     = null;
    private ConfigAdminPanel        m_configAdminPanel          = null;
    private ConfigPwdPanel          m_configPwdPanel            = null;
    private ConfigAboutPanel        m_aboutPanel                = null;

    /**
     * Set just before the tab pane is moved back to the Admin tab, so the change event that move
     * fires is swallowed once and cleared.
     */
    private boolean m_bIgnoreChangeEvent    = false;
    /**
     * Index of the tab the user was on before the latest change, so stateChanged can tell when the
     * Admin tab is being left.
     */
    private int     m_iCurrentTab           = 0;

    private JButton m_bnHelp;

    private NoticeController    m_noticeController;

    public AdminDialog (Frame parent, NoticeController noticeController, NoticeDocument noticeDoc)
    {
        super(parent, "iNoticeboard Lite Options", true);
        m_parent = parent;
        m_noticeController = noticeController;

        setSize(380, 440);
        setResizable(false);
        setVisible(false);
        getContentPane().setLayout(null);

        m_tabPane = new JTabbedPane ();
        m_tabPane.addChangeListener(this);

        // Only dereferenced after isCurrent() is true in each condition below, so a document with
        // no current user still builds a dialog with just the About tab.
        User u = noticeDoc.getCurrentUser();

        // put the tabs into the main panel
        int iTabIndex  = 0;

        //
        // BOARDS TAB
        // only add this tab if the user is logged in
        // and can either edit Boards or Board Groups
        if (noticeDoc.isCurrent() && (u.canEditBoardGroups() || u.canEditBoards()))
        {
            m_configBoardsPanel = new ConfigBoardsPanel(parent, noticeController, noticeDoc);
            m_tabPane.addTab ("Noticeboards", m_configBoardsPanel);
            // Indexes follow the order tabs are added; for a full-version admin with every right,
            // boards is 0, users 1, admin 2, login 3 and about 4.
            TAB_BOARDS = iTabIndex++;
            m_tabPane.setToolTipTextAt(TAB_BOARDS,"Configure Noticeboards and Noticeboard Groups");
        }

        //
        // USERS TAB
        // only add this tab if the user is logged in
        // and can either edit Users or User Groups
        //
        if (noticeDoc.isCurrent() && (u.canEditUserGroups() || u.canEditUsers()))
        {
            // Only one of the two users panels is ever created, and getDataChangedFlags relies on
            // that by checking them as if-else.
            if (NbConstants.isFull())
            {
                m_configUsersPanel = new ConfigUsersPanel (parent, noticeController, noticeDoc);
                m_tabPane.addTab ("Users", m_configUsersPanel);
                TAB_USERS = iTabIndex++;
                m_tabPane.setToolTipTextAt(TAB_USERS,"Configure Users and User Groups");
            }
            else
            {
                m_configBasicUsersPanel = new ConfigBasicUsersPanel (parent, noticeController, noticeDoc);
                m_tabPane.addTab ("Users", m_configBasicUsersPanel);
                TAB_USERS = iTabIndex++;
                m_tabPane.setToolTipTextAt(TAB_USERS,"Configure Users");
            }
        }

        //
        // ADMINISTRATION TAB
        // only add this tab if the user is logged in
        // and is an Administrator
        //
        if (noticeDoc.isCurrent() && u.isAdmin())
        {
            m_configAdminPanel = new ConfigAdminPanel (parent, noticeController, noticeDoc);
            m_tabPane.addTab ("Options", m_configAdminPanel);
            TAB_ADMIN = iTabIndex++;
            m_tabPane.setToolTipTextAt(TAB_ADMIN,"Configure Admin Settings");
        }

        //
        // LOGIN DETAILS TAB
        // only add this tab if the user is logged in
        // and this is the full version
        //
        if (noticeDoc.isCurrent() && NbConstants.isFull())
        {
            m_configPwdPanel = new ConfigPwdPanel (parent, noticeController, noticeDoc);
            m_tabPane.addTab ("My Login Details", m_configPwdPanel);
            TAB_PWD = iTabIndex++;
            m_tabPane.setToolTipTextAt(TAB_PWD,"Change your own login details");
        }


        //
        // ABOUT TAB
        // always add this tab
        //
        m_aboutPanel = new ConfigAboutPanel (parent, noticeController, noticeDoc);
        // The About tab is always added, so the tab pane is never empty and getSelectedComponent
        // in stateChanged always has a component.
        m_tabPane.addTab ("About", m_aboutPanel);
        TAB_ABOUT = iTabIndex++;
        m_tabPane.setToolTipTextAt(TAB_ABOUT,"About iNoticeboard Lite");

        getContentPane().add (m_tabPane);

        m_tabPane.setBounds (10, 10, 350, 350);

        // add the OK, Cancel buttons
        JPanel buttonPanel = getOkCancelButtons (null, null);
        getContentPane().add (buttonPanel);
        buttonPanel.setBounds (190, 375, 170, 24);

        m_bnHelp = new JButton("Help...");
        getContentPane().add(m_bnHelp);
        m_bnHelp.setBounds(10, 10+365, 80, 24);
        m_bnHelp.addActionListener(this);

        addComponentListener (new ComponentAdapter()
        {
            public void componentShown (ComponentEvent e)
            {
                // Starting focus on the second button means Enter right after the dialog opens
                // goes to cancel, not OK.
                m_bnTwo.requestFocus();
            }
        });

        ActionListener actionListener = new ActionListener()
        {
            public void actionPerformed (ActionEvent actionEvent)
            {
                // Enter means OK unless the second button holds focus, so tabbing to it lets Enter
                // cancel.
                if (!m_bnTwo.isFocusOwner())
                    doOK();
                else
                    doCancelEvent();

            }
        };

        getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    }

    
    /**
     * Panels that were never added are null and skipped, so this works for any mix of user rights.
     */
    public void setData (NoticeDocument noticeDoc)
    {
        if (m_configBoardsPanel != null)
            m_configBoardsPanel.setData(false);

        if (m_configUsersPanel != null)
            m_configUsersPanel.setData(false);

        if (m_configBasicUsersPanel != null)
            m_configBasicUsersPanel.setData();

        if (m_configAdminPanel != null)
            m_configAdminPanel.setData();

        if (m_configPwdPanel != null)
            m_configPwdPanel.setData();

        if (m_aboutPanel != null)
            m_aboutPanel.setData();
    }

	/**
	 * Only the admin panel hands values back into the document here.
	 */
	public void getData (NoticeDocument noticeDoc)
	{
        if (m_configAdminPanel != null)
            m_configAdminPanel.getData (noticeDoc);
	}


	/**
     * Get whether stuff changed in the dialog. Return a
     * string in this format:   bbbb  (value of 1 indicates did change)
     *                           ||||
     *                           ||||---- notices & categories  (category messages)
     *                           |||----- site info (misc settings)
     *                           ||------ users (userid, password, and fullname)
     *                           |------- boards and board groups
     *
     * Returns null if nothing changed.
     *
     * N.B. The Admin page's settings are only checked when OK was pressed.
	 */
    public String getDataChangedFlags(int iButton)
    {
        // Each flag stays false when its panel is absent, so a missing tab never marks its area as
        // changed.
        boolean bBoardsDirty       = false;
        boolean bUsersDirty        = false;
        boolean bMiscDataDirty     = false;
        boolean bNoticesDirty      = false;

        if (m_configBoardsPanel != null)
        {
            bBoardsDirty = m_configBoardsPanel.isBoardsDirty();
            bNoticesDirty = m_configBoardsPanel.isNoticesDirty();
        }

        if (m_configUsersPanel != null)
        {
            bUsersDirty = m_configUsersPanel.isUsersDirty();
            // Notices are dirty if any panel says so; once one reports true the later panels are
            // not asked.
            if (!bNoticesDirty)
                bNoticesDirty = m_configUsersPanel.isNoticesDirty();
        }
        else if (m_configBasicUsersPanel != null)
        {
            bUsersDirty = m_configBasicUsersPanel.isUsersDirty();
            if (!bNoticesDirty)
                bNoticesDirty = m_configBasicUsersPanel.isNoticesDirty();
            // Only the basic users panel reports misc data, and it is read before the admin panel
            // so the admin check is skipped when it is already true.
            bMiscDataDirty = m_configBasicUsersPanel.isMiscDataDirty();
        }

        // Admin settings count only on OK, since on cancel the admin panel input may not have
        // passed checkInput.
        if (m_configAdminPanel != null && iButton == BTN_OK && !bMiscDataDirty)
            bMiscDataDirty = m_configAdminPanel.isMiscDataDirty();

        if (m_configAdminPanel != null && iButton == BTN_OK && !bNoticesDirty)
            bNoticesDirty = m_configAdminPanel.isNoticesDirty();


        // A null return, not "0000", means nothing changed, so callers must check for null before
        // reading the string.
        if (!bBoardsDirty &&
            !bUsersDirty &&
            !bMiscDataDirty &&
            !bNoticesDirty)
            return null;

        // build the flags string
        StringBuffer buf = new StringBuffer("0000");

        // boards
        if (bBoardsDirty)
            buf.setCharAt(0, '1');

        // users
        if (bUsersDirty)
            buf.setCharAt(1, '1');

        // misc settings
        if (bMiscDataDirty)
            buf.setCharAt(2, '1');


        // notices & categories (message categories)
        if (bNoticesDirty)
            buf.setCharAt(3, '1');

        return buf.toString();
    }




    /**
     * Show the dialog and return the button pressed
     */
    public int showDialog ()
    {
        // Centred before the modal show, because the base call blocks until the dialog is hidden.
        centreDialog();
        return super.showDialog();
    }

    

    public void actionPerformed(ActionEvent evt)
    {
        Object obj = evt.getSource();

        // OK is routed through doOK so the admin input check can keep the dialog open.
        if (obj.equals(m_bnOne))
        {
            doOK();
        }
        else if (obj.equals(m_bnHelp))
        {
            ((MainFrame)m_parent).getApplet().showRelativeURL("Files/Help/iNoticeboardHelp.pdf", true);
        }
        else
        {
            super.actionPerformed(evt);
        }
    }

    //
    // TabPane ChangeListener method
    //
    public void stateChanged(ChangeEvent e)
    {
        // ignore the event if we're changing tabs because the
        // current data in the tab page is no good
        if (m_bIgnoreChangeEvent)
        {
            m_bIgnoreChangeEvent = false;
            return;
        }

        // Cast result is unused; the cast still throws if a tab component is not a TabPanel.
        TabPanel tabPan = (TabPanel)m_tabPane.getSelectedComponent();

        //
        //  ADMIN PAGE:  check input before leaving page
        //
        if (m_iCurrentTab == TAB_ADMIN)
        {
             // verify the data on the Admin tab
            if (!m_configAdminPanel.checkInput())
            {
                // The flag must be set before setSelectedComponent, since that call fires
                // stateChanged again at once and would otherwise re-run the check.
                m_bIgnoreChangeEvent = true;
                // m_iCurrentTab is left at TAB_ADMIN, so the next tab change checks the admin
                // input again.
                m_tabPane.setSelectedComponent(m_configAdminPanel);
            }
            else
                m_iCurrentTab = m_tabPane.getSelectedIndex();
        }
        else
        {
            m_iCurrentTab = m_tabPane.getSelectedIndex();
        }

    }



    //
    // called when the OK button (or Enter) is pressed
    //
    private void doOK()
    {
        // perform input check on admin Page
        if (m_configAdminPanel == null || m_configAdminPanel.checkInput())
        {
            // Both setting the result and hiding the dialog are skipped on bad admin input, so the
            // dialog stays open on the admin page's values.
            m_iButton = BTN_OK;
            setVisible(false);
        }
    }
}
