/*
 * Static helpers for the rest of the program, covering reversible character escaping, substring
 * replacement, whole-file load and save, list and size formatting, socket and debug text, and
 * loading resources from the classpath. The methods share no mutable state apart from the single
 * comparator instance. encodeChars and decodeChars form a round trip, with decoding built on
 * strReplace. formatBytes delegates its rounding to roundDouble, loadImage builds on loadResource,
 * and printDebug and getDebugString both prefix their text with getCurrentDateTime.
 */
package com.belritia.nboard.common;

import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.FileChannel;
import java.util.Comparator;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * class to store misc functions used by NBoard
 */
public class Utils {
	/* operating system file separator */
	public static String FILE_SEPARATOR = System.getProperties().getProperty("file.separator");

	
	/**
	 * Orders strings alphabetically ignoring case; both arguments are cast to String, so any other
	 * element type throws ClassCastException.
	 */
	static class StringComparator implements Comparator {
		public int compare (Object o1, Object o2)
		{
			return ((String)o1).compareToIgnoreCase((String)o2);
		}
		
	} 
	
	/**
	 * One shared stateless instance, handed out by getStringComparator instead of creating a new
	 * comparator per sort.
	 */
	private static StringComparator m_stringComparator = new StringComparator();
	
	public static Comparator getStringComparator() {return m_stringComparator;}
	


	
	/** 
	 * set a textfield to the inactive background colour of the current
	 * look and feel */
	public static void setDisabledTF(JTextField tf) {
		tf.setBackground(UIManager.getColor("TextField.inactiveBackground"));
	}
	
 	
	/** escape special characters as '$' followed by their decimal char code */
	public static String encodeChars(String str){
		// Capacity is twice the input length, because each escaped character grows to three or
		// four characters, e.g. "a b" becomes "a$32b".
		StringBuffer buf = new StringBuffer(str.length() * 2);
		for(int i = 0; i < str.length(); i++){
			if(str.charAt(i) == '\n'){
				buf.append("$10");
			}
			else if(str.charAt(i) == '\r'){
					buf.append("$13");
			}
			else if(str.charAt(i) == ' '){
				buf.append("$32");
			}
			else if(str.charAt(i) == '#'){
				buf.append("$35");
			}
			else if(str.charAt(i) == '$'){
				buf.append("$36");
			}
			else if(str.charAt(i) == '%'){
				buf.append("$37");
			}
			else if(str.charAt(i) == '&'){
				buf.append("$38");
			}
			else if(str.charAt(i) == '+'){
				buf.append("$43");
			}
			else if(str.charAt(i) == ','){
				buf.append("$44");
			}
			else if(str.charAt(i) == '.'){
				buf.append("$46");
			}
			else if(str.charAt(i) == ';'){
				buf.append("$59");
			}
			else if(str.charAt(i) == '['){
				buf.append("$91");
			}
			else if(str.charAt(i) == '{'){
				buf.append("$123");
			}
			else if(str.charAt(i) == '|'){
				buf.append("$124");
			}
			else if(str.charAt(i) == '}'){
				buf.append("$125");
			}
			else {
				buf.append(str.charAt(i));
			}
		}
		return buf.toString();
	}		

		
	/** reverse of encodeChars(); '$' is restored last */
	public static String decodeChars(String str){
		// Each code is replaced across the whole string in turn. "$36" goes last so that a '$'
		// restored from the input cannot combine with following digits and be decoded a second
		// time: "$3610" must become "$10", not a newline.
		String buf = str;	    
		buf = strReplace(buf, "$10", "\n");
		buf = strReplace(buf, "$13", "\r");
		buf = strReplace(buf, "$32", " ");
		buf = strReplace(buf, "$35", "#");
		buf = strReplace(buf, "$37", "%");
		buf = strReplace(buf, "$38", "&");
		buf = strReplace(buf, "$43", "+");
		buf = strReplace(buf, "$44", ",");
		buf = strReplace(buf, "$46", ".");
		buf = strReplace(buf, "$59", ";");
		buf = strReplace(buf, "$91", "[");
		buf = strReplace(buf, "$123", "{");
		buf = strReplace(buf, "$124", "|");
		buf = strReplace(buf, "$125", "}");
		buf = strReplace(buf, "$36", "$");
		return buf;
	}
	
	
	/** get a comma-separated hex representation of the UTF-8 bytes of a string */
	public static String stringToHex(String str) {
		StringBuffer strHexBuf = new StringBuffer(str.length() * 2 + 10);
		try {
			byte[] array = str.getBytes("UTF-8");
			for(int i=0; i< array.length; i++) {
			    // Bytes are sign-extended to int, so this bit is set exactly for bytes 0x80 to
			    // 0xFF. Those are printed from their unsigned value: byte 0xC3 (-61) gives "c3".
			    // 'A' (65) gives "41". Every value is followed by a comma, including the last.
			    if ( ( array[i] & 0x10000000 ) == 0x10000000 ) {
				strHexBuf.append(
					Integer.toHexString(array[i] & 0xFF));
				strHexBuf.append(",");
			    } else {
				strHexBuf.append(Integer.toHexString((int) array[i]));
				strHexBuf.append(",");
			    }
			}
		} catch (UnsupportedEncodingException e) {
			ErrorHandler.showError("stringToHex() error: " + e);
		}
		return strHexBuf.toString();
	}
	

	/**
	 * strReplace() replaces all occurences of str_old in str_source by str_new
	 * and return the new string.
	 * (If str_source or str_old is null, the function returns str_source.)
	 */
	public static String strReplace(String strSrc, String strOld, String strNew){

		// Null input is passed through unchanged instead of throwing.
		if(strSrc == null || strOld == null){  return strSrc;  }
		StringBuffer strBuf = new StringBuffer(strSrc);
		int iPos = 0;
		while(iPos != -1){
			if(iPos < strBuf.length()) {
				// Searching resumes from iPos, which moves past the inserted text, so a
				// replacement that contains strOld is not rescanned: strReplace("aa","a","ab")
				// gives "abab" after two matches and then stops because iPos reaches the length.
				iPos = strBuf.toString().indexOf(strOld,iPos);
			} else {
				iPos = -1;
			}
			if(iPos != -1){
				strBuf.replace(iPos, iPos+strOld.length(), strNew);
				iPos += strNew.length();
			}
		}
		return strBuf.toString();
	}
	
	/*
	 * loads a file into memory.  
	 */
	public static byte[] loadFile(String strFilename)   throws IOException {
		byte[] byteArray = (byte[]) null;
		File theFile = new File(strFilename);
		FileInputStream in = new FileInputStream(theFile); 
		// The buffer is sized from the file's length as reported by File, cast to int, and filled
		// by a single read.
		byteArray = new byte[(int) theFile.length() ];
		in.read(byteArray);
		in.close();
		return byteArray;
	}
	
	public static byte[] loadFile(File theFile)   throws IOException
	{
		byte[] byteArray = (byte[]) null;
		FileInputStream in = new FileInputStream(theFile); 
		byteArray = new byte[(int) theFile.length() ];
		in.read(byteArray);
		in.close();
		return byteArray;
	}	

	/**
	 * Saves the byte array passed in into a file called strFilename 
	 */
	public static void saveFile(byte[] byteArray, String strFilename) 	throws IOException
	{
		File theFile = new File(strFilename);
		FileOutputStream out = new FileOutputStream(theFile); 
		out.write(byteArray);
		out.close();
	}

	/****
	 * same as saveFile(byte[], String), but first saves the file as a temp 
	 * file, then deletes strFilename, then renames tmp-file
	 * to strFilename. 
	 */
	public static void saveFileViaTmp(byte[] byteArray, String strFilename) 	throws IOException
	{
		// The data is first written completely to a sibling file carrying the temp extension. If
		// that write throws, the existing file at strFilename has not been touched yet.
		File tmpFile = new File(strFilename+NbConstants.TMP_FILENAME_EXT);
		FileOutputStream out = new FileOutputStream(tmpFile);
		out.write(byteArray);
		out.close();
		File oldFile = new File(strFilename);
		// The old file is deleted before the rename so that renameTo has no existing target in the
		// way.
		oldFile.delete();
		tmpFile.renameTo(oldFile);
	}
	
	/**
	 * do a file copy
	 */
	public static void copyFile(File source, File dest) throws IOException {
	    FileChannel in = null, out = null;
	    try {        
		in = (new FileInputStream(source)).getChannel();
		out = (new FileOutputStream(dest)).getChannel();

		// Copies the whole source, from offset 0 to its current size, through channel transfer;
		// the finally block closes whichever channels were opened even if opening or transfer
		// throws.
		in.transferTo(0, in.size(), out);
	    }
	    finally {
		if (in != null)
		    in.close();
		if (out != null)
		    out.close();
	    }
	}	


	
	/**
	 * Sorts in place by selection sort with case-sensitive compareTo and returns the same array. A
	 * null element throws NullPointerException, and a null array is returned as null.
	 */
	public static String[] sortStringArray(String[] strArray) {
		
		if(strArray == null) return strArray;
		
		for(int i=0; i < strArray.length; i++) {
			int iSmallest = i;
			
			for(int j = i+1; j < strArray.length; j++) {
				if(strArray[j].compareTo(strArray[iSmallest]) < 0) {
					iSmallest = j;
				}
			}
			
			if(iSmallest != i) {
				String strTmp = strArray[iSmallest];
				strArray[iSmallest] = strArray[i];
				strArray[i] = strTmp;
			}
		}
		return strArray;
	}
	
	
	
	public static String generateRandomName() {
		Date today = new Date();
		// The current time in milliseconds is converted to its decimal digit string.
		String strMilliSec = (new Long(today.getTime())).toString();
		StringBuffer strBuf = new StringBuffer(500);
		int iLen = strMilliSec.length();
		for(int i = 0; i < iLen; i++) {
			// Adding 17 shifts each digit '0'..'9' (48..57) to 'A'..'J' (65..74).
			char c = (char) (strMilliSec.charAt(i) + 17);
			strBuf.append(c);
		} 
		// The first three letters are dropped. For example, 1234567890123 maps to "BCDEFGHIJABCD",
		// which returns "EFGHIJABCD".
		return strBuf.substring(3, strBuf.length());
	}
	
	
	/**
	 * make sure that path strPath exists. If not, create one. 
	 * @param strPath path to check
	 * @return true if the path already existed
	 */
	public static boolean ensurePathExists(String strPath) {
		File f = new File(strPath);
		// mkdirs also creates any missing parent directories, and its result is not checked, so
		// false means only that the path did not exist beforehand.
		if(!f.exists()) {
			f.mkdirs();
			return false;
		} else {
			return true;
		}
	}
	
	
	/**
	 * Empties theDir recursively but leaves theDir itself in place. A null, missing or
	 * non-directory argument counts as success and returns true.
	 */
	public static boolean deleteFolderContents(File theDir) {
		if(theDir == null || !theDir.exists() || !theDir.isDirectory()) {
			return true;
		}
		
		boolean bAllDeleted = true;
		File[] fileArray = theDir.listFiles();

		for(int i = 0; i < fileArray.length; i++) {
			if(fileArray[i].isDirectory()) {
				// recurse
				bAllDeleted = deleteFolderContents(fileArray[i]);
				// The flag is reassigned by every delete call, so the value returned is the
				// outcome of the last delete performed.
				bAllDeleted = fileArray[i].delete();
			} else {
				bAllDeleted = fileArray[i].delete();
			}
		}
		return bAllDeleted;
	}

	/**
	 * Joins the elements with a trailing separator after each one, including the last, e.g. {1,2}
	 * gives "1,2,"; null or empty gives "".
	 */
	public static String printObjArray(Object[] theArray) {
		if(theArray == null || theArray.length == 0) return "";
		
		StringBuffer str = new StringBuffer(100);
		for(int i = 0; i < theArray.length; i++) {
			str.append(theArray[i]);
			str.append(",");
		}
		return str.toString();
	}
	
	public static String printLongArray(long[] theArray) {
		if(theArray == null || theArray.length == 0) return "";
		
		StringBuffer str = new StringBuffer(100);
		for(int i = 0; i < theArray.length; i++) {
			str.append(theArray[i]);
			str.append(",");
		}
		return str.toString();
	}	
	
	public static String printLongVector(Vector vec) {
		if(vec == null || vec.size() == 0) return "";
		
		StringBuffer str = new StringBuffer(100);
		for(int i = 0; i < vec.size(); i++) {
			// Elements must be Long; anything else throws ClassCastException.
			str.append(((Long) vec.elementAt(i)).longValue());
			str.append(", ");
		}
		return str.toString();
	}	
	
	public static String printStringVector(Vector vec) {
		if(vec == null || vec.size() == 0) return "";
		
		StringBuffer str = new StringBuffer(200);
		for(int i = 0; i < vec.size(); i++) {
			str.append((String) vec.elementAt(i));
			str.append(", ");
		}
		return str.toString();
	}	

	
	public static String printNbDataArray(NbData[] theArray) {
		if(theArray == null || theArray.length == 0) return "";
		
		StringBuffer str = new StringBuffer(100);
		for(int i = 0; i < theArray.length; i++) {
			str.append(theArray[i].getName());
			str.append(",");
		}
		return str.toString();
	}
	
	public static long[] getLongArray(String str) {
		// StringTokenizer skips empty tokens, so the trailing comma from printLongArray's "1,2,"
		// still yields {1,2}. A token that is not a number throws NumberFormatException.
		StringTokenizer tok = new StringTokenizer(str, ",");
		long[] vals = new long[tok.countTokens()];
		
		int i = 0;
		while(tok.hasMoreTokens()) {
				vals[i++] = Long.valueOf(tok.nextToken());
		}
		return vals;
	}
	
	/**
	 * convert an array of long IDs into a delimited string, prefixed with
	 * the number of IDs
	 */
	public static String getDiskIDArray(long[] theArray){
		StringBuffer strBuf = new StringBuffer(1000);
		if(theArray == null || theArray.length == 0) {
			strBuf.append("0");
		} else {
			// The count is written first, then the IDs separated by SUB_FIELD_DELIMITER. For
			// example, {5,9} gives "2", delimiter, "5", delimiter, "9", while null or empty gives
			// just "0".
			strBuf.append(theArray.length);
			strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
			for(int i=0; i < theArray.length; i++) {
				strBuf.append(theArray[i]);
				// don't add a delimiter to last one
				if(i < theArray.length -1) {
					strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
				}
			}
		}
		return strBuf.toString();
	}
	
	
	public static String getAddressString(byte[] b) {
		if(b == null || b.length == 0) return "";
		
		StringBuffer strBuf = new StringBuffer(16);
		for(int i = 0; i < b.length; i++) {
			if(strBuf.length() > 0) {
				strBuf.append(".");
			}
			// Masking with 0xFF prints each byte as unsigned, so byte -64 prints as 192 instead of
			// -64.
			strBuf.append(b[i] & 0xFF);
		}
		return strBuf.toString();
	}
	
	/** generate sock info string */
	public static String getSocketInfo(Socket sock) {
		if(sock == null) return null;
		
		StringBuffer buf = new StringBuffer(1024);
		// The option getters throw SocketException; when one does, the error is logged and the
		// text collected so far is still returned.
		try {
			buf.append("\n  getLocalAddress() = ");
			buf.append(sock.getLocalAddress());
			buf.append("\n  getLocalPort()    = ");
			buf.append(sock.getLocalPort());
			buf.append("\n  getInetAddress()  = ");
			buf.append(sock.getInetAddress());
			buf.append("\n  getPort()         = ");
			buf.append(sock.getPort());
			buf.append("\n  getKeepAlive()    = ");
			buf.append(sock.getKeepAlive());
			buf.append("\n  getSoLinger()     = ");
			buf.append(sock.getSoLinger());
			buf.append("\n  getSoTimeout()    = ");
			buf.append(sock.getSoTimeout());
			buf.append("\n  isClosed()        = ");
			buf.append(sock.isClosed());
			buf.append("\n  isConnected()     = ");
			buf.append(sock.isConnected());
		} catch(SocketException e) {
			System.err.println("Utils.getSocketInfo() error: " + e);
		}
		return buf.toString();
	}
	
	/** return current date with times */
	public static String getCurrentDateTime() {
		NbDateTime dt = new NbDateTime(true);
		return new StringBuffer(30).append(
			dt.getDateString()).append(" ").append(
			dt.getFullTimeString()).toString();
	}


	/** print out a debug message */
	public static void printDebug(String str) {
		// The message ends with "\n" and println adds another line break, so every debug message
		// is followed by a blank line.
		System.out.println(new StringBuffer(str.length() + 32).append(
			getCurrentDateTime()).append(" ").append(str).append("\n").toString());
	}


	/** generate a debug message, but do not print out*/
	public static String getDebugString(String str) {
		return new StringBuffer(str.length() + 32).append(
			getCurrentDateTime()).append(" ").append(str).toString();
	}
	
	
	/**
	 * return a byte/Kb/Mb/Gb string representation of a long int. Kb, Mb and
	 * Gb values are rounded to 2 decimal places.
	 */
	public static String formatBytes(long iVal) {
		// The thresholds are 1024, 1024² and 1024³, which still fits in an int. For example, 1536
		// is 1536/1024 = 1.5 and is formatted as "1.50 Kb".
		if(iVal < 1024) {
			return new StringBuffer(String.valueOf(iVal)).append(
				" bytes").toString();
				
		} else if(iVal < (1024 * 1024)){
			return new StringBuffer(String.valueOf(roundDouble(
				((double) iVal) / (double) 1024, 2))).append(" Kb").toString();
			
		} else if(iVal < (1024 * 1024 * 1024)) {
			return new StringBuffer(String.valueOf(roundDouble(
				((double) iVal) / (double) (1024 * 1024), 2))).append(
				" Mb").toString();
		} else {
			return new StringBuffer(String.valueOf(roundDouble(
				((double) iVal) / (double) (1024 * 1024 * 1024), 2))).append(
				" Gb").toString();
			
		}
	}



	/**
	 * round a double to place places after the decimal point. return a
	 * string representation of the rounded double
	 */
	public static String roundDouble(double d, int place) {
		// With no decimal places, the value is rounded half away from zero by shifting it 0.5
		// toward its sign and truncating with the int cast.
		if(place <= 0) {
			return new StringBuffer().append(
				(int)(d + (d > 0 ? 0.5d : -0.5d))).toString();
		}
		StringBuffer strBuf = new StringBuffer(20); 
		// The sign is written out separately so that the rest of the method works on a
		// non-negative value.
		if(d < 0) {
			strBuf.append("-");
			d = -d;
		}

		// Adding half a unit in the last kept place makes the later truncation round. With place
		// 2, 1.5 becomes 1.505.
		d += (0.5d * Math.pow(10d ,-place));

		int i;
		// The integer part is written and then removed, leaving only the fraction. For 1.505, "1"
		// is appended and about 0.505 remains.
		if(d > 1) {
			i = (int) d;
			strBuf.append(i);
			d -= (double) i;
		} else {
			strBuf.append("0");
		}
		if(d > 0) {
			// Adding 1 protects the fraction's leading zeros: 0.05 becomes 1.05, which truncates
			// to 105 at two places. substring(1) then drops the leading "1" and appends "05". For
			// the 1.5 example this gives "50", so the result is "1.50".
			d += 1;
			String f = 
				new StringBuffer().append(
				(int) (d * Math.pow(10d, place))).toString();

			strBuf.append(".");
			strBuf.append(f.substring(1));
		}
		return strBuf.toString();
	}
	
	
	/**
	 * load image, given relative path
	 */
	public static ImageIcon loadImage(Object obj, String strFilename) {
		byte[] byteArray = loadResource(obj, strFilename);
		// Returns null whenever loadResource returns null or an empty array.
		if(byteArray == null || byteArray.length == 0) {
			return null;
		} else {
			return new ImageIcon(Toolkit.getDefaultToolkit().createImage(byteArray));
		}
	}
	
	
	   /**
	     * load a resource, relative to the class of obj, into a byte array
	     */

	    public static byte[] loadResource(Object obj, String strFilename) {
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream(100000);
		byte[] byteBuf = new byte[1000];
		boolean done;
		int count = 0;
		// The resource is looked up relative to the runtime class of obj, not of Utils.
		BufferedInputStream in = new BufferedInputStream(
			obj.getClass().getResourceAsStream(strFilename));
		
		if(in != null) {
		    try {
		    	done = false;
			while(!done) {
			    // The resource is read in chunks of up to 1000 bytes into a growing in-memory
			    // buffer until read returns -1 at end of stream.
			    count = in.read(byteBuf);
			    if(count == -1) {
				done = true;
				continue;
			    } 
			    byteArray.write(byteBuf,0,count);
			}
			in.close();
	
		    } catch(IOException e) {
			System.err.println("loadResource() IOException: "+e);
			return null;
		    }
		    if(count == 0) {
			System.err.println("loadResource() empty file: "+strFilename);
			return null;
		    } else {
			return byteArray.toByteArray();
		    }
		} else {
		    System.err.println("loadResource() error getting inputstream: "+strFilename);
		    return null;
		}
	    }	    	
}
