package com.belritia.nboard.servlet;

import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

// Background thread that processes queued file operations

public class FileDaemon implements Runnable {
//start fields
public FileQueue m_queue;        //Q of file operations to perform
private Object   m_signal;        //waited on while the queue is empty
//end fields

//start constructors
public FileDaemon( FileQueue theQueue, Object signal ) {
  m_queue  = theQueue;
  m_signal = signal;
  new Thread( this, "FileDaemon" ).start();
}
//end constructors

//start methods

public void run(){
  while( true ) {
    Object obj;
    // The empty check and wait() share the lock on m_signal. A notify, which must also hold that
    // lock, cannot slip in between them.
    synchronized( m_signal ) {
      obj = m_queue.get();  //remove obj from the queue, holding the lock on m_signal
      //No objects in Q, block until someone adds messages to the q
      if( obj == null )
        try { m_signal.wait();  //i: wait() releases the lock on m_signal
        } catch( InterruptedException e ) {}
    }
    // The work runs outside the lock, so producers are not blocked during disk I/O. After a wakeup
    // obj is null and the loop polls again.
    if( obj != null ) objectHandler( obj );     //process object from queue
  }
}

/**
 * Dispatches on action and ignores unknown values. Failures are logged to stderr or dropped, never
 * retried.
 */
private void objectHandler(Object obj){

  FileObject theFile = (FileObject)obj;
  if ( theFile.action == FileObject.DATA_ADD || theFile.action == FileObject.DATA_UPDATE){
    NbData nbData = (NbData)theFile.dataFile;
    WriteFile(theFile.filepath, nbData.getDiskData());

    // newly added objects also record their ID
    if ( theFile.action == FileObject.DATA_ADD && theFile.idpath != null)
      try { Utils.saveFile( (new String( Long.toString( nbData.getID()) ) ).getBytes(), theFile.idpath );
          }
        catch( IOException e ) { System.err.println("FileDaemon error saving object ID file: " + e);}
  }

  else if ( theFile.action == FileObject.TEXT_FILE_SAVE )
    WriteFile( theFile.filepath, (String)theFile.dataFile);

  else if ( theFile.action == FileObject.BINARY_FILE_SAVE ){
    int i = theFile.filepath.lastIndexOf(Utils.FILE_SEPARATOR);
    if (i == -1) i = theFile.filepath.length();
    // The parent directory is made before writing, e.g. with a '/' separator "a/b/c.bin" ensures
    // "a/b".
    Utils.ensurePathExists(theFile.filepath.substring(0,i));
    try {
      Utils.saveFileViaTmp(theFile.byteArray, theFile.filepath);
    } catch (IOException e){
      System.err.println("FileDaemon saveBinaryFile error: "+e);
    }
  }
  else if (theFile.action == FileObject.FILE_DELETE){
    File f = new File(theFile.filepath);
    f.delete();
  }
  else if (theFile.action == FileObject.DIR_DELETE){
    File d = new File(theFile.filepath);
    deleteDir(d, true);
  }
  else if (theFile.action == FileObject.DIR_EMPTY){
    File d = new File(theFile.filepath);
    deleteDir(d, false);
  }
}

// !s WriteFile - Saves a file
private boolean WriteFile(String strFileName, String strData)
{
    try{
        // The data goes to a temporary sibling file first, so a failed write leaves the existing
        // file untouched.
        FileWriter dataFile = new FileWriter(strFileName + NbConstants.TMP_FILENAME_EXT);  // Open a file to write output.
        dataFile.write(strData);         // Write a string to the file.
        dataFile.close();                // Close the file.
        
        //delete the old file before renaming new one
        File oldFile = new File(strFileName);
        // File.renameTo does not replace an existing target on every platform, so the old file is
        // removed first. Between the delete and the rename the file is briefly absent.
        oldFile.delete();
        
        //rename the new file to old file name
        File tmpFile = new File(strFileName + NbConstants.TMP_FILENAME_EXT);
        tmpFile.renameTo(new File(strFileName));
    }
    catch(FileNotFoundException e) { return false; }
    catch(IOException e) { return false; }
    return true;
}// end WriteFile

/**
 * Deletes the contents recursively. With bDeleteDir false, d itself is kept but its subdirectories
 * are still removed. A null or non-directory d is left alone.
 */
private void deleteDir(File d, boolean bDeleteDir){
  if (d != null && d.isDirectory()){
    File f[] = d.listFiles();
    for (int i = 0; i < f.length; ++i){
      if (f[i].isDirectory())
        deleteDir(f[i], true);
      else
        f[i].delete();
    }
    if (bDeleteDir)
      d.delete();
  }
}

//end methods
}
