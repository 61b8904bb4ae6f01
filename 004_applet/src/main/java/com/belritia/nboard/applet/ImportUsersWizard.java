package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbCounter;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Wizard that imports users into a user group from a text file holding one user a line. The pages
 * ask for the file, the delimiter between the fields of a line, which fields a line holds and,
 * for lines without a password, what the password is to be. The users are checked, sent to the
 * server together by an ImportWorker and the results shown.
 */
public class ImportUsersWizard extends BaseDialog implements ActionListener
{
	// the pages, in the order they are shown
	private static final int PAGE_FILE = 0;
	/**
	 * The page numbers are also the CardLayout names. showPage(m_iPage ± 1) relies on them running
	 * one after another.
	 */
	private static final int PAGE_DELIMITER = 1;
	private static final int PAGE_FIELDS = 2;
	private static final int PAGE_RESULTS = 3;

	private NoticeController m_noticeController;
	private NoticeDocument m_noticeDoc;

	private long m_iUserGroupID;
	private String m_strGroupName;
	private boolean m_bDirty = false;

	/**
	 * True while an ImportWorker is importing; the buttons do nothing meanwhile.
	 */
	volatile boolean m_bParsing = false;

	private int m_iPage;
	private CardLayout m_cardLayout;
	private JPanel m_pagePanel;
	private JLabel m_lbGroup;
	FilePage m_filePage;
	DelimiterPage m_delimiterPage;
	FieldsPage m_fieldsPage;
	ResultsPage m_resultsPage;

	JButton m_bnBack;
	JButton m_bnNext;
	JButton m_bnClose;

	public ImportUsersWizard(Frame parent, NoticeController noticeController, NoticeDocument noticeDoc)
	{
		super(parent, "Import Users", true);

		m_noticeController = noticeController;
		m_noticeDoc = noticeDoc;

		setSize(420, 365);
		setResizable(false);
		getContentPane().setLayout(null);

		m_lbGroup = new JLabel();
		getContentPane().add(m_lbGroup);
		m_lbGroup.setBounds(15, 10, 385, 24);

		m_filePage = new FilePage();
		m_delimiterPage = new DelimiterPage();
		m_fieldsPage = new FieldsPage();
		m_resultsPage = new ResultsPage();

		m_cardLayout = new CardLayout();
		m_pagePanel = new JPanel(m_cardLayout);
		m_pagePanel.add(m_filePage, Integer.toString(PAGE_FILE));
		m_pagePanel.add(m_delimiterPage, Integer.toString(PAGE_DELIMITER));
		m_pagePanel.add(m_fieldsPage, Integer.toString(PAGE_FIELDS));
		m_pagePanel.add(m_resultsPage, Integer.toString(PAGE_RESULTS));
		getContentPane().add(m_pagePanel);
		m_pagePanel.setBounds(10, 40, 390, 240);

		m_bnBack = addButton("< Back", 130);
		m_bnNext = addButton("Next >", 220);
		m_bnClose = addButton(strCancel, 310);
	}

	/**
	 * Adds a button at the bottom of the wizard.
	 */
	private JButton addButton(String strText, int x)
	{
		JButton bn = new JButton(strText);
		bn.setMargin(AppletResource.bnInsets);
		bn.addActionListener(this);
		getContentPane().add(bn);
		bn.setBounds(x, 292, 85, 24);
		return bn;
	}

	/**
	 * The user group the users are imported into. The wizard starts again at its first page.
	 */
	public void setData(long iUserGroupID, String strGroupName)
	{
		// Only the group and results are reset. The pages keep the file, delimiter and field
		// choices from the last run.
		m_iUserGroupID = iUserGroupID;
		m_strGroupName = strGroupName;
		m_bDirty = false;

		m_lbGroup.setText(new StringBuffer("Import users into the user group '").append(strGroupName).append("'").toString());
		m_resultsPage.m_taResults.setText("");
		showPage(PAGE_FILE);
	}

	/**
	 * True if users were imported.
	 */
	public boolean isDirty()
	{
		return m_bDirty;
	}

	public int showDialog()
	{
		centreDialog();
		return super.showDialog();
	}

	public void actionPerformed(ActionEvent evt)
	{
		Object obj = evt.getSource();

		// Back, Next and Close are all ignored until the results are posted, so the dialog cannot
		// close or move on mid-import.
		if (m_bParsing)
			return;

		if (obj.equals(m_bnNext))
			doNext();
		else if (obj.equals(m_bnBack))
			showPage(m_iPage - 1);
		else if (obj.equals(m_bnClose))
			doCancelEvent();
	}

	/**
	 * Goes on from a page once its input is valid; from the fields page the import starts.
	 */
	private void doNext()
	{
		// Must be an existing ordinary file; a directory or an empty path is refused here.
		if (m_iPage == PAGE_FILE && !new File(m_filePage.m_tfFile.getText()).isFile())
		{
			JOptionPane.showMessageDialog(this, "Please choose the file to import.", "No File", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Other needs exactly one character. "::" or an empty field is refused.
		if (m_iPage == PAGE_DELIMITER && m_delimiterPage.m_rbOther.isSelected()
			&& m_delimiterPage.m_tfDelimiter.getText().length() != 1)
		{
			JOptionPane.showMessageDialog(this, "Please enter the delimiter character.", "No Delimiter", JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (m_iPage == PAGE_FIELDS)
		{
			// The typed password is only checked when lines carry no password of their own.
			if (m_fieldsPage.getPasswordType() == NbConstants.PWD_CUSTOM
				&& (m_fieldsPage.getFieldLayout() == NbConstants.FIELD_UID || m_fieldsPage.getFieldLayout() == NbConstants.FIELD_UID_ALIAS))
			{
				// isPwdOK warns of what is wrong, but lets an empty password through
				String strPwd = new String(m_fieldsPage.m_tfPassword.getPassword());
				if (strPwd.length() == 0)
				{
					JOptionPane.showMessageDialog(this, "Please enter a password.", "Missing Password", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (!EditUserDialog.isPwdOK(strPwd, strPwd, m_parent))
					return;
			}

			// Old results are cleared first because Back lets the wizard import again.
			m_resultsPage.m_taResults.setText("");
			m_resultsPage.m_lbAnim.setVisible(true);
			// The import runs on its own thread. showPage below still moves to the results page at
			// once, with the animation showing.
			new ImportWorker(this).start();
		}

		showPage(m_iPage + 1);
	}

	/**
	 * Shows a page and sets the buttons for it.
	 */
	private void showPage(int iPage)
	{
		m_iPage = iPage;
		m_cardLayout.show(m_pagePanel, Integer.toString(iPage));

		m_bnBack.setEnabled(iPage > PAGE_FILE);
		m_bnNext.setEnabled(iPage < PAGE_RESULTS);
		if (iPage == PAGE_FIELDS)
			m_bnNext.setText("Import");
		else
			m_bnNext.setText("Next >");

		if (iPage == PAGE_RESULTS)
			m_bnClose.setText("Close");
		else
			m_bnClose.setText(strCancel);
	}

	/**
	 * Reads the users from the file and sends them to the server if every line is right, otherwise
	 * lists the wrong lines. Run by an ImportWorker, which sets m_bParsing first.
	 */
	void doImport()
	{
		// Runs on the worker thread. Every Swing change is posted through invokeLater below.
		StringBuffer errorBuf = new StringBuffer(1000);
		String strResults;

		try
		{
			String strData = readUsers(errorBuf);
			// All or nothing: one wrong line means no user is sent to the server.
			if (errorBuf.length() > 0)
			{
				strResults = new StringBuffer("No users were imported. Please correct these lines of the file:\n")
					.append(errorBuf).toString();
			}
			else if (strData.length() == 0)
			{
				strResults = "The file holds no users.";
			}
			else
			{
				// "0" and the number of users imported, or "1" and the errors
				String strResponse = m_noticeDoc.importUsers(strData);
				// Only the first character is the flag. For example, "012" gives "12 users were
				// imported".
				if (strResponse.startsWith("0"))
				{
					m_bDirty = true;
					strResults = new StringBuffer(strResponse.substring(1)).append(" users were imported into the user group '")
						.append(m_strGroupName).append("'.").toString();
				}
				else
				{
					strResults = new StringBuffer("No users were imported:\n").append(strResponse.substring(1)).toString();
				}
			}
		}
		catch (IOException e)
		{
			strResults = "The file could not be read: " + e.getMessage();
		}

		final String strShow = strResults;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_resultsPage.m_lbAnim.setVisible(false);
				m_resultsPage.m_taResults.setText(strShow);
				m_resultsPage.m_taResults.setCaretPosition(0);
				// Cleared last, on the event thread, so the buttons only work again once the
				// results are showing.
				m_bParsing = false;
			}
		});
	}

	/**
	 * Builds a user record of the group for each line of the file, joined by RECORD_DELIMITER as
	 * the server reads them. Wrong lines are added to errorBuf, up to MAX_IMPORT_ERRORS of them.
	 */
	private String readUsers(StringBuffer errorBuf) throws IOException
	{
		int iDelimType = m_delimiterPage.getDelimiterType();
		String strDelim = "\t";
		if (iDelimType == NbConstants.DELIM_SEMI_COLON)
			strDelim = ";";
		else if (iDelimType == NbConstants.DELIM_COMMA)
			strDelim = ",";
		else if (iDelimType == NbConstants.DELIM_OTHER)
			strDelim = m_delimiterPage.m_tfDelimiter.getText();

		int iFields = m_fieldsPage.getFieldLayout();
		boolean bAlias = (iFields == NbConstants.FIELD_UID_ALIAS || iFields == NbConstants.FIELD_UID_ALIAS_PWD);
		boolean bPwd = (iFields == NbConstants.FIELD_UID_PWD || iFields == NbConstants.FIELD_UID_ALIAS_PWD);
		// The number of fields a line must have. For example, Username, Alias Name, Password gives
		// 1 + 1 + 1 = 3.
		int iFieldCount = 1 + (bAlias ? 1 : 0) + (bPwd ? 1 : 0);
		int iPwdType = m_fieldsPage.getPasswordType();

		NbCounter errorCounter = new NbCounter();
		// The loop reads on only while this counter is not negative. It is passed to every
		// addImportError call, starting from MAX_IMPORT_ERRORS - 1.
		errorCounter.set(ErrorHandler.MAX_IMPORT_ERRORS - 1);
		StringBuffer dataBuf = new StringBuffer(10000);

		// Closed in the finally below, even when reading or checking a line throws.
		BufferedReader reader = new BufferedReader(new FileReader(m_filePage.m_tfFile.getText()));
		try
		{
			String strLine;
			int iLine = 0;
			while ((strLine = reader.readLine()) != null && errorCounter.get() >= 0)
			{
				// Counted before blank lines are skipped, so reported numbers match the lines of
				// the file.
				iLine++;
				if (strLine.trim().length() == 0)
					continue;

				// quote() keeps a delimiter such as "." or "|" literal rather than a regex. The -1
				// keeps trailing empty fields, so "bob;" has 2 fields, not 1.
				String[] fields = strLine.split(Pattern.quote(strDelim), -1);
				if (fields.length != iFieldCount)
				{
					ErrorHandler.addImportError(errorBuf, iLine, new StringBuffer("Expected ").append(iFieldCount)
						.append(" fields but found ").append(fields.length).toString(), errorCounter);
					continue;
				}

				String strName = fields[0].trim();
				String strAlias = bAlias ? fields[1].trim() : "";
				String strPwd;
				if (bPwd)
					strPwd = fields[iFieldCount - 1].trim();
				else if (iPwdType == NbConstants.PWD_UID)
					strPwd = strName;
				else if (iPwdType == NbConstants.PWD_ALIAS)
					strPwd = strAlias;
				else
					strPwd = new String(m_fieldsPage.m_tfPassword.getPassword());

				// the checks of the Edit User dialog, silent with no parent
				String strError = null;
				if (strName.length() == 0 || !EditUserDialog.isUsernameOK(strName, null))
					strError = "Invalid username '" + strName + "'";
				else if (!EditUserDialog.isAliasNameOK(strAlias, null))
					strError = "Invalid alias name '" + strAlias + "'";
				else if (strPwd.length() == 0 || !EditUserDialog.isPwdOK(strPwd, strPwd, null))
					strError = "Invalid password for " + strName;

				if (strError != null)
				{
					ErrorHandler.addImportError(errorBuf, iLine, strError, errorCounter);
					continue;
				}

				// Only the MD5 of the password goes into the record sent to the server.
				User user = new User(strName, NoticeController.calcMD5(strPwd));
				user.setAliasName(strAlias);
				user.setGroupID(m_iUserGroupID);
				user.setCreatorID(m_noticeDoc.getCurrentUser().getID());

				// The delimiter goes between records only, never before the first or after the
				// last.
				if (dataBuf.length() > 0)
					dataBuf.append(NbConstants.RECORD_DELIMITER);
				dataBuf.append(user.getData());
			}
		}
		finally
		{
			reader.close();
		}

		return dataBuf.toString();
	}

	//-------------------------------------------------------------------------
	/**
	 * First page: the file to import.
	 */
	final class FilePage extends JPanel implements ActionListener
	{
		JTextField m_tfFile;
		private JButton m_bnBrowse;

		FilePage()
		{
			setLayout(null);

			JLabel lab = new JLabel("<html>Choose the text file that holds the users, one user on each line:</html>");
			add(lab);
			lab.setBounds(10, 10, 370, 36);

			m_tfFile = new JTextField();
			add(m_tfFile);
			m_tfFile.setBounds(10, 55, 275, 24);

			m_bnBrowse = new JButton("Browse...");
			m_bnBrowse.setMargin(AppletResource.bnInsets);
			// The chooser comes from the controller rather than being made here.
			m_bnBrowse.addActionListener(this);
			add(m_bnBrowse);
			m_bnBrowse.setBounds(295, 55, 85, 24);
		}

		public void actionPerformed(ActionEvent evt)
		{
			JFileChooser chooser = m_noticeController.getImportUsersChooser();
			if (chooser.showOpenDialog(ImportUsersWizard.this) == JFileChooser.APPROVE_OPTION)
				m_tfFile.setText(chooser.getSelectedFile().getPath());
		}
	}

	//-------------------------------------------------------------------------
	/**
	 * Second page: the character between the fields of a line. The fourth choice is a character
	 * of the user's own, entered in m_tfDelimiter.
	 */
	final class DelimiterPage extends JPanel
	{
		JRadioButton m_rbTab;
		JRadioButton m_rbSemicolon;
		JRadioButton m_rbComma;
		JRadioButton m_rbOther;
		JTextField m_tfDelimiter;

		DelimiterPage()
		{
			setLayout(null);

			JLabel lab = new JLabel("Choose the character between the fields of a line:");
			add(lab);
			lab.setBounds(10, 10, 370, 24);

			ButtonGroup group = new ButtonGroup();
			m_rbTab = addRadioButton(this, group, "Tab", 40);
			m_rbSemicolon = addRadioButton(this, group, "Semicolon ( ; )", 65);
			m_rbComma = addRadioButton(this, group, "Comma ( , )", 90);
			m_rbOther = addRadioButton(this, group, "Other:", 115);
			m_rbTab.setSelected(true);

			m_tfDelimiter = new JTextField();
			add(m_tfDelimiter);
			m_tfDelimiter.setBounds(100, 115, 30, 24);
			m_tfDelimiter.setEnabled(false);

			// Only Other's change listener is added; the text field starts disabled.
			m_rbOther.addChangeListener(new DelimiterTypeListener(this));
		}

		/**
		 * The chosen delimiter as NbConstants.DELIM_TAB, DELIM_SEMI_COLON, DELIM_COMMA or DELIM_OTHER.
		 */
		int getDelimiterType()
		{
			if (m_rbSemicolon.isSelected())
				return NbConstants.DELIM_SEMI_COLON;
			if (m_rbComma.isSelected())
				return NbConstants.DELIM_COMMA;
			if (m_rbOther.isSelected())
				return NbConstants.DELIM_OTHER;
			return NbConstants.DELIM_TAB;
		}
	}

	//-------------------------------------------------------------------------
	/**
	 * Third page: the fields a line holds and, for lines without a password, what the password is.
	 */
	final class FieldsPage extends JPanel implements ActionListener
	{
		JRadioButton m_rbUid;
		JRadioButton m_rbUidAlias;
		JRadioButton m_rbUidPwd;
		JRadioButton m_rbUidAliasPwd;
		JRadioButton m_rbPwdUid;
		JRadioButton m_rbPwdAlias;
		JRadioButton m_rbPwdCustom;
		JPasswordField m_tfPassword;

		FieldsPage()
		{
			setLayout(null);

			JLabel lab = new JLabel("Each line holds:");
			add(lab);
			lab.setBounds(10, 5, 180, 24);

			ButtonGroup fieldGroup = new ButtonGroup();
			m_rbUid = addRadioButton(this, fieldGroup, "Username", 30);
			m_rbUidAlias = addRadioButton(this, fieldGroup, "Username, Alias Name", 55);
			m_rbUidPwd = addRadioButton(this, fieldGroup, "Username, Password", 80);
			m_rbUidAliasPwd = addRadioButton(this, fieldGroup, "Username, Alias Name, Password", 105);
			m_rbUid.setSelected(true);

			JLabel lab2 = new JLabel("Password of each user:");
			add(lab2);
			lab2.setBounds(10, 135, 180, 24);

			ButtonGroup pwdGroup = new ButtonGroup();
			m_rbPwdUid = addRadioButton(this, pwdGroup, "Username", 160);
			m_rbPwdAlias = addRadioButton(this, pwdGroup, "Alias Name", 185);
			m_rbPwdCustom = addRadioButton(this, pwdGroup, "This one:", 210);
			m_rbPwdUid.setSelected(true);

			m_tfPassword = new JPasswordField();
			add(m_tfPassword);
			m_tfPassword.setBounds(130, 210, 120, 24);

			JRadioButton[] buttons = { m_rbUid, m_rbUidAlias, m_rbUidPwd, m_rbUidAliasPwd, m_rbPwdUid, m_rbPwdAlias, m_rbPwdCustom };
			for (int i = 0; i < buttons.length; i++)
				buttons[i].addActionListener(this);
			// Called once here so the password controls match the default choices before any
			// click.
			configControls();
		}

		/**
		 * The fields of a line as NbConstants.FIELD_UID, FIELD_UID_ALIAS, FIELD_UID_PWD or
		 * FIELD_UID_ALIAS_PWD.
		 */
		int getFieldLayout()
		{
			if (m_rbUidAlias.isSelected())
				return NbConstants.FIELD_UID_ALIAS;
			if (m_rbUidPwd.isSelected())
				return NbConstants.FIELD_UID_PWD;
			if (m_rbUidAliasPwd.isSelected())
				return NbConstants.FIELD_UID_ALIAS_PWD;
			return NbConstants.FIELD_UID;
		}

		/**
		 * The password rule as NbConstants.PWD_UID, PWD_ALIAS or PWD_CUSTOM.
		 */
		int getPasswordType()
		{
			if (m_rbPwdAlias.isSelected())
				return NbConstants.PWD_ALIAS;
			if (m_rbPwdCustom.isSelected())
				return NbConstants.PWD_CUSTOM;
			return NbConstants.PWD_UID;
		}

		public void actionPerformed(ActionEvent evt)
		{
			configControls();
		}

		/**
		 * The password rule is only chosen for lines without a password, the alias name only
		 * where lines hold one.
		 */
		private void configControls()
		{
			boolean bNoPwd = (m_rbUid.isSelected() || m_rbUidAlias.isSelected());

			// Alias as password is only allowed for Username, Alias Name lines. Otherwise it falls
			// back to Username, so getPasswordType never gives PWD_ALIAS for lines without an
			// alias.
			if (m_rbPwdAlias.isSelected() && !m_rbUidAlias.isSelected())
				m_rbPwdUid.setSelected(true);

			m_rbPwdUid.setEnabled(bNoPwd);
			m_rbPwdAlias.setEnabled(bNoPwd && m_rbUidAlias.isSelected());
			m_rbPwdCustom.setEnabled(bNoPwd);
			// The password field only takes input for lines without a password when This one is
			// chosen.
			m_tfPassword.setEnabled(bNoPwd && m_rbPwdCustom.isSelected());
		}
	}

	//-------------------------------------------------------------------------
	/**
	 * Last page: the results of the import, which can be copied.
	 */
	final class ResultsPage extends JPanel
	{
		JLabel m_lbAnim;
		JTextArea m_taResults;
		private JButton m_bnCopy;

		ResultsPage()
		{
			setLayout(null);

			m_lbAnim = new JLabel("Importing users...", AppletResource.importUsersAnim, JLabel.LEFT);
			add(m_lbAnim);
			m_lbAnim.setBounds(10, 5, 280, 24);
			m_lbAnim.setVisible(false);

			m_taResults = new JTextArea();
			m_taResults.setEditable(false);
			m_taResults.setLineWrap(true);
			m_taResults.setWrapStyleWord(true);
			JScrollPane scroll = new JScrollPane(m_taResults);
			add(scroll);
			scroll.setBounds(10, 35, 370, 150);

			m_bnCopy = new JButton("Copy");
			m_bnCopy.setToolTipText("Copy the results to the clipboard");
			m_bnCopy.setMargin(AppletResource.bnInsets);
			m_bnCopy.addActionListener(new CopyResultsListener(this));
			add(m_bnCopy);
			m_bnCopy.setBounds(300, 190, 80, 24);
		}
	}

	/**
	 * Adds a radio button of the group to the page.
	 */
	private static JRadioButton addRadioButton(JPanel page, ButtonGroup group, String strText, int y)
	{
		JRadioButton rb = new JRadioButton(strText);
		group.add(rb);
		page.add(rb);
		// Width from the text; the pages use null layouts, so every bound is set by hand.
		rb.setBounds(20, y, rb.getPreferredSize().width, 24);
		return rb;
	}
}
