package com.belritia.nboard.common;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Custom file filter for specifying and matching particular file extensions.
 */
public class CustomFileFilter extends FileFilter implements FilenameFilter
{
    /**
     * List of extensions to check.
     */
    Vector m_extensions;

    /**
     * Description text for "files of type" combo box.
     */
    String m_description;


    /**
     * Constructor
     *
     * @param strDescription description of the filter shown in "files of type" combo box.
     * @param strExtensions array of extensions to be checked.
     */
    public CustomFileFilter(String strDescription, String[] strExtensions)
    {
        m_extensions = null;
        m_description = "";

        // A null extension array throws in the loop below.
        setDescription(strDescription);

        // add the extensions
        for (int i=0; i<strExtensions.length; i++)
            addExtension(strExtensions[i]);
    }


    /**
     * Default filter for image files.
     */
    public CustomFileFilter()
    {
        m_extensions = null;
        m_description = "";

        // Matching ignores case, so "JPG" and "Gif" files pass too.
        addExtension("jpg");
        addExtension("jpeg");
        addExtension("gif");

        //default
        setDescription("All Image Files (*.jpg *.jpeg *.gif)");
    }


    /**
     * Add extension to filter.
     *
     * @param ext extension to add.
     */
    public void addExtension(String ext)
    {
        // The vector is made on first use so a filter with no extensions accepts only directories.
        if ( m_extensions == null)
            m_extensions = new Vector(5);

        m_extensions.add(ext);
    }


    /**
     * Set text shown in "files of type".
     *
     * @param description text.
     */
    public void setDescription(String description)
    {
        m_description = description;
    }


    /**
     * Does extension match a file's extension?
     *
     * @param f file to check.
     * @return true if file has a matching extension.
     */
    public boolean accept(File f)
    {
        // do not restrict directories--only files
        if (f.isDirectory())
            return true;

        boolean bMatch = false;
        // Only the text after the last dot counts, so "photo.jpg.txt" has extension "txt".
        String extension = getExtension(f.getName());

        if (extension != null)
        {
            bMatch = extensionMatches(extension);
        }

        return bMatch;
    }


    /**
     * Does extension match a file's extension?
     *
     * @param dir directory that contains file--we don't need to verify the directory for a match.
     * @param filename the filename being checked for a match.
     * @return true if a filename has a matching extension.
     */
    public boolean accept(File dir, String filename)
    {
        // Unlike accept(File), this does not let directories through; a directory name without a
        // matching extension is rejected.
        boolean bMatch = false;
        String extension = getExtension(filename);

        if (extension != null)
            bMatch = extensionMatches(extension);

        return bMatch;
    }


    /**
     * Gets the text value in the combo box ("files of type").
     *
     * @return file type text.
     */
    public String getDescription()
    {
        return m_description;
    }


    /**
     * Parse out the extension from the filename.
     *
     * @param filename that extension is being parsed from
     */
    String getExtension(String filename)
    {
        if (filename == null)
            return null;

        // A leading dot counts, so ".gif" yields "gif"; a name ending in "." yields null.
        int pos = filename.lastIndexOf('.');

        // the '.' must be followed by at least one character
        if (pos != -1 && pos < filename.length()-1)
            return filename.substring(pos+1, filename.length());
        else
            return null;
    }


    /**
     * Does extension match a filename's extension?
     *
     * @param extension to match.
     * @return true if extension matches a file.
     */
    private boolean extensionMatches(String extension)
    {
        if (m_extensions == null)
            return false;

        for (int i=0; i<m_extensions.size(); i++)
        {
            // A null entry in the list never matches, since equalsIgnoreCase(null) is false.
            if (extension.equalsIgnoreCase((String) m_extensions.elementAt(i)) == true)
                return true;
        }

        return false;
    }
}
