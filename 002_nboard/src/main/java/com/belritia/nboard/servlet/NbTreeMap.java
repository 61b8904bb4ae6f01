/*
 * A TreeMap of NbData objects keyed by Long ID. New objects get IDs from a Sequence that must be
 * given through setSequence before addNew or getSystemInfoString is called. Objects loaded from
 * disk raise m_iStartID to the highest ID seen. Lookups by ID, name or group scan every entry in
 * key order.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.NbData;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class NbTreeMap extends TreeMap
{
	/**
	 * Stays null until setSequence is called, so addNew and getCurrentSeqVal fail with a
	 * NullPointerException before then.
	 */
	protected Sequence m_idSeq = null;
	protected long m_iStartID = 0;
	
protected NbTreeMap(long iStartID)
{
	m_iStartID = iStartID;
}

protected long getSeqStartVal()
{
	return m_iStartID;
}

protected long getCurrentSeqVal()
{
	return m_idSeq.currVal();
}

public void setSequence(Sequence idSeq)
{
	m_idSeq = idSeq;
}

protected void loadExisting(NbData obj)
{
	// Example: with a start of 10, loading IDs 5 and then 42 leaves m_iStartID at 42, so
	// getSeqStartVal reports the highest loaded ID.
	if(m_iStartID < obj.getID())
		m_iStartID = obj.getID();
	put(new Long(obj.getID()), obj);
}

protected long addNew(NbData obj)
{
	// The ID is taken and the creation date reset before the put, so the stored object already
	// carries its final key.
	long iID = m_idSeq.nextVal();
	obj.setID(iID);
	obj.resetCreationDate();	
	put(new Long(iID), obj);
	return iID;
}

protected void update(NbData obj)
{
	obj.resetModificationDate();
	put(new Long(obj.getID()), obj);
}

protected void update(NbData obj, boolean bResetModDate)
{
	if(bResetModDate)
		obj.resetModificationDate();
	put(new Long(obj.getID()), obj);
}

/**
 * Boxing the ID to Long makes this call TreeMap.remove(Object). It returns true only when an entry
 * was actually removed.
 */
public boolean remove(long iID)
{
	if(remove(new Long(iID)) != null)
		return true;
	return false;
}

/**
 * Matches on getID() by walking all entries instead of using the Long key, so the cost grows with
 * the size of the map.
 */
protected NbData getObjByID(long iID)
{
	NbData obj = null;
	Set set = entrySet();
	Iterator i = set.iterator();
	while(i.hasNext())
	{
		Map.Entry me = (Map.Entry)i.next();
		obj = (NbData) me.getValue();
		
		if(obj.getID() == iID)
			return obj;
	}
	return null;
}

// Fetch an object by name
protected NbData getObjByName(String strName)
{
	if(strName == null)
		return null;
	
	Set set = entrySet();
	Iterator i = set.iterator();
	while(i.hasNext())
	{
		Map.Entry me = (Map.Entry)i.next();
		NbData obj = (NbData) me.getValue();
		
		// The match is exact and case-sensitive, and the first one in ascending ID order wins.
		if(obj.getName().compareTo(strName) == 0)
			return obj;
	}
	return null;
}

// Fetch an object by name and GroupID
protected NbData getObjByNameAndGroup(String strName, long iGroupID)
{
	if(strName == null)
		return null;
	
	Set set = entrySet();
	Iterator i = set.iterator();
	while(i.hasNext())
	{
		Map.Entry me = (Map.Entry)i.next();
		NbData obj = (NbData) me.getValue();
		
		if(obj.getName().compareTo(strName) == 0 && obj.getGroupID() == iGroupID)
			return obj;
	}
	return null;
}

protected NbData[] doGetAll()
{
	NbData[] nArray = new NbData[size()];
	Set set = entrySet();
	Iterator i = set.iterator();
	int k = 0;
	while(i.hasNext())
	{
		Map.Entry me = (Map.Entry)i.next();
		nArray[k++] = (NbData)me.getValue();
	}
	return nArray;
}

protected Vector doGetAllIDsByGroupID(long iGroupID)
{
	// Only IDs whose getGroupID equals iGroupID are added, as Long values in ascending key order.
	Vector vec = new Vector(size());
	Set set = entrySet();
	Iterator i = set.iterator();
	int k = 0;
	while(i.hasNext())
	{
		Map.Entry me = (Map.Entry)i.next();
		NbData obj = (NbData) me.getValue();
		if(obj.getGroupID() == iGroupID)
			vec.add(new Long(obj.getID()));
	}
	return vec;
}

public String getSystemInfoString()
{
    StringBuffer buf = new StringBuffer(50);
    buf.append(" Size: ");
    buf.append(size());
    buf.append(", LastID: ");
    buf.append(getCurrentSeqVal());
    return buf.toString();
}

}
