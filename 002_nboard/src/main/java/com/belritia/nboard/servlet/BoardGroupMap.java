/*
 * Typed view over an NbTreeMap of BoardGroup values: the lookups cast the results of the inherited
 * ID and name lookups, and alreadyExists uses the name lookup to detect a name already held by a
 * different group.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.BoardGroup;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BoardGroupMap extends NbTreeMap
{
	public BoardGroupMap(long iStartID)
	{
		super(iStartID) ;
	}
	
	public BoardGroup getByID(long iBoardGroupID)
	{
		BoardGroup bg = (BoardGroup) getObjByID(iBoardGroupID) ;
		
		if (bg == null)
		{
			return null ;
		}
		
		return (BoardGroup) bg ;
	}
	
	public BoardGroup getByName(String strName)
	{
		BoardGroup bg = (BoardGroup) getObjByName(strName) ;
		
		if (bg == null)
		{
			return null ;
		}
		
		return (BoardGroup) bg ;
	}
	
	/**
	 * True only when a group with a different ID holds the same name; e.g. naming group 5 like
	 * group 7 gives true, while keeping group 5's own name gives false.
	 */
	public boolean alreadyExists(BoardGroup boardGroup)
	{
		BoardGroup other = this.getByName(boardGroup.getName()) ;
		
		if ((other != null) && (other.getID() != boardGroup.getID()))
		{
			return true ;
		}
		
		return false ;
	}
	
	public BoardGroup[] getAll()
	{
		BoardGroup[] arr = new BoardGroup[size()] ;

		Set set = entrySet();
		Iterator i = set.iterator();
		
		int k = 0 ;
		
		while (i.hasNext()) 
		{
			Map.Entry me = (Map.Entry) i.next();
			arr[k++] = (BoardGroup) me.getValue() ;
		}
		
		return arr ; 
	}
}
