/*
 * Describes a link over a range of character positions in text. It holds a URL, tooltip text, an
 * optional name and inclusive start and end indices. getData flattens the URL, tooltip and both
 * indices into one delimited string, and setData parses that string back, so the name is lost in
 * the round trip. The range helpers test whether a position or a span of text touches the link.
 */
package com.belritia.nboard.common;

import java.util.StringTokenizer;

public class NbHyperlink
{
    private String m_strName;
    private String m_strURL;
    private String m_strToolTip;

    private int m_iStartIndex;
    private int m_iEndIndex;

    public NbHyperlink()
    {
        init();
    }
    /**
     * Takes the strings as given, without the empty-string defaults that init would set.
     */
    public NbHyperlink( String name, String url, String tooltip, int s, int e )
    {
        m_strName = name;
        m_strURL = url;
        m_strToolTip = tooltip;
        m_iStartIndex = s;
        m_iEndIndex = e;
    }
    public NbHyperlink( String url, String tooltip, int s, int e )
    {
        init();
        m_strURL = url;
        m_strToolTip = tooltip;
        m_iStartIndex = s;
        m_iEndIndex = e;
    }
    public NbHyperlink( NbHyperlink other )
    {
        m_strName = other.m_strName;
        m_strURL = other.m_strURL;
        m_strToolTip = other.m_strToolTip;
        m_iStartIndex = other.m_iStartIndex;
        m_iEndIndex = other.m_iEndIndex;
    }
    /**
     * Any field missing from strData keeps the default that setData gets from init.
     */
    public NbHyperlink( String strData )
    {
        setData(strData);
    }

    public void init()
    {
        m_strName = "";
        m_strURL = "";
        m_strToolTip = "";
        m_iStartIndex = m_iEndIndex = -1;
    }
    /**Return a delimited string of the main data. */
    public String getData()
    {
        // Each text field is encoded and then wrapped in single quotes. setData removes the quotes
        // by dropping the first and last character of the token.
        StringBuffer buf = new StringBuffer(m_strURL.length() + m_strToolTip.length() + 30);
        buf.append("'");	buf.append(Utils.encodeChars(m_strURL));		buf.append("'");
        buf.append(NbConstants.INNER_FIELD_DELIMITER);
        buf.append("'");	buf.append(Utils.encodeChars(m_strToolTip));		buf.append("'");
        buf.append(NbConstants.INNER_FIELD_DELIMITER);
        buf.append(Integer.toString(m_iStartIndex));
        buf.append(NbConstants.INNER_FIELD_DELIMITER);
        buf.append(Integer.toString(m_iEndIndex));
        return buf.toString();
    }
    /**Set the main data from a delimited string. */
    public void setData( String strData )
    {
        // Resetting first means that a string with fewer than four fields leaves the remaining
        // members at "" or -1.
        init();
        // Parse out the data and assign to each member
        StringTokenizer tok = new StringTokenizer(strData, NbConstants.INNER_FIELD_DELIMITER);
        String str; int i=1;
        while (tok.hasMoreTokens())
        {
            str = tok.nextToken();
            if (i==1)	// URL
                m_strURL = Utils.decodeChars(str.substring(1, str.length()-1));
            else if (i==2)	// Tooltip
                m_strToolTip = Utils.decodeChars(str.substring(1, str.length()-1));
			else if (i==3)
                m_iStartIndex = Integer.valueOf(str).intValue();
            else if (i==4)
            	m_iEndIndex = Integer.valueOf(str).intValue();
             i++;
        }
    }

    /**
     * This overloads Object.equals rather than overriding it, so collections that call
     * equals(Object) compare links by identity. The name is compared here even though getData
     * omits it.
     */
    public boolean equals( NbHyperlink other )
    {
        if (m_strName.equals(other.m_strName) && m_strURL.equals(other.m_strURL) &&
            m_strToolTip.equals(other.m_strToolTip) && (m_iStartIndex == other.m_iStartIndex) &&
            (m_iEndIndex == other.m_iEndIndex))
        {
            return true;
        }
        return false;
    }
    
    public void setName( String name )
    {
        m_strName = name;
    }
    
    public String getName()
    {
        return m_strName;
    }
    
    public void setURL( String url )
    {
        m_strURL = url;
    }
    public String getURL()
    {
        return m_strURL;
    }
    public void setToolTipText( String str )
    {
        m_strToolTip = str;
    }
    public String getToolTipText()
    {
        return m_strToolTip;
    }
    public void setStartIndex( int i )
    {
        m_iStartIndex = i;
    }
    public int getStartIndex()
    {
        return m_iStartIndex;
    }
    public void setEndIndex( int i )
    {
        m_iEndIndex = i;
    }
    public int getEndIndex()
    {
        return m_iEndIndex;
    }
    /**
     * Measured as end minus start, while containsCharIndex includes both ends. A link from 3 to 9
     * has length 6 yet contains seven positions.
     */
    public int getLength()
    {
        return (m_iEndIndex - m_iStartIndex);
    }
    /**Return true if the hyperlink contains a character specified by the position. */
    public boolean containsCharIndex( int index )
    {
        if (index >= m_iStartIndex && index <= m_iEndIndex)
            return true;
        return false;
    }
    /**Do the positions of this hyperlink fall between two character positions. */
    public boolean fallsBetweenChars( int start, int end )
    {
        if ((m_iStartIndex >= start) && (m_iStartIndex <= end))
            return true;
        if ((m_iEndIndex >= start) && (m_iEndIndex <= end))
            return true;
		if ((m_iStartIndex < start) && (m_iEndIndex > end))
            return true;
        return false;
    }
    
    public String toString()
    {
        // Unlike getData, this includes the name and shows the strings unencoded and unquoted.
        StringBuffer buf = new StringBuffer(m_strName.length() + m_strURL.length() + m_strToolTip.length() + 100);
        buf.append("name=");
        buf.append(m_strName);
        buf.append(" ,URL=");
        buf.append(m_strURL);
        buf.append(" ,Tooltip=");
        buf.append(m_strToolTip);
        buf.append(" ,StartIndex=");
        buf.append(m_iStartIndex);
        buf.append(" ,EndIndex=");
        buf.append(m_iEndIndex);
        return buf.toString();
    }
};
