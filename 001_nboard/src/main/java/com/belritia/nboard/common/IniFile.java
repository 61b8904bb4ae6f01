/*
 * Parses INI-style text into an ordered list of named sections, each holding ordered name/value
 * pairs, and writes it back out. setData runs parseData, which stores every accepted line through
 * setValue, then clears the updated flag, so only later setValue calls mark the data as changed.
 * Section and value lookups are linear scans by exact, case-sensitive name. getData writes
 * sections and values in insertion order with CRLF breaks.
 */
package com.belritia.nboard.common;

import java.util.StringTokenizer;
import java.util.Vector;

/**
* Holds the sections and values of an INI style file.
* The data is parsed with setData() and written back with getData().
*/
public class IniFile {

	// IniSection 
	class IniSection {

		private String 	strName;
		private Vector	vecValues;

		public IniSection()
        {
            init();
        }
	
        public IniSection(String name)
        {
            init();
            strName = name;
        }

		public void init()
		{
			strName = null;
			vecValues = new Vector(50, 20);
		}

		public void setName(String name)
		{
			strName = name;
		}

		public String getName()
		{
			return strName;
		}
		
		/**
		 * Returns false and keeps the existing entry when the section already holds a value of
		 * that name, so names stay unique within a section.
		 */
		public boolean addValue(IniValue val)
		{
			IniValue v = getValue(val.strName);
			if (v == null)
			{
				vecValues.add(val);
				return true;
			}
			
			return false;
		}

		public IniValue getValue(String name)
		{
			IniValue val = null;
			for (int i=0; i<vecValues.size(); i++)
			{
				val = (IniValue) vecValues.elementAt(i);
				if (val.strName.equals(name))
					return val;
			}
			
			return null;
		}

		public IniValue getValue(int index)
		{
			if ((index >= 0) && (index < vecValues.size()))
				return (IniValue) vecValues.elementAt(index);
			else
				return null;
		}
		
		public int size()
		{
			return vecValues.size();
		}
	}

	// IniValue
	class IniValue {

		String strName;
		String strValue;

		public IniValue()
        {
            strName = null;
            strValue = null;
        }
    
        public IniValue(String name)
        {
            strName = name;
            strValue = null;
        }
        
        public IniValue(String name, String val)
		{
			strName = name;
			strValue = val;
        }
	}

	private Vector m_vecSections;
	private boolean  m_bUpdated;           // updated through calls to setValue()
  
  // line break used when writing the data
	private String LINE_BREAK = "\r\n";

	public IniFile()
	{
		m_vecSections = new Vector(100, 50);
        m_bUpdated = false;
    }
    
    public void setData(String strData)
    {
        parseData(strData);
        // The flag must be reset here because parseData stores each value through setValue, which
        // sets it.
        m_bUpdated = false;
    }       
    
    public boolean isUpdated()
    {
        return m_bUpdated;
    }    

	public String getData()
	{
		// Assumes about 200 characters per section; the buffer grows if that is too small.
		StringBuffer buf = new StringBuffer(m_vecSections.size()*200);
		IniSection sec = null;

		for (int i=0; i<m_vecSections.size(); i++)
		{
			sec = (IniSection) m_vecSections.elementAt(i);

			buf.append("[");
			buf.append(sec.getName());
			buf.append("]");
			buf.append(LINE_BREAK);

			for (int k=0; k<sec.size(); k++)
			{
				IniValue val = sec.getValue(k);
				if (val != null)
				{
					buf.append(val.strName);
					buf.append("=");
					buf.append(val.strValue);				
					buf.append(LINE_BREAK);
				}
			}

			// Leaves a blank line after each section, e.g. "[a]\r\nx=1\r\n\r\n".
			buf.append(LINE_BREAK);
		}
	
		return buf.toString();
	}

	public String getValue(String strSecName, String strValName)
	{
		IniSection sec = getSection(strSecName);
		if (sec == null)
			return null;
		
		IniValue val = sec.getValue(strValName);
		if (val == null)
			return null;
		else
			return val.strValue;
	}		
    	
	/**
	 * Creates the section and the value when either is missing, so calling this never fails for an
	 * unknown name and always marks the data as updated.
	 */
	public void setValue(String strSecName, String strValName, String strValue)
	{
		IniSection sec = getSection(strSecName);
		if (sec == null)
		{
			sec = new IniSection(strSecName);
			m_vecSections.add(sec);
		}

		IniValue val = sec.getValue(strValName);
		if (val == null)
		{
			val = new IniValue(strValName);
			sec.addValue(val);
		}

		val.strValue = strValue;
        m_bUpdated = true;        
	}

	private IniSection getSection(String name)
	{
		IniSection sec = null;
		for (int i=0; i<m_vecSections.size(); i++)
		{
			sec = (IniSection) m_vecSections.elementAt(i);
			if (sec.getName().equals(name))
				return sec;
		}

		return null;
	}

	private void parseData(String strData)
	{
		// Splits on "\n" only; the trim below drops the "\r" of CRLF lines, and StringTokenizer
		// returns no empty tokens.
		StringTokenizer tok = new StringTokenizer(strData,"\n");
		String strSecName = null;

		while (tok.hasMoreTokens())
		{
			String strLine = tok.nextToken().trim();
			if (strLine.length() == 0)
				continue;
			
			if (strLine.startsWith("["))
			{
				// A header without ']' such as "[abc" takes the rest of the line, giving the name
				// "abc".
				int i = strLine.indexOf("]");
				if (i == -1)
					i = strLine.length();

				// When a header repeats, strSecName becomes null, so every value line up to the
				// next new header is dropped rather than merged.
				strSecName = strLine.substring(1, i).trim();
				//p check for dupl names - ignore them if they're dupl
				if (getSection(strSecName) != null)
					strSecName = null;
			}
			else if (strSecName != null)
			{
				// get the name
				int i = strLine.indexOf("=");
				// A line with no '=' becomes a name with an empty value, e.g. "flag" gives name
				// "flag" and value "".
				if (i == -1)
					i = strLine.length();
				
				String strValName = strLine.substring(0, i).trim();
				
				if (strValName.length() > 0)
				{
					// The first occurrence of a name in a section wins; later lines with that name
					// are ignored.
					if (getValue(strSecName, strValName) == null)
					{
						//p skip the '=' and get the value
						if (i < strLine.length())
							i = i + 1;
						// Only the first '=' splits the line, so "x = 1 = 2" gives name "x" and
						// value "1 = 2".
						String strValue = strLine.substring(i,strLine.length()).trim();
						
						setValue(strSecName, strValName, strValue);
					}
				}
			}
		}
	}

	public String toString()
	{
		return getData();
	}
}
