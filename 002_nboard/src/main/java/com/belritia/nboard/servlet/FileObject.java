package com.belritia.nboard.servlet;

/**
 * Job record for FileDaemon. The action decides which of the other fields are read.
 */
public class FileObject {
  static final int DATA_ADD = 0;
  static final int DATA_UPDATE = 1;
  static final int TEXT_FILE_SAVE = 2;
  static final int BINARY_FILE_SAVE = 3;
  static final int FILE_DELETE = 4;
  static final int DIR_DELETE = 5;
  static final  int DIR_EMPTY = 6;  
  int action;
  String filepath;
  String filename;
  /**
   * Read only for DATA_ADD. When it is null, no ID file is written.
   */
  String idpath = null;
  Object dataFile;                 //NbData object or text String, depending on the action
  byte[] byteArray;                //Allows a byte array to be saved to a physical file
}
