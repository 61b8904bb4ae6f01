package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.User;

import java.io.File;
import java.nio.file.Files;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The users that ConfigUsersPanel's Import Users wizard sends, as the server reads them.
 */
public class ImportUsersWizardTest
{
	private final RecordServer m_server = new RecordServer();
	private final ImportUsersWizard m_wizard = new ImportUsersWizard(null, null, EditUserDialogTest.document(m_server));

	@Test
	public void eachDelimiterAndFieldLayout() throws Exception
	{
		ImportUsersWizard.DelimiterPage delim = m_wizard.m_delimiterPage;
		ImportUsersWizard.FieldsPage fields = m_wizard.m_fieldsPage;

		Vector users = importFile("anna\tAnna B\tpass11\n\nbert\tBert\tpass22\n", delim.m_rbOne, fields.m_rbUidAliasPwd, null);
		assertEquals(2, users.size());
		User anna = (User)users.get(0);
		assertEquals("anna", anna.getUsername());
		assertEquals("Anna B", anna.getAliasName());
		assertTrue(anna.passwordMatch(EditUserDialogTest.md5("pass11")));
		assertEquals(11, anna.getGroupID());
		assertEquals(1, anna.getCreatorID());
		assertEquals("bert", ((User)users.get(1)).getUsername());
		assertTrue(m_wizard.isDirty());

		User bob = (User)importFile("bob1 ; Bobby", delim.m_rbTwo, fields.m_rbUidAlias, fields.m_rbPwdAlias).get(0);
		assertEquals("bob1", bob.getUsername());
		assertTrue(bob.passwordMatch(EditUserDialogTest.md5("Bobby")));

		User carl = (User)importFile("carl,pw2222", delim.m_rbThree, fields.m_rbUidPwd, null).get(0);
		assertTrue(carl.passwordMatch(EditUserDialogTest.md5("pw2222")));

		SwingUtilities.invokeAndWait(() -> {
			delim.m_rbFour.doClick();
			assertTrue("DelimiterTypeListener enables the field", delim.m_tfDelimiter.isEnabled());
			delim.m_tfDelimiter.setText("|");
			fields.m_tfPassword.setText("common1");
		});
		Vector dave = importFile("dave|Dave\n", delim.m_rbFour, fields.m_rbUidAlias, fields.m_rbPwdCustom);
		assertTrue(((User)dave.get(0)).passwordMatch(EditUserDialogTest.md5("common1")));
		assertEquals("dave", ((User)dave.get(0)).getUsername());
	}

	@Test
	public void wrongLinesAreListedAndNothingIsSent() throws Exception
	{
		importFile("good1,pass11\nbad!,pass22\nshort\n", m_wizard.m_delimiterPage.m_rbThree, m_wizard.m_fieldsPage.m_rbUidPwd, null);
		assertFalse(lastRequest().contains("importusers"));
		assertFalse(m_wizard.isDirty());
		assertEquals("No users were imported. Please correct these lines of the file:\n"
			+ "Line 2: Invalid username 'bad!'\nLine 3: Expected 2 fields but found 1", m_wizard.m_resultsPage.m_taResults.getText());
	}

	/**
	 * Takes the wizard through its pages with the file's lines and the choices given, waits for
	 * the import and returns the users sent, read as the server reads them.
	 */
	private Vector importFile(String strLines, JRadioButton rbDelim, JRadioButton rbFields, JRadioButton rbPwd) throws Exception
	{
		m_server.m_answers.put("importusers", "2");
		File file = File.createTempFile("users", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), strLines.getBytes());

		SwingUtilities.invokeAndWait(() -> {
			m_wizard.setData(11, "Pupils");
			m_wizard.m_filePage.m_tfFile.setText(file.getPath());
			m_wizard.m_bnNext.doClick();
			rbDelim.doClick();
			m_wizard.m_bnNext.doClick();
			rbFields.doClick();
			if (rbPwd != null)
				rbPwd.doClick();
			m_wizard.m_bnNext.doClick();   // Import
		});
		while (m_wizard.m_resultsPage.m_taResults.getText().length() == 0)
			Thread.sleep(20);

		// the userdata parameter, if sent, split into records as NbDataRequestHandler does
		Vector vec = new Vector();
		String strRequest = lastRequest();
		String strData = strRequest.replaceFirst("^request=importusers&userdata=(.*)&currentuserid=.*$", "$1");
		StringTokenizer tok = new StringTokenizer(strData == strRequest ? "" : strData, NbConstants.RECORD_DELIMITER);
		while (tok.hasMoreTokens())
		{
			User user = new User();
			user.setData(tok.nextToken().trim());
			vec.add(user);
		}
		return vec;
	}

	private String lastRequest()
	{
		return (String)m_server.m_vecRequests.lastElement();
	}
}
