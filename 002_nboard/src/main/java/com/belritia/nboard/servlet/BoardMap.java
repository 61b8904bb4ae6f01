/*
 * Typed view over an NbTreeMap of Board values that adds a lookup by name within a group, so board
 * names need only be unique per group; getAllByGroupID filters the entries by group ID.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.Board;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class BoardMap extends NbTreeMap
{
	public BoardMap(long iStartID)
	{
		super(iStartID) ;
	}
	
	public Board getByID(long iBoardID)
	{
		Board b = (Board) getObjByID(iBoardID) ;
		
		if (b == null)
		{
			return null ;
		}
		
		return (Board) b ;
	}
	
	public Board getByName(String strName)
	{
		Board b = (Board) getObjByName(strName) ;
		
		if (b == null)
		{
			return null ;
		}
		
		return (Board) b ;
	}
	
	public Board getByNameAndGroup(String strName, long iGroupID)
	{
		Board b = (Board) getObjByNameAndGroup(strName, iGroupID) ;
		
		if (b == null)
		{
			return null ;
		}
		
		return (Board) b ;
	}
	
	/**
	 * Checks name uniqueness only inside the board's own group: a board sharing a name with one in
	 * another group is no clash, while a different ID with the same name and group ID is.
	 */
	public boolean alreadyExists(Board board)
	{
		Board other = this.getByNameAndGroup(board.getName(), board.getGroupID()) ;
		
		if ((other != null) && (other.getID() != board.getID()))
		{
			return true ;
		}
		
		return false ;
	}
	
	public Board[] getAll()
	{
		Board[] arr = new Board[size()] ;

		Set set = entrySet();
		Iterator i = set.iterator();
		
		int k = 0 ;
		
		while (i.hasNext()) 
		{
			Map.Entry me = (Map.Entry) i.next();
			arr[k++] = (Board) me.getValue() ;
		}
		
		return arr ; 
	}
	
	/**
	 * Collects matches in a Vector sized to the whole map, then copies them into an exactly sized
	 * array, which is empty when no board has the group ID.
	 */
	public Board[] getAllByGroupID(long iGroupID)
	{
		Vector vec = new Vector(size()) ;
		
		Set set = entrySet();
		Iterator i = set.iterator();
		
		int k = 0 ;
		
		while (i.hasNext()) 
		{
			Map.Entry me = (Map.Entry) i.next();
			
			Board board = (Board) me.getValue() ;
			
			if (board.getGroupID() == iGroupID)
			{
				vec.add(board) ;
			}
		}
		
		Board[] arr = new Board[vec.size()] ;
		vec.toArray(arr) ;
		
		return arr ; 
	}
	
}
