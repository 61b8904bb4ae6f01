package com.belritia.nboard.common;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * User meta-data information for a NoticeBoard user.
 */
public class User extends NbData
{
	/** Characters identifying this class type for disk files */
	public static String FILE_HEADER = "UD";
	
	/**  plaintext password */
	private String m_strPassword;
	
	/** string of admin rights, '0'=none. '1'=full.*/
	private StringBuffer m_accessFlags;
	
	/** email address if any */
	private String m_strEmailAddress;

	/** board groups that this user can view */
	private Vector m_vecBoardGroupIDs;

	/** boards that this user can view */
	private Vector m_vecBoardIDs;

	/** user groups that this user can edit */
	private Vector m_vecUserGroupIDs;

	/** alternate name other then username */
	private String m_strAliasName;

	/** board groups that this user can write to */
	private Vector m_vecWriteBoardGroupIDs;

	/** boards that this user can write to can edit and delete notices from */
	private Vector m_vecWriteBoardIDs;

	/** user groups that this user can edit */
	private Vector m_vecWriteUserGroupIDs;

	/** true = can edit calendar notices of public boards */
	private boolean m_bCanEditPublicCalNotices;

	/** true = can edit calendar notices of private boards */
	private boolean m_bCanEditPrivateCalNotices;

	/** access attributes */
	public static int ATRB_ADMIN = 0;
	/**
	 * Indexes into m_accessFlags; each position holds '0' or '1', except ATRB_MSG_ROLE which holds
	 * a MESSAGING_* digit.
	 */
	public static int ATRB_EDIT_USERS = 1;
	public static int ATRB_EDIT_BOARD_GROUPS = 2;
	public static int ATRB_EDIT_BOARDS = 3;
	public static int ATRB_EDIT_NOTICES = 4;
	public static int ATRB_EDIT_USER_GROUPS = 5;
	public static int ATRB_MSG_ROLE = 6;
	public static int ATRB_EDIT_BASIC_NOTICES = 7;

	/** message roles */
	public static int MESSAGING_OFF = 0;
	public static int MESSAGING_RECV_ONLY = 1;
	public static int MESSAGING_OWN_GROUP = 2;
	public static int MESSAGING_EVERYONE = 3;

	public static int ACCESS_NONE = 0;
	public static int ACCESS_READ = 1;
	public static int ACCESS_WRITE = 2;

	/** 
	 * Constructor
	 */
	public User()
	{
		init();
	}

	/** 
	 * Constructor
	 */
	public User(String strDiskData)
	{
		setDiskData(strDiskData);
	}

	/** 
	 * Copy Constructor
	 */
	public User(User other)
	{
		init();
		copy(other);
	}

	/**
	 * Initialize object with a username and password.
	 */
	public User(String strUsername, String strPassword)
	{
		init();
		m_strName = strUsername;
		m_strPassword = strPassword;
	}

	/**
	 * Initialize this user.
	 * 
	 */
	public User(int iUserID, String strUsername, String strPassword, String strAccessFlags)
	{
		init();
		m_iID = iUserID;
		m_strName = strUsername;
		m_strPassword = strPassword;
		setAccessFlags(strAccessFlags);
		m_strEmailAddress = "";
	}

	/**
	 * Initialize this user.
	 * 
	 */
	public User(int iUserID, String strUsername, String strPassword, String strAccessFlags, String strEmailAddress)
	{
		init();
		m_iID = iUserID;
		m_strName = strUsername;
		m_strPassword = strPassword;
		setAccessFlags(strAccessFlags);
		m_strEmailAddress = strEmailAddress;
	}

	/**
	 * Reset all data variables.
	 */
	public void clear()
	{
		init();
	}

	/**
	 * Copy the specified user object into this object.
	 */
	public void copy(User other)
	{
		// A user copied onto itself keeps its data; the ID lists below are emptied before the copy.
		if(other == this)
			return;
		
		super.copy(other);
		m_strPassword = other.getPassword();
		// A new buffer, so later flag changes on either user do not reach the other.
		m_accessFlags = new StringBuffer(other.m_accessFlags.toString());
		m_strEmailAddress = other.getEmailAddress();
		
		// Each list is rebuilt with new Long elements, so the two users never share a Vector.
		m_vecBoardGroupIDs = new Vector(100, 20);
		for(int i = 0; i < other.getBoardGroupIDCount(); i++)
			m_vecBoardGroupIDs.addElement(new Long(other.getBoardGroupID(i)));
				
		m_vecBoardIDs = new Vector(200, 50);
		for(int i = 0; i < other.getBoardIDCount(); i++)
			m_vecBoardIDs.addElement(new Long(other.getBoardID(i)));
				
		m_vecUserGroupIDs = new Vector(50, 20);
		for(int i = 0; i < other.getUserGroupIDCount(); i++)
			m_vecUserGroupIDs.addElement(new Long(other.getUserGroupID(i)));

		m_vecWriteBoardGroupIDs = new Vector(100, 20);
		for(int i = 0; i < other.getWriteBoardGroupIDCount(); i++)
			m_vecWriteBoardGroupIDs.addElement(new Long(other.getWriteBoardGroupID(i)));
				
		m_vecWriteBoardIDs = new Vector(200, 50);
		for(int i = 0; i < other.getWriteBoardIDCount(); i++)
			m_vecWriteBoardIDs.addElement(new Long(other.getWriteBoardID(i)));
				
		m_vecWriteUserGroupIDs = new Vector(50, 20);
		for(int i = 0; i < other.getWriteUserGroupIDCount(); i++)
			m_vecWriteUserGroupIDs.addElement(new Long(other.getWriteUserGroupID(i)));
		
		m_strAliasName = other.m_strAliasName;

		// These getters return true for an admin, so copying an admin stores true in both calendar
		// fields.
		m_bCanEditPublicCalNotices = other.canEditPublicCalNotices();
		m_bCanEditPrivateCalNotices = other.canEditPrivateCalNotices();
	}

	/**
	 * Initialize all class members
	 */
	protected void init()
	{
		super.init();
		m_strPassword = "";
		// Start from eight '0' characters, one per ATRB_* index; setMessagingRecvOnly below then
		// makes the default "00000010".
		m_accessFlags = new StringBuffer("00000000");
		m_strEmailAddress = "";
		m_vecBoardGroupIDs = new Vector(100, 20);
		m_vecBoardIDs = new Vector(200, 50);
		m_vecUserGroupIDs = new Vector(50, 20);
		m_vecWriteBoardGroupIDs = new Vector(100, 20);
		m_vecWriteBoardIDs = new Vector(200, 50);
		m_vecWriteUserGroupIDs = new Vector(50, 20);
		m_strAliasName = "";
		setMessagingRecvOnly();
		m_bCanEditPublicCalNotices = false;
		m_bCanEditPrivateCalNotices = false;
	}

	/**
	 * set this object with the data specified in the string
	 */
	public boolean setData(String strData)
	{
		// Reset first so any trailing field missing from the string keeps its default instead of a
		// value from before.
		init();
		
		// breakup the string into its individual elements
	    StringTokenizer tok = new StringTokenizer(strData, NbConstants.FIELD_DELIMITER);
		// Fields are counted from 1 and must follow the order written by getData; a non-numeric ID
		// or version throws NumberFormatException.
		int i = 1;
		while (tok.hasMoreTokens())
		{
	        String str = tok.nextToken();
			if(i == 1)	// skip file header
			{
			}
			else if(i == 2)
			{
				m_iDataVersionNum = Integer.valueOf(str).intValue();
			}
			else if(i == 3)
			{
				m_iID = Long.valueOf(str).longValue();
			}
			else if(i == 4)
			{
				// Quoted fields drop their first and last character, the single quotes getData
				// adds, before decoding.
				m_strName = Utils.decodeChars(str.substring(1, str.length() - 1));
			}
			else if(i == 5)
			{
				m_creationDate = new NbDateTime(str);
			}
			else if(i == 6)
			{
				m_modificationDate = new NbDateTime(str);
			}
			else if(i == 7)
			{
				m_iCreatorID = Long.valueOf(str).longValue();
			}
			else if(i == 8)
			{
				m_iGroupID = Long.valueOf(str).longValue();
			}
			else if(i == 9)
			{
				m_strPassword = Utils.decodeChars(str.substring(1, str.length() - 1));
			}
			else if(i == 10)
			{
				// Goes through the same filter as setAccessFlags, so flags stored at positions 1,
				// 3, 4 and 7 load as '0'.
				setAccessFlags(str);
			}
			else if(i == 11)
			{
				m_strEmailAddress = Utils.decodeChars(str.substring(1, str.length() - 1));
			}
			else if(i == 12)
			{
				// grab the ids from the string
				StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
				tok2.nextToken();  // skip count of ids
	            while (tok2.hasMoreTokens())
	            {
					m_vecBoardGroupIDs.addElement(new Long(tok2.nextToken().trim()));
	            } 
			}
			else if(i == 13)
			{
				// grab the ids from the string
				StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
				tok2.nextToken();  // skip count of ids
	            while (tok2.hasMoreTokens())
	            {
					m_vecBoardIDs.addElement(new Long(tok2.nextToken().trim()));
	            } 
			}
			else if(i == 14)
			{
				// grab the ids from the string
				StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
				tok2.nextToken();  // skip count of ids
	            while (tok2.hasMoreTokens())
	            {
					m_vecUserGroupIDs.addElement(new Long(tok2.nextToken().trim()));
	            } 
			}
			else if(i == 15)
			{
				m_strAliasName = Utils.decodeChars(str.substring(1, str.length() - 1));
			}
			else if(i == 16)
			{
				// grab the ids from the string
				StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
				tok2.nextToken();  // skip count of ids
	            while (tok2.hasMoreTokens())
	            {
					m_vecWriteBoardGroupIDs.addElement(new Long(tok2.nextToken().trim()));
	            } 
			}
			else if(i == 17)
			{
				// grab the ids from the string
				StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
				tok2.nextToken();  // skip count of ids
	            while (tok2.hasMoreTokens())
	            {
					m_vecWriteBoardIDs.addElement(new Long(tok2.nextToken().trim()));
	            } 
			}
			else if(i == 18)
			{
				// grab the ids from the string
				StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
				tok2.nextToken();  // skip count of ids
	            while (tok2.hasMoreTokens())
	            {
					m_vecWriteUserGroupIDs.addElement(new Long(tok2.nextToken().trim()));
	            } 
			}
			else if(i == 19)
			{
				// Only the first character is tested; anything but '1' reads as false.
				m_bCanEditPublicCalNotices = (str.charAt(0) == '1');
			}
			else if(i == 20)
			{
				m_bCanEditPrivateCalNotices = (str.charAt(0) == '1');
			}
			i++;
		}		
		// Always true; bad input surfaces as an exception rather than a false result.
		return true;
	
	}

	/**
	 * Return a string representation of this account.
	 */
	public String getData()
	{
		StringBuffer strBuf = new StringBuffer(512);
		strBuf.append(FILE_HEADER);
		strBuf.append(NbConstants.FIELD_DELIMITER);
		// setData expects fields 2 to 8 here: version, ID, quoted name, creation date,
		// modification date, creator ID and group ID.
		strBuf.append(super.getData());
		strBuf.append(NbConstants.FIELD_DELIMITER);
		strBuf.append("'");
		strBuf.append(Utils.encodeChars(m_strPassword));
		strBuf.append("'");
		strBuf.append(NbConstants.FIELD_DELIMITER);
		strBuf.append(m_accessFlags.toString());
		strBuf.append(NbConstants.FIELD_DELIMITER);
		strBuf.append("'");
		strBuf.append(Utils.encodeChars(m_strEmailAddress));
		strBuf.append("'");

		strBuf.append(NbConstants.FIELD_DELIMITER);
		// Each list goes out as one field; setData skips its first sub-field as a count and reads
		// the rest as IDs.
		strBuf.append(getDiskIDArray(getBoardGroupIDs()));
		strBuf.append(NbConstants.FIELD_DELIMITER);
		strBuf.append(getDiskIDArray(getBoardIDs()));
		strBuf.append(NbConstants.FIELD_DELIMITER);
		strBuf.append(getDiskIDArray(getUserGroupIDs()));
		strBuf.append(NbConstants.FIELD_DELIMITER);
		strBuf.append("'");
		strBuf.append(Utils.encodeChars(m_strAliasName));
		strBuf.append("'");

		strBuf.append(NbConstants.FIELD_DELIMITER);
		strBuf.append(getDiskIDArray(getWriteBoardGroupIDs()));
		strBuf.append(NbConstants.FIELD_DELIMITER);
		strBuf.append(getDiskIDArray(getWriteBoardIDs()));
		strBuf.append(NbConstants.FIELD_DELIMITER);
		strBuf.append(getDiskIDArray(getWriteUserGroupIDs()));
		strBuf.append(NbConstants.FIELD_DELIMITER);

		// The raw calendar fields are written, not canEdit...(), so an admin's saved values do not
		// pick up the admin override.
		if(m_bCanEditPublicCalNotices)
		{
			strBuf.append("1");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}
		else
		{
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}

		if(m_bCanEditPrivateCalNotices)
			strBuf.append("1");
		else
			strBuf.append("0");

		return strBuf.toString();
	}

	public boolean equals(User other)
	{
		if(!super.equals(other))
			return false;
		
		if(!m_strPassword.equals(other.getPassword()))
			return false;

		if(m_accessFlags.toString().equals(other.m_accessFlags.toString()) == false)
			return false;

		if(m_strEmailAddress.equals(other.getEmailAddress()) == false)
			return false;

		if(m_strAliasName.equals(other.getAliasName()) == false)
			return false;

		// Counts are compared first, then each of the other user's IDs is looked up here, so order
		// inside a list does not matter.
		if(getBoardGroupIDCount() != other.getBoardGroupIDCount())
			return false;
		long[] iBoardGroupIDs = other.getBoardGroupIDs();
		for(int i = 0; iBoardGroupIDs != null && i < iBoardGroupIDs.length; i++)
			if(!canViewBoardGroup(iBoardGroupIDs[i]))
				return false;
				
		if(getBoardIDCount() != other.getBoardIDCount())
			return false;
		long[] iBoardIDs = other.getBoardIDs();
		for(int i = 0; iBoardIDs != null && i < iBoardIDs.length; i++)
			if(!canViewBoard(iBoardIDs[i]))
				return false;
				
		if(getUserGroupIDCount() != other.getUserGroupIDCount())
			return false;
		long[] iUserGroupIDs = other.getUserGroupIDs();
		for(int i = 0; iUserGroupIDs != null && i < iUserGroupIDs.length; i++)
			if(!canViewUserGroup(iUserGroupIDs[i]))
				return false;

		// For an admin this user, canWriteTo... is always true, so only the counts of the three
		// write lists decide these checks.
		if(getWriteBoardGroupIDCount() != other.getWriteBoardGroupIDCount())
			return false;
		long[] iWriteBoardGroupIDs = other.getWriteBoardGroupIDs();
		for(int i = 0; iWriteBoardGroupIDs != null && i < iWriteBoardGroupIDs.length; i++)
			if(!canWriteToBoardGroup(iWriteBoardGroupIDs[i]))
				return false;
				
		if(getWriteBoardIDCount() != other.getWriteBoardIDCount())
			return false;
		long[] iWriteBoardIDs = other.getWriteBoardIDs();
		for(int i = 0; iWriteBoardIDs != null && i < iWriteBoardIDs.length; i++)
			if(!canWriteToBoard(iWriteBoardIDs[i]))
				return false;
				
		if(getWriteUserGroupIDCount() != other.getWriteUserGroupIDCount())
			return false;
		long[] iWriteUserGroupIDs = other.getWriteUserGroupIDs();
		for(int i = 0; iWriteUserGroupIDs != null && i < iWriteUserGroupIDs.length; i++)
			if(!canWriteToUserGroup(iWriteUserGroupIDs[i]))
				return false;

		if(m_bCanEditPublicCalNotices != other.canEditPublicCalNotices())
			return false;

		if(m_bCanEditPrivateCalNotices != other.canEditPrivateCalNotices())
			return false;

		return true;  // exactly equal
	}

	/**
	 * Return a constant that indicates if this user has the same name or alias as the other user.
	 * The group ID must also be the same.
	 * Returns -305 for a duplicate name, otherwise -302.
	 */
	public int compareNames(User other)
	{
		// the same user is not a duplicate
		if(getID() == other.getID())
			return ErrorHandler.ERROR_USER_DOES_NOT_EXIST;
		
		// if different group then they are not duplicates
		if(getGroupID() != other.getGroupID())
			return ErrorHandler.ERROR_USER_DOES_NOT_EXIST;
				
		// This user's name is matched against the other's alias even when that alias is empty; an
		// empty alias then matches only an empty name. Comparisons ignore case.
		if(getName().compareToIgnoreCase(other.getName()) == 0 ||
			getName().compareToIgnoreCase(other.getAliasName()) == 0 ||
			(hasAliasName() && getAliasName().compareToIgnoreCase(other.getName()) == 0) ||
			(hasAliasName() && getAliasName().compareToIgnoreCase(other.getAliasName()) == 0))
		{
			return ErrorHandler.ERROR_USER_OR_ALIAS_NAME_EXISTS;
		}
		
		return ErrorHandler.ERROR_USER_DOES_NOT_EXIST;
	}
		
	public String getUsername()
	{
		return m_strName;
	}

	public void setUsername(String strUsername)
	{
		m_strName = strUsername;
	}

	/**
	 * Return an alias alternate name instead of username.
	 */
	public String getAliasName()
	{
		return m_strAliasName;
	}

	/**
	 * Set an alias alternate name instead of username.
	 */
	public void setAliasName(String strAliasName)
	{
		m_strAliasName = strAliasName;
	}

	/**
	 * Return true if the user has a alias other then its username.
	 */
	public boolean hasAliasName()
	{
		if(m_strAliasName.length() > 0)
			return true;
		return false;
	}

	/**
	 * Return the name to be displayed to the user.
	 */
	public String getDisplayName()
	{
		// include the alias in the display name.
		if(NbConstants.isFull() && m_strAliasName.length() > 0)
		{
			// Ten extra characters leave room for the four added: " ('" and "')". Example: name
			// "ab", alias "cd" gives "ab ('cd')".
			StringBuffer buf = new StringBuffer(m_strName.length() + m_strAliasName.length() + 10);
			buf.append(m_strName);
			buf.append(" ('");
			buf.append(m_strAliasName);
			buf.append("')");
			return buf.toString();
		}
		else
		{
			return m_strName;
		}
	}

	/**
	 * Return a shortened name to be displayed to the user.
	 */
	public String getShortDisplayName()
	{
		if(NbConstants.isFull() && m_strAliasName.length() > 0)
		{
			// Returns the quoted alias alone, without the username, under the same condition as
			// getDisplayName.
			StringBuffer buf = new StringBuffer(m_strAliasName.length() + 5);
			buf.append("'");
			buf.append(m_strAliasName);
			buf.append("'");
			return buf.toString();
		}
		else
		{
			return m_strName;
		}
	}

	public String getPassword()
	{
		return m_strPassword;
	}

	public boolean passwordMatch(String str)
	{
		return m_strPassword.equals(str);
	}

	public void setPassword(String strPassword)
	{
		m_strPassword = strPassword;
	}

	private void setAccessFlags(String strFlags)
	{
		// Only positions 0, 2, 5 and 6 are read from the string; every other position stays '0'.
		// Example: "1" gives "10100100", with messaging off, because position 6 is only set when
		// the string is longer than 6.
		m_accessFlags = new StringBuffer("00000000");
		if(strFlags.length() > 0 && strFlags.charAt(0) == '1')
			setAdmin(true);

		if(strFlags.length() > 2 && strFlags.charAt(2) == '1')
			setEditBoardGroups(true);

		if(strFlags.length() > 5 && strFlags.charAt(5) == '1')
			setEditUserGroups(true);

		if(strFlags.length() > 6)
		{
			// A character other than '0' to '3' at position 6 leaves the role at '0' from the
			// reset above.
			if(strFlags.charAt(6) == '0')
				setMessagingOff();
			else if(strFlags.charAt(6) == '1')
				setMessagingRecvOnly();
			else if(strFlags.charAt(6) == '2')
				setMessagingSendOwnGroup();
			else if(strFlags.charAt(6) == '3')
				setMessagingSendEveryone();
		}
	}

	/**
	 * Set the access roles of this user from the specified user.
	 */
	public void setAccessFlags(User other)
	{
		setAccessFlags(other.m_accessFlags.toString());
	}

	/**
	 * Sets only the access flags portion of the specified user onto this user
	 */
	public void setOnAccessFlagsOnly(User other)
	{
		// Only grants, never revokes, and leaves the messaging role alone. An admin mask also
		// passes every canEdit test here, so all listed rights are set.
		if(other.isAdmin())
			setAdmin(true);
		if(other.canEditUserGroups())
			setEditUserGroups(true);
		if(other.canEditBoardGroups())
			setEditBoardGroups(true);
		if(other.canEditPublicCalNotices())
			setEditPublicCalNotices(true);
		if(other.canEditPrivateCalNotices())
			setEditPrivateCalNotices(true);
	}

	/**
	 * Removes only the access flags portion of the specified user from this user
	 */
	public void removeOnAccessFlagsOnly(User other)
	{
		// Admin is cleared first so the later !isAdmin() checks see the new state; if this user
		// stays admin, the sub-rights are kept.
		if(other.isAdmin())
			setAdmin(false);
		if(other.canEditUserGroups() && !isAdmin())
			setEditUserGroups(false);
		if(other.canEditBoardGroups() && !isAdmin())
			setEditBoardGroups(false);
		if(other.canEditPublicCalNotices() && !isAdmin())
			setEditPublicCalNotices(false);
		if(other.canEditPrivateCalNotices() && !isAdmin())
			setEditPrivateCalNotices(false);
	}

	/**
	 * Turning admin on also sets edit user groups, edit board groups and both calendar flags, but
	 * turning it off clears only the admin character, so those rights stay granted afterwards.
	 */
	public void setAdmin(boolean bEnable)
	{
		if(bEnable)
		{
			m_accessFlags.setCharAt(ATRB_ADMIN, '1');
			setEditUserGroups(true);
			setEditBoardGroups(true);
			setEditPublicCalNotices(true);
			setEditPrivateCalNotices(true);
		}
		else
			m_accessFlags.setCharAt(ATRB_ADMIN, '0');
	}

	public boolean isAdmin()
	{
		if(m_accessFlags.charAt(ATRB_ADMIN) == '1')
			return true;
		return false;
	}

	public void setEditUserGroups(boolean bEnable)
	{
		if(bEnable)
			m_accessFlags.setCharAt(ATRB_EDIT_USER_GROUPS, '1');
		else
			m_accessFlags.setCharAt(ATRB_EDIT_USER_GROUPS, '0');
	}

	public boolean canEditUserGroups()
	{
		if(isAdmin() || m_accessFlags.charAt(ATRB_EDIT_USER_GROUPS) == '1')
			return true;
		return false;
	}

	public boolean canEditUsers()
	{
		// Depends on the write user group list, not on the ATRB_EDIT_USERS character.
		if(isAdmin() || m_vecWriteUserGroupIDs.size() > 0)
			return true;
		return false;
	}

	public void setEditBoardGroups(boolean bEnable)
	{
		if(bEnable)
			m_accessFlags.setCharAt(ATRB_EDIT_BOARD_GROUPS, '1');
		else
			m_accessFlags.setCharAt(ATRB_EDIT_BOARD_GROUPS, '0');
	}

	public boolean canEditBoardGroups()
	{
		if(isAdmin() || m_accessFlags.charAt(ATRB_EDIT_BOARD_GROUPS) == '1')
			return true;
		return false;
	}

	public boolean canEditBoards()
	{
		// Depends on the write board group list, not on the ATRB_EDIT_BOARDS character.
		if(isAdmin() || m_vecWriteBoardGroupIDs.size() > 0)
			return true;
		return false;
	}

	public boolean canEditBoardNotices()
	{
		// Depends on the write board list, not on the ATRB_EDIT_NOTICES character.
		if(isAdmin() || m_vecWriteBoardIDs.size() > 0)
			return true;
		return false;
	}

	/**
	* Set if the user can edit calendar notices of public boards.
	*/
	public void setEditPublicCalNotices(boolean bSet)
	{
		m_bCanEditPublicCalNotices = bSet;
	}

	public boolean canEditPublicCalNotices()
	{
		if(isAdmin() || m_bCanEditPublicCalNotices)
			return true;
		return false;
	}

	/**
	* Set if the user can edit calendar notices of private boards.
	*/
	public void setEditPrivateCalNotices(boolean bSet)
	{
		m_bCanEditPrivateCalNotices = bSet;
	}

	public boolean canEditPrivateCalNotices()
	{
		if(isAdmin() || m_bCanEditPrivateCalNotices)
			return true;
		return false;
	}

	/**
	 * Return the messaging attribute of this user.
	 */
	public int getMessagingFlag()
	{
		// An admin always reports MESSAGING_EVERYONE whatever digit is stored; otherwise the
		// single digit is parsed, for example '2' gives 2, MESSAGING_OWN_GROUP.
		if(isAdmin())
			return MESSAGING_EVERYONE;
		else
			return Integer.valueOf(new StringBuffer().append(m_accessFlags.charAt(ATRB_MSG_ROLE)).toString()).intValue();
	}

	/**
	 * Set the messaging flag from the specified mask user.
	 */
	public void setMessagingFlag(User other)
	{
		// Copies the raw digit, so an admin mask whose stored role is '1' passes '1', not
		// everyone.
		m_accessFlags.setCharAt(ATRB_MSG_ROLE, other.m_accessFlags.charAt(ATRB_MSG_ROLE));
	}

	/**
	 * Turn off the messaging role.
	 */
	public void setMessagingOff()
	{
		m_accessFlags.setCharAt(ATRB_MSG_ROLE, '0');
	}

	public boolean isMessagingOff()
	{
		if(m_accessFlags.charAt(ATRB_MSG_ROLE) == '0')
			return true;
		return false;
	}

	/**
	 * Return true if messaging is on and the user can receive messages.
	 */
	public boolean isMessagingOn()
	{
		if(m_accessFlags.charAt(ATRB_MSG_ROLE) != '0')
			return true;
		return false;
	}

	/**
	 * Return true if the user can send messages.
	 */
	public boolean canSendMessages()
	{
		// Roles '2' and '3' can send; '1' can only receive.
		if(isAdmin() || m_accessFlags.charAt(ATRB_MSG_ROLE) == '2' || m_accessFlags.charAt(ATRB_MSG_ROLE) == '3')
			return true;
		return false;
	}

	/**
	 * Allow the user to have receive only messaging on. (read only)
	 */
	public void setMessagingRecvOnly()
	{
		m_accessFlags.setCharAt(ATRB_MSG_ROLE, '1');
	}

	public boolean isMessagingRecvOnly()
	{
		if(m_accessFlags.charAt(ATRB_MSG_ROLE) == '1')
			return true;
		return false;
	}

	/**
	 * Allow the user to have send to own group messaging on.
	 */
	public void setMessagingSendOwnGroup()
	{
		m_accessFlags.setCharAt(ATRB_MSG_ROLE, '2');
	}

	public boolean isMessagingSendOwnGroup()
	{
		if(m_accessFlags.charAt(ATRB_MSG_ROLE) == '2')
			return true;
		return false;
	}

	/**
	 * Allow the user to have send to all user messaging on.
	 */
	public void setMessagingSendEveryone()
	{
		m_accessFlags.setCharAt(ATRB_MSG_ROLE, '3');
	}

	public boolean isMessagingSendEveryone()
	{
		// True for an admin even when the stored role is '1', so isMessagingRecvOnly can also be
		// true for the same user; the other is... tests read only the stored digit.
		if(isAdmin() || m_accessFlags.charAt(ATRB_MSG_ROLE) == '3')
			return true;
		return false;
	}

	public String getEmailAddress()
	{
		return m_strEmailAddress;
	}

	public void setEmailAddress(String strEmailAddress)
	{
		m_strEmailAddress = strEmailAddress;
	}

	public int getBoardGroupIDCount()
	{
		return m_vecBoardGroupIDs.size();
	}

	/**
	 * Return the board group id at the specified index;
	 */
	public long getBoardGroupID(int index)
	{
		// Out-of-range indexes give -1 rather than throwing.
		if(index >= 0 && index < m_vecBoardGroupIDs.size())
			return ((Long)m_vecBoardGroupIDs.elementAt(index)).longValue();
		else
			return -1L;
	}

	public boolean canViewBoardGroup(long iBoardGroupID)
	{
		return m_vecBoardGroupIDs.contains(new Long(iBoardGroupID));
	}

	public void setBoardGroupIDs(Vector vecBoardGroupIDs)
	{
		// The caller's Vector is kept as is, not copied, so later changes to it by the caller show
		// in this user.
		m_vecBoardGroupIDs = vecBoardGroupIDs;
	}

	public void setBoardGroupIDs(long[] iBoardGroupIDs)
	{
		populateVectorFromArray(m_vecBoardGroupIDs, iBoardGroupIDs);
	}

	public void addBoardGroupID(long iBoardGroupID)
	{
		// Adding an ID already present does nothing, so these calls keep the list free of repeats.
		if(m_vecBoardGroupIDs.contains(new Long(iBoardGroupID)) == false)
			m_vecBoardGroupIDs.addElement(new Long(iBoardGroupID));
	}

	public void removeBoardGroupID(long iBoardGroupID)
	{
		m_vecBoardGroupIDs.removeElement(new Long(iBoardGroupID));
	}

	public long[] getBoardGroupIDs()
	{
		return getIDArray(m_vecBoardGroupIDs);
	}

	public void removeAllBoardGroupIDs()
	{
		m_vecBoardGroupIDs.removeAllElements();
	}
	
	/**
	 * Return true if this user has all of the same board groups as
	 * the specifed user, or more.
	 */
	public boolean hasEqualOrGreaterBoardGroupIDs(User other)
	{
		return containsEqualOrGreaterIDs(m_vecBoardGroupIDs, other.m_vecBoardGroupIDs);
	}

	public int getBoardIDCount()
	{
		return m_vecBoardIDs.size();
	}

	/**
	 * Return the board id at the specified index;
	 */
	public long getBoardID(int index)
	{
		if(index >= 0 && index < m_vecBoardIDs.size())
			return ((Long)m_vecBoardIDs.elementAt(index)).longValue();
		else
			return -1L;
	}

	public boolean canViewBoard(long iBoardID)
	{
		return m_vecBoardIDs.contains(new Long(iBoardID));
	}

	public void setBoardIDs(Vector vecBoardIDs)
	{
		m_vecBoardIDs = vecBoardIDs;
	}

	public void setBoardIDs(long[] iBoardIDs)
	{
		populateVectorFromArray(m_vecBoardIDs, iBoardIDs);
	}

	public void addBoardID(long iBoardID)
	{
		if(m_vecBoardIDs.contains(new Long(iBoardID)) == false)
			m_vecBoardIDs.addElement(new Long(iBoardID));
	}

	public void removeBoardID(long iBoardID)
	{
		m_vecBoardIDs.removeElement(new Long(iBoardID));
	}

	public long[] getBoardIDs()
	{
		return getIDArray(m_vecBoardIDs);
	}

	/**
	 * Return true if the user has boards to view.
	 */
	public boolean hasBoardsToView()
	{
		// Also false when the list has been replaced by null through setBoardIDs(Vector).
		if(m_vecBoardIDs != null && m_vecBoardIDs.size() > 0)
			return true;
		else
			return false;
	}
	
	public void removeAllBoardIDs()
	{
		m_vecBoardIDs.removeAllElements();
	}

	/**
	 * Return true if this user has all of the same boards as the specified user, or more.
	 */
	public boolean hasEqualOrGreaterBoardIDs(User other)
	{
		return containsEqualOrGreaterIDs(m_vecBoardIDs, other.m_vecBoardIDs);
	}

	public int getUserGroupIDCount()
	{
		return m_vecUserGroupIDs.size();
	}

	/**
	 * Return the user group id at the specified index;
	 */
	public long getUserGroupID(int index)
	{
		if(index >= 0 && index < m_vecUserGroupIDs.size())
			return ((Long)m_vecUserGroupIDs.elementAt(index)).longValue();
		else
			return -1L;
	}

	public boolean canViewUserGroup(long iUserGroupID)
	{
		return m_vecUserGroupIDs.contains(new Long(iUserGroupID));
	}

	public void setUserGroupIDs(Vector vecUserGroupIDs)
	{
		m_vecUserGroupIDs = vecUserGroupIDs;
	}

	public void setUserGroupIDs(long[] iUserGroupIDs)
	{
		populateVectorFromArray(m_vecUserGroupIDs, iUserGroupIDs);
	}

	public void addUserGroupID(long iUserGroupID)
	{
		if(m_vecUserGroupIDs.contains(new Long(iUserGroupID)) == false)
			m_vecUserGroupIDs.addElement(new Long(iUserGroupID));
	}

	/** 
	 * Remove the specified user group id from this user.
	 */
	public void removeUserGroupID(long iUserGroupID)
	{
		m_vecUserGroupIDs.removeElement(new Long(iUserGroupID));
	}

	public long[] getUserGroupIDs()
	{
		return getIDArray(m_vecUserGroupIDs);
	}	

	/**
	 * Remove all allowable user groups IDs from this user.
	 */
	public void removeAllUserGroupIDs()
	{
		m_vecUserGroupIDs.removeAllElements();
	}
	
	/**
	 * Return true if the user has user groups to edit.
	 */
	public boolean hasUserGroupsToEdit()
	{
		// Reads the view user group list, not the write user group list used by canEditUsers.
		if(m_vecUserGroupIDs != null && m_vecUserGroupIDs.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Return true if this user has all of the same user groups IDs as the specified user, or more.
	 */
	public boolean hasEqualOrGreaterUserGroupIDs(User other)
	{
		return containsEqualOrGreaterIDs(m_vecUserGroupIDs, other.m_vecUserGroupIDs);
	}

	public int getWriteBoardGroupIDCount()
	{
		return m_vecWriteBoardGroupIDs.size();
	}

	/**
	 * Return the write board group id at the specified index;
	 */
	public long getWriteBoardGroupID(int index)
	{
		if(index >= 0 && index < m_vecWriteBoardGroupIDs.size())
			return ((Long)m_vecWriteBoardGroupIDs.elementAt(index)).longValue();
		else
			return -1L;
	}

	public boolean canWriteToBoardGroup(long iBoardGroupID)
	{
		// An admin can write to any board group, listed or not; the view checks have no such
		// override.
		if(isAdmin())
			return true;
				
		return m_vecWriteBoardGroupIDs.contains(new Long(iBoardGroupID));
	}

	public void setWriteBoardGroupIDs(long[] iBoardGroupIDs)
	{
		populateVectorFromArray(m_vecWriteBoardGroupIDs, iBoardGroupIDs);
	}

	public void setWriteBoardGroupIDs(Vector vecBoardGroupIDs)
	{
		m_vecWriteBoardGroupIDs = vecBoardGroupIDs;
	}

	public void addWriteBoardGroupID(long iBoardGroupID)
	{
		if(m_vecWriteBoardGroupIDs.contains(new Long(iBoardGroupID)) == false)
			m_vecWriteBoardGroupIDs.addElement(new Long(iBoardGroupID));
	}

	public void removeWriteBoardGroupID(long iBoardGroupID)
	{
		m_vecWriteBoardGroupIDs.removeElement(new Long(iBoardGroupID));
	}

	public long[] getWriteBoardGroupIDs()
	{
		return getIDArray(m_vecWriteBoardGroupIDs);
	}

	public boolean hasEqualOrGreaterWriteBoardGroupIDs(User other)
	{
		return containsEqualOrGreaterIDs(m_vecWriteBoardGroupIDs, other.m_vecWriteBoardGroupIDs);
	}

	public int getWriteBoardIDCount()
	{
		return m_vecWriteBoardIDs.size();
	}

	/**
	 * Return the write board id at the specified index;
	 */
	public long getWriteBoardID(int index)
	{
		if(index >= 0 && index < m_vecWriteBoardIDs.size())
			return ((Long)m_vecWriteBoardIDs.elementAt(index)).longValue();
		else
			return -1L;
	}

	public boolean canWriteToBoard(long iBoardID)
	{
		if(isAdmin())
			return true;
		return m_vecWriteBoardIDs.contains(new Long(iBoardID));
	}

	public void setWriteBoardIDs(long[] iBoardIDs)
	{
		populateVectorFromArray(m_vecWriteBoardIDs, iBoardIDs);
	}

	public void setWriteBoardIDs(Vector vecBoardIDs)
	{
		m_vecWriteBoardIDs = vecBoardIDs;
	}

	public void addWriteBoardID(long iBoardID)
	{
		if(m_vecWriteBoardIDs.contains(new Long(iBoardID)) == false)
			m_vecWriteBoardIDs.addElement(new Long(iBoardID));
	}

	public void removeWriteBoardID(long iBoardID)
	{
		m_vecWriteBoardIDs.removeElement(new Long(iBoardID));
	}

	public long[] getWriteBoardIDs()
	{
		return getIDArray(m_vecWriteBoardIDs);
	}

	public boolean hasEqualOrGreaterWriteBoardIDs(User other)
	{
		return containsEqualOrGreaterIDs(m_vecWriteBoardIDs, other.m_vecWriteBoardIDs);
	}

	public int getWriteUserGroupIDCount()
	{
		return m_vecWriteUserGroupIDs.size();
	}

	/**
	 * Return the write user group id at the specified index;
	 */
	public long getWriteUserGroupID(int index)
	{
		if(index >= 0 && index < m_vecWriteUserGroupIDs.size())
			return ((Long)m_vecWriteUserGroupIDs.elementAt(index)).longValue();
		else
			return -1L;
	}

	public boolean canWriteToUserGroup(long iUserGroupID)
	{
		if(isAdmin())
			return true;
		
		return m_vecWriteUserGroupIDs.contains(new Long(iUserGroupID));
	}

	public void setWriteUserGroupIDs(long[] iUserGroupIDs)
	{
		populateVectorFromArray(m_vecWriteUserGroupIDs, iUserGroupIDs);
	}

	public void setWriteUserGroupIDs(Vector vecUserGroupIDs)
	{
		m_vecWriteUserGroupIDs = vecUserGroupIDs;
	}

	public void addWriteUserGroupID(long iUserGroupID)
	{
		if(m_vecWriteUserGroupIDs.contains(new Long(iUserGroupID)) == false)
			m_vecWriteUserGroupIDs.addElement(new Long(iUserGroupID));
	}

	/** 
	 * Remove the specified user group id from this user.
	 */
	public void removeWriteUserGroupID(long iUserGroupID)
	{
		m_vecWriteUserGroupIDs.removeElement(new Long(iUserGroupID));
	}

	public long[] getWriteUserGroupIDs()
	{
		return getIDArray(m_vecWriteUserGroupIDs);
	}	

	public boolean hasEqualOrGreaterWriteUserGroupIDs(User other)
	{
		return containsEqualOrGreaterIDs(m_vecWriteUserGroupIDs, other.m_vecWriteUserGroupIDs);
	}

	/**
	 * Return a string representation of this object.
	 */
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer(512);
		strBuf.append("User");
		strBuf.append("\n");
		strBuf.append(super.toString());
		strBuf.append(" m_strPassword=");
		strBuf.append(m_strPassword);
		strBuf.append("\n");
		strBuf.append(" m_accessFlags=");
		strBuf.append(m_accessFlags);
		strBuf.append("\n");
		
		strBuf.append(" m_vecBoardGroupIDs(");
		strBuf.append(m_vecBoardGroupIDs.size());
		strBuf.append(")=");
		for(int i = 0; i < m_vecBoardGroupIDs.size(); i++)
		{
			strBuf.append(((Long)m_vecBoardGroupIDs.elementAt(i)).toString());
			strBuf.append(",");
		}

		strBuf.append("\n m_vecBoardIDs(");
		strBuf.append(m_vecBoardIDs.size());
		strBuf.append(")=");
		for(int i = 0; i < m_vecBoardIDs.size(); i++)
		{
			strBuf.append(((Long)m_vecBoardIDs.elementAt(i)).toString());
			strBuf.append(",");
		}
		
		strBuf.append("\n m_vecUserGroupIDs(");
		strBuf.append(m_vecUserGroupIDs.size());
		strBuf.append(")=");
		for(int i = 0; i < m_vecUserGroupIDs.size(); i++)
		{
			strBuf.append(((Long)m_vecUserGroupIDs.elementAt(i)).toString());
			strBuf.append(",");
		}
		
		strBuf.append("\n m_strEmailAddress=");
		strBuf.append(m_strEmailAddress);

		strBuf.append("\n");
		strBuf.append(" m_strAliasName=");
		strBuf.append(m_strAliasName);

		strBuf.append("\n");
		strBuf.append(" m_vecWriteBoardGroupIDs(");
		strBuf.append(m_vecWriteBoardGroupIDs.size());
		strBuf.append(")=");
		for(int i = 0; i < m_vecWriteBoardGroupIDs.size(); i++)
		{
			strBuf.append(((Long)m_vecWriteBoardGroupIDs.elementAt(i)).toString());
			strBuf.append(",");
		}

		strBuf.append("\n m_vecWriteBoardIDs(");
		strBuf.append(m_vecWriteBoardIDs.size());
		strBuf.append(")=");
		for(int i = 0; i < m_vecWriteBoardIDs.size(); i++)
		{
			strBuf.append(((Long)m_vecWriteBoardIDs.elementAt(i)).toString());
			strBuf.append(",");
		}
		
		strBuf.append("\n m_vecWriteUserGroupIDs(");
		strBuf.append(m_vecWriteUserGroupIDs.size());
		strBuf.append(")=");
		for(int i = 0; i < m_vecWriteUserGroupIDs.size(); i++)
		{
			strBuf.append(((Long)m_vecWriteUserGroupIDs.elementAt(i)).toString());
			strBuf.append(",");
		}

		strBuf.append(" m_bCanEditPublicCalNotices=");
		strBuf.append(m_bCanEditPublicCalNotices);
		strBuf.append("\n");

		strBuf.append(" m_bCanEditPrivateCalNotices=");
		strBuf.append(m_bCanEditPrivateCalNotices);
		
		return strBuf.toString();
	}
}
