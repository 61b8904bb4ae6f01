package com.belritia.nboard.servlet;

import com.belritia.nboard.common.Utils;

import java.io.File;

public class EnvVariables
{
	/**
	 * If the path is absolute it is used as it is. Otherwise it is taken relative to INSTALL_PATH.
	 * If the result is not an existing directory, strDefault is returned unchanged, with no slash
	 * added.
	 */
	public static String resolvePath(String strPath, String strDefault)
	{
		if (isAbsolute(strPath))
		{
			if (pathExists(strPath))
			{
				return tagSlashToPath(strPath) ;
			}
			
			return strDefault ;
		}
		
		String strAbsPath = new StringBuffer(String.valueOf(NoticeServlet.INSTALL_PATH)).append(Utils.FILE_SEPARATOR).append(strPath).toString() ;
		
		if (pathExists(strAbsPath))
		{
			return tagSlashToPath(strAbsPath) ;
		}
		
		return strDefault ;
	}
	
	/**
	 * Appends a file separator. Null strings and strings of one character or less are returned
	 * unchanged.
	 */
	public static String tagSlashToPath(String strPath)
	{
		if ((strPath != null) && (strPath.length() > 1) && !strPath.endsWith(Utils.FILE_SEPARATOR))
		{
			String strNewPath = new StringBuffer(strPath).append(Utils.FILE_SEPARATOR).toString();
			return strNewPath ;
		}
		
		return strPath ;
	}
	
	// A path counts as existing if it can be listed as a directory.
	public static boolean pathExists(String strPath)
	{
		File f = new File(strPath) ;
		return (f.list() != null) ;
	}
	
	/**
	 * Only a drive-letter form such as "C:..." counts as absolute. A leading slash or a UNC path
	 * is treated as relative.
	 */
	public static boolean isAbsolute(String strPath)
	{
		if ((strPath != null) && (strPath.length() > 1) && (strPath.charAt(1) == ':'))
		{
			return true ;
		}
		
		return false ;
	}
	
	/**
	 * Checks only the second character, so "\\server" passes and so does "a\b".
	 */
	public static boolean isUNC(String strPath)
	{
		if ((strPath != null) && (strPath.length() > 1) && (strPath.charAt(1) == '\\'))
		{
			return true ;
		}
		
		return false ;
	}
}
