/*
 * Drives the Import Users wizard through its file, delimiter, fields and results pages, then reads
 * the stored users back. The class rule, the admin login and the user lookups all come from
 * EditUserDialogTest, so both classes use one temporary folder. Each importFile call writes a new
 * file, opens the wizard from the Pupils group's right-click menu, and sets each page's options on
 * the event thread. It then waits from the test thread for the results text. One test checks that
 * every delimiter and field layout stores the expected alias and password; the other checks that a
 * file with wrong lines imports nobody.
 */
package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import browser.Browser;

import com.belritia.nboard.common.User;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The seed admin's Import Users wizard (Admin, Users tab, right click a group): the users of a
 * text file as the server then holds them, or the wrong lines listed with nothing imported.
 */
public class ImportUsersWizardTest
{
	@ClassRule
	public static TemporaryFolder m_tmp = EditUserDialogTest.m_tmp;   // the server's folder, and the files

	@BeforeClass
	public static void startAsAdmin() throws Exception
	{
		EditUserDialogTest.startAsAdmin();
	}

	@Test
	public void eachDelimiterAndFieldLayout() throws Exception
	{
		JTree users = EditUserDialogTest.openUsersTab();
		// The file has a blank line between its two users, yet the message counts 2, so a blank
		// line is skipped rather than reported.
		assertEquals("2 users were imported into the user group 'Pupils'.", importFile(users, "anna\tAnna B\tpass11\n\nbert\tBert\tpass22\n",
			w -> w.m_delimiterPage.m_rbTab.doClick(), w -> w.m_fieldsPage.m_rbUidAliasPwd.doClick()));
		// Only the first import's message is checked; the rest are checked through the stored
		// users below. With the alias as password, bob1's password becomes 'Bobby', and the
		// expected row shows the spaces around the semicolon are kept in neither field.
		importFile(users, "bob1 ; Bobby", w -> w.m_delimiterPage.m_rbSemicolon.doClick(),
			w -> { w.m_fieldsPage.m_rbUidAlias.doClick(); w.m_fieldsPage.m_rbPwdAlias.doClick(); });
		// Username and password with no alias: carl is expected to get an empty alias name.
		importFile(users, "carl,pw2222", w -> w.m_delimiterPage.m_rbComma.doClick(), w -> w.m_fieldsPage.m_rbUidPwd.doClick());
		// The Other delimiter takes its text from the field, and the custom password 'common1'
		// stands in for a password column the file does not have.
		importFile(users, "dave|Dave\n", w -> { w.m_delimiterPage.m_rbOther.doClick(); w.m_delimiterPage.m_tfDelimiter.setText("|"); },
			w -> { w.m_fieldsPage.m_rbUidAlias.doClick(); w.m_fieldsPage.m_rbPwdCustom.doClick(); w.m_fieldsPage.m_tfPassword.setText("common1"); });
		EditUserDialogTest.closeAdmin();

		// Each row is the username, the expected alias, and the plain password; passwordMatch is
		// given its MD5, so stored passwords are compared as digests.
		String[][] strUsers = { { "anna", "Anna B", "pass11" }, { "bert", "Bert", "pass22" }, { "bob1", "Bobby", "Bobby" },
			{ "carl", "", "pw2222" }, { "dave", "Dave", "common1" } };
		for (String[] strUser : strUsers)
		{
			User user = EditUserDialogTest.user(strUser[0]);
			assertEquals(strUser[1], user.getAliasName());
			assertTrue(strUser[0], user.passwordMatch(Browser.calcMD5(strUser[2])));
			// Every imported user lands in the group that was right-clicked.
			assertEquals(EditUserDialogTest.m_pupils.getID(), user.getGroupID());
			assertEquals(1, user.getCreatorID());   // the seed admin
		}
	}

	/** The wizard's checks, and the server's for a duplicate in the group, which numbers lines from 1 */
	@Test
	public void wrongLinesAreListedAndNothingIsImported() throws Exception
	{
		JTree users = EditUserDialogTest.openUsersTab();
		String strWrong = importFile(users, "good1,pass11\nbad!,pass22\nshort\n", w -> w.m_delimiterPage.m_rbComma.doClick(), w -> w.m_fieldsPage.m_rbUidPwd.doClick());
		String strDuplicate = importFile(users, "eve1,pass11\nTOM1,pass22\n", w -> w.m_delimiterPage.m_rbComma.doClick(), w -> w.m_fieldsPage.m_rbUidPwd.doClick());
		EditUserDialogTest.closeAdmin();
		assertEquals("No users were imported. Please correct these lines of the file:\n"
			+ "Line 2: Invalid username 'bad!'\nLine 3: Expected 2 fields but found 1", strWrong);
		// good1 and eve1 were valid lines, so their absence shows that one wrong line stops the
		// whole file.
		assertNull(EditUserDialogTest.user("good1"));
		assertNull(EditUserDialogTest.user("eve1"));
		assertEquals("No users were imported:\nLine 2: Duplicate username or aliasname: TOM1 ''", strDuplicate);
	}

	/** Right-clicks Pupils, Import Users: the file, the steps on the next two pages, Import; returns the results */
	private static String importFile(JTree users, String strLines, Consumer<ImportUsersWizard> delimiter, Consumer<ImportUsersWizard> fields) throws Exception
	{
		// A new file on each call, so one import never reads another's lines.
		Path file = Files.write(m_tmp.newFile().toPath(), strLines.getBytes());
		ClientSteps.rightClick(users, "Pupils", "Import Users");
		ImportUsersWizard wizard = (ImportUsersWizard)ClientSteps.waitForWindow(ImportUsersWizard.class);
		// All the page steps run in one event-thread task, so each option is set before Next or
		// Import is pressed.
		SwingUtilities.invokeAndWait(() -> {
			wizard.m_filePage.m_tfFile.setText(file.toString());
			ClientSteps.press(wizard, "Next >");
			delimiter.accept(wizard);
			ClientSteps.press(wizard, "Next >");
			fields.accept(wizard);
			ClientSteps.press(wizard, "Import");
		});
		// The results appear after Import returns, so they are polled from this thread; the
		// one-slot array lets the lambda hand back the text it read.
		String[] strResults = new String[1];
		ClientSteps.waitFor(() -> (strResults[0] = wizard.m_resultsPage.m_taResults.getText()).length() > 0);
		SwingUtilities.invokeAndWait(() -> ClientSteps.press(wizard, "Close"));
		return strResults[0];
	}
}
