/*
 * Callback that isOnAUsersBoard consults for each notice board the user cannot view directly.
 */
package com.belritia.nboard.common;

public interface NoticeViewRulesHelper {

	boolean canSeeAllBoards(long iBoardID, User user);	
}
