/*
 * Stores a small map from long keys to long values as a list of pairs, searched front to back, so
 * every lookup, insert and removal takes time linear in the size. The value -1 means unset.
 * resetValue writes it, updateValue overwrites only it, and valueIsSet tests for it. The getters
 * also return -1 for a missing key or index. putValue and updateValue search before appending, so
 * keys stay unique, and entries keep insertion order for the index-based getters.
 */
package com.belritia.nboard.common;

import java.util.Vector;

public class NbHashMap
{
    /**
     * One entry. A val of -1 marks a key that is present but has no value.
     */
    class MapItem
    {
        long key;
        long val;

        public MapItem()
        {
            key = val = -1;
        }
        public MapItem( long k, long v )
        {
            key = k;
            val = v;
        }
    }
    /**
     * Starts with room for 100 entries and grows by 50. It holds MapItem objects only.
     */
    private Vector m_vec = new Vector(100, 50);

    public NbHashMap()
    {
    }
    public int size()
    {
        return m_vec.size();
    }
    public long getKey( int index )
    {
        if (index < 0 || index >= m_vec.size())
            return -1;
        return ((MapItem)m_vec.elementAt(index)).key;
    }
    /**
     * An int argument binds to this index-based overload, not to the key lookup below, so
     * getValue(5) reads the sixth entry. Cast to long to look up key 5.
     */
    public long getValue( int index )
    {
        if (index < 0 || index >= m_vec.size())
            return -1;
        return ((MapItem)m_vec.elementAt(index)).val;
    }
    /**
     * Returns -1 both for an absent key and for a present but unset one. Use exists or valueIsSet
     * to tell these apart.
     */
    public long getValue( long iKey )
    {
        for(int i=0; i < m_vec.size(); i++)
        {
            MapItem mapItem = (MapItem)m_vec.elementAt(i);
            if (mapItem.key == iKey)
                return mapItem.val;
        }
        return -1;
    }
    public void putValue( long iKey, long iValue )
    {
        for(int i=0; i < m_vec.size(); i++)
        {
            MapItem mapItem = (MapItem)m_vec.elementAt(i);
            if (mapItem.key == iKey)
            {
                mapItem.val = iValue;
                return;
            }
        }
        m_vec.add(new MapItem(iKey, iValue));
    }
    /**
     * Unlike putValue, this replaces an existing value only while it is -1. With key 7 holding 3,
     * updateValue(7, 9) keeps 3, but after resetValue(7) it stores 9. An absent key is appended.
     */
    public void updateValue( long iKey, long iValue )
    {
        for(int i=0; i < m_vec.size(); i++)
        {
            MapItem mapItem = (MapItem)m_vec.elementAt(i);
            if (mapItem.key == iKey)
            {
                if (mapItem.val == -1)
                    mapItem.val = iValue;
                return;
            }
        }
        m_vec.add(new MapItem(iKey, iValue));
    }
    public void removeValue( long iKey )
    {
        for(int i=0; i < m_vec.size(); i++)
        {
            MapItem mapItem = (MapItem)m_vec.elementAt(i);
            if (mapItem.key == iKey)
            {
                m_vec.removeElementAt(i);
            }
        }
    }
    /**
     * Keeps the key, so exists still returns true while valueIsSet returns false.
     */
    public void resetValue( long iKey )
    {
        for(int i=0; i < m_vec.size(); i++)
        {
            MapItem mapItem = (MapItem)m_vec.elementAt(i);
            if (mapItem.key == iKey)
            {
                mapItem.val = -1;
            }
        }
    }
    /**
     * Does a key exist (however its value may not have been set)
     */
    public boolean exists( long iKey )
    {
        for(int i=0; i < m_vec.size(); i++)
        {
            MapItem mapItem = (MapItem)m_vec.elementAt(i);
            if (mapItem.key == iKey)
                return true;
        }
        return false;
    }
    public boolean valueIsSet( long iKey )
    {
        for(int i=0; i < m_vec.size(); i++)
        {
            MapItem mapItem = (MapItem)m_vec.elementAt(i);
            if ((mapItem.key == iKey) && (mapItem.val != -1))
            {
                return true;
            }
        }
        return false;
    }
    public String toString()
    {
        StringBuffer buf = new StringBuffer(200);      
        buf.append("NbHashMap (");
        buf.append(m_vec.size());
        buf.append(" elements) ");
         
        for(int i=0; i < m_vec.size(); i++)
        {
            MapItem mapItem = (MapItem)m_vec.elementAt(i);
            if (i > 0)
                buf.append(", ");
            buf.append(mapItem.key);
            buf.append("=");
			buf.append(mapItem.val);
        }
        return buf.toString(); 
    }
    /** Return a string for saving to debug files */
    public String getDebugString()
    {
        // Uses the same header as toString, but puts each key=value pair on its own line instead
        // of separating them with commas.
        StringBuffer buf = new StringBuffer(200);      
        buf.append("NbHashMap (");
        buf.append(m_vec.size());
        buf.append(" elements) ");
         
        for(int i=0; i < m_vec.size(); i++)
        {
            MapItem mapItem = (MapItem)m_vec.elementAt(i);
            buf.append("\n");
            buf.append(mapItem.key);
            buf.append("=");
			buf.append(mapItem.val);
        }
        return buf.toString(); 
    }
}
