package com.belritia.nboard.common;

import java.util.Collections;
import java.util.Vector;

/**
 * Array of UserGroup objects. Inherits from Vector class.
 */
public class UserGroupArray extends Vector {

  /** View for just administering users and groups. */
  public static int TYPE_TO_ADMINISTER = 0;
  
  /** View for sending messages or setting reading privileges. */
  public static int TYPE_RECIPIENTS = 1;
  
  /**
   * Constructor.
   */
  public UserGroupArray() {
    super(10,10);
  }
  
  /**
   * Returns the specified UserGroup object (or null if none).
   */
  public UserGroup getUserGroup(int index) {
    if ((index < 0) || (index >= size())) {
      return null;
    } 
    else {
      UserGroup group = (UserGroup) elementAt(index);
      return group;
    }
  }
  
  /**
   * Return the UserGroup in our array with the specified ID or null if no match.
   */
  public UserGroup getUserGroupByID(long iGroupID) {
    for (int i=0; i < size(); i++) {
      UserGroup group = (UserGroup) elementAt(i);
      if (group.getID() == iGroupID) {
        return group;
      }
    }
    return null;
  }

  /**
   * Return the UserGroup in our array with the specified name or null if no match.
   */
  public UserGroup getUserGroupByName(String strUserGroupName) {
    for (int i=0; i < size(); i++) {
      UserGroup group = (UserGroup) elementAt(i);
      // Assumes each group has a non-null name; the match is case-sensitive.
      if (group.getName().equals(strUserGroupName)) {
        return group;
      }
    }
    return null;
  }
    
  /**
   * Returns a UserGroup[] array containing all UserGroup objects in our UserGroupArray.
   */
  public UserGroup[] getAllUserGroups() {
    UserGroup[] groupArray = new UserGroup[size()];
    for (int i=0; i < size(); i++) {
      groupArray[i] = (UserGroup)elementAt(i);
    }
    return groupArray;
  }
  
  /**
   * Returns a UserGroup[] array containing the usergroups the specified user may
   * administer or send to, depending on the specified type. Admin users, and for
   * recipients users allowed to send to everyone, get all usergroups. For recipients
   * the user's own group is always included. Returns null if the specified user is null.
   */
  public UserGroup[] getUserGroups(User user, int iType) {
    if (user == null) {
      return null;
    }
    else if ( ((iType == TYPE_TO_ADMINISTER) &&
               user.isAdmin()) ||
              ((iType == TYPE_RECIPIENTS) &&
               (user.isAdmin() || user.isMessagingSendEveryone())) ) {
      // The whole array is returned whenever the caller has unrestricted access of the requested
      // kind.
      return getAllUserGroups();
    }
    else {
      Vector vec = new Vector(size());
      boolean bGotOwnGroup = false;
      if (iType == TYPE_TO_ADMINISTER) {
        for (int i=0; i < size(); i++) {
          UserGroup group = (UserGroup) elementAt(i);
          // Administration is limited to groups the caller can write to.
          if (user.canWriteToUserGroup(group.getID())) {
            vec.add(group);
            if (group.getID() == user.getGroupID()) bGotOwnGroup = true;
          }
        }
      }
      else if (iType == TYPE_RECIPIENTS) {
        for (int i=0; i < size(); i++) {
          UserGroup group = (UserGroup) elementAt(i);
          if (user.canViewUserGroup(group.getID())) {
            // A user limited to receiving may address only their own group among the visible ones.
            if ( (! user.isMessagingRecvOnly()) || (user.getGroupID() == group.getID()) ) {
              vec.add(group);
              if (group.getID() == user.getGroupID()) bGotOwnGroup = true;
            }
          }
        }                
      }
      // The caller's own group is added if it was not already selected, so it appears once; it is
      // skipped if it is not in the array.
      if ( (iType == TYPE_RECIPIENTS) && (! bGotOwnGroup) ) {
        UserGroup group = getUserGroupByID( user.getGroupID() );
        if (group != null) {
          vec.add(group);
        }
      }
      UserGroup[] groupArray = new UserGroup[vec.size()];
      for (int i=0; i < vec.size(); i++) {
        groupArray[i] = (UserGroup)vec.elementAt(i);
      }
      return groupArray;
    }
  } 

  /**
   * Find a group with an id equal to the specified id. If none found, return false.
   * If found, replace it's value with those of newGroup and return true. 
   */
  public boolean updateUserGroup(UserGroup newGroup) {
    for (int i=0; i < size(); i++) {
      UserGroup group = (UserGroup) elementAt(i);
      if (group.getID() == newGroup.getID()) {
        // The matching group is updated in place, so existing references to it see the new values.
        group.copy(newGroup);
        return true;
      }
    }
    return false;
  }

  /**
   * Sort the groups in this array by the group names. Does not change the
   * ordering of entries with equal names.
   */
  public void sortGroups() {
    // The sort is stable, so groups with equal names keep their current order.
    Collections.sort(this, NbData.getNameComparator());    
  }
  
  /**
   * Diagnostic string for displaying data.
   */
  public String toString() {
    StringBuffer strBuf = new StringBuffer(512);
    strBuf.append("UserGroupArray (");
    strBuf.append( size() );
    strBuf.append(" elements)\n");
    for (int i=0; i < size(); i++) {
      UserGroup group = (UserGroup) elementAt(i);
      strBuf.append(" ");
      strBuf.append( group.toString() );
      strBuf.append("\n");
    }
    return strBuf.toString();
  }

}
