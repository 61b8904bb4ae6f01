package com.belritia.nboard.common;

import java.awt.Frame;

import javax.swing.JOptionPane;

/** Define the eror codes and show error messages.
* All messages returned from the Thin Client or server have an error code at the
* beginning of the message. If there was no error the value is zero otherwise
* the value is always less than zero.
*/
public class ErrorHandler {
	
	// DEBUG levels
    public static int DEBUG_LEV_0 = 0;          // no errors is displayed
    /**
     * These levels are meant to be cumulative, as the isDebugLevel_n tests show. A higher level
     * also passes every lower-level test.
     */
    public static int DEBUG_LEV_1 = 1;          // error messages are displayed in the console
    public static int DEBUG_LEV_2 = 2;          // warning messages are displayed in the console
    public static int DEBUG_LEV_3 = 3;          // all messages from DEBUG_LEV_1 and DEBUG_LEV_2 are displayed in the console
    
    //e the current debug level
    public static int DEBUG = DEBUG_LEV_1;

	/**
	 * Every code in this class except SUCCESS is negative. Callers tell failure from success by
	 * the sign, and by the four-character form checked in isErrorCode.
	 */
	public static final int SUCCESS							=		0;
    
    //e the Max number of errors to show during group import
    public static int MAX_IMPORT_ERRORS					=		20;
    
    /** Noticeboard Group errors.
    */
	public static final int ERROR_BOARDGROUP_NAME_EXISTS	= -100;	//p a noticeboard group with the same name already exists
	public static final int ERROR_BOARDGROUP_DOES_NOT_EXIST	= -101;	//p the specified noticeboard group does not exist
	
    /** Noticeboard errors.
     *	(-150 to -199)
    */
	public static final int ERROR_BOARD_NAME_EXISTS			= -150;	//p a notice board with the same name already exists in this notice board group
	public static final int ERROR_BOARD_DOES_NOT_EXIST		= -151;	//p the specified notice board does not exist in this notice board group
	public static final int ERROR_UPLOADING_BOARD_BG_IMG	= -152;	//p an error occured when uploading the background image of a notice board

    /** Notice display errors.
     *	(-200 to -249)
    */
	public static final int ERROR_NOTICE_DOES_NOT_EXIST		= -200;	//p the specified notice does not exist on the board 
	public static final int NOTICE_UPDATED_BOARD_GONE		= -202;	//p the notice has been updated but the noticeboard no longer exists
	public static final int ERROR_CREATING_NEW_NOTICE		= -203;	//p unable to create the new notice
	public static final int ERROR_UPDATING_NOTICES			= -204;	//p unable to update notices

    
    /** User group errors.
     *	(-250 to -299)
    */
	public static final int ERROR_USERGROUP_NAME_EXISTS		= -250;	//p a user group with the same name already exists
	public static final int ERROR_USERGROUP_DOES_NOT_EXIST	= -251;	//p the specified user group does not exist
	public static final int ERROR_CANNOT_DEL_LAST_ADMIN_UG	= -252;	//p cannot delete the last `admin` user group - there must be at least one person with `admin` role
    
    // User errors.
    //	(-300 to -399)
	public static final int ERROR_USER_NAME_EXISTS			= -300;	//p a user with the same name already exists in this group
	public static final int ERROR_ALIAS_NAME_EXISTS			= -301;	//p a user with an alias of the same name already exists in this group
	public static final int ERROR_USER_DOES_NOT_EXIST		= -302;	//p the specified user does not exist
	public static final int ERROR_CANNOT_DEL_LAST_ADMIN		= -303;	//p cannot delete the last `admin` user .i.e. there must always be at least one person with the `admin` role
	public static final int ERROR_MOVE_USER_NAME_EXISTS		= -304;	//p a user or alias with the same name already exists while trying to move users to a group 
	public static final int ERROR_USER_OR_ALIAS_NAME_EXISTS = -305;	//p a user with the same name as another users alias or vice versa
	public static final int ERROR_CANNOT_REMOVE_ALL_ADMIN_ROLES = -306;	//p cannot remove the `admin` role from the last person 
	/**
	 * This code lies in the file range (-350 to -399), not in the user range.
	 */
	public static final int ERROR_USERCONTEXT_DOES_NOT_EXIST= -380;	//p usercontext is missing or invalid

    // file errors.
    //	(-350 to -399)
	public static final int ERROR_LOADING_FILE				= -350;	//p unable to load data from a file stored on the server
	public static final int ERROR_SAVING_FILE				= -351;	//p unabled to save the file to disk
	public static final int ERROR_SAVING_PDF				= -352;	//p unabled to create the PDFfile
	public static final int ERROR_UPLOADING_ATTACHMENT		= -353;	//p an error occured while uploading a file attachment
	public static final int ERROR_LOADING_ATTACHMENT		= -354;	//p an error occured while loading a file attachment
	public static final int ERROR_DELETING_ATTACHMENT		= -355;	//p an error occured while deleting a file attachment
	public static final int ERROR_COPYING_ATTACHMENT		= -356;	//p an error occured while copying file attachments
	public static final int ERROR_NOTICE_HAS_NO_ATTACHMENTS	= -357;	//p the notice has no attachments
	public static final int ERROR_UPLOADING_IMPORT_USERS	= -358;	//p an error occured while uploading user import users

	
	// Misc errors.
    //	(-400 to -499)
	public static final int ERROR_MISC						= -400;	//p An unknown or unhandled error occured
	public static final int ERROR_MISSING_PARAM				= -401;	//p missing parameter error
	public static final int ERROR_REGISTRY_READ_ERROR		= -402;	//p unable to read from the registry
	
	// Email delivery errors.
    //	(-500 to -599)
	public static final int ERROR_UNABLE_TO_DELIVER_MSG		= -500;	//p unable to deliver the email message
	public static final int ERROR_MSG_DOES_NOT_EXIST		= -501;	//p the specified message does not exist
	
	// License errors.
    //	(-600 to -699)
	public static final int ERROR_NEW_KEY_SAME_AS_OLD		= -600;	//p the new license is the same as the existing one so an update is not necessary
	public static final int ERROR_LOADING_ORIG_KEY			= -601;	//p unable to load the existing key
	public static final int ERROR_PARSING_NEW_KEY			= -602;	//p unable to parse the new key - i.e. it is invalid
	public static final int ERROR_KEY_DOES_NOT_MATCH		= -603;	//p the new key does not match this installation
	public static final int ERROR_NEW_KEY_EXPIRED			= -604;	//p the new key has expired
	public static final int ERROR_WRONG_APP					= -605;	//p the new key is a key for a differen application
public static final int ERROR_LOADING_DATA				= -606;	//p unable to load data from file on the SERVER
public static final int ERROR_APP_EXPIRED				= -607;	//p this application version has expired

	// Update Errors
    //	(-700 to -799)
	public static final int ERROR_GETTING_UPDATE_FILENAME		= -700;	//p error getting the update filename
	public static final int ERROR_SAVING_UPDATE_FILE			= -701;	//p error saving the file to disk (e.g. invalid disk)
	public static final int ERROR_INVALID_UPDATE_FILE			= -702;	//p the choosen file is not a valid update file for iNoticeboard
	public static final int ERROR_UPDATE_ALREADY_RUNNING		= -703;	//p the client wants to run another copy of the update utility
	public static final int ERROR_DELETING_UPDATE_FILES			= -704;	//p unable to delete old update files from previous update
	public static final int ERROR_COPYING_UPDATE_FILE			= -705;	//p unable to copy the update file over
	public static final int ERROR_UNPACKING_UPDATE_FILE			= -706;	//p unable to unpack the update file(s) on the server
	public static final int ERROR_RUNNING_UPDATE_CHECK			= -707;	//p error trying to run the update version check class on the server
	public static final int ERROR_UPLOADING_UPDATE				= -708;	//p unable to upload the update file to the server

	
	// Cancel code.
    //	(-999)
	public static final int CANCEL	=	-999;				// have cancelled the operation
	
	/** Test if the specified code from the thin-client or server is an error.
    */
    public static boolean isErrorCode(String strCode)
    {
		// Only the shape is checked: exactly four characters with a leading minus, so "-100" and
		// "-999" pass but "-50", "-1000" and "0" do not. The digits are never parsed, so "-abc"
		// also counts as an error code.
		if ((strCode == null) || (strCode.length() != 4) || (strCode.charAt(0) != '-'))
			return false;
		
		return true;
	}
	
	/** Test if the specified message from the thin-client or server starts with an error code.
    */
    public static boolean startsWithErrorCode(String strCode)
    {
		// A null message is reported as not starting with an error.
		if (strCode == null)
			return false;

		// message starts with an error if the code is <> zero
		
		int i = strCode.indexOf(NbConstants.RECORD_DELIMITER);
		if (i == -1)
			i = strCode.length();
		
		try
		{
			// A blank or non-numeric prefix (e.g. "OK|...") throws NumberFormatException and is
			// treated as not an error. Any other non-zero number, positive ones included, counts
			// as an error.
			int iNum = Integer.valueOf(strCode.substring(0,i)).intValue();
			if (iNum == 0)
				return false;	// success error code
		}
		catch (NumberFormatException e) {
			return false;
		}		
		
		return true;
	}
	
	/** Set the debug level.
    */	
	public static void setDebug(String strLevel)
	{
		// A null or empty level switches all output off rather than keeping the current level.
		if ((strLevel == null) || (strLevel.length() == 0))
			setDebug(DEBUG_LEV_0);
		else
			setDebug(Integer.valueOf(strLevel.substring(0,1)).intValue());
	}
	
	/** Set the debug level.
    */	
	public static void setDebug(int i)
	{
		// Any value outside 1..3 (e.g. -1 or 7) falls back to DEBUG_LEV_0, so DEBUG always holds
		// one of the four defined levels when set through here.
		if (i == DEBUG_LEV_1)
			DEBUG = DEBUG_LEV_1;
		else if (i == DEBUG_LEV_2)
			DEBUG = DEBUG_LEV_2;
		else if (i == DEBUG_LEV_3)
			DEBUG = DEBUG_LEV_3;
		else
			DEBUG = DEBUG_LEV_0;
	}

    /** Return the range as a string
    */
    public static String getDebugLevelRange()
    {
        // This text has to be kept in step with the DEBUG_LEV_n constants and with
        // isValidDebugLevel if a level is added.
        return "0..3";
    }
    
	/** Get the debug level.
    */	
	public static int getDebugLevel()
	{
		return DEBUG;   
	}
	
	/** Test if DEBUG_LEV_0 is set.
    */
    public static boolean isDebugLevel_0()
    {
		if (DEBUG == DEBUG_LEV_0)
			return true;
		else
			return false;
	}
	
	/** Test if DEBUG_LEV_1 is set.
    */
    public static boolean isDebugLevel_1()
    {
		// True at level 1, 2 or 3, so error output shows at every level except 0.
		if ((DEBUG == DEBUG_LEV_1) || (DEBUG == DEBUG_LEV_2) || (DEBUG == DEBUG_LEV_3))
			return true;
		else
			return false;
	}
	
	/** Test if DEBUG_LEV_2 is set.
    */
    public static boolean isDebugLevel_2()
    {
		// True at levels 2 and 3, so warnings stay hidden at level 1.
		if ((DEBUG == DEBUG_LEV_2) || (DEBUG == DEBUG_LEV_3))
			return true;
		else
			return false;
	}	
	
	/** Test if DEBUG_LEV_3 is set.
    */
    public static boolean isDebugLevel_3()
    {
		if (DEBUG == DEBUG_LEV_3)
			return true;
		else
			return false;
	}
	
	/** Test if an integer is a valid debug level.
    */
    public static boolean isValidDebugLevel(int i)
    {
		if ((i == DEBUG_LEV_0) || (i == DEBUG_LEV_1) || (i == DEBUG_LEV_2) || (i == DEBUG_LEV_3))
			return true;
		else
			return false;
	}

	 /** Show the specified error message in the console (if DEBUG_LEV_1 is set).
    */
    public static void showError(String strError)
    {
		// Error output is written to stderr and is suppressed only at DEBUG_LEV_0.
		if (isDebugLevel_1())
			System.err.println(strError);
    }
    
	/** Show the specified error message in a dialog.
    */
    public static void showErrorMsg(Frame parent,String strErrorMsg,String strTitle)
    {
		// The dialog is always shown as a warning, not an error icon, whatever the message is.
		JOptionPane.showMessageDialog(parent, strErrorMsg, strTitle, JOptionPane.WARNING_MESSAGE);
	}
	
	/** Show the specified error code message in a dialog.
    */
    public static void showErrorMsg(Frame parent,int iError)
    {
        // The empty name selects the generic wording for the codes that can include a name.
        showErrorMsg(parent,iError,"");
    }
    
	 /** Show an iNoticeboard error message in a MessageBox.
    */
    public static void showErrorMsg(Frame parent,int iError,String strName)
    {
		// Noticeboard Group errors
		if (iError == ERROR_BOARDGROUP_NAME_EXISTS)
			JOptionPane.showMessageDialog(parent, 
                                                strName.length() > 0 ? new String("A noticeboard group called " + strName + " already exists.") : "A noticeboard group with that name already exists.", 
                                                "Noticeboard Group Already Exists", JOptionPane.WARNING_MESSAGE);
		// Noticeboard errors
		else if (iError == ERROR_BOARD_NAME_EXISTS)
			JOptionPane.showMessageDialog(parent, 
                                                strName.length() > 0 ? new String("A noticeboard called " + strName + " already exists in this group.") : "A noticeboard with that name already exists in this group.", 
                                                "Noticeboard Already Exists", JOptionPane.WARNING_MESSAGE);
		// User Group errors
		else if (iError == ERROR_USERGROUP_NAME_EXISTS)
			JOptionPane.showMessageDialog(parent, 
                                                strName.length() > 0 ? new String("A user group called " + strName + " already exists.") : "A user group with that name already exists.", 
                                                "User Group Already Exists", JOptionPane.WARNING_MESSAGE);

		// User errors
		else if (iError == ERROR_USER_NAME_EXISTS)
			JOptionPane.showMessageDialog(parent, 
                                                strName.length() > 0 ? new String("A user called " + strName + " already exists in this group.") : "A user with that name already exists in this group.", 
                                                "User Already Exists", JOptionPane.WARNING_MESSAGE);
											
		else if (iError == ERROR_ALIAS_NAME_EXISTS)
			JOptionPane.showMessageDialog(parent, 
                                                strName.length() > 0 ? new String("A user with an alias called " + strName + " already exists in this group.") : "A user with that alias name already exists in this group.", 
                                                "Alias Name Already Exists", JOptionPane.WARNING_MESSAGE);
        
        else if (iError == ERROR_USER_OR_ALIAS_NAME_EXISTS)
			JOptionPane.showMessageDialog(parent, 
                                                "A user with the same username or alias name already exists.\nThe usernames and alias names in a group must all be unique.", 
                                                "Username or Alias Name Already Exists", JOptionPane.WARNING_MESSAGE);				

        else if (iError == ERROR_MOVE_USER_NAME_EXISTS)
			JOptionPane.showMessageDialog(parent, 
                                                "One or more user could not be moved because of a duplicate username or aliasname.\nThe usernames and alias names in a group must all be unique.", 
                                                "Cannot Move All Users", JOptionPane.WARNING_MESSAGE);			

		// **** Doesn't exist errors ****
		// Noticeboard Group errors
		else if (iError == ERROR_BOARDGROUP_DOES_NOT_EXIST)
			JOptionPane.showMessageDialog(parent, 
                                                strName.length() > 0 ? new String("The noticeboard group called " + strName + " does not exist.") : "The noticeboard group does not exist.", 
                                                "Noticeboard Group Does Not Exist", JOptionPane.WARNING_MESSAGE);
		// Noticeboard errors
		else if (iError == ERROR_BOARD_DOES_NOT_EXIST)
			JOptionPane.showMessageDialog(parent, 
                                                strName.length() > 0 ? new String("The noticeboard called " + strName + " does not exist in this group.") : "The noticeboard does not exist.", 
                                                "Noticeboard Does Not Exist", JOptionPane.WARNING_MESSAGE);
		// User Group errors
		else if (iError == ERROR_USERGROUP_DOES_NOT_EXIST)
			JOptionPane.showMessageDialog(parent, 
                                                strName.length() > 0 ? new String("The user group called " + strName + " does not exist.") : "The user group does not exist.", 
                                                "User Group Does Not Exist", JOptionPane.WARNING_MESSAGE);
		// User errors
		else if (iError == ERROR_USER_DOES_NOT_EXIST)
			JOptionPane.showMessageDialog(parent, 
                                                strName.length() > 0 ? new String("The user called " + strName + " does not exist in this group.") : "The user does not exist.", 
                                                "User Does Not Exist", JOptionPane.WARNING_MESSAGE);
												
		else if (iError == ERROR_NOTICE_DOES_NOT_EXIST)
			JOptionPane.showMessageDialog(parent, 
                                                strName.length() > 0 ? new String("The notice called " + strName + " does not exist.") : "The notice does not exist.\nIt has probably been deleted.", 
                                                "Notice Does Not Exist", JOptionPane.WARNING_MESSAGE);
                                                
		else if (iError == ERROR_CANNOT_DEL_LAST_ADMIN)
			JOptionPane.showMessageDialog(parent, 
                                                "This is the last admin user and cannot be deleted.\nThere must be at least one person with the admin role.\n", 
                                                "Cannot Delete Last Admin User", JOptionPane.WARNING_MESSAGE);        
        
        else if (iError == ERROR_CANNOT_REMOVE_ALL_ADMIN_ROLES)
			JOptionPane.showMessageDialog(parent, 
                                                "The admin role cannot be removed from all users.\nThere must be at least one person with the admin role.", 
                                                "Cannot Remove All Admin Roles", JOptionPane.WARNING_MESSAGE);  

		// **** File errors ****		
		else if (iError == ERROR_LOADING_FILE)
			JOptionPane.showMessageDialog(parent, 
                                                "Error loading file from disk.", 
                                                "File Load Error", JOptionPane.WARNING_MESSAGE);

		else if (iError == ERROR_SAVING_FILE)
			JOptionPane.showMessageDialog(parent, 
                                                "Error saving file to disk.", 
                                                "File Save Error", JOptionPane.WARNING_MESSAGE);
        
		else if (iError == ERROR_SAVING_PDF)
			JOptionPane.showMessageDialog(parent, 
                                                "Cannot save PDF file to disk.", 
                                                "Error Saving PDF File", JOptionPane.WARNING_MESSAGE);

		else if (iError == ERROR_UPLOADING_ATTACHMENT)
			JOptionPane.showMessageDialog(parent, 
                                                "Error uploading file attachment to the server.", 
                                                "Attchment Upload Error", JOptionPane.WARNING_MESSAGE);
        else if (iError == ERROR_UPLOADING_BOARD_BG_IMG)
			JOptionPane.showMessageDialog(parent, 
                                                "Error uploading noticeboard background image to the server.", 
                                                "Noticeboard Background Image Upload Error", JOptionPane.WARNING_MESSAGE);
        
		else if (iError == ERROR_LOADING_ATTACHMENT)
			JOptionPane.showMessageDialog(parent, 
                                                "Error loading file attachment from disk.", 
                                                "Attachment Load Error", JOptionPane.WARNING_MESSAGE);

		else if (iError == ERROR_COPYING_ATTACHMENT)
			JOptionPane.showMessageDialog(parent, 
                                                "Error copying file attachment.", 
                                                "Attachment Copy Error", JOptionPane.WARNING_MESSAGE);
        
        else if (iError == ERROR_CREATING_NEW_NOTICE)
			JOptionPane.showMessageDialog(parent, 
                                                "Unable to create new notice, please try again.", 
                                                "Error Creating New Notice", JOptionPane.WARNING_MESSAGE);
        
        else if (iError == NOTICE_UPDATED_BOARD_GONE)
			JOptionPane.showMessageDialog(parent, 
                                                "The notice has been updated but the noticeboard no longer exists.\nUse the Calendar view or Find function to see the notice again.", 
                                                "Notice Updated", JOptionPane.WARNING_MESSAGE);
            
                                                // License Errors
		else if (iError == ERROR_LOADING_ORIG_KEY)
			JOptionPane.showMessageDialog(parent, "Error loading old licence key, please try again.", "Licence Update Error", JOptionPane.WARNING_MESSAGE);

		else if (iError == ERROR_PARSING_NEW_KEY)
			JOptionPane.showMessageDialog(parent, "Error applying new licence (parse error), please try again.", "Licence Update Error", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_KEY_DOES_NOT_MATCH)
			JOptionPane.showMessageDialog(parent, "The new licence does not match this installation of the application and cannot be used.", "Licence Update Error", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_NEW_KEY_EXPIRED)
			JOptionPane.showMessageDialog(parent, "The new licence has expired. Please request a new one from the supplier", "Licence Update Error", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_WRONG_APP)
			JOptionPane.showMessageDialog(parent, "The new licence is for a different application or version and cannot be applied here.", "Licence Update Error", JOptionPane.WARNING_MESSAGE);
		
                                                // Update errors
		else if (iError == ERROR_GETTING_UPDATE_FILENAME)
			JOptionPane.showMessageDialog(parent, "There was an error getting the update filename", "Error Getting Update Filename", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_INVALID_UPDATE_FILE)
			JOptionPane.showMessageDialog(parent, "The choosen file does not appear to be a valid iNoticeboard Update file.", "Invalid Update File", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_SAVING_UPDATE_FILE)
			JOptionPane.showMessageDialog(parent, "Cannot save the update file to disk.", "Error Saving Update File", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_UPDATE_ALREADY_RUNNING)
			JOptionPane.showMessageDialog(parent, "It appears the iNoticeboard Update is already running.\nPlease only run it once and allow it to finish what it is doing.", "Update Already Running", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_DELETING_UPDATE_FILES)
			JOptionPane.showMessageDialog(parent, "Unable to delete the old update files.\nPlease ensure a previous update is not still running.", "Cannot Delete Old Update Files", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_COPYING_UPDATE_FILE)
			JOptionPane.showMessageDialog(parent, "The update file cannot be copied to the iNoticeboard server\nPlease ensure it is not open in another program", "Cannot Copy Update File", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_UNPACKING_UPDATE_FILE)
			JOptionPane.showMessageDialog(parent, "Unable to unpack the update file.", "Cannot Unpack Update File", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_RUNNING_UPDATE_CHECK)
			JOptionPane.showMessageDialog(parent, "Unable to run the update version check.", "Cannot Run Update Version Check", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_UPLOADING_UPDATE)
			JOptionPane.showMessageDialog(parent, "Unable to upload the update file to the server.", "Error Uploading Update File", JOptionPane.WARNING_MESSAGE);
		
                                                // Misc errors
		else if (iError == ERROR_MISSING_PARAM)
			JOptionPane.showMessageDialog(parent, "Missing parameter error.", "Missing Parameter Error", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_REGISTRY_READ_ERROR)
			JOptionPane.showMessageDialog(parent, "Cannot read value from the registry.", "Registry Read Error", JOptionPane.WARNING_MESSAGE);
		
		else if (iError == ERROR_MISC)
			JOptionPane.showMessageDialog(parent, "An unknown error has occured.", "An Unknown Error Has Occured", JOptionPane.WARNING_MESSAGE);
		
		else
			JOptionPane.showMessageDialog(parent, new String("Error code: " + Integer.toString(iError)), "Error", JOptionPane.WARNING_MESSAGE);
	}
	
	/** Append an import error line to the buffer and decrement the counter.
    */
    public static void addImportError(StringBuffer buf, int iLine, String strError, NbCounter counter)
    {
		String strNewline = "\n";
		// The separator goes before each entry, not after it. The first entry gets none, so the
		// buffer never begins or ends with a blank line.
		if (buf.length() == 0)
			strNewline = "";
		buf.append(strNewline);
		buf.append("Line ");
		// The line number is written as given, so the caller decides whether lines are numbered
		// from 0 or from 1.
		buf.append(iLine);
		buf.append(": ");
		buf.append(strError);
		// The counter is decremented once per error appended. Callers can count down from a limit
		// such as MAX_IMPORT_ERRORS and stop when it runs out.
		counter.decrement();
	}
}
