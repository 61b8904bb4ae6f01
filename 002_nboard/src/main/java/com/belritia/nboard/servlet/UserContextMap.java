package com.belritia.nboard.servlet;

import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.UserContext;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserContextMap extends NbTreeMap
{

public UserContextMap()
       {
       // Passes 0 as the start ID; contexts are only keyed by user ID through getByID.
       super(0);

       } // end UserContextMap construtor


/**
 * Returning -1 turns down any insertion through addNew; entries are only created by getByID.
 */
protected long addNew(NbData obj)
        {
        // Never add new - not allowed
        return(-1);
        } // end addNew method


// Creates and stores the object if it doesn't exist yet; returns null in that case
public UserContext getByID(long iUserID)
           {
           UserContext uc = (UserContext)getObjByID(iUserID);
           if (uc != null) return(uc);
	
           // Not found - create the object
           uc = new UserContext();
           uc.setID(iUserID);         
           uc.resetCreationDate();
   	
           // The key is the boxed user ID, matching the getObjByID lookup above.
           put(new Long(iUserID), uc);
           return(null);
	
           } // end getByID method
	

public UserContext[] getAll()
            {
            // The array is sized from size() before iterating, so the map must not change during
            // the copy.
            UserContext[] arr = new UserContext[size()];
            Set set = entrySet();
            Iterator i = set.iterator(); 
	
            for (int k=0; i.hasNext(); )
                 {
                 Map.Entry me = (Map.Entry)i.next();
                 arr[k++] = (UserContext)me.getValue(); 
                 } // end for loop
	 	
            return(arr);
            } // end getAll method


} // end UserContextMap class
