/*
 * Accepts or rejects files by the text after the last dot in their name, compared
 * case-insensitively against a list of extensions, and supplies the description a Swing file
 * chooser shows. The chooser path, accept(File), and the FilenameFilter path, accept(File,
 * String), share the same extension test, but only the chooser path lets directories through. The
 * no-argument constructor sets up a single "zip" extension and a matching description.
 */
package com.belritia.nboard.updater;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/*
* Limits the types of file that can be selected
*/
public class UpdateFileFilter extends FileFilter implements FilenameFilter
  {
  /**
   * Created on the first addExtension call, so it stays null until an extension is added;
   * duplicate entries are kept but harmless, since matching stops at the first hit.
   */
  Vector m_extensions = null;
  String m_description = "";

  //--------------------------------------------------------------------------

  public UpdateFileFilter(String strDescription, String[] strExtensions)
    {
    setDescription(strDescription);
    for (int i=0; i<strExtensions.length; i++) addExtension(strExtensions[i]);
    }

  //--------------------------------------------------------------------------

  public UpdateFileFilter()
    {
    // Defaults
    addExtension("zip");
    setDescription("iNoticeboard Update Files (*.zip)");
    }

  //--------------------------------------------------------------------------

  public void addExtension(String ext)
    {
    if (m_extensions == null)
      m_extensions = new Vector(5);
    m_extensions.add(ext);
    }

  //--------------------------------------------------------------------------

  public void setDescription(String description)
    {
    m_description = description;
    }

  //--------------------------------------------------------------------------
  // FileFilter accept method

  public boolean accept(File f)
    {
    // Directories always pass so the chooser can still browse into folders to reach the files
    // inside.
    if (f.isDirectory()) return true;
    // A name with no usable extension yields null and falls through to rejection.
    String extension = getExtension(f.getName());
    if (extension != null) return extensionMatches(extension);
    return false;
    }

  //--------------------------------------------------------------------------
  // FilenameFilter accept method

  public boolean accept(File dir, String filename)
    {
    String extension = getExtension(filename);
    if (extension != null) return extensionMatches(extension);
    return false;
    }

  //--------------------------------------------------------------------------
  // FileFilter abstract method

  public String getDescription()
    {
    return m_description;
    }

  //--------------------------------------------------------------------------

  String getExtension(String filename)
    {
    if (filename == null) return null;
    int pos=filename.lastIndexOf('.');
    // A dot must exist and must not be the last character: "Update.ZIP" gives "ZIP", "notes." and
    // "README" give null, and "a.tar.zip" gives "zip".
    if ((pos != -1) && (pos<filename.length()-1))
      return filename.substring(pos+1,filename.length());
    return null;
    }

  //--------------------------------------------------------------------------

  private boolean extensionMatches(String extension)
    {
    for (int i=0; i<m_extensions.size(); i++) {
      // Case is ignored, so "ZIP" matches a stored "zip".
      if (extension.equalsIgnoreCase((String)m_extensions.elementAt(i)))
        return true;
      }
    return false;
    }

  //--------------------------------------------------------------------------

  }
