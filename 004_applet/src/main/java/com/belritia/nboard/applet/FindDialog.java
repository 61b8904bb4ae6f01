package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.common.SearchCriteria;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.DateChooser;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** displays a dialog allowing the user to find a particular notice. */
public class FindDialog extends BaseDialog {
    public static int BTN_FIND = 200;

    // controls
    JTextField m_tfFind;
    private JTabbedPane m_tabPane;
    private BoardGroupPanel m_boardGroupPanel = null;
    private DatePanel m_datePanel = null;
    private WhoPanel m_whoPanel = null;
    private JButton m_bnFind;
    private JButton m_bnCancel;

    // tab panel containing the chooser tree
    public class BoardGroupPanel extends JPanel implements GroupPanelListener {
        private ChooserTree m_groupPanel;
        private Vector m_vecLastGroupIDs;

        /**
         * The dialog argument is unused here; the panel calls the outer dialog's
         * configureFindButton directly.
         */
        public BoardGroupPanel(FindDialog d) {
            m_vecLastGroupIDs = null;
            setLayout(null);

            // heading
            JLabel lab1 = new JLabel("Select which Noticeboard Groups to search:");
            add(lab1);
            lab1.setBounds(10, 10, 220, 24);

            // group tree
            m_groupPanel = new ChooserTree(ChooserTree.TYPE_BOARD, "All Noticeboard Groups", null, this, true, true, true);
            add(m_groupPanel);
            m_groupPanel.setBounds(10, 40, 285, 210);
        }

        public void rightMouseClick(MouseEvent evt, CheckBoxNode node) {
            configureFindButton();
        }

        public void leftMouseClick(MouseEvent evt, CheckBoxNode node) {
            configureFindButton();
        }

        public void setData(NoticeDocument doc, long iGroupId) {
            // initialise the group selections:
            // either to the given group,
            // or to those last selected by the user,
            // or set all to not selected.

            // configure which boards it should have selected.
            long[] iSelectGroupIDs;
            // An explicit group id wins over the remembered selection; -1 means no group was
            // given, so the last selection is restored instead.
            if (iGroupId != -1) {
                iSelectGroupIDs = new long[1];
                iSelectGroupIDs[0] = iGroupId;
            }
            else if (m_vecLastGroupIDs != null && m_vecLastGroupIDs.size() > 0) {
                iSelectGroupIDs = new long[m_vecLastGroupIDs.size()];
                for (int i=0; i<m_vecLastGroupIDs.size(); i++) {
                    iSelectGroupIDs[i] = ((Long)m_vecLastGroupIDs.elementAt(i)).longValue();
                }
            }
            else {
                // An empty array leaves every group unchecked, so Find stays disabled until a
                // group is ticked or date searching is turned on.
                iSelectGroupIDs = new long[0];  // no boards selected by default.
            }

            // initalise the tree
            m_groupPanel.setData(doc.getBoardGroups(), null, iSelectGroupIDs, null, false);
        }


        public Vector getAllSelectedGroupIDs() {
            // Caches the selection as a side effect, so every call (including each
            // configureFindButton) updates what setData restores next time; the cache is only
            // refreshed here.
            m_vecLastGroupIDs = m_groupPanel.getAllSelectedGroupIDs();
            return m_vecLastGroupIDs;
        }

    }

    // tab panel containing the date selection controls.
    public class DatePanel extends JPanel implements ActionListener{
        private JCheckBox m_chSearchDates;
        private JRadioButton m_rdAllDates;
        private JRadioButton m_rdCustomDates;

        private JLabel m_lbAllDates;
        private JLabel m_lbCustomDates;
        private JLabel m_lbStartDate;
        private JLabel m_lbEndDate;

        private DateChooser m_startDate;
        private DateChooser m_endDate;

        private JLabel m_lbDateInfo;

        // info text
        private String STR_NO_DATES = "The search will not include Notices found only in the Calendar. The Notice Calendar Entry Date will be ignored.";
        private String STR_ALL_DATES = "The search will include Notices found only in the Calendar. The Notice Calendar Entry Date will be ignored.";
        private String STR_CUSTOM_DATES =
            "The search will include Notices found only in the Calendar. " +
            "Only Notices with the Calendar Entry Date set and occurring within the date range will be returned.";

        public DatePanel(FindDialog d) {

            setLayout(null);
            setSize(300, 250);

            // search date checkbox
            m_chSearchDates = new JCheckBox();
            m_chSearchDates.setToolTipText("Include notices found only in the calendar and within a date range");
            m_chSearchDates.addActionListener(this);
            add(m_chSearchDates);
            m_chSearchDates.setBounds(10, 10, 24, 24);
            m_chSearchDates.setSelected(false);
            JLabel lab1 = new JLabel("Include Calendar Content");
            lab1.setToolTipText("Include notices found only in the calendar and within a date range");
            add(lab1);
            lab1.setBounds(35, 10, 135, 24);

            // panel to hold the date selection controls.
            JPanel pan = new JPanel();
            pan.setLayout(null);
            pan.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

            // 'all dates' radio
            m_rdAllDates = new JRadioButton();
            m_rdAllDates.setToolTipText("Returns all matching notices, ignoring the calendar entry date");
            m_rdAllDates.addActionListener(this);
            pan.add(m_rdAllDates);
            m_rdAllDates.setBounds(20, 10, 24, 24);
            m_rdAllDates.setSelected(true);
            m_lbAllDates = new JLabel("All Dates");
            m_lbAllDates.setToolTipText("Returns all matching notices, ignoring the calendar entry date");
            pan.add(m_lbAllDates);
            m_lbAllDates.setBounds(50, 10, 160, 24);

            // 'custom dates' controls.
            m_rdCustomDates = new JRadioButton();
            m_rdCustomDates.setToolTipText("Returns all matching notices with the calendar entry date set and in the specified date range");
            m_rdCustomDates.addActionListener(this);
            pan.add(m_rdCustomDates);
            m_rdCustomDates.setBounds(20, 40, 24, 24);

            // add them to button group to keep them mutually exclusive
            ButtonGroup bnGroup = new ButtonGroup();
            bnGroup.add(m_rdAllDates);
            bnGroup.add(m_rdCustomDates);

            m_lbCustomDates = new JLabel("Date Range:");
            m_lbCustomDates.setToolTipText("Returns all matching notices with the calendar entry date set and in the specified date range");
            pan.add(m_lbCustomDates);
            m_lbCustomDates.setBounds(50, 40, 160, 24);

            // start date
            m_lbStartDate = new JLabel("From:");
            pan.add(m_lbStartDate);
            m_lbStartDate.setBounds(50, 65, 50, 24);
            m_startDate = new DateChooser(AppletResource.calendarIcon, d.m_parent, "start", "Start Date");
            pan.add(m_startDate);
            m_startDate.setBounds(50, 90, 98, 24);
            // end date
            m_lbEndDate = new JLabel("To:");
            pan.add(m_lbEndDate);
            m_lbEndDate.setBounds(160, 65, 50, 24);
            m_endDate = new DateChooser(AppletResource.calendarIcon, d.m_parent, "end", "End Date");
            pan.add(m_endDate);
            m_endDate.setBounds(160, 90, 98, 24);

            // info text
            m_lbDateInfo = new JLabel("<html>&nbsp;</html>");
            m_lbDateInfo.setVerticalAlignment(JLabel.TOP);
            pan.add(m_lbDateInfo);
            m_lbDateInfo.setBounds(16, 140, 260, 70);


            // panel
            add(pan);
            pan.setBounds(10, 40, 280, 210);

            // Starts disabled to match the unchecked checkbox; actionPerformed keeps the two in
            // step afterwards.
            enableDateControls(false);
        }

        // enable/disable the date controls
        public void enableDateControls(boolean bEnable) {
            m_rdAllDates.setEnabled(bEnable);
            m_rdCustomDates.setEnabled(bEnable);
            m_lbAllDates.setEnabled(bEnable);
            m_lbCustomDates.setEnabled(bEnable);
            // Date choosers and their labels need both the checkbox and the custom radio, so
            // selecting All Dates disables them even with date searching on.
            m_startDate.setEnabled(bEnable && m_rdCustomDates.isSelected());
            m_endDate.setEnabled(bEnable && m_rdCustomDates.isSelected());
            m_lbStartDate.setEnabled(bEnable && m_rdCustomDates.isSelected());
            m_lbEndDate.setEnabled(bEnable && m_rdCustomDates.isSelected());
        }

        // listen for changes to the various state options
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource().equals(m_chSearchDates) ||
                evt.getSource().equals(m_rdAllDates) ||
                evt.getSource().equals(m_rdCustomDates)) {
                // enable/disable the calendar controls
                enableDateControls(m_chSearchDates.isSelected());
                // configure the info label
                configureInfoLabel();
            }
            // Only the checkbox changes whether Find may be enabled; the radios affect the date
            // controls and info text only.
            if (evt.getSource().equals(m_chSearchDates)) {
                // enable/disable the find button
                configureFindButton();
            }
        }

        // configure the info label with the appropriate text
        public void configureInfoLabel() {
            String strInfo;
            if (! m_chSearchDates.isSelected()) {
                strInfo = STR_NO_DATES;
            }
            else if (m_chSearchDates.isSelected() && m_rdAllDates.isSelected()) {
                strInfo = STR_ALL_DATES;
            }
            else {
                strInfo = STR_CUSTOM_DATES;
            }
            m_lbDateInfo.setText(new StringBuffer().append("<html>").append(strInfo).append("</html>").toString());
        }

        public boolean doDateSearch() {
            return m_chSearchDates.isSelected();
        }

        public boolean searchAllDates() {
            return m_rdAllDates.isSelected();
        }

        public NbDateTime getStartDate() {
            // builds the start date with the hour, minute and second parts equal to zero.
            NbDateTime date = new NbDateTime(m_startDate.getDate());
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            return date;
        }

        public NbDateTime getEndDate() {
            // builds the end date with the hour, minute and second parts equal to 23, 59 and 59 respectively.
            NbDateTime date = new NbDateTime(m_endDate.getDate());
            date.set(Calendar.HOUR_OF_DAY, 23);
            date.set(Calendar.MINUTE, 59);
            date.set(Calendar.SECOND, 59);
            return date;
        }

        private boolean doOK() {
            // check whether the end date is after or equal to the start date
            if (! m_endDate.getDate().onOrAfter(m_startDate.getDate())) {
                JOptionPane.showMessageDialog(FindDialog.this.m_parent, "The 'To' Date must come on or after the 'From' Date.", "Date Error", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            return true;
        }
    }

    // tab panel containing the 'who' selection controls.
    public class WhoPanel extends JPanel implements ActionListener {
        private JCheckBox m_cbPublic;
        private JCheckBox m_cbPrivate;

        public WhoPanel(FindDialog d) {
            setLayout(null);
            setSize(300, 250);

            // panel to hold the option controls
            JPanel pan = new JPanel();
            pan.setLayout(null);
            pan.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

            // the 'which' label
            JLabel lbWhich = new JLabel("Which notices:");
            pan.add(lbWhich);
            lbWhich.setBounds(20, 10, 90, 24);

            // private posts checkbox
            m_cbPrivate = new JCheckBox();
            pan.add(m_cbPrivate);
            m_cbPrivate.setSelected(true);
            m_cbPrivate.setBounds(115, 10, 24, 24);
            m_cbPrivate.addActionListener(this);
            JLabel lbPrivate = new JLabel("Private");
            pan.add(lbPrivate);
            lbPrivate.setBounds(140, 10, 40, 24);

            // public posts checkbox
            m_cbPublic = new JCheckBox();
            pan.add(m_cbPublic);
            m_cbPublic.setSelected(true);
            m_cbPublic.setBounds(185, 10, 24, 24);
            m_cbPublic.addActionListener(this);
            JLabel lbPublic = new JLabel("Public");
            pan.add(lbPublic);
            lbPublic.setBounds(210, 10, 40, 24);

            // add option panel
            add(pan);
            pan.setBounds(10, 20, 280, 50);
        }

        // listen for changes to the checkbox state
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource().equals(m_cbPrivate)) {
                // Unticking the last checked box re-ticks it, so getFindType never sees both clear
                // and FIND_PUBLIC means public only.
                if (! m_cbPrivate.isSelected() && ! m_cbPublic.isSelected()) {
                    // make sure at least one is always selected.
                    m_cbPrivate.setSelected(true);
                }
            }
            else if (evt.getSource().equals(m_cbPublic)) {
                if (! m_cbPrivate.isSelected() && ! m_cbPublic.isSelected()) {
                    // make sure at least one is always selected.
                    m_cbPublic.setSelected(true);
                }
            }
        }

        // return the type of notices to search for
        public int getFindType() {
            if (m_cbPrivate.isSelected() && m_cbPublic.isSelected()) {
                return NoticeViewRules.FIND_ALL;
            }
            else if (m_cbPrivate.isSelected()) {
                return NoticeViewRules.FIND_PRIVATE;
            }
            else {
                return NoticeViewRules.FIND_PUBLIC;
            }
        }
    }


    // construct the dialog
    public FindDialog(Frame parent) {
        super (parent, "Find Notice", true);
        m_parent = parent;
        setSize(340, 440);
        setResizable(false);
        setVisible(false);

        getContentPane().setLayout(null);

        // add find what string controls
        JLabel lbHeading = new JLabel("Find what:");
        getContentPane().add(lbHeading);
        lbHeading.setBounds(15, 10, 60, 24);
        m_tfFind = new JTextField();
        getContentPane().add(m_tfFind);
        m_tfFind.setBounds(85, 10, 235, 24);

        // add the heading
        JLabel lbCriteria= new JLabel("Search options:");
        getContentPane().add(lbCriteria);
        lbCriteria.setBounds(15, 45, 100, 24);

        // add the tabbed pane
        m_tabPane = new JTabbedPane();
        // add the board group panel
        m_boardGroupPanel = new BoardGroupPanel(this);
        m_tabPane.addTab(" Where ", m_boardGroupPanel);
        m_tabPane.setToolTipTextAt(0, "Choose which Noticeboard Groups to search");
        // add the date panel
        m_datePanel = new DatePanel(this);
        m_tabPane.addTab(" When ", m_datePanel);
        m_tabPane.setToolTipTextAt(1, "Choose which Calendar Dates to search");
        // add the who panel - full only
        if (NbConstants.isFull()) {
            m_whoPanel = new WhoPanel(this);
            m_tabPane.addTab(" Who ", m_whoPanel);
            m_tabPane.setToolTipTextAt(2, "Choose which types of notices to search");
        }

        getContentPane().add(m_tabPane);
        m_tabPane.setBounds(10, 70, 310, 290);

        // command buttons - add
        m_bnFind = new JButton("Find");
        getContentPane().add(m_bnFind);
        m_bnFind.setMargin(AppletResource.bnInsets);
        m_bnFind.setBounds(190, 375, 60, 24);
        m_bnFind.addActionListener(this);
        m_bnCancel = new JButton("Cancel");
        getContentPane().add(m_bnCancel);
        m_bnCancel.setMargin(AppletResource.bnInsets);
        m_bnCancel.setBounds(260, 375, 60, 24);
        m_bnCancel.addActionListener(this);

        // trap when the dialog is shown and focus on the input field
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                m_tfFind.requestFocus();
                m_tfFind.selectAll();
            }
        });

        // trap when the input field changes
        m_tfFind.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent arg) {
                // this is called when the style of the document changes but we don't need to know
                // about that.
            }
            public void insertUpdate(DocumentEvent arg) {
                // text has been entered into the field
                configureFindButton();
            }
            public void removeUpdate(DocumentEvent arg) {
                // text has been removed from the field
                configureFindButton();
            }
        });

        // create an action listener to handle keyboard selection
        ActionListener actListener = new ActionListener() {
            public void actionPerformed(ActionEvent actEvent) {
                // Enter validates the dates before finding, and doFindEvent checks them again, so
                // an invalid range can show the warning twice when the dates are reversed.
                if (! m_bnCancel.isFocusOwner() && m_datePanel.doOK()) {
                    // the cancel button doesn't have focus and the dates are valid - simulate a click on find.
                    doFindEvent();
                }
                else if (m_bnCancel.isFocusOwner()) {
                    // simulate a click on the cancel button
                    doCancelEvent();
                }
            }
        };

        // register the listener for VK_ENTER.
        getRootPane().registerKeyboardAction(actListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    // show the dialog
    public int showDialog() {
        centreDialog();
        // Refreshes button and info text at each showing, since data and selections may have
        // changed since the last one.
        configureFindButton();
        m_datePanel.configureInfoLabel();
        // Caret moves to the start before showing; componentShown then selects the whole text so
        // typing replaces the old search.
        m_tfFind.setCaretPosition(0);
        return super.showDialog();
    }

    // initialise the dialog
    public void setData(NoticeDocument doc, long iGroupId) {
        // initialise data for the tree
        m_boardGroupPanel.setData(doc, iGroupId);
    }

    // set the search requirements depending on the state of the controls.
    public void getData(SearchCriteria criteria) {
        // The search text is lower-cased, so matching relies on the searched text being compared
        // in lower case too.
        criteria.strSearchStr = m_tfFind.getText().toLowerCase();
        criteria.vecBoardGroupIDs = m_boardGroupPanel.getAllSelectedGroupIDs();
        criteria.iNoticeType = getFindType();
        if (! m_datePanel.doDateSearch()) {
            // don't search dates
            criteria.iDateType = SearchCriteria.DATES_NONE;
        }
        else if (m_datePanel.searchAllDates()) {
            // search all dates
            criteria.iDateType = SearchCriteria.DATES_ALL;
        }
        else {
            // search dates in range
            criteria.iDateType = SearchCriteria.DATES_RANGE;
            // Start and end dates are set only for DATES_RANGE; other date types leave the
            // criteria's existing values alone.
            criteria.startDate = m_datePanel.getStartDate();
            criteria.endDate = m_datePanel.getEndDate();
        }
    }

    // returns the type of find to search for
    public int getFindType() {
        // The Who tab exists only in the full edition; otherwise every notice type is searched.
        if (m_whoPanel == null) {
            return NoticeViewRules.FIND_ALL;
        }
        else {
            return m_whoPanel.getFindType();
        }
    }

    // user has clicked on a button
    public void actionPerformed(ActionEvent evt) {
        Object obj = evt.getSource();

        if (obj.equals(m_bnFind)) {
            // user wants to find notices
            doFindEvent();
        }
        else if (obj.equals(m_bnCancel)) {
            // Cancel button pressed
            m_iButton = BTN_CANCEL;
            setVisible(false);
        }
    }

    // user has clicked on the find button
    private void doFindEvent() {
        // The button can be enabled while the range is reversed, so the dates are checked here on
        // every path; an empty search string closes nothing.
        if (m_tfFind.getText().length() > 0 && m_datePanel.doOK()) {
            m_iButton = BTN_FIND;
            setVisible(false);
        }
    }

    // enable/disable the find button
    private void configureFindButton() {
        if (m_tfFind.getText().length() == 0) {
            // no text entered
            m_bnFind.setEnabled(false);
        }
        else {
            // Find needs text plus either at least one group or date searching; with no groups, a
            // date search alone still enables it.
            Vector vec = m_boardGroupPanel.getAllSelectedGroupIDs();
            if (vec.size() == 0 && ! m_datePanel.doDateSearch()) {
                // no groups selected and no date searching.
                m_bnFind.setEnabled(false);
            }
            else {
                // must enable button.
                m_bnFind.setEnabled(true);
            }
        }
    }
}
