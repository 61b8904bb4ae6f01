package com.belritia.nboard.common;

import java.util.Collections;
import java.util.Vector;

/**
 * Array of User objects. Inherits from Vector class.
 */
public class UserArray extends Vector {

  /** View for just administering users. */
  public static int TYPE_TO_ADMINISTER = 0;

  /** View for sending messages or setting reading privileges. */
  public static int TYPE_RECIPIENTS = 1;

  /**
   * Constructor.
   */
  public UserArray() {
    // The initial capacity is 10 and the Vector grows by 10 each time it fills.
    super(10,10);
  }

  /**
   * Returns the user count in the array.
   */
  public int getUserCount() {
    return size();
  }

  /**
   * Returns the specified User object (or null if none).
   */
  public User getUser(int index) {
    if ((index < 0) || (index >= size())) {
      return null;
    }
    else {
      User user = (User) elementAt(index);
      return user;
    }
  }

  /**
   * Return the User in our array with the specified ID or null if no match.
   */
  public User getUserByID(long iID) {
    for (int i=0; i < size(); i++) {
      User user = (User) elementAt(i);
      if (user.getID() == iID) {
        return user;
      }
    }
    return null;
  }

  /**
   * Return the User in our array with the specified username or null
   * if no match.
   */
  public User getUserByName(String strUsername) {
    for (int i=0; i < size(); i++) {
      User user = (User) elementAt(i);
      // Assumes each stored user has a non-null username; the match is case-sensitive.
      if (user.getUsername().equals(strUsername)) {
        return user;
      }
    }
    return null;
  }

  /**
   * Returns a User[] array containing all user objects in our UserArray.
   */
  public User[] getAllUsers() {
    User[] userArray = new User[size()];
    for (int i=0; i < size(); i++) {
        userArray[i] = (User)elementAt(i);
    }
    return userArray;
  }

  /**
   * Returns a User[] array containing all user objects in our UserArray except
   * the admin users if bIncludeAdmin==false. [It does NOT filter on recv only
   * type].
   */
  public User[] getAllUsers(boolean bIncludeAdmin) {
    if (bIncludeAdmin) {
      return getAllUsers();
    }
    else {
      Vector vec = new Vector(size());
      for (int i=0; i < size(); i++) {
        User u = (User)elementAt(i);
        if (! u.isAdmin()) {
          vec.add(u);
        }
      }
      User[] userArray = new User[vec.size()];
      for (int i=0; i < vec.size(); i++) {
        userArray[i] = (User)vec.elementAt(i);
      }
      return userArray;
    }
  }

  /**
   * Returns a User[] array containing the users the specified user may
   * administer or send to, depending on the specified type. Admin users, and
   * for recipients users allowed to send to everyone, get all users.
   * Returns null if the specified user is null.
   */
  public User[] getUsers(User user, int iType) {
    return getUsers(user, iType, true);
  } 

  /**
   * As above, but exclude admin users if bIncludeAdmin is false.
   */
  public User[] getUsers(User user, int iType, boolean bIncludeAdmin) {
    if (user == null) {
      return null;
    }
    else if ( ((iType == TYPE_TO_ADMINISTER) &&
               user.isAdmin()) ||
              ((iType == TYPE_RECIPIENTS) &&
               (user.isAdmin() || user.isMessagingSendEveryone())) ) {
      // In these cases no per-group check is made, and only the admin filter applies.
      return getAllUsers(bIncludeAdmin);
    }
    else {
      Vector vec = new Vector(size());
      boolean bGotSelf = false;
      for (int i=0; i < size(); i++) {
        User u = (User) elementAt(i);
        // Only users in groups the caller can write to are considered for administration.
        if ( (iType == TYPE_TO_ADMINISTER) &&
             user.canWriteToUserGroup(u.getGroupID())) {
          // Non-admins may only administer other users that are not admins
          if ( (user.isAdmin() || ((u.getID() != user.getID()) && (! u.isAdmin()))) && 
               (bIncludeAdmin || (! u.isAdmin())) ) {
            vec.add(u);
            if (u.getID() == user.getID()) bGotSelf = true;
          }
        }
        else if ( (iType == TYPE_RECIPIENTS) &&
                   user.canViewUserGroup(u.getGroupID())) { 
          // Receive-only users may only send to their own group
          if ( (! user.isMessagingRecvOnly()) || (user.getGroupID() == u.getGroupID()) ) {
            vec.add(u);
            if (u.getID() == user.getID()) bGotSelf = true;
          }
        }
      }
      // If the caller was not picked up, every member of the caller's group is appended, so
      // members already added appear twice.
      if ( (iType == TYPE_RECIPIENTS) && (! bGotSelf) ) {    // Add in the users of the current user's own group
        for (int i=0; i < size(); i++) {
          User u = (User) elementAt(i);
          if (u.getGroupID() == user.getGroupID()) {
            vec.add(u);
          }
        }
      }
      User[] userArray = new User[vec.size()];
      for (int i=0; i < vec.size(); i++) {
        userArray[i] = (User)vec.elementAt(i);
      }
      return userArray;
    }
  }

  /**
   * Sort the users in this array by the user names. Does not change the
   * ordering of entries with equal names.
   */
  public void sortUsers() {
    // Collections.sort is a stable merge sort, so users with equal names keep their relative
    // order.
    Collections.sort(this, NbData.getNameComparator());
  }

  /**
   * Diagnostic string for displaying data.
   */
  public String toString() {
    StringBuffer strBuf = new StringBuffer(512);
    strBuf.append("UserArray (");
    strBuf.append( size() );
    strBuf.append(" elements)\n");
    for (int i=0; i < size(); i++) {
      User user = (User) elementAt(i);
      strBuf.append(" ");
      strBuf.append( user.toString() );
      strBuf.append("\n");
    }
    return strBuf.toString();
  }

}
