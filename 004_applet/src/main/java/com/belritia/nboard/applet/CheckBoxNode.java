/*
 * Tree node that carries a typed record (root, group or leaf) with its id, parent id, access
 * levels, read state and display flags, and keeps a tri-state check selection consistent across
 * the tree. Selecting a node pushes the new state down to its children through setSelected, then
 * asks the parent to recompute itself through checkSelected, which climbs the ancestors while
 * their state keeps changing. A node reads as partially selected only when both its selected and
 * partial flags are set. Children and parents are cast to CheckBoxNode, so every node in such a
 * tree must be of this type.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.User;

import java.awt.Point;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/*
 * The base tree item class the NoticeBoard GUI components
 */
public class CheckBoxNode extends DefaultMutableTreeNode  
{
	/**
	 * Node kind codes, stored in m_iType by the constructor and returned by getType().
	 */
	public static int NONE = -1;
	public static int ROOT_NODE = 0;
	public static int GROUP_NODE = 1;
	public static int LEAF_NODE = 2;
	
	private int m_iType;
	private String m_strName;
	private long m_iID;
	private long m_iParentID;
	private boolean m_bHasCheckBox;
	private boolean m_bEnableCheckbox;
	private int m_iAccessType;
	private int m_iOwnerAccessType;
	private NbData m_dataObj;
	private int m_iLoggedInCount;
	private boolean m_bHasRead;
	private NbDateTime m_readDate;
	private boolean m_bIsSelected;
	/**
	 * Set only by checkSelected when the children disagree, and read only through
	 * isPartiallySelected together with m_bIsSelected.
	 */
	private boolean m_bIsPartialSelected;
	private boolean m_bIsHighlighted;
	private boolean m_bAllVisible;
	/**
	 * When true, the default, selection changes cascade to children and propagate up to the
	 * parent; when false, only a call with nSourceWasRoot cascades down and nothing propagates up.
	 */
	private boolean m_bAutoSelect;
	/**
	 * Point where the check box is drawn, kept here for callers; null until setCheckBoxLocation is
	 * called.
	 */
	private Point checkboxLocation = null;
	private boolean m_bHighlightText = false;
	private String m_strToolTipText = null;
	
	/**
	 * Access levels start at User.ACCESS_READ, and the node starts unselected, unread and with
	 * auto-select on; the highlight text flag, tooltip and check box location start unset.
	 */
	public CheckBoxNode( int iType, String strName, long iID, long iParentID, boolean bHasCheckBox,
							boolean bEnableCheckbox, NbData dataObj)
	{
		m_iType = iType;
		m_strName = strName;
		m_iID = iID;
		m_iParentID = iParentID;
		m_iAccessType = User.ACCESS_READ;
		m_iOwnerAccessType = User.ACCESS_READ;
		m_iLoggedInCount = 0;
		m_bHasRead = false;
		m_readDate = null;
		m_bIsSelected = false;
		m_bIsPartialSelected = false;
		m_bHasCheckBox = bHasCheckBox;
		m_bEnableCheckbox = bEnableCheckbox;
		m_dataObj = dataObj;
		m_bIsHighlighted = false;
		m_bAllVisible = false;
		m_bAutoSelect = true;
	}
	

	public int getType()
	{
		return m_iType;
	}
	
	public String getName()
	{
		return m_strName;
	}
	
	public void setName( String strName)
	{
		m_strName = strName;
	}
	
	/**
	 * JTree's default text conversion calls toString, so the node is displayed by its name.
	 */
	public String toString()
	{
		return m_strName;
	}
	
	public long getID()
	{
		return m_iID;
	}
	
	public long getParentID()
	{
		return m_iParentID;
	}
	
	public NbData getDataObject()
	{
		return m_dataObj;
	}
	
	public void setDataObject( NbData obj)
	{
		m_dataObj = obj;
	}
	
	public int getAccessType()
	{
		return m_iAccessType;
	}
	
	public void setAccessType( int iType)
	{
		m_iAccessType = iType;
	}

	public int getOwnerAccessType()
	{
		return m_iOwnerAccessType;
	}
	
	public void setOwnerAccessType( int iType)
	{
		m_iOwnerAccessType = iType;
	}
	
	public int getLoggedInCount()
	{
		return m_iLoggedInCount;
	}
	
	public void setLoggedInCount( int iCount)
	{
		m_iLoggedInCount = iCount;
	}
	
	public void incrementLoggedInCount()
	{
		m_iLoggedInCount++;
	}
	
	/**
	 * Stops at zero, so the count never goes negative even if decrements outnumber increments.
	 */
	public void decrementLoggedInCount()
	{
		if( m_iLoggedInCount > 0) m_iLoggedInCount--;
	}
	
	public boolean getHasRead()
	{
		return m_bHasRead;
	}
	
	public void setHasRead( boolean bHasRead)
	{
		m_bHasRead = bHasRead;
	}
	
	public NbDateTime getReadDateTime()
	{
		return m_readDate;
	}
	
	public void setReadDateTime( NbDateTime readDate)
	{
		m_readDate = readDate;
	}
	
	public boolean hasCheckBox()
	{
		return m_bHasCheckBox;
	}
	
	public void enableCheckBox( boolean b)
	{
		m_bEnableCheckbox = b;
	}
	
	public boolean isCheckBoxEnabled()
	{
		return m_bEnableCheckbox;
	}
	
	public void setCheckBoxLocation( Point p)
	{
		checkboxLocation = p;
	}
	
	public Point getCheckBoxLocation()
	{
		return checkboxLocation;
	}
	
	public void setIsHighlighted( boolean bIsHighlighted)
	{
		m_bIsHighlighted = bIsHighlighted;
	}
	
	public boolean isHighlighted()
	{
		return m_bIsHighlighted;
	}
	
	public void setAllVisible( boolean b)
	{
		m_bAllVisible = b;
	}
	
	public boolean isAllVisible()
	{
		return m_bAllVisible;
	}
	
	public void setAutoSelect( boolean b)
	{
		m_bAutoSelect = b;
	}
	
	public boolean isAutoSelect()
	{
		return m_bAutoSelect;
	}
	
	public void setHighlightText( boolean bHighlight)
	{
		m_bHighlightText = bHighlight;
	}
	
	public boolean highlightText()
	{
		return m_bHighlightText;
	}
	
	public void setToolTipText( String str)
	{
		m_strToolTipText = str;
	}
	
	public String getToolTipText()
	{
		return m_strToolTipText;
	}
	
	public void setSelected( boolean isSelected)
	{
		setSelected( isSelected, false);
	}
	
	/**
	 * Does nothing when the state is unchanged, which also ends the recursion. The new state is
	 * copied to each child when this node has a check box and either auto-select is on or
	 * nSourceWasRoot is set; the flag is handed down so that a change started at the root also
	 * reaches nodes with auto-select off. For example, checking a group whose three leaves are
	 * unchecked checks each leaf first, and only then is the group's parent re-evaluated.
	 */
	public void setSelected( boolean isSelected, boolean nSourceWasRoot)
	{
		if (m_bIsSelected != isSelected)
		{
			m_bIsSelected = isSelected;
			if (m_bHasCheckBox && (children != null) && (m_bAutoSelect || nSourceWasRoot))
			{
				Enumeration en = children.elements();
				while( en.hasMoreElements())
				{
					CheckBoxNode child = (CheckBoxNode) en.nextElement();
					child.setSelected( isSelected, nSourceWasRoot);
				}
			}
			
			// Only the parent's derived state is refreshed; the parent's own setSelected is not
			// called, so siblings are left untouched.
			if (m_bAutoSelect && m_bHasCheckBox && (parent != null))
			{
				((CheckBoxNode) parent).checkSelected();
			}
		}
	}
	
	public boolean isSelected() 
	{
		return m_bIsSelected;
	}

	/**
	 * setSelected never clears m_bIsPartialSelected, so that flag counts only while the node is
	 * selected.
	 */
	public boolean isPartiallySelected() 
	{
		if( m_bIsSelected && m_bIsPartialSelected) return true;
		return false;
	}
	
	/**
	 * Derives this node's state from its children: all selected gives selected, none selected
	 * gives unselected, and a mix or any partial child gives selected and partial. For example,
	 * children {selected, unselected} set both flags true. With no children, neither detection
	 * flag is set, so the node ends up selected and partial. Nothing is pushed down to the
	 * children.
	 */
	public void checkSelected()
	{
		boolean trueDetected = false;
		boolean falseDetected = false;
		
		if (children != null)
		{
			Enumeration en = children.elements();
			while( en.hasMoreElements())
			{
				CheckBoxNode child = (CheckBoxNode) en.nextElement();
				boolean tmp = child.isSelected();
				// A partial child already proves a mix, so the scan stops early.
				if( child.isPartiallySelected())
				{
					trueDetected = true;
					falseDetected = true;
					break;
				}
				else 
				{
					if( tmp) trueDetected = true;
					if( !tmp) falseDetected = true;
				}
			}
		}
		
		// The old values are kept so that the parent is re-evaluated only on a real change, which
		// ends the upward walk at the root or at the first ancestor that stays the same.
		boolean oldSelected = m_bIsSelected;
		boolean oldPartial = m_bIsPartialSelected;

		if( trueDetected)
		{
			if( falseDetected)
			{
				m_bIsPartialSelected = true;
				m_bIsSelected = true;
			}
			else
			{
				m_bIsPartialSelected = false;
				m_bIsSelected = true;
			}
		}
		else
		{
			if( falseDetected)
			{
				m_bIsPartialSelected = false;
				m_bIsSelected = false;
			}
			else
			{
				m_bIsPartialSelected = true;
				m_bIsSelected = true;
			}
		}
		
		// Notify parent
		if( ((oldSelected != m_bIsSelected) || (oldPartial != m_bIsPartialSelected)) && (parent != null))
		{
			((CheckBoxNode) parent).checkSelected();
		}
	}
}
