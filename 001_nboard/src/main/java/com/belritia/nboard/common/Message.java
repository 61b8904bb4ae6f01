/*
 * Holds one board message, meaning its subject, body, urgency, recipient user and group IDs,
 * scheduling flag, read receipts and reply links, and converts it to and from one delimited text
 * record. getData writes 22 fields in a fixed order, and setData resets through init() and then
 * reads them back by position, so the two methods must always change together. Subject and creator
 * live in fields inherited from NbData. getType and getSubType derive a message's kind from the
 * send-delay flag and the recipient ID. The reply helpers reuse the same object: they save a few
 * fields, call init() and refill.
 */
package com.belritia.nboard.common;

import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

public class Message extends NbData
{

  public static String STR_ALL_USERS = "[ALL USERS]";
  /**
   * Written as the first field by getData; setData skips that field without checking it.
   */
  public static String FILE_HEADER = "MG";
  /**
   * getSubType also returns TYPE_REMINDER (2) for delayed messages, so 2, 3 and 4 form the subtype
   * range and must stay distinct.
   */
  public static int TYPE_INSTANT = 1;
  public static int TYPE_REMINDER = 2;
  public static int SUB_TYPE_SENT = 3;
  public static int SUB_TYPE_RECV = 4;
  private String m_strBody;
  private boolean m_bUrgent;
  /**
   * Holds Long values; addUserGroupID keeps it free of duplicates.
   */
  private Vector m_vecUserGroupIDs;
  /**
   * Holds Long values; addUserID rejects duplicates, but replaceUserIDs stores whatever it is
   * given.
   */
  private Vector m_vecUserIDs;
  private boolean m_bSendToEveryone;
  private NbDateTime m_sendDate;
  private boolean m_bSendDelay;
  private boolean m_bRead;
  private boolean m_bReplied;
  /**
   * Stays -1 on a sender's copy; any other value makes getSubType report SUB_TYPE_RECV.
   */
  private long m_iRecipientID;
  private long m_iSentMsgID;
  /**
   * Parallel to m_vecReadDate: entry i here is the user whose read date is entry i there, so both
   * must grow and shrink together.
   */
  private Vector m_vecReadUserIDs;
  private Vector m_vecReadDate;
  private boolean m_bBlockOutsideReplies;
  private long m_iOrigSenderID;
  /**
   * One shared instance; it keeps no state, so sharing it across callers costs nothing.
   */
  private static DateComparator m_dateComparator = new DateComparator();


  public Message()
  {
    init();
  }

  /**
   * init() must run first because copy() appends into the vectors rather than creating them.
   */
  public Message(Message msg)
  {
    init();
    copy(msg);
  }

  /**
   * setData calls init() itself, so every field not present in strData keeps its default.
   */
  public Message(String strData)
  {
    setData(strData);
  }


  /**
   * Appends the ID and read lists onto this object's vectors, so it yields an exact copy only on a
   * freshly initialised target, as in the copy constructor. Read IDs and dates are copied pairwise
   * by index.
   */
  public void copy(Message other)
  {
    super.copy(other);

    m_strBody = other.getBody();
    m_bUrgent = other.isUrgent();

    for (int i = 0; i < other.getUserGroupIDCount(); i ++)
    {
      m_vecUserGroupIDs.add(new Long(other.getUserGroupID(i)));
    }
    for (int i = 0; i < other.getUserIDCount(); i ++)
    {
      m_vecUserIDs.add(new Long(other.getUserID(i)));
    }
    m_bSendToEveryone = other.m_bSendToEveryone;

    m_sendDate = new NbDateTime(other.getSendDate());

    m_bSendDelay = other.getSendDelay();

    m_bRead = other.isRead();
    m_bReplied = other.haveReplied();
    m_iRecipientID = other.getRecipientID();
    m_iSentMsgID = other.getSentMsgID();

    for (int i = 0; i < other.getReadUserIDCount(); i ++)
    {
      m_vecReadUserIDs.add(new Long(other.getReadUserID(i)));
      m_vecReadDate.add(new NbDateTime(other.getReadDate(i)));
    }
    m_bBlockOutsideReplies = other.getBlockOutsideReplies();

    m_iOrigSenderID = other.getOrigSenderID();
  }


  /**
   * Resets every field of this class after the base fields. -1 marks no recipient, no sent-message
   * link and no original sender.
   */
  public void init()
  {
    super.init();

    m_strBody = "";
    m_bUrgent = false;
    m_vecUserGroupIDs = new Vector(10);
    m_vecUserIDs = new Vector(100, 50);
    m_bSendToEveryone = false;
    m_sendDate = new NbDateTime();
    m_bSendDelay = false;
    m_bRead = false;
    m_bReplied = false;
    m_iRecipientID = -1;
    m_iSentMsgID = -1;
    m_vecReadUserIDs = new Vector(200, 50);
    m_vecReadDate = new Vector(200, 50);
    m_bBlockOutsideReplies = false;
    m_iOrigSenderID = -1;
  }

  /**
   * Uses only the delay flag: a delayed message is a reminder, and any other message is instant.
   */
  public int getType()
  {
    int iMessageType = 0;

    if (m_bSendDelay)
    {
      iMessageType = TYPE_REMINDER;
    }
    else
    {
      iMessageType = TYPE_INSTANT;
    }

    return iMessageType;
  }

  /**
   * The delay flag wins over the recipient. For example, delayed gives 2 whatever the recipient,
   * not delayed with recipient -1 gives 3, and not delayed with recipient 17 gives 4.
   */
  public int getSubType()
  {
    int iMessageSubType = 0;

    if (m_bSendDelay)
    {
      iMessageSubType = TYPE_REMINDER;
    }
    else
    {
      if (m_iRecipientID == -1)
      {
        iMessageSubType = SUB_TYPE_SENT;
      }
      else
      {
        iMessageSubType = SUB_TYPE_RECV;
      }
    }

    return iMessageSubType;
  }

  /**
   * Example: not delayed, recipient -1 and creator 5, asked with 5, gives true; asked with 6,
   * gives false.
   */
  public boolean isOwnSentMessage(long iUserID)
  {
    boolean bSentByMyCurrentAccount = false;
    if (getSubType() == Message.SUB_TYPE_SENT &&
        m_iCreatorID == iUserID)
    {
      bSentByMyCurrentAccount = true;
    }
    return bSentByMyCurrentAccount;
  }

  /**
   * Turns this object into a draft reply in place. Sender, subject and urgency are read before
   * init() wipes them, and body, recipients, groups and read data end up empty. The subject is
   * reused unchanged.
   */
  public void prepareForReply(long iCurrentUserID)
  {
    // save details from original message
    long iSender = getCreatorID();
    String strSubject = getSubject();
    boolean bIsUrgent = isUrgent();

    // reinitialize object
    init();

    // assign attributes
    m_iOrigSenderID = iSender;
    // The replying user becomes the creator, and the original sender becomes the only recipient.
    setCreatorID(iCurrentUserID);
    addUserID(iSender);

    // re-assign original message details
    setSubject(strSubject);
    setUrgent(bIsUrgent);
  }

  /**
   * Like prepareForReply, but it addresses everyone on the original except the replying user, and
   * it does not carry over urgency. Example: sender 3, recipients [5,7,3], current user 5 gives
   * recipients [3,7], because the second 3 is dropped by addUserID.
   */
  public void prepareForReplyToAll(long iCurrentUserID)
  {
    // save details from original message
    long iSender = getCreatorID();
    String strSubject = getSubject();
    // Taken before init() clears the recipient list.
    long[] iUserIDs = getUserIDs();

    // reinitialize object
    init();

    // reassign previous message
    setSubject(strSubject);
    m_iOrigSenderID = iSender;

    // re-assign current sender
    setCreatorID(iCurrentUserID);
    if (iSender != iCurrentUserID)
    {
      addUserID(iSender);
    }
    // When getUserIDs yields null, the reply goes to the original sender alone.
    if (iUserIDs == null)
    {
      return;
    }
    
    // re-assign user ids (exclude current sender)
    for (int i = 0; i < iUserIDs.length; i ++)
    {
      if (iUserIDs[i] != iCurrentUserID)
      {
        addUserID(iUserIDs[i]);
      }
    }
  }


  /**
   * Copies by round-tripping through the text record, so it transfers only what getData writes.
   */
  public boolean setData(Message msg)
  {
    return setData(msg.getData());
  }

  /**
   * Parses fields by position, counted from 1. StringTokenizer merges adjacent delimiters, so an
   * empty field would shift every later field; getData avoids this by quoting strings and writing
   * "0" for empty lists. A bad number throws NumberFormatException, and the method otherwise
   * always returns true. Tokens after the 22nd are ignored.
   */
  public boolean setData(String strData)
  {
    String str;
    int i;

    // reset defaults
    init();

    StringTokenizer tok = new StringTokenizer(strData, NbConstants.FIELD_DELIMITER);
    i = 1;
    while (tok.hasMoreTokens())
    {
      str = tok.nextToken();
      if (i == 1)
      {
        // file header
      }
      else if (i == 2)
      {
        m_iDataVersionNum = Integer.valueOf(str).intValue();
      }
      else if (i == 3)
      {
        m_iID = Long.valueOf(str).longValue();
      }
      else if (i == 4)
      {
        // Strips the quotes that getData wraps around the subject before decoding it. With the
        // quotes, an empty subject is the token '' and becomes "" here.
        m_strName = Utils.decodeChars(str.substring(1, str.length() - 1));
      }
      else if (i == 5)
      {
        m_creationDate = new NbDateTime(str);
      }
      else if (i == 6)
      {
        m_modificationDate = new NbDateTime(str);
      }
      else if (i == 7)
      {
        m_iCreatorID = Long.valueOf(str).longValue();
      }
      else if (i == 8)
      {
        m_strBody = Utils.decodeChars(str.substring(1, str.length() - 1));
      }
      else if (i == 9)
      {
        // Flags read only the first character: '1' means true, and anything else means false.
        m_bUrgent = str.charAt(0) == '1' ? true : false;
      }
      else if (i == 10)
      {
        m_vecUserGroupIDs.removeAllElements();
        // The field is a count followed by IDs, all split by SUB_FIELD_DELIMITER.
        StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
        // leading element count, parsed but not used
        Integer.valueOf(tok2.nextToken()).intValue();
        while (tok2.hasMoreTokens())
        {
          // addUserGroupID drops repeated group IDs.
          addUserGroupID(Long.valueOf(tok2.nextToken()).longValue());
        }
      }
      else if (i == 11)
      {
        m_vecUserIDs.removeAllElements();
        StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
        // leading element count, parsed but not used
        Integer.valueOf(tok2.nextToken()).intValue();
        while (tok2.hasMoreTokens())
        {
          // Repeated user IDs collapse to one through addUserID.
          addUserID(Long.valueOf(tok2.nextToken()).longValue());
        }
      }
      else if (i == 12)
      {
        m_bSendToEveryone = str.charAt(0) == '1' ? true : false;
      }
      else if (i == 13)
      {
        m_sendDate = new NbDateTime(str);
      }
      else if (i == 14)
      {
        m_bSendDelay = str.charAt(0) == '1' ? true : false;
      }
      else if (i == 15)
      {
        m_bRead = str.charAt(0) == '1' ? true : false;
      }
      else if (i == 16)
      {
        m_bReplied = str.charAt(0) == '1' ? true : false;
      }
      else if (i == 17)
      {
        m_iRecipientID = Long.valueOf(str).longValue();
      }
      else if (i == 18)
      {
        m_iSentMsgID = Long.valueOf(str).longValue();
      }
      else if (i == 19)
      {
        // Read IDs are appended without a duplicate check, relying on field 20 to hold the
        // matching dates in the same order.
        StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
        // skip the leading element count
        tok2.nextToken();
        while (tok2.hasMoreTokens())
        {
          // The long is autoboxed to a Long, matching what the other methods cast to.
          m_vecReadUserIDs.add(Long.valueOf(tok2.nextToken()).longValue());
        }
      }
      else if (i == 20)
      {
        StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
        // skip the leading element count
        tok2.nextToken();
        while (tok2.hasMoreTokens())
        {
          m_vecReadDate.add(new NbDateTime(tok2.nextToken()));
        }
      }
      else if (i == 21)
      {
        m_bBlockOutsideReplies = str.charAt(0) == '1' ? true : false;
      }
      else if (i == 22)
      {
        // The last field has no trailing delimiter, so it is read as the final token.
        m_iOrigSenderID = Long.valueOf(str).longValue();
      }
      i ++;
    }

    return true;
  }

  /**
   * Output order must match setData's field positions. Every field except the last ends with
   * FIELD_DELIMITER.
   */
  public String getData()
  {
    StringBuffer strBuf = new StringBuffer(512);

    strBuf.append(FILE_HEADER);
    strBuf.append(NbConstants.FIELD_DELIMITER);
    strBuf.append(m_iDataVersionNum);
    strBuf.append(NbConstants.FIELD_DELIMITER);
    strBuf.append(m_iID);
    strBuf.append(NbConstants.FIELD_DELIMITER);
    // Quotes keep an empty subject from becoming an empty token, which the tokenizer would
    // otherwise swallow.
    strBuf.append("'");
    strBuf.append(Utils.encodeChars(m_strName));
    strBuf.append("'");
    strBuf.append(NbConstants.FIELD_DELIMITER);
    strBuf.append(m_creationDate.getDate());
    strBuf.append(NbConstants.FIELD_DELIMITER);
    strBuf.append(m_modificationDate.getDate());
    strBuf.append(NbConstants.FIELD_DELIMITER);
    strBuf.append(m_iCreatorID);
    strBuf.append(NbConstants.FIELD_DELIMITER);

    strBuf.append("'");
    strBuf.append(Utils.encodeChars(m_strBody));
    strBuf.append("'");
    strBuf.append(NbConstants.FIELD_DELIMITER);
    if (m_bUrgent)
    {
      strBuf.append("1");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    else
    {
      strBuf.append("0");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    // setData expects this field and the next to start with an element count and then the IDs.
    strBuf.append(getDiskIDArray(getUserGroupIDs()));
    strBuf.append(NbConstants.FIELD_DELIMITER);
    strBuf.append(getDiskIDArray(getUserIDs()));
    strBuf.append(NbConstants.FIELD_DELIMITER);
    if (m_bSendToEveryone)
    {
      strBuf.append("1");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    else
    {
      strBuf.append("0");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    strBuf.append(m_sendDate.getDate());
    strBuf.append(NbConstants.FIELD_DELIMITER);
    if (m_bSendDelay)
    {
      strBuf.append("1");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    else
    {
      strBuf.append("0");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    if (m_bRead)
    {
      strBuf.append("1");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    else
    {
      strBuf.append("0");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    if (m_bReplied)
    {
      strBuf.append("1");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    else
    {
      strBuf.append("0");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    strBuf.append(m_iRecipientID);
    strBuf.append(NbConstants.FIELD_DELIMITER);
    strBuf.append(m_iSentMsgID);
    strBuf.append(NbConstants.FIELD_DELIMITER);
    // Example: read IDs [4,9] give "2", SUB, "4", SUB, "9", then FIELD. An empty list gives just
    // "0".
    if (m_vecReadUserIDs != null && m_vecReadUserIDs.size() != 0)
    {
      strBuf.append(m_vecReadUserIDs.size());
      strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
      for (int i = 0; i < m_vecReadUserIDs.size(); i ++)
      {
        strBuf.append(((Long)(m_vecReadUserIDs.elementAt(i))).longValue());

        if (i < m_vecReadUserIDs.size() - 1)
        {
          strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
        }
        else
        {
          strBuf.append(NbConstants.FIELD_DELIMITER);
        }
      }
    }
    else
    {
      strBuf.append("0");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    // The date count is written on its own, so setData rebuilds the date list from this field
    // alone.
    if (m_vecReadDate != null && m_vecReadDate.size() != 0)
    {
      strBuf.append(m_vecReadDate.size());
      strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
      for (int i = 0; i < m_vecReadDate.size(); i ++)
      {
        strBuf.append(((NbDateTime)(m_vecReadDate.elementAt(i))).getDate());

        if (i < m_vecReadDate.size() - 1)
        {
          strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
        }
        else
        {
          strBuf.append(NbConstants.FIELD_DELIMITER);
        }
      }
    }
    else
    {
      strBuf.append("0");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    if (m_bBlockOutsideReplies)
    {
      strBuf.append("1");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    else
    {
      strBuf.append("0");
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    // The final field is written without a trailing delimiter.
    strBuf.append(m_iOrigSenderID);

    return strBuf.toString();
  }

  /**
   * Overloads rather than overrides Object.equals, so it is chosen only when the argument's static
   * type is Message. The ID lists are checked by containment, so order does not matter. Read
   * receipts are not compared.
   */
  public boolean equals(Message other)
  {
    if (!super.equals(other))
    {
      return false;
    }

    if (!m_strBody.equals(other.getBody()))
    {
      return false;
    }
    if (m_bUrgent != other.isUrgent())
    {
      return false;
    }
    for (int i = 0; i < other.getUserGroupIDCount(); i ++)
    {
      // Only checks that each of other's group IDs occurs here.
      if (!m_vecUserGroupIDs.contains(new Long(other.getUserGroupID(i))))
      {
        return false;
      }
    }
    for (int i = 0; i < other.getUserIDCount(); i ++)
    {
      if (!m_vecUserIDs.contains(new Long(other.getUserID(i))))
      {
        return false;
      }
    }
    if (m_bSendToEveryone != other.m_bSendToEveryone)
    {
      return false;
    }
    if (!m_sendDate.equals(other.getSendDate()))
    {
      return false;
    }
    if (m_bSendDelay != other.getSendDelay())
    {
      return false;
    }
    if (m_bRead != other.isRead())
    {
      return false;
    }
    if (m_bReplied != other.haveReplied())
    {
      return false;
    }
    if (m_iRecipientID != other.getRecipientID())
    {
      return false;
    }
    if (m_iSentMsgID != other.getSentMsgID())
    {
      return false;
    }
    if (m_bBlockOutsideReplies != other.getBlockOutsideReplies())
    {
      return false;
    }
    if (m_iOrigSenderID != other.getOrigSenderID())
    {
      return false;
    }

    return true;
  }

  /**
   * The sender is the inherited creator ID.
   */
  public long getSenderID()
  {
    return m_iCreatorID;
  }

  public void setSenderID(long iID)
  {
    m_iCreatorID = iID;
  }

  public long getOrigSenderID()
  {
    return m_iOrigSenderID;
  }

  public void setOrigSenderID(long iID)
  {
    m_iOrigSenderID = iID;
  }

  /**
   * The subject is stored in the inherited name field.
   */
  public String getSubject()
  {
    return m_strName;
  }

  public void setSubject(String str)
  {
    m_strName = str;
  }

  public String getBody()
  {
    return m_strBody;
  }

  public void setBody(String str)
  {
    m_strBody = str;
  }

  public boolean isUrgent()
  {
    return m_bUrgent;
  }

  public void setUrgent(boolean bUrgent)
  {
    m_bUrgent = bUrgent;
  }

  public void setRead(boolean bRead)
  {
    m_bRead = bRead;
  }

  public boolean isRead()
  {
    return m_bRead;
  }

  public void setReplied(boolean bReplied)
  {
    m_bReplied = bReplied;
  }

  public boolean haveReplied()
  {
    return m_bReplied;
  }

  /**
   * True only for exactly one user ID; groups and the send-to-everyone flag are not considered.
   */
  public boolean onlyOneRecipient()
  {
    if (m_vecUserIDs.size() == 1)
    {
      return true;
    }
    return false;
  }

  /**
   * Linear duplicate check; a repeated ID is silently ignored.
   */
  private void addUserGroupID(long iUserGroupID)
  {
    if (!hasUserGroup(iUserGroupID))
    {
      m_vecUserGroupIDs.add(new Long(iUserGroupID));
    }
  }

  private int getUserGroupIDCount()
  {
    return m_vecUserGroupIDs.size();
  }

  /**
   * Returns -1 for an index outside the list instead of throwing.
   */
  private long getUserGroupID(int index)
  {
    long iUserGroupID = -1;

    if (index >=0 && index < m_vecUserGroupIDs.size())
    {
      iUserGroupID = ((Long)(m_vecUserGroupIDs.elementAt(index))).longValue();
    }

    return iUserGroupID;
  }

  private long[] getUserGroupIDs()
  {
    return getIDArray(m_vecUserGroupIDs);
  }

  private boolean hasUserGroup(long iUserGroupID)
  {
    for (int i = 0; i < m_vecUserGroupIDs.size(); i ++)
    {
      if (((Long)m_vecUserGroupIDs.elementAt(i)).longValue() == iUserGroupID)
      {
        return true;
      }
    }

    return false;
  }

  public void addUserID(long iUserID)
  {
    if (!hasUser(iUserID))
    {
      m_vecUserIDs.add(new Long(iUserID));
    }
  }

  /**
   * A null array just clears the list. Entries are added without the duplicate check that
   * addUserID does.
   */
  public void replaceUserIDs(long[] iUserIDs)
  {
    m_vecUserIDs.removeAllElements();
    for (int i = 0; iUserIDs != null && i < iUserIDs.length; i ++)
    {
      m_vecUserIDs.add(new Long(iUserIDs[i]));
    }
  }

  /**
   * Every element must be a Long, or the cast throws ClassCastException.
   */
  public void replaceUserIDs(Vector vecUserIDs)
  {
    m_vecUserIDs.removeAllElements();
    for (int i = 0; vecUserIDs != null && i < vecUserIDs.size(); i ++)
    {
      m_vecUserIDs.add(new Long(((Long)vecUserIDs.elementAt(i)).longValue()));
    }
  }

  public void removeUserID(long iUserID)
  {
    // Vector.remove uses Long.equals, so it removes the first entry with the same value.
    m_vecUserIDs.remove(new Long(iUserID));
  }

  public int getUserIDCount()
  {
    return m_vecUserIDs.size();
  }

  public long getUserID(int index)
  {
    long iUserID = -1;

    if (index >=0 && index < m_vecUserIDs.size())
    {
      iUserID = ((Long)(m_vecUserIDs.elementAt(index))).longValue();
    }

    return iUserID;
  }

  public long[] getUserIDs()
  {
    return getIDArray(m_vecUserIDs);
  }

  public Vector getUserIDVector()
  {
    // Returns a new Vector, so adding to or removing from it leaves this message's recipients
    // unchanged.
    return new Vector(m_vecUserIDs);
  }

  public boolean hasUser(long iUserID)
  {
    for (int i = 0; i < m_vecUserIDs.size(); i ++)
    {
      if (((Long)m_vecUserIDs.elementAt(i)).longValue() == iUserID)
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Overwrites the held NbDateTime through setDate instead of replacing the reference.
   */
  public void setSendDate(NbDateTime sendDate)
  {
    m_sendDate.setDate(sendDate);
  }

  public NbDateTime getSendDate()
  {
    return m_sendDate;
  }

  /**
   * Both string getters format the creation date, not m_sendDate.
   */
  public String getSendDateString()
  {
    return getCreationDate().getDateString();
  }

  public String getSendTimeString()
  {
    return getCreationDate().getTimeString();
  }

  public void setSendDelay(boolean bDelay)
  {
    m_bSendDelay = bDelay;
  }

  public boolean getSendDelay()
  {
    return m_bSendDelay;
  }

  /**
   * Same result as getSendDelay.
   */
  public boolean isScheduled()
  {
    if (m_bSendDelay)
    {
      return true;
    }
    return false;
  }

  public long getRecipientID()
  {
    return m_iRecipientID;
  }

  public void setRecipientID(long iID)
  {
    m_iRecipientID = iID;
  }

  public long getSentMsgID()
  {
    return m_iSentMsgID;
  }

  public void setSentMsgID(long iSentMsgID)
  {
    m_iSentMsgID = iSentMsgID;
  }

  /**
   * Appends the user and date as a matching pair and returns true, or returns false without change
   * if the user is already listed. The date object is stored as passed.
   */
  public boolean addReadUserData(long iUserID, NbDateTime datetime)
  {
    // careful: Vector.contains uses .equals it seems

    if (!m_vecReadUserIDs.contains(new Long(iUserID)))
    {
      m_vecReadUserIDs.add(new Long(iUserID));
      m_vecReadDate.add(datetime);
      return true;
    }

    return false;
  }

  public void clearReadUserData()
  {
    // Both lists are cleared together to keep their indexes aligned.
    m_vecReadUserIDs.removeAllElements();
    m_vecReadDate.removeAllElements();
  }

  public boolean hasReadUserID(long iUserID)
  {
    return m_vecReadUserIDs.contains(new Long(iUserID));
  }

  public int getReadUserIDCount()
  {
    return m_vecReadUserIDs.size();
  }

  /**
   * Returns -1 for an index outside the list.
   */
  public long getReadUserID(int index)
  {
    long iUserID = -1;

    if (index >=0 && index < m_vecReadUserIDs.size())
    {
      iUserID = ((Long)(m_vecReadUserIDs.elementAt(index))).longValue();
    }

    return iUserID;
  }

  public int getReadDateCount()
  {
    return m_vecReadDate.size();
  }

  /**
   * Returns null for an index outside the list.
   */
  public NbDateTime getReadDate(int index)
  {
    NbDateTime readDate = null;

    if (index >=0 && index < m_vecReadDate.size())
    {
      readDate = (NbDateTime)(m_vecReadDate.elementAt(index));
    }

    return readDate;
  }

  /**
   * Takes the first matching user and reads the date at the same index. It returns null if the
   * user has no receipt.
   */
  public NbDateTime getReadDateByUserID(long iUserID)
  {
    NbDateTime readDate = null;
    for (int i = 0; i < m_vecReadUserIDs.size(); i ++)
    {
      if (((Long)(m_vecReadUserIDs.elementAt(i))).longValue() == iUserID)
      {
        readDate = (NbDateTime)(m_vecReadDate.elementAt(i));
        break;
      }
    }

    return readDate;
  }

  /**
   * Appends without the duplicate check of addReadUserData, so a user already listed here can
   * appear twice.
   */
  public void copyReadData(Message other)
  {
    // copy given read information of other message into current one
    for (int i = 0; i < other.getReadUserIDCount(); i ++)
    {
      m_vecReadUserIDs.add(new Long(other.getReadUserID(i)));
      m_vecReadDate.add(new NbDateTime(other.getReadDate(i)));
    }

  }

  public void setBlockOutsideReplies(boolean bBlock)
  {
    m_bBlockOutsideReplies = bBlock;
  }

  public boolean getBlockOutsideReplies()
  {
    return m_bBlockOutsideReplies;
  }

  public static Comparator getDateComparator()
  {
    return m_dateComparator;
  }

  /**
   * Sorts messages by send date, earliest first: before gives -1, equal gives 0, and anything else
   * gives 1. Each argument must be a Message, or the cast throws.
   */
  static class DateComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      int order;
      if (((Message)o1).getSendDate().before(((Message)o2).getSendDate()))
      {
        order = -1;
      }
      else if (((Message)o1).getSendDate().equals(((Message)o2).getSendDate()))
      {
        order = 0;
      }
      else
      {
        order = 1;
      }
      return order;
    }
  }

  /**
   * Multi-line text for debugging. The read-ID and read-date lists end with a trailing comma,
   * unlike the recipient lists.
   */
  public String toString()
  {
    StringBuffer strBuf = new StringBuffer(512);

    strBuf.append("Message");
    strBuf.append("\n");
    strBuf.append(super.toString());
    strBuf.append(" m_strBody=");
    strBuf.append(m_strBody);
    strBuf.append("\n");
    strBuf.append(" m_bUrgent=");
    strBuf.append(m_bUrgent);
    strBuf.append("\n");

    strBuf.append(" UserGroupIDs(");
    strBuf.append(m_vecUserGroupIDs.size());
    strBuf.append(")=");
    for (int i = 0; i < m_vecUserGroupIDs.size(); i ++)
    {
      if (i > 0)
      {
        strBuf.append(",");
      }

      strBuf.append(((Long)(m_vecUserGroupIDs.elementAt(i))).toString());
    }
    strBuf.append("\n");

    strBuf.append(" UserIDs(");
    strBuf.append(m_vecUserIDs.size());
    strBuf.append(")=");
    for (int i = 0; i < m_vecUserIDs.size(); i ++)
    {
      if (i > 0)
      {
        strBuf.append(",");
      }

      strBuf.append(((Long)(m_vecUserIDs.elementAt(i))).toString());
    }
    strBuf.append("\n");

    strBuf.append(" m_bSendToEveryone=");
    strBuf.append(m_bSendToEveryone);
    strBuf.append("\n");
    strBuf.append(" m_sendDate=");
    strBuf.append(m_sendDate);
    strBuf.append("\n");
    strBuf.append(" m_bSendDelay=");
    strBuf.append(m_bSendDelay);
    strBuf.append("\n");
    strBuf.append(" m_bRead=");
    strBuf.append(m_bRead);
    strBuf.append("\n");
    strBuf.append(" m_bReplied=");
    strBuf.append(m_bReplied);
    strBuf.append("\n");
    strBuf.append(" m_iRecipientID=");
    strBuf.append(m_iRecipientID);
    strBuf.append("\n");
    strBuf.append(" m_iSentMsgID=");
    strBuf.append(m_iSentMsgID);
    strBuf.append("\n");

    strBuf.append(" ReadUserIDs(");
    strBuf.append(m_vecReadUserIDs.size());
    strBuf.append(")=");
    for (int i = 0; i < m_vecReadUserIDs.size(); i ++)
    {
      strBuf.append(((Long)(m_vecReadUserIDs.elementAt(i))));
      strBuf.append(",");
    }
    strBuf.append("\n");

    strBuf.append(" ReadDatetimes(");
    strBuf.append(m_vecReadDate.size());
    strBuf.append(")=");
    for (int i = 0; i < m_vecReadDate.size(); i ++)
    {
      strBuf.append(((NbDateTime)m_vecReadDate.elementAt(i)));
      strBuf.append(",");
    }
    strBuf.append("\n");

    strBuf.append(" m_bBlockOutsideReplies=");
    strBuf.append(m_bBlockOutsideReplies);

    strBuf.append("\n");
    strBuf.append(" m_iOrigSenderID=");
    strBuf.append(m_iOrigSenderID);

    return strBuf.toString();
  }

}
