/*
 * Turns storage requests for boards, groups, notices, users, contexts, messages and attachments
 * into FileObject records and puts them on a FileQueue. The FileDaemon built in the constructor
 * receives that queue along with the shared signal monitor. Each request sets an action code, a
 * target path and any data object, bytes or text, queues the record and then notifies the monitor,
 * so callers do no file I/O themselves. Record files are named folder + one-letter prefix + object
 * ID + ".dat", and new records also carry a per-prefix ID file path. cleanup waits until the queue
 * drains.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserContext;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.common.Utils;

import java.io.File;
import java.io.IOException;

public class DBFileHandler 
{
	/**
	 * Static, so every DBFileHandler and every FileDaemon it creates share this one monitor; a
	 * notify from any handler wakes one thread waiting on it.
	 */
	private static Object signal = new Object() ;
	private FileQueue m_fileQueue ;
	private String m_strIniFilePath ;
	/**
	 * Used as given, with no separator appended, so names like "b42.dat" are joined to it
	 * directly; the other folders below get a separator added.
	 */
	private String m_strDataPath ;
	private String m_strDataIDPath ;
	private String m_strRecvMsgPath ;
	private String m_strSentMsgPath ;
	private String m_strSchedMsgPath ;

	public DBFileHandler(String strIniFilePath,
						 String strDataPath, 
						 String strDataIDPath,
						 String strRecvMsgPath,
						 String strSentMsgPath,
						 String strSchedMsgPath) 
	{
		m_strIniFilePath = strIniFilePath ;
		m_strDataPath = strDataPath ;
		// String.valueOf turns a null argument into the text "null" rather than failing, so a
		// missing path still yields a string ending in the separator.
		m_strDataIDPath = new StringBuffer(String.valueOf(strDataIDPath)).append(Utils.FILE_SEPARATOR).toString() ;
		m_strRecvMsgPath = new StringBuffer(String.valueOf(strRecvMsgPath)).append(Utils.FILE_SEPARATOR).toString() ;
		m_strSentMsgPath = new StringBuffer(String.valueOf(strSentMsgPath)).append(Utils.FILE_SEPARATOR).toString() ;
		m_strSchedMsgPath = new StringBuffer(String.valueOf(strSchedMsgPath)).append(Utils.FILE_SEPARATOR).toString();
		
		m_fileQueue = new FileQueue() ;
		// The queue and the static monitor are the only link to the daemon; no reference to it is
		// kept here.
		new FileDaemon(m_fileQueue, signal) ;
	}
	
	/**
	 * Polls every millisecond until the queue reports empty, so pending requests are taken off the
	 * queue before the caller continues; an interrupt ends the wait early.
	 */
	public void cleanup()
	{
		while(m_fileQueue.isEmpty() == false)
		{
			try 
			{
				Thread.sleep(1) ;
			}
			catch(InterruptedException e)
			{
				break ;
			}
		}
	}
	
	public void addBoard(Board board)
	{
		// For board ID 42 and data path "/data/", this queues a new-record write to
		// "/data/b42.dat" with the ID file "id_b.dat" in the data-ID folder.
		saveObject(board, m_strDataPath, "b", true) ;
	}
	
	public void updateBoard(Board board)
	{
		saveObject(board, m_strDataPath, "b", false) ;
	}
	
	public void deleteBoard(long iBoardID)
	{
		deleteObject(iBoardID, m_strDataPath, "b") ;
	}
		
	public void addBoardGroup(BoardGroup group)
	{
		saveObject(group, m_strDataPath, "g", true) ;
	}
	
	public void updateBoardGroup(BoardGroup group)
	{
		saveObject(group, m_strDataPath, "g", false) ;
	}
	
	public void deleteBoardGroup(long iBoardGroupID)
	{
		deleteObject(iBoardGroupID, m_strDataPath, "g") ;
	}
		
	/**
	 * The order text goes to "order_bg.dat" in the data folder as a plain text save, not through
	 * saveObject.
	 */
	public void updateBoardGroupOrder(String strOrder)
	{
		saveBoardGroupOrder("order_bg.dat", strOrder) ;
	}
	
	public void addNotice(Notice notice)
	{
		saveObject(notice, m_strDataPath, "n", true) ;
	}
	
	public void updateNotice(Notice notice)
	{
		saveObject(notice, m_strDataPath, "n", false) ;
	}
	
	public void deleteNotice(long iNoticeID)
	{
		deleteObject(iNoticeID, m_strDataPath, "n") ;
	}
		
	public void addUser(User user, boolean bCreateMsgFolders)
	{
		// The user record is only queued, but the message folders below are created on the calling
		// thread by Utils.ensurePathExists, outside the queue.
		saveObject(user, m_strDataPath, "u", true) ;
		
		if (bCreateMsgFolders)
		{
			// Create root messages folders for new user
			StringBuffer buf = new StringBuffer(512) ;
			buf.append(m_strRecvMsgPath) ;
			buf.append("u") ;
			buf.append(user.getID()) ;
			Utils.ensurePathExists(buf.toString()) ;
			
			buf.delete(0, buf.length()) ;
			buf.append(m_strSentMsgPath) ;
			buf.append("u") ;
			buf.append(user.getID()) ;
			Utils.ensurePathExists(buf.toString()) ;
		}
	}
	
	public void updateUser(User user)
	{
		saveObject(user, m_strDataPath, "u", false) ;
	}
	
	public void deleteUser(long iUserID)
	{
		deleteObject(iUserID, m_strDataPath, "u") ;
	}
	
	public void addUserGroup(UserGroup group)
	{
		saveObject(group, m_strDataPath, "c", true) ;
	}
	
	public void updateUserGroup(UserGroup group)
	{
		saveObject(group, m_strDataPath, "c", false) ;
	}
	
	public void deleteUserGroup(long iUserGroupID)
	{
		deleteObject(iUserGroupID, m_strDataPath, "c") ;
	}
	
	public void addUserContext(UserContext uc)
	{
		// Passes bNew as false, so a new context is queued as an update with no ID file and is
		// written under the ID it already has.
		saveObject(uc, m_strDataPath, "x", false) ;
	}
	
	public void updateUserContext(UserContext uc)
	{
		saveObject(uc, m_strDataPath, "x", false) ;
	}
	
	public void deleteUserContext(long iUserContextID)
	{
		deleteObject(iUserContextID, m_strDataPath, "x") ;
	}
	
	/**
	 * Received messages live in one folder per recipient, e.g. recipient 9 gives
	 * "<recv>/u9/m<msgID>.dat", the folder that addUser can create.
	 */
	public void addRecvMessage(Message msg)
	{
		StringBuffer buf = new StringBuffer(512) ;
		buf.append(m_strRecvMsgPath) ;
		buf.append("u") ;
		buf.append(msg.getRecipientID()) ;
		buf.append(Utils.FILE_SEPARATOR) ;
		
		saveObject(msg, buf.toString(), "m", true) ;
	}
	
	public void updateRecvMessage(Message msg)
	{
		StringBuffer buf = new StringBuffer(512) ;
		buf.append(m_strRecvMsgPath) ;
		buf.append("u") ;
		buf.append(msg.getRecipientID()) ;
		buf.append(Utils.FILE_SEPARATOR) ;
		
		saveObject(msg, buf.toString(), "m", false) ;
	}
	
	public void deleteRecvMessage(long iMsgID, long iRecipientID)
	{
		StringBuffer buf = new StringBuffer(512) ;
		buf.append(m_strRecvMsgPath) ;
		buf.append("u") ;
		buf.append(iRecipientID) ;
		buf.append(Utils.FILE_SEPARATOR) ;
		
		deleteObject(iMsgID, buf.toString(), "m") ;
	}
	
	/**
	 * Targets the folder "u<ID>" without a trailing separator, as a DIR_DELETE record handled
	 * through the queue rather than here.
	 */
	public void deleteRecvMessageFolder(long iUserID)
	{
		FileObject theFile = new FileObject() ;
		
		StringBuffer buf = new StringBuffer(512) ;
		buf.append(m_strRecvMsgPath) ;
		buf.append("u") ;
		buf.append(iUserID) ;
		
		theFile.action = FileObject.DIR_DELETE ;	// delete folder
		theFile.filepath = buf.toString() ;
		m_fileQueue.put(theFile) ;
		
		synchronized(signal)
		{
			signal.notify();
		}
	}
	
	/**
	 * Sent copies are filed under the sender's ID, so one Message can be stored on both sides
	 * under the same file name in different folders.
	 */
	public void addSentMessage(Message msg)
	{
		StringBuffer buf = new StringBuffer(512) ;
		buf.append(m_strSentMsgPath) ;
		buf.append("u") ;
		buf.append(msg.getSenderID()) ;
		buf.append(Utils.FILE_SEPARATOR) ;
		
		saveObject(msg, buf.toString(), "m", true) ;
	}
	
	public void updateSentMessage(Message msg)
	{
		StringBuffer buf = new StringBuffer(512) ;
		buf.append(m_strSentMsgPath) ;
		buf.append("u") ;
		buf.append(msg.getSenderID()) ;
		buf.append(Utils.FILE_SEPARATOR) ;
		
		saveObject(msg, buf.toString(), "m", false) ;
	}
	
	public void deleteSentMessage(long iMsgID, long iSenderID)
	{
		StringBuffer buf = new StringBuffer(512) ;
		buf.append(m_strSentMsgPath) ;
		buf.append("u") ;
		buf.append(iSenderID) ;
		buf.append(Utils.FILE_SEPARATOR) ;
		
		deleteObject(iMsgID, buf.toString(), "m") ;
	}
	
	public void deleteSentMessageFolder(long iUserID)
	{
		FileObject theFile = new FileObject() ;
		
		StringBuffer buf = new StringBuffer(512) ;
		buf.append(m_strSentMsgPath) ;
		buf.append("u") ;
		buf.append(iUserID) ;
		
		theFile.action = FileObject.DIR_DELETE ;	// delete folder
		theFile.filepath = buf.toString() ;
		m_fileQueue.put(theFile) ;
		
		synchronized(signal)
		{
			signal.notify();
		}
	}
	
	/**
	 * Scheduled messages share one flat folder, so their file names depend only on the message ID.
	 */
	public void addSchedMessage(Message msg)
	{
		saveObject(msg, m_strSchedMsgPath, "m", true) ;
	}
	
	public void updateSchedMessage(Message msg)
	{
		saveObject(msg, m_strSchedMsgPath, "m", false) ;
	}
	
	public void deleteSchedMessage(long iMsgID)
	{
		deleteObject(iMsgID, m_strSchedMsgPath, "m") ;
	}
	
	/**
	 * Builds the FileObject for an add or update: the record path is strPath + prefix + ID +
	 * ".dat", so strPath must already end with a separator; DATA_ADD records also get the ID file
	 * path, DATA_UPDATE ones a null idpath.
	 */
	private void saveObject(NbData obj, String strPath, String strPrefix, boolean bNew)
	{
		FileObject theFile = new FileObject() ;
		StringBuffer buf = new StringBuffer(512) ;
		
		if (bNew) 
		{
			theFile.action = FileObject.DATA_ADD ;	// add new object, using the ID file
			buf.append(m_strDataIDPath) ;
			buf.append("id_") ;
			buf.append(strPrefix) ;
			buf.append(".dat") ;
			theFile.idpath = buf.toString() ;
		}
		else 
		{
			theFile.action = FileObject.DATA_UPDATE ;	// update existing object
			theFile.idpath = null ;
		}
		
		// The buffer that built the ID file path is cleared and reused for the record path.
		buf.delete(0, buf.length()) ;
		buf.append(strPath) ;
		buf.append(strPrefix) ;
		buf.append(obj.getID()) ;
		buf.append(".dat") ;
		theFile.filepath = buf.toString() ;
		
		// The object reference itself is placed on the queue; no serialisation happens here.
		theFile.dataFile = obj ;
		
		m_fileQueue.put(theFile) ;
		
		// Object.notify must be called while holding the monitor, or it throws
		// IllegalMonitorStateException; the put comes first, so the record is already queued when
		// the notify is sent.
		synchronized(signal)
		{
			signal.notify();
		}
	}

	/**
	 * Queues the whole settings text as a TEXT_FILE_SAVE to the ini path given to the constructor.
	 */
	public void saveIniData(String strIniData)
	{
		FileObject theFile = new FileObject() ;
		theFile.action = FileObject.TEXT_FILE_SAVE ;	// write string data
		theFile.filepath = m_strIniFilePath ;
		theFile.dataFile = strIniData ;
		
		m_fileQueue.put(theFile) ;
		
		synchronized(signal)
		{
			signal.notify();
		}
	}
	
	/**
	 * Attachments go in a per-notice folder "n<ID>" under the data path, and the file name is
	 * checked before it is appended.
	 */
	public void saveNoticeAttachment(long iNoticeID, byte[] fileData, String strFilename)
	{
		FileObject theFile = new FileObject() ;
		StringBuffer buf = new StringBuffer(512) ;
		
		buf.append(m_strDataPath) ;
		buf.append("n") ;
		buf.append(iNoticeID) ;
		buf.append(Utils.FILE_SEPARATOR) ;
		
		// A name that resolves outside the folder makes the method return silently, queueing
		// nothing and reporting nothing to the caller.
		if (!isInsideFolder(buf.toString(), strFilename))
		{
			return ;
		}
		
		buf.append(strFilename) ;	
		
		theFile.action = FileObject.BINARY_FILE_SAVE ;	// write bytes
		theFile.filepath = buf.toString() ;
		theFile.byteArray = fileData ;
		
		m_fileQueue.put(theFile) ;
		
		synchronized(signal)
		{
			signal.notify();
		}
	}
	
	public void deleteNoticeAttachment(long iNoticeID, String strFilename)
	{
		FileObject theFile = new FileObject() ;
		StringBuffer buf = new StringBuffer(512) ;
		
		buf.append(m_strDataPath) ;
		buf.append("n") ;
		buf.append(iNoticeID) ;
		buf.append(Utils.FILE_SEPARATOR) ;
		
		if (!isInsideFolder(buf.toString(), strFilename))
		{
			return ;
		}
		
		buf.append(strFilename) ;	
		
		theFile.action = FileObject.FILE_DELETE ;	// delete file
		theFile.filepath = buf.toString() ;
		
		m_fileQueue.put(theFile) ;
		
		synchronized(signal)
		{
			signal.notify();
		}
	}
	
	public void deleteNoticeFolder(long iNoticeID)
	{
		FileObject theFile = new FileObject() ;
		StringBuffer buf = new StringBuffer(512) ;
		
		buf.append(m_strDataPath) ;
		buf.append("n") ;
		buf.append(iNoticeID) ;
		
		theFile.action = FileObject.DIR_DELETE ;	// delete folder
		theFile.filepath = buf.toString() ;
		
		m_fileQueue.put(theFile) ;
		
		synchronized(signal)
		{
			signal.notify();
		}
	}
	
	/**
	 * Same containment check as the attachment methods, applied to the board's folder "b<ID>".
	 */
	public void saveBoardBGImage(long iBoardID, byte[] fileData, String strFilename)
	{
		FileObject theFile = new FileObject() ;
		StringBuffer buf = new StringBuffer(512) ;
		
		buf.append(m_strDataPath) ;
		buf.append("b") ;
		buf.append(iBoardID) ;
		buf.append(Utils.FILE_SEPARATOR) ;
		
		if (!isInsideFolder(buf.toString(), strFilename))
		{
			return ;
		}
		
		buf.append(strFilename) ;	
		
		theFile.action = FileObject.BINARY_FILE_SAVE ;	// write bytes
		theFile.filepath = buf.toString() ;
		theFile.byteArray = fileData ;
		
		m_fileQueue.put(theFile) ;
		
		synchronized(signal)
		{
			signal.notify();
		}
	}
	
	public void deleteBoardBGImage(long iBoardID)
	{
		FileObject theFile = new FileObject() ;
		StringBuffer buf = new StringBuffer(512) ;
		
		buf.append(m_strDataPath) ;
		buf.append("b") ;
		buf.append(iBoardID) ;
		
		// Uses DIR_EMPTY on the whole board folder rather than FILE_DELETE on one name, so no file
		// name is needed to drop the image.
		theFile.action = FileObject.DIR_EMPTY ;	// delete background image
		theFile.filepath = buf.toString() ;
		
		m_fileQueue.put(theFile) ;
		
		synchronized(signal)
		{
			signal.notify();
		}
	}
	
	public void deleteBoardFolder(long iBoardID)
	{
		FileObject theFile = new FileObject() ;
		StringBuffer buf = new StringBuffer(512) ;
		
		buf.append(m_strDataPath) ;
		buf.append("b") ;
		buf.append(iBoardID) ;
		
		theFile.action = FileObject.DIR_DELETE ;	// delete folder
		theFile.filepath = buf.toString() ;
		
		m_fileQueue.put(theFile) ;
		
		synchronized(signal)
		{
			signal.notify();
		}
	}
	
	/**
	 * Queues a FILE_DELETE for strPath + prefix + ID + ".dat", the same name saveObject builds, so
	 * each delete matches its save; e.g. message 15 of sender 3 maps to "<sent>/u3/m15.dat".
	 */
	private void deleteObject(long iID, String strPath, String strPrefix)
	{
		FileObject theFile = new FileObject() ;
		theFile.action = FileObject.FILE_DELETE ;	// delete file
		
		StringBuffer buf = new StringBuffer(512) ;
		
		buf.append(strPath) ;
		buf.append(strPrefix) ;
		buf.append(iID) ;
		buf.append(".dat") ;
		theFile.filepath = buf.toString() ;
		
		m_fileQueue.put(theFile) ;
		
		synchronized(signal)
		{
			signal.notify();
		}
	}
	
	/**
	 * Resolves both paths canonically, so ".." parts are applied before comparing; e.g. folder
	 * "/data/n7/" with "../b3.dat" becomes "/data/b3.dat" and fails the check.
	 */
	private static boolean isInsideFolder(String strFolder, String strFilename)
	{
		try
		{
			String strBase = new File(strFolder).getCanonicalPath() ;
			String strTarget = new File(strFolder, String.valueOf(strFilename)).getCanonicalPath() ;
			// Appending the separator stops a sibling such as "/data/n70" from passing as inside
			// "/data/n7", and makes a name that resolves to the folder itself, like ".", fail too.
			return strTarget.startsWith(strBase + File.separator) ;
		}
		catch (IOException e)
		{
			// Any resolution error counts as outside, so the caller drops the request.
			return false ;
		}
	}
	
	/**
	 * Used by updateBoardGroupOrder with a fixed name; strFilename is joined directly to the data
	 * path and saved as text.
	 */
	public void saveBoardGroupOrder(String strFilename, String strOrder)
	{
		FileObject theFile = new FileObject() ;
		StringBuffer buf = new StringBuffer(512) ;
		
		buf.append(m_strDataPath) ;
		buf.append(strFilename) ;
		
		theFile.action = FileObject.TEXT_FILE_SAVE ;	// write string data
		theFile.filepath = buf.toString() ;		
		theFile.dataFile = strOrder ;
		
		m_fileQueue.put(theFile) ;
		
		synchronized(signal)
		{
			signal.notify();
		}
	}
}
