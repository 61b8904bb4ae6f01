package com.belritia.nboard.common;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Maintains a list of system properties and write them to a string in a
 * nice format suitable for reading on the screen.
 */
public class SystemProperties {
    /** A single name/value pair. */
    class Prop {
        public String name = null;
        public String value = null;
        public Prop() {}
    }

    /** Use this class to compare Prop names. */
    class PropComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            // The comparison ignores case, so "java.home" and "JAVA.VERSION" sort together; a null
            // name would throw NullPointerException.
            return ((Prop)o1).name.compareToIgnoreCase(((Prop)o2).name);
        }
    }

    private String m_strSeparator = "------------------------------------------------------------";

    private PropComparator m_propComparator = new PropComparator();

    /**
     * All output accumulates in one buffer that is never cleared, so each instance builds a single
     * report.
     */
    private StringBuffer m_buf = new StringBuffer(20000);

    /**
     * Return a string with all properties in it.
     */
    public String toString() {
        return m_buf.toString();
    }

    /**
     * Add a heading to our list.
     */
    public void addHeading(String str) {
      m_buf.append("    ");
      m_buf.append(str);
      m_buf.append("\n");
    }

    /**
     * Add a separator to our list.
     */
    public void addSeparator() {
      m_buf.append(m_strSeparator);
      m_buf.append("\n");
    }

    /**
     * Add an empty line to our list.
     */
    public void addNewLine() {
      m_buf.append("\n");
    }

    /**
     * Add the current date and time to the list.
     */
    public void addDateTime() {
      m_buf.append( Utils.getCurrentDateTime() );
      m_buf.append("\n");
    }

    /**
     * Add an int value to our list.
     */
    public void add(String strName, int iValue) {
      add(strName, Integer.toString(iValue));
    }

    /**
     * Add a long value to our list.
     */
    public void add(String strName, long iValue) {
      add(strName, Long.toString(iValue));
    }

    /**
     * Add a boolean value to our list.
     */
    public void add(String strName, boolean bValue) {
      // Booleans appear as T or F to keep the report lines short.
      add(strName, (bValue?"T":"F"));
    }

    /**
     * Add a Duration object value to our list.
     */
    public void add(String strName, Duration d) {
      // A Duration is written as "days,hours", so 2 days 5 hours gives "2,5".
      add(strName, new StringBuffer().append(d.days).append(",").append(d.hours).toString());
    }

    /**
     * Add a string value to our list in the format:
     * "strName: strValue".
     */
    public void add(String strName, String strValue) {
      m_buf.append(strName);
      m_buf.append(": ");
      m_buf.append(strValue);
      m_buf.append("\n");
    }

    /**
     * Add a raw string to the list (ie don't prepend anything).
     */
    public void add(String str) {
      m_buf.append(str);
      m_buf.append("\n");
    }

    /**
     * Add all java system properties (sorted in alpha order) to our list.
     */
    public void addJavaProperties() {
      // propertyNames includes default properties as well, and the values are read through
      // getProperty so those defaults resolve.
      Properties props = System.getProperties();
      Vector vec = new Vector(100);
      for (Enumeration propNames = props.propertyNames(); propNames.hasMoreElements(); ) {
        Prop prop = new Prop();
        prop.name = (String)propNames.nextElement();
        prop.value = props.getProperty(prop.name);
        vec.add(prop);
      }
      // The properties are sorted because the enumeration order of Properties is unspecified.
      Collections.sort(vec, m_propComparator);
      for (int i=0; i < vec.size(); i++) {
        Prop prop = (Prop)vec.elementAt(i);
        add(prop.name, prop.value);
      }
    }

}
