/*
 * Command-line packager that zips a folder into an update archive. The constructor exits with a
 * usage line when no folder is given, reads a "Version" value for the folder through
 * UpdaterUtils.getUpdateValue, exits if it is missing, and names the archive after it in the
 * working directory. packageFiles opens the zip stream and sets the level, then zipDirectory walks
 * the folder recursively, adding one entry per file with the whole content read by loadFile.
 * Errors are printed to standard error and turned into a false result.
 */
package com.belritia.nboard.tools;

import com.belritia.nboard.common.Utils;
import com.belritia.nboard.updater.UpdaterUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdaterPackager 
{
  public UpdaterPackager(String[] args)
  {
    if (args.length < 1)
    {
      System.out.println("UpdaterPackager v1.1\n\nusage: UpdaterPackager <src folder>");
      System.exit(0);
    }
    UpdaterUtils ut = new UpdaterUtils();
    String strUpdateVer = ut.getUpdateValue(args[0], "Version");
    if (strUpdateVer == null || strUpdateVer.length() == 0)
    {
      System.out.println("Error loading update dat file");
      System.exit(0);
    }
    // A version of "2.3" gives "iNoticeboard_update_2.3.zip".
    String strFilename = new StringBuffer().append("iNoticeboard_update_").append(strUpdateVer).append(".zip").toString();
    packageFiles(args[0], strFilename);
  }


  public static void main(String[] args) 
  { 
    new UpdaterPackager(args);
  }

  /**
   * Returns false when the archive cannot be created or an IOException escapes while writing or
   * closing.
   */
  private boolean packageFiles(String strSrcDir, String strDstFile)
  {
    boolean bSuccess = true;
    ZipOutputStream zipStream = null;

    // create zip file
    try 
    {
      zipStream  = new ZipOutputStream(new FileOutputStream(strDstFile));
    }
    catch (FileNotFoundException fnfe)
    {
      System.err.println(new StringBuffer().append("FileNotFoundException ").append(fnfe).toString());
      bSuccess = false;
    }
    if (bSuccess)
    {
      // add files
      File srcDir = new File(strSrcDir);
      try 
      { 
        // Level 2 on the 0-9 scale favours speed over size.
        zipStream.setLevel(2);
        zipDirectory(zipStream, srcDir);	  
        zipStream.close();
      }
      catch (IOException ioe)   
      {
        System.err.println(new StringBuffer().append("IOException ").append(ioe).toString());
        bSuccess = false;
      }
    }

    return bSuccess;
  }
    
  private boolean zipDirectory(ZipOutputStream zipStream, File srcDir)
  {					
    File[] srcFiles = srcDir.listFiles();
    try 
    {
      for (int f=0; f < srcFiles.length; f++)
      {
        if (srcFiles[f].isDirectory())
        {
          // The first failing subfolder stops the walk and its false is passed up.
          if (zipDirectory(zipStream, srcFiles[f]) != true)
          {
            return false;
          }
        }
        else
        {
          // create zip entry
          String str = srcFiles[f].getPath();
          // Only the text up to the first separator is removed, so entry names are relative to the
          // source folder only when it is given as a single path component.
          int i = str.indexOf(Utils.FILE_SEPARATOR);
          // A path with no separator is kept whole as the entry name; with a backslash separator,
          // source "upd" and file "upd\lib\a.jar" give the entry "lib\a.jar".
          if (i != -1)
          {
            str = str.substring(i+1, str.length()); // strip away top level dir
          }
          System.out.println(new StringBuffer().append("Adding: ").append(str).toString());
          // The entry name keeps whatever separator the platform path uses.
          zipStream.putNextEntry(new ZipEntry(str));
          // read src file
          byte[] fileData = loadFile(srcFiles[f]);
          // write it to zip file
          zipStream.write(fileData, 0, fileData.length);
          zipStream.closeEntry();
        }
      }
    }
    catch (IOException ioe)   
    {
      System.err.println(new StringBuffer().append("IOException ").append(ioe).toString());
      return false;
    }
    return true;
  }

  /**
   * Load the whole file into a byte[]
   */
  public static byte[] loadFile(File theFile) throws IOException
  {
    // Allocates an array sized from the file length cast to int and fills it with a single read
    // call.
    byte[] byteArray = null;
    FileInputStream in = new FileInputStream(theFile);
    byteArray = new byte[(int)theFile.length()];
    in.read(byteArray);
    in.close();
    return byteArray;
  }

}
