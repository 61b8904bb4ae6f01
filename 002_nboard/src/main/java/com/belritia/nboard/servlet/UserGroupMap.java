package com.belritia.nboard.servlet;

import com.belritia.nboard.common.UserGroup;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserGroupMap extends NbTreeMap
{

public UserGroupMap(long iStartID)
       {
       super(iStartID);

       } // end UserGroupMap construtor
    

public UserGroup getByID(long iUserGroupID)
           {
           UserGroup ug = (UserGroup)getObjByID(iUserGroupID);
           if (ug == null) return(null);
           return(ug);
           } // end getByID method


public UserGroup getByName(String strName)
           {
           UserGroup ug = (UserGroup)getObjByName(strName);                                              
           if (ug == null) return(null);           
           return(ug);
           } // end getByName method


/**
 * Matching on ID as well means a group checked against its own stored copy is not counted as a
 * duplicate.
 */
public boolean alreadyExists(UserGroup userGroup)
           {
           // A duplicate is another group with the same name but a different ID
           UserGroup other = getByName(userGroup.getName());
           // Only the first group found by that name is checked, so if the map held duplicate
           // names one of them could be missed.
           if ( (other != null) && (other.getID() != userGroup.getID())  ) return(true);

           return(false);
           } // end alreadyExists method


public UserGroup[] getAll()
            {
            // Entries come out in map iteration order.
            UserGroup[] arr = new UserGroup[size()];
            Set set = entrySet();
            Iterator i = set.iterator(); 
	
            for (int k=0; i.hasNext(); )
                 {
                 Map.Entry me = (Map.Entry)i.next();
                 arr[k++] = (UserGroup)me.getValue(); 
                 } // end for loop
	 	
            return(arr);
            } // end getAll method

    
} // end UserGroupMap class
