/*
 * Holds one notice board entry (heading and body text, the boards it is posted on, event,
 * show-from and delete dates, attachments, a reminder link, read acknowledgements and body
 * hyperlinks) and converts it to and from a single delimited string. init sets the defaults that
 * every constructor and both parse paths start from. doSetData then overwrites fields by their
 * position in the token stream, and doGetData writes them back in the same order. The disk form
 * leaves out the attachment list, so the two string forms differ by one field, and each must be
 * read with its matching setter. Read user IDs and read dates live in two parallel vectors that
 * are linked by index.
 */
package com.belritia.nboard.common;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Extends NbData, whose inherited fields (ID, name used as the heading, data version number,
 * creator ID, creation and modification dates) are read and written directly by the methods here.
 */
public class Notice extends NbData {
	
	// this is the header that identifies a data string in a file format as being for a notice
	public static String FILE_HEADER = "NO";

	// used to specify show from types
	public static int SHOW_FROM_NOW = 0;
	public static int SHOW_FROM_DATE = 1;
	
	// used to specify delete types
	public static int DELETE_NEVER = 0;
	/**
	 * Values for m_iDeleteType; the string forms store the chosen value as a plain integer, so
	 * renumbering these changes the meaning of saved data.
	 */
	public static int DELETE_IN_X_DAYS = 1;
	public static int DELETE_ON_DATE = 2;
	public static int DELETE_WHEN_EXPIRED = 3;
	
	/**
	 * Board IDs as Long objects; addBoardID keeps out duplicates and -1, while setBoardIDs adds
	 * whatever it is given.
	 */
	private Vector			m_vecBoardIDs;
	private String			m_strBody;
	private boolean			m_bSensitiveContent;
	/**
	 * Defaults to white; only red, green and blue are saved, as three sub-fields.
	 */
	private Color			m_bgColor;
	/**
	 * getEventDate hands out this same object, and setEventDate writes into it rather than
	 * replacing it.
	 */
	private NbDateTime		m_startEventDate;
	private NbDateTime		m_endEventDate;
	private boolean 		m_bInCalendar;
	/**
	 * Stored negated, so the default false means all day; isAllDay and setAllDay flip it.
	 */
	private boolean 		m_bNotAllDay;
	/**
	 * When false, getRealEndEventDate ignores m_endEventDate and uses the last hour of the start
	 * day instead.
	 */
	private boolean			m_bEndEventDateSet;
	/**
	 * setShowFromDate moves it to the first hour of its day; the parse path stores the saved value
	 * as read.
	 */
	private NbDateTime 		m_showFromDate;
	private boolean			m_bKeepWhenExpired;
	private boolean			m_bUrgent;
	private String			m_strAuthor;
	private boolean			m_bPublic;		// whether this Notice is public
	
	private Vector			m_vecAttachments; // list of attachment filenames
	
	private boolean			m_bReadOnly;	// a marker for a Notice that may not be modified or deleted
	/**
	 * -1 in a new notice.
	 */
	private long			m_iModifierUserID;

	// this information is used when there is a reminder in the Notice
	private long			m_iReminderID;
	
	// this information is used when the Notice requires someone to read and acknowledge it
	private boolean			m_bReadAcknowledge;
	private Vector			m_vecReadUserIDs;	// the ID of the user who has read AND acknowledged this Notice, the index links to the same
	private Vector			m_vecReadDate;		// index in m_vecReadDate.

	private Vector			m_vecBodyHyperlinks;  // the values for hyperlink substitutes in the body
	
	/**
	 * One of the SHOW_FROM constants.
	 */
	private int				m_iShowFromType;
	/**
	 * One of the DELETE constants.
	 */
	private int				m_iDeleteType;
	private int				m_iDeleteDays;
	/**
	 * Like the show-from date, setDeleteDate moves it to the first hour of its day, but it
	 * replaces the object instead of writing into it.
	 */
	private NbDateTime		m_deleteDate;	

	/**
	 * Starts from the defaults set in init.
	 */
	public Notice() {
		init();
	}
	
	/**
	 * init must run first: copy clears and refills the vectors that init creates, and
	 * removeAllElements on a null vector would throw.
	 */
	public Notice(Notice other) {
		init();
		copy(other);
	}
		
	/**
	 * Parses a string in the disk form, which has no attachment field; doSetData calls init
	 * itself, so no separate init is needed here.
	 */
	public Notice(String strDiskData) {
		setDiskData(strDiskData);
	}	

	/**
	 * Copies every field from other, building new NbDateTime, Color and NbHyperlink objects from
	 * other's values instead of sharing its instances. other, its color and its dates must be
	 * non-null.
	 */
	public void copy(Notice other) {
		
		// Inherited fields first.
		super.copy((NbData)other);

		// m_vecBoardIDs
		setBoardIDs(other.getBoardIDs());
		m_strBody = other.getBodyText();
		m_bSensitiveContent = other.isSensitiveContent();
		// Rebuilt from its red, green and blue components.
		m_bgColor = new Color(other.getBgColor().getRed(), other.getBgColor().getGreen(), other.getBgColor().getBlue());
		m_startEventDate = new NbDateTime(other.getEventDate());
		m_endEventDate = new NbDateTime(other.getEndEventDate());
		m_bInCalendar = other.isInCalendar();
		m_bNotAllDay = other.m_bNotAllDay;
		m_bEndEventDateSet = other.m_bEndEventDateSet;
		m_showFromDate = new NbDateTime(other.getShowFromDate());
		m_bKeepWhenExpired = other.shouldKeepWhenExpired();
		m_bUrgent = other.isUrgent();
		m_strAuthor = other.getAuthor();
		m_bPublic = other.isPublic();
		
		// Attachments
		m_vecAttachments.removeAllElements();
		// The vector was cleared first, so the copy replaces attachments already held rather than
		// appending to them.
		for (int i = 0; i < other.getAttachmentCount(); i++) {
			m_vecAttachments.add(new String(other.getAttachment(i)));
		}
		m_bReadOnly = other.isReadOnly();
		m_iModifierUserID = other.getModifierUserID();
		m_iReminderID = other.getReminderID();
		m_bReadAcknowledge = other.isReadAcknowledge();

		// ReadData
		m_vecReadUserIDs.removeAllElements();
		m_vecReadDate.removeAllElements();
		// Walks both parallel vectors with the same index so each copied user ID stays paired with
		// its date.
		for (int i = 0; i < other.getReadUserIDCount(); i++) {
			m_vecReadUserIDs.add(new Long(other.getReadUserID(i)));
			m_vecReadDate.add(new NbDateTime(other.getReadDate(i)));
		}
		
		// BodyHyperlinks
		m_vecBodyHyperlinks.removeAllElements();
		for (int i = 0; i < other.getBodyHyperlinkCount(); i++) {
			m_vecBodyHyperlinks.add(new NbHyperlink(other.getBodyHyperlink(i)));
		}
		
		m_iShowFromType = other.getShowFromType();
		m_iDeleteType = other.getDeleteType();
		m_iDeleteDays = other.getDeleteDays();
		m_deleteDate = new NbDateTime(other.getDeleteDate());
	}
	
	/**
	 * Resets every field of this class and of the superclass to its default; doSetData relies on
	 * this so that fields missing from a short string keep these values. All dates start from the
	 * current hour: the end equals the start, while the show-from and delete dates are moved to
	 * the first hour of that day.
	 */
	protected void init() {
		
		super.init();
		
		m_vecBoardIDs = new Vector(20, 10);
		m_strBody = "";
		m_bSensitiveContent = false;
		m_bgColor = Color.white;
		m_startEventDate = new NbDateTime();
		m_startEventDate.setToCurrentHour();
		// The end is set through setEndEventDate, which writes the start's value into this new
		// object.
		m_endEventDate = new NbDateTime();
		setEndEventDate(m_startEventDate);

		m_bInCalendar = false;
		m_bNotAllDay = false;
		// With the end marked as set, getRealEndEventDate returns m_endEventDate itself.
		m_bEndEventDateSet = true;

		m_showFromDate = new NbDateTime();
		setShowFromDate(m_startEventDate);

		m_bKeepWhenExpired = true;
		m_bUrgent = false;
		m_strAuthor = "";
		m_bPublic = true;
		m_vecAttachments = new Vector(10, 10);

		m_bReadOnly = false;
		// -1 means none; hasReminder tests exactly this value for the reminder.
		m_iModifierUserID = -1;
		m_iReminderID = -1;
		m_bReadAcknowledge = false;
		// Read user IDs and read dates start empty.
		m_vecReadUserIDs =  new Vector(200, 50);
		m_vecReadDate =  new Vector(200, 50);
		m_vecBodyHyperlinks = new Vector(50, 10);

		m_iShowFromType = SHOW_FROM_NOW;
		m_iDeleteType = DELETE_NEVER;
		m_iDeleteDays = 7; // used to set an initial value, 1 week
		m_deleteDate = new NbDateTime(); // used to set an initial value
		setDeleteDate(m_startEventDate);
	}

	
	//////////////////////////////////////////////////////////////////////////
	// conversion to and from the delimited data string
	//////////////////////////////////////////////////////////////////////////
	public boolean setDiskData(String strData) {
		// Disk form: no attachment field.
		return doSetData(strData, false);
	}
	
	/**
	 * Full form, including the attachment list.
	 */
	public boolean setData(String strData) {
		return doSetData(strData, true);
	}
	
	/**
	 * Resets to defaults, then assigns each token to a field by its position i, counted from 1.
	 * StringTokenizer merges consecutive delimiters, so every field must be non-empty in the
	 * string; that is why the writer quotes text and writes 0 for empty lists. A string shorter
	 * than the full layout leaves the remaining fields at their init values. A malformed number
	 * throws NumberFormatException; otherwise the method returns true.
	 */
	private boolean doSetData(String strData, boolean bAllFields) {
		
		init();

		StringTokenizer tok = new StringTokenizer(strData, NbConstants.FIELD_DELIMITER);
		int i = 1;
		String str = "";
		int[] iColor = null;
		while (tok.hasMoreTokens()) {
			str = tok.nextToken();
			// Token 1 is the FILE_HEADER tag; its value is not checked.
			if (i == 1)	{ 	// skip the file section header

			} else if (i == 2) {
				m_iDataVersionNum = Integer.valueOf(str).intValue();

			} else if (i == 3) {
				m_iID = Long.valueOf(str).longValue();

			} else if (i == 4) {
				// The leading sub-token is the count; every remaining sub-token goes through
				// addBoardID, so duplicates and -1 are dropped.
				m_vecBoardIDs.removeAllElements();
				StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
				int iNumBoardIDs = (Integer.valueOf(tok2.nextToken())).intValue();
				while (tok2.hasMoreTokens()) {
					addBoardID(Long.valueOf(tok2.nextToken()));
				}

			} else if (i == 5) {
				// remove the open and close quotes around the string
				m_strName = Utils.decodeChars(str.substring(1, str.length() - 1));

			} else if (i == 6) { 
				// remove the open and close quotes around the string
				m_strBody = Utils.decodeChars(str.substring(1, str.length() - 1));

			} else if (i == 7) {
				// Flag fields hold 1 for true; any other first character gives false.
				m_bSensitiveContent = (str.charAt(0) == '1');

			} else if (i == 8) {
				// Components default to 255 and are filled in order, so a field with only the two
				// sub-tokens 200 and 100 yields Color(200, 100, 255).
				StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
				int j = 0;
				iColor = new int[3];
				for (j = 0; j < 3; j++) {
					iColor[j] = 255;
				}
				j = 0;
				while (tok2.hasMoreTokens()) {
					iColor[j] = Integer.valueOf(tok2.nextToken()).intValue();
					j++;
				}
				m_bgColor = new Color(iColor[0], iColor[1], iColor[2]);

			} else if (i == 9) {
				// Built with the NbDateTime string constructor; the writer produces this token
				// with getDate.
				m_startEventDate = new NbDateTime(str);

			} else if (i == 10) {
				m_bInCalendar = (str.charAt(0) == '1');
				
			} else if (i == 11) {
				m_bNotAllDay = (str.charAt(0) == '1');
				
			} else if (i == 12) {
				// Replaces the end date object that init created.
				m_endEventDate = new NbDateTime(str);

			} else if (i == 13) {
				m_bEndEventDateSet = (str.charAt(0) == '1');

			} else if (i == 14) {
				m_showFromDate = new NbDateTime(str);

			} else if (i == 15) {
				m_bKeepWhenExpired = (str.charAt(0) == '1');

			} else if (i == 16) {
				// Creation and modification dates and the creator ID are inherited fields.
				m_creationDate = new NbDateTime(str);

			} else if (i == 17) {
				m_modificationDate = new NbDateTime(str);

			} else if (i == 18) {
				m_bUrgent = (str.charAt(0) == '1');

			} else if (i == 19) {
				// remove the open and close quotes around the string
				m_strAuthor = Utils.decodeChars(str.substring(1, str.length() - 1));

			} else if (i == 20) {
				m_iCreatorID = Long.valueOf(str).longValue();

			} else if (i == 21) {
				m_bPublic = (str.charAt(0) == '1');

			} else if (i == 22) {
				// Only the full form has this field. The leading sub-token is the count; each
				// remaining one is decoded and added through addAttachment, which skips names
				// already present, ignoring case.
				if (bAllFields) {
					// the first item is the number of Strings
					m_vecAttachments.removeAllElements();
					StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
					int iNumAttachments = (Integer.valueOf(tok2.nextToken())).intValue();
					while (tok2.hasMoreTokens()) {
						addAttachment(Utils.decodeChars(tok2.nextToken()));
					}
				} else {
					// Disk form: this 22nd token is really the read-only flag, so i is shifted to
					// 23 and the next chain reads it. The closing i++ then brings i to 24 for the
					// modifier ID, keeping both forms aligned from here on.
					i++;
				}
			}
			
			// A separate if rather than else-if, so a token whose position was just shifted from
			// 22 to 23 is still handled in this pass.
			if (i == 23) {
				m_bReadOnly = (str.charAt(0) == '1');
				
			} else if (i == 24) {
				m_iModifierUserID = Long.valueOf(str).longValue();

			} else if (i == 25) {
				m_iReminderID = Long.valueOf(str).longValue();

			} else if (i == 26) {
				m_bReadAcknowledge = (str.charAt(0) == '1');

			} else if (i == 27) {
				// Read user IDs: the leading count is skipped and the IDs are appended in order;
				// their indexes must match the dates in the next token.
				StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
				tok2.nextToken();	// skip the count
				while (tok2.hasMoreTokens()) {
					m_vecReadUserIDs.add(Long.valueOf(tok2.nextToken()));
				}

			} else if (i == 28) {
				// Read dates, appended in the same order as the user IDs so index i of each vector
				// belongs to the same reader.
				StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
				tok2.nextToken();	// skip the count
				while (tok2.hasMoreTokens()) {
					m_vecReadDate.add(new NbDateTime(tok2.nextToken()));
				}

			} else if (i == 29) {
				StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
				tok2.nextToken();	// skip the count
				while (tok2.hasMoreTokens()) {
					// Each sub-token is handed whole to the NbHyperlink string constructor; the
					// writer emits getData for each link.
					m_vecBodyHyperlinks.add(new NbHyperlink(tok2.nextToken()));
				}

			} else if (i == 30) {
				// Tokens 30 to 33 carry the show-from and delete settings; strings that end
				// earlier keep the init defaults for these.
				m_iShowFromType = Integer.valueOf(str).intValue();
				
			} else if (i == 31) {
				m_iDeleteType = Integer.valueOf(str).intValue();
				
			} else if (i == 32) {
				m_iDeleteDays = Integer.valueOf(str).intValue();
				
			} else if (i == 33) {
				m_deleteDate = new NbDateTime(str);
			}
			// Advances the position for every token, including the skipped header.
			i++;
		}
		return true;
	}
	
	public String getDiskData() {
		return doGetData(false);
	}
	
	public String getData() {
		return doGetData(true);
	}
	
	/**
	 * Writes the fields in exactly the order doSetData reads them, each followed by
	 * FIELD_DELIMITER except the last one, the delete date. Text fields are encoded with
	 * Utils.encodeChars and wrapped in single quotes, so an empty string still yields a token.
	 * Empty lists are written as a bare 0 for the same reason.
	 */
	private String doGetData(boolean bAllFields) {
		
		// 5000 is only the starting capacity; the buffer grows as needed.
		StringBuffer strBuf = new StringBuffer(5000);
		
		strBuf.append(FILE_HEADER);
		strBuf.append(NbConstants.FIELD_DELIMITER);

		strBuf.append(m_iDataVersionNum);
		strBuf.append(NbConstants.FIELD_DELIMITER);

		strBuf.append(m_iID);
		strBuf.append(NbConstants.FIELD_DELIMITER);

		// Board IDs come from the inherited getDiskIDArray; doSetData expects a leading count
		// sub-token here.
		strBuf.append(getDiskIDArray(getBoardIDs()));
		strBuf.append(NbConstants.FIELD_DELIMITER);		

		// use single quotes to make sure empty strings are sent or read correctly
		strBuf.append("'");
		strBuf.append(Utils.encodeChars(m_strName));
		strBuf.append("'");
		strBuf.append(NbConstants.FIELD_DELIMITER);
		
		// use single quotes to make sure empty strings are sent or read correctly
		strBuf.append("'");
		strBuf.append(Utils.encodeChars(m_strBody));
		strBuf.append("'");
		strBuf.append(NbConstants.FIELD_DELIMITER);
		// Flags are written as 1 or 0.
		if (m_bSensitiveContent) {
			strBuf.append("1");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		} else {
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}
		// Color as red, green and blue sub-fields; alpha is not written.
		strBuf.append(m_bgColor.getRed());
		strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
		strBuf.append(m_bgColor.getGreen());
		strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
		strBuf.append(m_bgColor.getBlue());
		strBuf.append(NbConstants.FIELD_DELIMITER);

		strBuf.append(m_startEventDate.getDate());
		strBuf.append(NbConstants.FIELD_DELIMITER);
		if (m_bInCalendar) {
			strBuf.append("1");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		} else {
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}
		if (m_bNotAllDay) {
			strBuf.append("1");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		} else {
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}
		strBuf.append(m_endEventDate.getDate());
		strBuf.append(NbConstants.FIELD_DELIMITER);
		if (m_bEndEventDateSet) {
			strBuf.append("1");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		} else {
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}

		strBuf.append(m_showFromDate.getDate());
		strBuf.append(NbConstants.FIELD_DELIMITER);
		if (m_bKeepWhenExpired) {
			strBuf.append("1");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		} else {
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}

		strBuf.append(m_creationDate.getDate());
		strBuf.append(NbConstants.FIELD_DELIMITER);
		
		strBuf.append(m_modificationDate.getDate());
		strBuf.append(NbConstants.FIELD_DELIMITER);
		
		if (m_bUrgent) {
			strBuf.append("1");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		} else {
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}

		strBuf.append("'");
		strBuf.append(Utils.encodeChars(m_strAuthor));
		strBuf.append("'");
		strBuf.append(NbConstants.FIELD_DELIMITER);
		
		strBuf.append(m_iCreatorID);
		strBuf.append(NbConstants.FIELD_DELIMITER);
		
		if (m_bPublic) {
			strBuf.append("1");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		} else {
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}

		// The attachment list appears only in the full form; getDiskData leaves it out, which is
		// why doSetData shifts its positions for disk data. Attachment names are encoded but not
		// quoted.
		if (bAllFields) {
			// AttachmentArray
			if (m_vecAttachments != null && m_vecAttachments.size() != 0) {
				strBuf.append(m_vecAttachments.size());
				strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
				for (int i = 0; i < m_vecAttachments.size(); i++) {
					strBuf.append(Utils.encodeChars((String)m_vecAttachments.elementAt(i)));
					// The last element closes the whole field with FIELD_DELIMITER instead of a
					// sub-delimiter.
					if (i < m_vecAttachments.size() - 1) {
						strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
					} else {
						strBuf.append(NbConstants.FIELD_DELIMITER);
					}
				}
			} else {
				// An empty list still needs a token, so a count of 0 is written; the reader
				// consumes the count and adds nothing.
				strBuf.append("0");
				strBuf.append(NbConstants.FIELD_DELIMITER);
			}
		}

		if (m_bReadOnly) {
			strBuf.append("1");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		} else {
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}

		strBuf.append(m_iModifierUserID);
		strBuf.append(NbConstants.FIELD_DELIMITER);

		strBuf.append(m_iReminderID);
		strBuf.append(NbConstants.FIELD_DELIMITER);

		if (m_bReadAcknowledge) {
			strBuf.append("1");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		} else {
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}
		
		// ReadUserIDsArray
		if (m_vecReadUserIDs != null && m_vecReadUserIDs.size() != 0) {
			// User IDs and dates are written as two separate fields, each led by its own size.
			strBuf.append(m_vecReadUserIDs.size());
			strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
			for (int i = 0; i < m_vecReadUserIDs.size(); i++) {
				strBuf.append(((Long)m_vecReadUserIDs.elementAt(i)).longValue());
				if (i < m_vecReadUserIDs.size() - 1) {
					strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
				} else {
					strBuf.append(NbConstants.FIELD_DELIMITER);
				}
			}
		} else {
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}
		
		// ReadDateArray
		if (m_vecReadDate != null && m_vecReadDate.size() != 0) {
			strBuf.append(m_vecReadDate.size());
			strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
			for (int i = 0; i < m_vecReadDate.size(); i++) {
				strBuf.append(((NbDateTime)m_vecReadDate.elementAt(i)).getDate());
				if (i < m_vecReadDate.size() - 1) {
					strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
				} else {
					strBuf.append(NbConstants.FIELD_DELIMITER);
				}
			}
		} else {
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}

		// BodyHyperlinks Vector
		if (m_vecBodyHyperlinks != null && m_vecBodyHyperlinks.size() != 0) {
			strBuf.append(m_vecBodyHyperlinks.size());
			strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
			for (int i = 0; i < m_vecBodyHyperlinks.size(); i++) {
				// Each link contributes its getData string as one sub-field.
				strBuf.append(((NbHyperlink)m_vecBodyHyperlinks.elementAt(i)).getData());
				if (i < m_vecBodyHyperlinks.size() - 1) {
					strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
				} else {
					strBuf.append(NbConstants.FIELD_DELIMITER);
				}
			}
		} else {
			strBuf.append("0");
			strBuf.append(NbConstants.FIELD_DELIMITER);
		}

		strBuf.append(m_iShowFromType);
		strBuf.append(NbConstants.FIELD_DELIMITER);
		strBuf.append(m_iDeleteType);
		strBuf.append(NbConstants.FIELD_DELIMITER);
		strBuf.append(m_iDeleteDays);
		strBuf.append(NbConstants.FIELD_DELIMITER);
		// The delete date ends the string with no trailing delimiter.
		strBuf.append(m_deleteDate.getDate());
		return strBuf.toString();
	}

	/**
	 * Compares field by field and returns false at the first difference. It takes a Notice
	 * parameter, so it overloads rather than overrides Object.equals and is chosen only when the
	 * argument's static type is Notice. Lists are compared by size plus membership, so order
	 * doesn't matter: boards 1, 2 and boards 2, 1 compare equal.
	 */
	public boolean equals(Notice other) {
		
		// Inherited fields first.
		if (super.equals((NbData)other) == false) {
			return false;
		}
		
		if (getBoardIDCount() != other.getBoardIDCount()) {
			return false;
		}
		// Equal counts, plus each of the other's IDs being on this notice's boards; order is
		// ignored.
		long[] iOtherBoardIDs = other.getBoardIDs();
		for (int i = 0; iOtherBoardIDs != null && i < iOtherBoardIDs.length; i++) {
			if (isOnBoard(iOtherBoardIDs[i]) == false) {
				return false;
			}
		}
		
		if (m_strBody.equals(other.getBodyText()) == false) {
			return false;
		}
		
		if (m_bSensitiveContent != other.isSensitiveContent()) {
			return false;
		}

		// Compared per component, so only red, green and blue count.
		if (m_bgColor.getRed() != other.getBgColor().getRed()) {
			return false;
		}
		if (m_bgColor.getGreen() != other.getBgColor().getGreen()) {
			return false;
		}
		if (m_bgColor.getBlue() != other.getBgColor().getBlue()) {
			return false;
		}
		
		if (m_startEventDate.equals(other.getEventDate()) == false) {
			return false;
		}
		
		if (m_bInCalendar != other.isInCalendar()) {
			return false;
		}

		if (m_bNotAllDay != other.m_bNotAllDay) {
			return false;
		}
		
		if (m_endEventDate.equals(other.getEndEventDate()) == false) {
			return false;
		}
		
		if (m_bEndEventDateSet != other.m_bEndEventDateSet) {
			return false;
		}
		
		if (m_showFromDate.equals(other.getShowFromDate()) == false) {
			return false;
		}
		
		if (m_bKeepWhenExpired != other.shouldKeepWhenExpired()) {
			return false;
		}

		if (m_bUrgent != other.isUrgent()) {
			return false;
		}

		if (m_strAuthor.equals(other.getAuthor()) == false) {
			return false;
		}

		if (m_bPublic != other.isPublic()) {
			return false;
		}

		if (getAttachmentCount() != other.getAttachmentCount()) {
			return false;
		}
		// getAllAttachments returns null when empty, and the loop guards against that;
		// hasAttachment ignores case, so report.pdf matches REPORT.PDF.
		String[] strOtherAttach = other.getAllAttachments();
		for (int i = 0; strOtherAttach != null && i < strOtherAttach.length; i++) {
			if (hasAttachment(strOtherAttach[i]) == false) {
				return false;
			}
		}

		if (m_bReadOnly != other.isReadOnly()) {
			return false;
		}
		if (m_iModifierUserID != other.getModifierUserID()) {
			return false;
		}
		
		if (m_iReminderID != other.getReminderID()) {
			return false;
		}

		if (m_bReadAcknowledge != other.isReadAcknowledge()) {
			return false;
		}

		// ReadData
		if (getReadUserIDCount() != other.getReadUserIDCount()) {
			return false;
		}
		// Membership of each of the other's read user IDs, in any order.
		for (int i = 0; i < other.getReadUserIDCount(); i++) {
			if (hasReadUserID(other.getReadUserID(i)) == false) {
				return false;
			}
		}

		// BodyHyperlinks
		if (getBodyHyperlinkCount() != other.getBodyHyperlinkCount()) {
			return false;
		}
		// Matches through hasBodyHyperlink, which uses NbHyperlink.equals; order is ignored.
		for (int i = 0; i < other.getBodyHyperlinkCount(); i++) {
			if (hasBodyHyperlink(other.getBodyHyperlink(i)) == false) {
				return false;
			}
		}
		
		if (m_iShowFromType != other.m_iShowFromType) {
			return false;
		}

		if (m_iDeleteType != other.m_iDeleteType) {
			return false;
		}
		
		if (m_iDeleteDays != other.m_iDeleteDays) {
			return false;
		}
		
		if (m_deleteDate.equals(other.getDeleteDate()) == false) {
			return false;
		}
		return true;
	}
	
	
	//////////////////////////////////////////////////////////////////////////
	// Board IDs
	//////////////////////////////////////////////////////////////////////////
	public int getBoardIDCount() { return m_vecBoardIDs.size(); }

	/**
	 * Returns -1 for an index outside 0 to size - 1.
	 */
	public long getBoardID(int index) {
		if (index >= 0 && index < m_vecBoardIDs.size()) {
			return ((Long)m_vecBoardIDs.elementAt(index)).longValue();
		}
		return -1;
	}
	
	public boolean isOnBoard(long iBoardID) {
		for (int i = 0; i < m_vecBoardIDs.size(); i++) {
			if (((Long)m_vecBoardIDs.elementAt(i)).longValue() == iBoardID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the list with the given IDs in order; null leaves it empty. Unlike addBoardID, this
	 * makes no duplicate or -1 check.
	 */
	public void setBoardIDs(long[] iBoardIDs) {
		m_vecBoardIDs.removeAllElements();
		if (iBoardIDs != null) {
			for (int i = 0; i < iBoardIDs.length; i++) {
				m_vecBoardIDs.add(new Long(iBoardIDs[i]));
			}
		}
	}
	
	public long[] getBoardIDs() {
		return getIDArray(m_vecBoardIDs);
	}
	
	/**
	 * Ignores -1 and IDs already present, so adding the same ID twice keeps one entry.
	 */
	public void addBoardID(long iBoardID) {
		if (isOnBoard(iBoardID) == false && iBoardID != -1) {
			m_vecBoardIDs.add(new Long(iBoardID));
		}
	}
	
	public void removeBoardID(long iBoardID) {
		for (int i = 0; i < m_vecBoardIDs.size(); i++) {
			if (((Long)m_vecBoardIDs.elementAt(i)).longValue() == iBoardID) {
				m_vecBoardIDs.removeElementAt(i);
			}
		}
	}
	
	public void removeAllBoardIDs() {
		m_vecBoardIDs.removeAllElements();
	}


	//////////////////////////////////////////////////////////////////////////
	// Notice data
	//////////////////////////////////////////////////////////////////////////
	public String getHeadingText() { return m_strName; }
	public void setHeadingText(String str) { m_strName = str; }
	
	public String getBodyText() { return m_strBody; }
	/**
	 * Returns a copy of the body with each newline turned into a space, keeping the same length,
	 * so a, newline, b becomes a b. The stored body is left as it is.
	 */
	public String getUnWrappedBodyText() {
		
		StringBuffer strBuf = new StringBuffer(m_strBody);
		for (int i = 0; i < strBuf.length(); i++) {
			if (strBuf.charAt(i) == '\n') {
				strBuf.setCharAt(i, ' ');
			}
		}
		return strBuf.toString();
	}
	public void setBodyText(String str) { m_strBody = str; }
	
	public boolean isSensitiveContent() { return m_bSensitiveContent; }
	public void setSensitiveContent(boolean bSensitive) { m_bSensitiveContent = bSensitive; }
	
	public Color getBgColor() { return m_bgColor; }
	public void setBgColor(Color bgColor) { m_bgColor = bgColor; }
	
	public NbDateTime getEventDate() { return m_startEventDate; }
	/**
	 * Writes into the existing start date object through setDate instead of storing the argument.
	 */
	public void setEventDate(NbDateTime eventDate) { m_startEventDate.setDate(eventDate); }
	
	public boolean isInCalendar() { return m_bInCalendar; }
	public void setIsInCalendar(boolean set) { m_bInCalendar = set; }
	
	/**
	 * The inverse of the stored m_bNotAllDay flag.
	 */
	public boolean isAllDay() {
		if (!m_bNotAllDay) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Making the notice all-day also stretches the event: the start moves to the first hour of its
	 * day and the end to the last hour of its own day. Passing false only clears the flag and
	 * leaves both dates as they are.
	 */
	public void setAllDay(boolean bAllDay) {
		m_bNotAllDay = !bAllDay;
		if (bAllDay) {
			m_startEventDate.setToFirstHourOfDay();
			m_endEventDate.setToLastHourOfDay();
		}
	}
	
	public NbDateTime getEndEventDate() { return m_endEventDate; }
	/**
	 * When no end was set, builds a new date at the last hour of the start day, so the caller gets
	 * a fresh object and m_endEventDate is untouched; otherwise it returns the stored end object
	 * itself.
	 */
	public NbDateTime getRealEndEventDate() {
		if (m_bEndEventDateSet) {
			return getEndEventDate();
		} else {
			NbDateTime end = new NbDateTime(m_startEventDate);
			end.setToLastHourOfDay();
			return end;
		}
	}
	/**
	 * Writes into the existing object. The end-set flag isn't changed here; only init, copy and
	 * the parse path assign it.
	 */
	public void setEndEventDate(NbDateTime endEventDate) { m_endEventDate.setDate(endEventDate); }
	public boolean isEndEventDateSet() { return m_bEndEventDateSet; }

	public void setShowFromType(int iType) { m_iShowFromType = iType; }
	public int getShowFromType() { return m_iShowFromType; }
	/**
	 * Writes the value into the existing object, then moves it to the first hour of that day.
	 */
	public void setShowFromDate(NbDateTime showFromDate) {
		m_showFromDate.setDate(showFromDate);
		m_showFromDate.setToFirstHourOfDay();
	}
	public NbDateTime getShowFromDate() { return m_showFromDate; }
	
	public void setDeleteType(int iType) { m_iDeleteType = iType; }
	public int getDeleteType() { return m_iDeleteType; }

	public void setDeleteDays(int iDays) { m_iDeleteDays = iDays; }
	public int getDeleteDays() { return m_iDeleteDays; }

	/**
	 * Unlike setShowFromDate, this builds a new object, so a date obtained earlier from
	 * getDeleteDate does not see the change; the time is then moved to the first hour of the day.
	 */
	public void setDeleteDate(NbDateTime deleteDate) {
		m_deleteDate = new NbDateTime(deleteDate);
		m_deleteDate.setToFirstHourOfDay();
	}
	public NbDateTime getDeleteDate() { return m_deleteDate; }

	public boolean shouldKeepWhenExpired() { return m_bKeepWhenExpired; }
	public void setKeepWhenExpired(boolean keep) { m_bKeepWhenExpired = keep; }
	
	public boolean isUrgent() { return m_bUrgent; }
	public void setUrgent(boolean bUrgent) { m_bUrgent = bUrgent; }
	
	public String getAuthor() { return m_strAuthor; }
	public void setAuthor(String strAuthor) { m_strAuthor = strAuthor; }
	/**
	 * A creator ID of -1 matches every user; otherwise only the creator matches.
	 */
	public boolean isAuthor(long iUserID) {
		if ((m_iCreatorID == -1) || (m_iCreatorID == iUserID)) {
			return true;
		}
		return false;
	}

	public boolean isPublic() { return m_bPublic; }
	public void setPublic(boolean bPublic) { m_bPublic = bPublic; }
	
	public boolean isReadOnly() { return m_bReadOnly; }
	public void setReadOnly(boolean bReadOnly) { m_bReadOnly = bReadOnly; }

	/**
	 * Skips names that hasAttachment already finds, comparing without regard to case.
	 */
	public void addAttachment(String strFilename) {
		if (hasAttachment(strFilename) == false) {
			m_vecAttachments.add(strFilename);
		}
	}

	public int getAttachmentCount() {
		return m_vecAttachments.size();
	}

	/**
	 * Returns null outside the valid range.
	 */
	public String getAttachment(int index) {
		if (index >= 0 && index <= m_vecAttachments.size() - 1) {
			return (String)m_vecAttachments.elementAt(index);
		}
		return null;
	}
	
	/**
	 * Returns null rather than an empty array when there are no attachments, so callers must check
	 * for null.
	 */
	public String[] getAllAttachments() {
		if (m_vecAttachments.size() == 0) {
			return null;
		} else {
			String[] theArray = new String[m_vecAttachments.size()];
			for (int i = 0; i < m_vecAttachments.size(); i++) {
				theArray[i] = (String)m_vecAttachments.elementAt(i);
			}
			return theArray;
		}
	}
	
	public boolean hasAttachments() {
		if (m_vecAttachments.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasAttachment(String strFilename) {
		for (int i = 0; i < m_vecAttachments.size(); i++) {
			if (((String)m_vecAttachments.elementAt(i)).equalsIgnoreCase(strFilename)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Vector.remove matches with String.equals, so this is case-sensitive, unlike hasAttachment,
	 * and removes only the first equal entry.
	 */
	public void removeAttachment(String strFilename) {
		m_vecAttachments.remove(strFilename);
	}

	public void removeAllAttachments() {
		m_vecAttachments.removeAllElements();
	}
	
	/**
	 * True only for a notice outside the calendar whose single board is iBoardID.
	 */
	public boolean isLoneNotice(long iBoardID) {
		
		if (isInCalendar()) {
			return false;
		}
		
		if (getBoardIDCount() == 1 && isOnBoard(iBoardID)) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when the notice is outside the calendar and every board it is on appears in
	 * vecBoardIDs, which must hold Long objects for contains to match. A notice with no boards
	 * passes the loop and returns true.
	 */
	public boolean isLoneNotice(Vector vecBoardIDs) {

		if (isInCalendar()) {
			return false;
		}
		
		for (int i = 0; i < getBoardIDCount(); i++) {
			if (vecBoardIDs.contains(new Long(getBoardID(i))) == false) {
				return false;
			}
		}
		return true;
	}
	

	//////////////////////////////////////////////////////////////////////////
	// The rest of the Notice data
	//////////////////////////////////////////////////////////////////////////
	public void setModifierUserID(long iID) { m_iModifierUserID = iID; }
	public long getModifierUserID() { return m_iModifierUserID; }
	
	public void setReminderID(long iID) { m_iReminderID = iID; }
	public long getReminderID() { return m_iReminderID; }
	/**
	 * -1 means no reminder.
	 */
	public boolean hasReminder() {
		if (m_iReminderID != -1) {
			return true;
		} else {
			return false;
		}
	}

	
	public void setReadAcknowledge(boolean bMustRead) { m_bReadAcknowledge = bMustRead; }
	public boolean isReadAcknowledge() { return m_bReadAcknowledge; }

	/**
	 * Appends the user ID and the date at the same index so the two vectors stay paired; a user
	 * already present is ignored and false is returned. The date object is stored as passed.
	 */
	public boolean addReadUserData(long iUserID, NbDateTime datetime) {
		if (m_vecReadUserIDs.contains(new Long(iUserID)) == false) {
			m_vecReadUserIDs.add(new Long(iUserID));
			m_vecReadDate.add(datetime);
			return true;
		}
		return false;
	}
	
	public void clearReadUserData() {
		m_vecReadUserIDs.removeAllElements();
		m_vecReadDate.removeAllElements();
	}
	
	/**
	 * Boxes the ID so Vector.contains can match it with Long.equals.
	 */
	public boolean hasReadUserID(long iUserID) {
		return m_vecReadUserIDs.contains(new Long(iUserID));
	}
	
	public int getReadUserIDCount() { return m_vecReadUserIDs.size(); }
	/**
	 * Returns -1 outside the valid range.
	 */
	public long getReadUserID(int index) {
		if (index >= 0 && index < m_vecReadUserIDs.size()) {
			return ((Long)m_vecReadUserIDs.elementAt(index)).longValue();
		}
		return -1;
	}
	
	public int getReadDateCount() { return m_vecReadDate.size(); }
	/**
	 * Returns null outside the valid range.
	 */
	public NbDateTime getReadDate(int index) {
		if (index >= 0 && index < m_vecReadDate.size()) {
			return (NbDateTime)m_vecReadDate.elementAt(index);
		}
		return null;
	}
	
	/**
	 * Finds the user's index in the ID vector and reads the date at that same index; returns null
	 * if the user isn't recorded.
	 */
	public NbDateTime getReadDateByUserID(long iUserID) {
		for (int i = 0; i < m_vecReadUserIDs.size(); i++) {
			if (((Long)m_vecReadUserIDs.elementAt(i)).longValue() == iUserID) {
				return (NbDateTime)m_vecReadDate.elementAt(i);
			}
		}
		return null;
	}
	
	/**
	 * True only when acknowledgement is required, the user isn't the creator, and the user hasn't
	 * been recorded yet.
	 */
	public boolean userNeedsToAcknowledge(long iUserID) {
		if (m_bReadAcknowledge &&
			m_iCreatorID != iUserID &&
			!m_vecReadUserIDs.contains(new Long(iUserID))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Appends other's read entries after the existing ones, without clearing and without checking
	 * for users already present; call clearReadUserData first to replace the entries rather than
	 * merge them.
	 */
	public void copyReadData(Notice other) {
		
		for (int i = 0; i < other.getReadUserIDCount(); i++) {
			m_vecReadUserIDs.add(new Long(other.getReadUserID(i)));
			m_vecReadDate.add(new NbDateTime(other.getReadDate(i)));
		}
	}

	// Body Hyperlinks
	public int getBodyHyperlinkCount() { return m_vecBodyHyperlinks.size(); }
	
	/**
	 * Returns null outside the valid range.
	 */
	public NbHyperlink getBodyHyperlink(int index) {
		if (index >= 0 && index < m_vecBodyHyperlinks.size()) {
			return (NbHyperlink)m_vecBodyHyperlinks.elementAt(index);
		}
		return null;
	}
	
	public boolean hasBodyHyperlink(NbHyperlink link) {
		for (int i = 0; i < m_vecBodyHyperlinks.size(); i++) {
			if (((NbHyperlink)m_vecBodyHyperlinks.elementAt(i)).equals(link)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clears the list, then stores the given vector's elements themselves rather than new objects;
	 * vec must be non-null.
	 */
	public void setBodyHyperlinks(Vector vec) {
		m_vecBodyHyperlinks.removeAllElements();
		for (int i = 0; i < vec.size(); i++) {
			m_vecBodyHyperlinks.add(vec.elementAt(i));
		}
	}
	
	/**
	 * Returns a new vector of new NbHyperlink objects built from the stored ones, so changes to
	 * the returned list itself don't alter this notice.
	 */
	public Vector getBodyHyperlinks() {
		Vector vec = new Vector(m_vecBodyHyperlinks.size());
		for (int i = 0; i < m_vecBodyHyperlinks.size(); i++) {
			vec.add(new NbHyperlink((NbHyperlink)m_vecBodyHyperlinks.elementAt(i)));
		}
		return vec;
	}
	
	public void clearBodyHyperlinks() {
		m_vecBodyHyperlinks.removeAllElements();
	}
	

	// helper function for debugging
	public String toString() {
		
		// Debug text listing every field, one per line, after the superclass's own output.
		StringBuffer strBuf = new StringBuffer(512);
		strBuf.append("Notice\n");
		strBuf.append(super.toString());
		
		strBuf.append(" BoardIDs(");
		strBuf.append(m_vecBoardIDs.size());
		strBuf.append(")=");
		for (int i = 0; i < m_vecBoardIDs.size(); i++) {
			strBuf.append(((Long)m_vecBoardIDs.elementAt(i)).toString());
			strBuf.append(",");
		}
		
		strBuf.append("\n m_strBody=");
		strBuf.append(m_strBody);

		strBuf.append("\n");
		strBuf.append(" m_bSensitiveContent=");
		strBuf.append(m_bSensitiveContent);

		strBuf.append("\n");
		strBuf.append(" m_bgColor=");
		strBuf.append(m_bgColor);
		
		strBuf.append("\n");
		strBuf.append(" m_startEventDate=");
		strBuf.append(m_startEventDate);
		
		strBuf.append("\n");
		strBuf.append(" m_endEventDate=");
		strBuf.append(m_endEventDate);
		
		strBuf.append("\n");
		strBuf.append(" m_bInCalendar=");
		strBuf.append(m_bInCalendar);
		
		strBuf.append("\n");
		strBuf.append(" m_bNotAllDay=");
		strBuf.append(m_bNotAllDay);
		
		strBuf.append("\n");
		strBuf.append(" m_bEndEventDateSet=");
		strBuf.append(m_bEndEventDateSet);
		
		strBuf.append("\n");
		strBuf.append(" m_showFromDate= ");
		strBuf.append(m_showFromDate);
		
		strBuf.append("\n");
		strBuf.append(" m_bKeepWhenExpired=");
		strBuf.append(m_bKeepWhenExpired);
			
		strBuf.append("\n");
		strBuf.append(" m_bUrgent=");
		strBuf.append(m_bUrgent);
		
		strBuf.append("\n");
		strBuf.append(" m_strAuthor=");
		strBuf.append(m_strAuthor);
		
		strBuf.append("\n");
		strBuf.append(" m_bPublic=");
		strBuf.append(m_bPublic);
		
		strBuf.append("\n");
		strBuf.append(" m_bReadOnly=");
		strBuf.append(m_bReadOnly);
		
		strBuf.append("\n");
		strBuf.append(" m_iModifierUserID=");
		strBuf.append(m_iModifierUserID);
		
		strBuf.append("\n");
		strBuf.append(" m_iReminderID=");
		strBuf.append(m_iReminderID);
		
		strBuf.append("\n");
		strBuf.append(" Attachments(");
		strBuf.append(m_vecAttachments.size());
		strBuf.append(")=");
		for (int i = 0; i < m_vecAttachments.size(); i++) {
			strBuf.append((String)m_vecAttachments.elementAt(i));
			strBuf.append(",");
		}
		
		strBuf.append("\n");
		strBuf.append("\n m_bReadAcknowledge=");
		strBuf.append(m_bReadAcknowledge);
		
		strBuf.append("\n");
		strBuf.append(" ReadUserIDs(");
		strBuf.append(m_vecReadUserIDs.size());
		strBuf.append(")=");
		for (int i = 0; i < m_vecReadUserIDs.size(); i++) {
			strBuf.append((Long)m_vecReadUserIDs.elementAt(i));
			strBuf.append(",");
		}
		
		strBuf.append("\n");
		strBuf.append(" ReadDatetimes(");
		strBuf.append(m_vecReadDate.size());
		strBuf.append(")=");
		for (int i = 0; i < m_vecReadDate.size(); i++) {
			strBuf.append((NbDateTime)m_vecReadDate.elementAt(i));
			strBuf.append(",");
		}
		
		strBuf.append("\n");
		strBuf.append(" BodyHyperlinks(");
		strBuf.append(m_vecBodyHyperlinks.size());
		strBuf.append(")=");
		for (int i = 0; i < m_vecBodyHyperlinks.size(); i++) {
			strBuf.append((NbHyperlink)m_vecBodyHyperlinks.elementAt(i));
			strBuf.append(",");
		}

		strBuf.append("\n");
		strBuf.append(" m_iShowFromType=");
		strBuf.append(m_iShowFromType);
		
		strBuf.append("\n");
		strBuf.append(" m_iDeleteType=");
		strBuf.append(m_iDeleteType);
		
		strBuf.append("\n");
		strBuf.append(" m_iDeleteDays=");
		strBuf.append(m_iDeleteDays);
		
		strBuf.append("\n");
		strBuf.append(" m_deleteDate=");
		strBuf.append(m_deleteDate);
		
		strBuf.append("\n");
		return strBuf.toString();
	}
}
