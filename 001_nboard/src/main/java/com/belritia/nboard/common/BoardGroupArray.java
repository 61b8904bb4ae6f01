package com.belritia.nboard.common;

import java.util.Vector;

/**
* Maps a group of Message boards together.
*/
public class BoardGroupArray extends Vector
{
	/**
	* Constructor.
	*/
	public BoardGroupArray()
	{
		// Starts with room for 10 groups and grows by 10 at a time rather than doubling.
		super(10,10);
	}


	/**
	* Gets the number of board groups in this array.
	*
	* @return board groups in array.
	*/
	public int getBoardGroupCount()
	{
		return size();
	}


	/**
	* Returns board group at a specific index.
	*
	* @param iIndex index to access.
	* @return board group or NULL.
	*/
	public BoardGroup getBoardGroup(int iIndex)
	{
		if ((iIndex >= 0) && (iIndex < size()))
			return (BoardGroup)elementAt(iIndex);

		return null;
	}


	/**
	* Find a board group by its ID.
	*
	* @param iGroupID group ID to search for.
	* @return group with this ID or null.
	*/
	public BoardGroup getBoardGroupByID(long iGroupID)
	{
		for (int i=0; i<size(); i++)
		{
			BoardGroup group = (BoardGroup)elementAt(i);

			// Stops at the first group with this ID; any later duplicate is never returned.
			if (group.getID() == iGroupID)
				return group;
		}

		return null;
	}


	/**
	* Find a board group by its name.
	*
	* @param strBoardGroupName group to search for.
	* @return group with this name or null.
	*/
	public BoardGroup getBoardGroupByName(String strBoardGroupName)
	{
		for (int i=0; i<size(); i++)
		{
			BoardGroup boardGroup = (BoardGroup)elementAt(i);

			// A group whose name is null throws here; a null argument matches no group and gives
			// null.
			if (boardGroup.getName().equals(strBoardGroupName))
				return boardGroup;
		}

		return null;
	}


	/**
	* Gets the board groups as a traditional array.
	*
	* @return traditional array of board groups.
	*/
	public BoardGroup[] getBoardGroups()
	{
		BoardGroup[] groupArray;

		// The copy is sized from size() now, so later changes to this array do not resize it.
		groupArray = new BoardGroup[size()];

		for (int i=0; i<size(); i++)
			groupArray[i] = (BoardGroup)elementAt(i);

		return groupArray;
	}


	/**
	* Update a board group with data from another.
	*
	* @param boardGroup group to update from
	* @return result of operation.
	*/
	public boolean updateBoardGroup(BoardGroup boardGroup)
	{
		for (int i=0; i<size(); i++)
		{
			BoardGroup group = (BoardGroup)elementAt(i);

			if (group.getID() == boardGroup.getID())
			{
				// Copies into the stored object, so other holders of that group see the new data;
				// false means no group had this ID and nothing was added.
				group.copy(boardGroup);
				return true;
			}
		}

		return false;
	}


	/**
	* Sort groups according to a stored order.
	*
	* @param boardGroupOrder contains order in which the boards are to be shown.
	*/
	public void sortGroups(OrderArray boardGroupOrder)
	{
		// Groups whose IDs are not in the order list are dropped from the array, not moved to the
		// end.
		Vector newVec = new Vector(size());

		for (int i=0; i<boardGroupOrder.size(); i++)
		{
			for (int j=0; j<size(); j++)
			{
				BoardGroup bGroup = (BoardGroup)elementAt(j);

				if (bGroup.getID() == boardGroupOrder.getID(i))
				{
					newVec.add(bGroup);

					// Forcing j to size() ends the inner loop, so one order entry picks at most
					// one group; an ID listed twice in the order appears twice in the result.
					j = size();
				}
			}
		}

		// copy over the sorted values
		removeAllElements();
		for (int i=0; i<newVec.size(); i++)
			add((BoardGroup)newVec.elementAt(i));
	}


	/**
	* Update hashmap from user pick visibility criteria using the true master data.
	*
	* @param map NbHashMap is the container being updated.
	* @param user has values that will be used to filter the MessageBoard.
	* @return NbHashMap container that has been updated.
	*/
	public synchronized NbHashMap updateBoardHashMap(NbHashMap map, User user)
	{
		for (int g=0; g<size(); g++)
		{
			BoardGroup group = (BoardGroup)elementAt(g);
			boolean bFound = false;

			// A non-admin gets the first board of the group they can view, or every group's first
			// board when the group shows all boards.
			if (!user.isAdmin())
			{
				for (int k=0; k<group.getBoardIDCount(); k++)
				{
					if (group.canSeeAllBoards() || user.canViewBoard(group.getBoardID(k)))
					{
						bFound = true;
						map.updateValue(group.getID(), group.getBoardID(k));
						k = group.getBoardIDCount();
					}
				}

				// if no matches then set the user's entry to -1
				if (bFound == false)
					map.updateValue(group.getID(), -1L);
			}
			else // admin rights user sees all
			{
				map.updateValue(group.getID(), group.getFirstBoardID());
			}
		}

		// remove the groups from the map that no longer exist
		for (int g=0; g<map.size(); g++)
		{
			long iBoardGroupID = map.getKey(g);
			boolean bFound = false;

			for (int i=0; i<size(); i++)
			{
				if (((BoardGroup)elementAt(i)).getID() == iBoardGroupID)
				{
					bFound = true;
					i = size();
				}
			}

			if (bFound == false)
				map.removeValue(iBoardGroupID);
		}

		return map;
	}


	/**
	* Gets the object's string representation.
	*
	* @return object string
	*/
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer(512);

		strBuf.append("BoardGroupArray (");
		strBuf.append(size());
		strBuf.append(" elements)\n");

		for (int i=0; i<size(); i++)
		{
			strBuf.append(" ");
			strBuf.append(((BoardGroup)elementAt(i)).toString());
			strBuf.append("\n");
		}

		return strBuf.toString();
	}
}
