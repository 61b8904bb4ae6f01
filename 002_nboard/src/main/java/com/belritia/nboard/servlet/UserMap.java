/*
 * Stores User objects in the NbTreeMap base and answers lookups by ID or by name within a group, a
 * name-clash check, and list snapshots of all users or of one group. Single lookups delegate to
 * the base-class finders and cast the result to User. The scanning methods walk entrySet in the
 * map's iteration order.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.User;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class UserMap extends NbTreeMap
{

public static int USER_DOES_NOT_EXIST = 0;


public UserMap(long iStartID)
       {
       super(iStartID);

       } // end UserMap construtor


public User getByID(long iUserID)
           {
           User u = (User)getObjByID(iUserID);
           if (u == null) return(null);
           return(u);
           } // end getByID method


public User getByNameAndGroup(String strName, long iGroupID)
           {
           User u = (User)getObjByNameAndGroup(strName, iGroupID);
           if (u == null) return(null);           
           return(u);
           } // end getByNameAndGroup method


// Returns the first name comparison result other than -302 (no match), or -302
public int alreadyExists(User user)
           {
           Set set = entrySet();
           Iterator i = set.iterator(); 
          	
           int result;
           for (int k=0; i.hasNext(); )
                {
                Map.Entry me = (Map.Entry)i.next();
                User other = (User)me.getValue();
                // The loop stops at the first user whose name comparison gives anything other than
                // the does-not-exist code, so later users are not compared; an empty map skips the
                // loop.
                result = user.compareNames(other);
                if (result != ErrorHandler.ERROR_USER_DOES_NOT_EXIST) return(result);

                } // end for loop

           return(ErrorHandler.ERROR_USER_DOES_NOT_EXIST);
           } // end alreadyExists method


public User[] getAll()
            {
            // The array is sized from size() before iterating, so every slot is filled in the
            // map's iteration order.
            User[] arr = new User[size()];
            Set set = entrySet();
            Iterator i = set.iterator(); 
	
            for (int k=0; i.hasNext(); )
                 {
                 Map.Entry me = (Map.Entry)i.next();
                 arr[k++] = (User)me.getValue(); 
                 } // end for loop
	 	
            return(arr);
            } // end getAll method


public Vector getAllByGroupID(long iGroupID)
            {
            // Presized to the total user count, so adding any subset never grows it; an unmatched
            // group ID gives an empty Vector, not null.
            Vector vec = new Vector(size());
            Set set = entrySet();
            Iterator i = set.iterator(); 
	
            for (int k=0; i.hasNext(); )
                 {
                 Map.Entry me = (Map.Entry)i.next();
                 User user = (User)me.getValue(); 
                 if (user.getGroupID() == iGroupID)
                     vec.add(user);
                 
                 } // end for loop

            return(vec);
            } // end getAllByGroupID method
   
} // end UserMap class
