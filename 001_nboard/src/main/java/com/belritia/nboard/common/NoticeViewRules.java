package com.belritia.nboard.common;

import java.util.Vector;

/**
 * This class contains methods to determine the rules for if different actions can be performed by
 * the user.  It holds common code used by both the server and client applications.
 */
public class NoticeViewRules {

	// Finding of public and/or private notices
	public static int FIND_ALL = 0;
	/**
	 * FIND_ALL, FIND_PRIVATE and FIND_PUBLIC are the iFindType values that checkPublicFlag
	 * compares against. Any other value makes every notice fail the public flag test.
	 */
	public static int FIND_PRIVATE = 1;
	public static int FIND_PUBLIC = 2;
	
	// For optimisation
	private NbDateTime m_currentDateTime = new NbDateTime();
	/**
	 * These scratch date objects are reused on every call instead of being allocated each time.
	 * Because of this, a single instance must not be shared between threads running checks at the
	 * same time.
	 */
	private NbDateTime m_otherDateTime = new NbDateTime();
	private NbDateTime m_otherDateTime2 = new NbDateTime();
	
	/**
	 * When this is false, every add, edit, move, user edit and messaging check refuses. The view
	 * checks do not look at it.
	 */
	private boolean m_bCurrent;
	/**
	 * This is scratch storage for canEditUser only. It is cleared at the start of each use and
	 * holds boxed Long board IDs, so contains() compares them by value.
	 */
	private Vector m_vecBoardIDs = new Vector(200);
	
	
	/**
	 * Creates new NoticeViewRules
	 */
	public NoticeViewRules() {
		m_bCurrent = true;
	}

	
	/**
	 * Sets if the notice document is the current one or not
	 * 
	 * @param bCurrent The bool to set
	 */
	public void setCurrent(boolean bCurrent) {
		m_bCurrent = bCurrent;
	}

	
	/**
	 * Gets if the notice document is the current one or not
	 * 
	 * @return The bool value
	 */
	public boolean isCurrent() {
		return m_bCurrent;
	}

	
	/**
	 * Checks if a normal board notice can be viewed by a user
	 * 
	 * @param currentUser The user
	 * @param notice The board notice
	 * @param iBoardID The ID of the board being viewed
	 * @return True, if the notice can be viewed by the user
	 */
	public boolean canViewNormalBoardNotice(User currentUser, Notice notice, long iBoardID) {
		
		// Check if on the board and the user can view the notice
		if (notice.isOnBoard(iBoardID)) {
			// Notices that pass here are still hidden until their show-from date arrives.
			if (checkPublicFlag(notice, currentUser, FIND_ALL)) {
				if (checkDatesForBoard(notice)) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Checks if a calendar view notice can be viewed by a user
	 * 
	 * @param currentUser The user requesting a view 
	 * @param notice The notice to check
	 * @param iFindType The type of notices to find
	 * @param startDate The start date
	 * @param endDate The end date
	 * @param helper The helper used for board visibility tests
	 * @return True, if the notice can be viewed by the user
	 */
	public boolean canViewCalViewNotice(User currentUser, Notice notice, int iFindType, NbDateTime startDate, NbDateTime endDate, NoticeViewRulesHelper helper) {
		
		// Check if the notice meets the find criteria
		if (checkPublicFlag(notice, currentUser, iFindType)) {
			// This is cheaper than the date test, so it runs first. Notices on no boards pass it.
			if (isOnAUsersBoard(notice, currentUser, helper)) {
				if (eventDateMatches(notice, startDate, endDate)) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Check if a find notice can be viewed by a user
	 * 
	 * @param currentUser The user requesting a view
	 * @param notice The notice to check if can be shown
	 * @param searchCriteria The search Criteria
	 * @param boards All boards
	 * @param helper The helper used for board visibility tests
	 * @return True, if the notice can be viewed by the user
	 */
	public boolean canViewFindNotice(User currentUser, Notice notice, SearchCriteria searchCriteria, Board [] boards, NoticeViewRulesHelper helper) {
		
		// Check if on a boards this user can view
		if (isOnAUsersBoard(notice, currentUser, helper)) {
			
			// Check if public flag is correct
			if (checkPublicFlag(notice, currentUser, searchCriteria.iNoticeType)) {
				
				// Check if the search dates are correct
				if (meetsSearchOptions(notice, searchCriteria, boards)) {
					
					// Check if fits an search string (set last as some CPU)
					if (searchNotice(notice, searchCriteria.strSearchStr)) {
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * Checks if the notice passes the public flag test so as to be viewable
	 * 
	 * @param notice The notice to check against
	 * @param currentUser The user checking the notice for
	 * @param iFindType The type of find being performed
	 * @return True, if the notice can be shown
	 */
	public boolean checkPublicFlag(Notice notice, User currentUser, int iFindType) {
		// A public notice passes for FIND_ALL or FIND_PUBLIC no matter who created it. A private
		// notice passes only for FIND_ALL or FIND_PRIVATE, and only when its creator is this user.
		// Admins get no exception here.
		if (notice.isPublic() && (iFindType == FIND_ALL || iFindType == FIND_PUBLIC)) {
				return true;
		} else {
			if (!notice.isPublic() && (iFindType == FIND_ALL || iFindType == FIND_PRIVATE)) {
				if ((notice.getCreatorID() == currentUser.getID())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks if the notice passes the read only flag test so as to be viewable
	 * 
	 * @param notice The notice to check against
	 * @param currentUser The user checking the notice for
	 * @return True, if the notice can be shown
	 */
	public boolean checkReadOnlyFlag(Notice notice, User currentUser) {
		// The second clause already implies isReadOnly(), so this reduces to: not read only, or
		// created by this user.
		if (!notice.isReadOnly() || (notice.isReadOnly() && notice.getCreatorID() == currentUser.getID())) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Checks if the notice passes the date flags test so as to be viewable.
	 * This call should only be used on a notice shown on a board.
	 * 
	 * @param notice The notice to check against
	 * @return True, if the notice can be shown
	 */
	public boolean checkDatesForBoard(Notice notice) {
		if (notice.getShowFromType() == Notice.SHOW_FROM_DATE) {
			m_currentDateTime.setToTodayNoSeconds();
			// The current time has its seconds dropped, so a show-from time equal to the current
			// minute still counts as shown.
			if (notice.getShowFromDate().before(m_currentDateTime) || notice.getShowFromDate().equals(m_currentDateTime)) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}


	/**
	 * Checks if this notice is on a board used by a user.
	 * Administrators, and everyone in basic mode, can view all boards.
	 * Notices on no boards are always accepted.
	 *  
	 * @param notice The notice to check
	 * @param currentUser The user
	 * @param helper The helper used for board visibility tests
	 * @return True, if the notice is on a users board
	 */
	private boolean isOnAUsersBoard(Notice notice, User currentUser, NoticeViewRulesHelper helper) {
		
		// Admins, or any user when NbConstants.isBasic(), skip the per-board checks.
		if (currentUser.isAdmin() || NbConstants.isBasic()) {
			return true;
		}
		
		// The helper is asked per board only after the user's own view rights fail for that board.
		// Any one passing board is enough.
		if (notice.getBoardIDCount() > 0) {
			for (int iLoop = 0; iLoop < notice.getBoardIDCount(); iLoop++) {
				if (currentUser.canViewBoard(notice.getBoardID(iLoop))) {
					return true;
				} else if (helper.canSeeAllBoards(notice.getBoardID(iLoop), currentUser)) {
					return true;
				}
			}
			return false;
		}
		
		// A notice on no boards, such as a calendar-only notice, is visible to everyone.
		return true;
	}


	/**
	 * Checks if a note matches the search options or not.
	 * 
	 * @param notice The notice to check
	 * @param searchCriteria The search options
	 * @param boards All boards
	 * @return True if search criteria meet
	 */
	public boolean meetsSearchOptions(Notice notice, SearchCriteria searchCriteria, Board [] boards) {
		
		// Special check to stop everything showing if nothing selected
		if (searchCriteria.getBoardGroupIDCount() == 0 && searchCriteria.iDateType == SearchCriteria.DATES_NONE) {
			// With no board groups and no date filter, nothing is selected, so the search returns
			// no results at all instead of everything.
			return false;
		}
		
		// Check if the boards are important
		if (searchCriteria.getBoardGroupIDCount() > 0) {
			if (searchCriteria.iDateType == SearchCriteria.DATES_NONE) {
				if (isInBoardGroup(notice, searchCriteria, boards)) {
					return true;
				}
			} else {
				if (searchCriteria.iDateType == SearchCriteria.DATES_ALL) {
					// With all dates selected, a calendar notice on no boards counts even though
					// it belongs to no board group.
					if (isInBoardGroup(notice, searchCriteria, boards) || (notice.getBoardIDCount() == 0 && notice.isInCalendar())) { 
						return true;
					}
				} else {
					// With a date range, a notice on no boards still has to pass the event date
					// test. A notice that is not in the calendar always fails it.
					if ((isInBoardGroup(notice, searchCriteria, boards) || notice.getBoardIDCount() == 0) && eventDateMatches(notice, searchCriteria.startDate, searchCriteria.endDate)) {
						return true;
					}
				}
			}
		} else {
			if (searchCriteria.iDateType == SearchCriteria.DATES_ALL) {
				if (notice.isInCalendar()) {
					return true;
				}
			} else {
				if (eventDateMatches(notice, searchCriteria.startDate, searchCriteria.endDate)) {
					return true;
				}
			}
		}
		
		return false;
	}


	/**
	 * Checks if the notice being viewed is in a board group currently being searched
	 * 
	 * @param notice The notice to check
	 * @param searchCriteria The search criteria
	 * @param boards The array of all boards
	 * @return True, if one of the notice's boards is in a searched board group
	 */
	private boolean isInBoardGroup(Notice notice, SearchCriteria searchCriteria, Board [] boards) {
		
		for (int iLoop = 0; iLoop < notice.getBoardIDCount(); iLoop++) {
			// Board IDs missing from the array are skipped rather than treated as a match.
			Board board = getBoardByID(boards, notice.getBoardID(iLoop));
			if (board != null) {
				if (searchCriteria.containsBoardGroupID(board.getGroupID())) {
					return true;
				}
			}
		}
		
		return false;
	}


	/**
	 * This is a linear scan that returns null when no board has the ID.
	 */
	private Board getBoardByID(Board [] boards, long iBoardID) {
		for (int iLoop = 0; iLoop < boards.length; iLoop++) {
			if (boards[iLoop].getID() == iBoardID) {
				return boards[iLoop];
			}
		}
		return null;
	}


	/**
	 * Matches a note against a string
	 * 
	 * @param notice The notice
	 * @param strSearch The string to search for
	 * @return True if a match
	 */
	public boolean searchNotice(Notice notice, String strSearch) {
		
		// Check simple text strings
		if (notice.getHeadingText().toLowerCase().indexOf(strSearch) != -1) {
			return true;
		} else {
			if (notice.getBodyText().toLowerCase().indexOf(strSearch) != -1) {
				return true;
			} else if (notice.getAuthor().toLowerCase().indexOf(strSearch) != -1) {
				return true;
			} else {
				
				// Check any body hyper links (forget about signature ones)
				for (int iLoop = 0; iLoop < notice.getBodyHyperlinkCount(); iLoop++) {
					NbHyperlink hyperlink = notice.getBodyHyperlink(iLoop);
					if (hyperlink.getURL().toLowerCase().indexOf(strSearch) != -1) {
						return true;
					} else if (hyperlink.getToolTipText().toLowerCase().indexOf(strSearch) != -1) {
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * Checks if a notice is new, based upon the creation date of the notice.
	 * 
	 * @param notice The notice
	 * @param d The duration of time
	 * @return True if the notice falls into the 'new' category
	 */
	public boolean isNoticeNew(Notice notice, Duration d) {
		m_currentDateTime.setToTodayNoSeconds();
		// This sets the window end to creation plus days plus hours. For example, created at 10:00
		// with days=2 and hours=3, the notice stays new until 13:00 two days later.
		m_otherDateTime.setDate(notice.getCreationDate());
		m_otherDateTime.add(NbDateTime.DATE, d.days);
		m_otherDateTime.add(NbDateTime.HOUR, d.hours);
		// Creation dates after now also count as new, so a notice stamped by a clock running ahead
		// is not hidden.
		if (m_currentDateTime.fallsBetween(notice.getCreationDate(), m_otherDateTime) || notice.getCreationDate().after(m_currentDateTime)) {
			return true;
		}
		return false;
	}


	/**
	 * Checks if a notice is updated, based upon the modification date of the notice.
	 * 
	 * @param notice The notice
	 * @param d The duration of time
	 * @return True if the notice falls into the 'updated' category
	 */
	public boolean isNoticeUpdated(Notice notice, Duration d) {
		// A notice that has never been modified has equal dates, so it is not reported as updated.
		if (notice.getModificationDate().equals(notice.getCreationDate())) {
			return false;
		}
		m_currentDateTime.setToTodayNoSeconds();
		m_otherDateTime.setDate(notice.getModificationDate());
		m_otherDateTime.add(NbDateTime.DATE, d.days);
		m_otherDateTime.add(NbDateTime.HOUR, d.hours);
		if (m_currentDateTime.fallsBetween(notice.getModificationDate(), m_otherDateTime) || notice.getModificationDate().after(m_currentDateTime)) {
			return true;
		}
		return false;
	}


	/**
	 * Returns if the notice is on 'now' or not.
	 * The notice must have some kind of event date on it to be 'now'.
	 * All day notices cover the whole of their start and end days.
	 * 
	 * @param notice The notice
	 * @return True, if the current time falls within the event
	 */
	public boolean isNoticeOnNow(Notice notice) {
		if (!notice.isInCalendar()) {
			return false;
		}
		m_currentDateTime.setToTodayNoSeconds();
		m_otherDateTime.setDate(notice.getEventDate());
		m_otherDateTime2.setDate(notice.getRealEndEventDate());
		// For an all-day notice the window is widened to run from the first hour of the start day
		// to the last hour of the end day.
		if (notice.isAllDay()) {
			m_otherDateTime.setToFirstHourOfDay();
			m_otherDateTime2.setToLastHourOfDay();
		}
		return m_currentDateTime.fallsBetween(m_otherDateTime, m_otherDateTime2);
	}


	/**
	 * Returns if the notice event is in the future or not
	 * 
	 * @param notice The notice
	 * @return Is the notice event date in the future?
	 */
	public boolean isNoticeInFuture(Notice notice) {
		if (!notice.isInCalendar()) {
			return false;
		}
		m_currentDateTime.setToTodayNoSeconds();
		// The real end date is used, so an event that has started but not yet ended still counts
		// as future.
		if (m_currentDateTime.before(notice.getRealEndEventDate())) {
			return true;
		}
		return false;
	}


	/**
	 * Returns if the notice event is in the past or not
	 * 
	 * @param notice The notice
	 * @return Is the notice event date in the past?
	 */
	public boolean isNoticeInPast(Notice notice) {
		if (!notice.isInCalendar()) {
			return false;
		}
		m_currentDateTime.setToTodayNoSeconds();
		if (notice.getRealEndEventDate().before(m_currentDateTime)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Returns true if this note should be on the day specified, false if not
	 * 
	 * @param notice The notice
	 * @param theDate The current day
	 * @return Should the notice be shown on this day?
	 */
	public boolean showOnThisDay(Notice notice, NbDateTime theDate) {
		if (!notice.isInCalendar()) {
			return false;
		}
		if (!notice.isEndEventDateSet()) {
			if (notice.getEventDate().isSameDate(theDate)) {
				return true;
			}
		} else {
			m_otherDateTime.setDate(notice.getEventDate());
			m_otherDateTime.setToFirstHourOfDay();
			// A multi-day event matches any day from the start of its first day through its end
			// date. The isSameDate test covers the time later on the last day, after the end time
			// itself.
			if (theDate.fallsBetween(m_otherDateTime, notice.getRealEndEventDate()) || theDate.isSameDate(notice.getRealEndEventDate())) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Returns true if the notices event date falls in range set.
	 * 
	 * @param notice The notice
	 * @param rangeStart The start date
	 * @param rangeEnd The end date
	 * @return True, the date matches 
	 */
	public boolean eventDateMatches(Notice notice, NbDateTime rangeStart, NbDateTime rangeEnd) {
		if (!notice.isInCalendar()) {
			return false;
		}
		// When no end date is set, null is passed, so the single-date test is used.
		return eventDateMatches(notice.getEventDate(), notice.isEndEventDateSet() ? notice.getEndEventDate() : null, rangeStart, rangeEnd);
	}


	/**
	 * Returns true if the notices event date falls in range set.
	 * The caller has already checked the event date setup is correct.
	 * 
	 * @param noticeEventDate The event date
	 * @param noticeEndEventDate The end event date 
	 * @param rangeStart The start date of the range
	 * @param rangeEnd The end date of the range
	 * @return True, the date matches
	 */
	public boolean eventDateMatches(NbDateTime noticeEventDate, NbDateTime noticeEndEventDate, NbDateTime rangeStart, NbDateTime rangeEnd) {
		
		// Check if there is no end event date
		if (noticeEndEventDate == null) {
			
			// Check if the event date is in the range
			if (noticeEventDate.fallsBetweenExclEnd(rangeStart, rangeEnd)) {
				// The range excludes its end. For example, a day view from 00:00 to the next 00:00
				// does not pick up an event at next midnight.
				return true;
			}
		} else {
			
			// Check if either date falls in the range
			if (noticeEventDate.fallsBetweenExclEnd(rangeStart, rangeEnd) || noticeEndEventDate.fallsBetweenExclEnd(rangeStart, rangeEnd)) {
				return true;
				
				// If not, check whether they both exist either side
			} else if (noticeEventDate.onOrBefore(rangeStart) && noticeEndEventDate.onOrAfter(rangeEnd)) {
				// This catches events that span the whole range, which have neither endpoint
				// inside it.
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Checks if the notice has expired from the calendar
	 * @param notice The notice
	 * @return True, expired
	 */
	public boolean noticeExpiredFromCalendar(Notice notice) {
		
		// Check if the notice is not to be kept once expired
		if (notice.isInCalendar() && !notice.shouldKeepWhenExpired()) {
			
			// Check if the event has finished to not include where the event date is in the future
			if (isNoticeInPast(notice)) {
				return true;
			}
		}
		
		return false;
	}
	

	/**
	 * Checks if the notice should be deleted from the noticeboard
	 * @param notice The notice
	 * @return True, time to delete
	 */
	public boolean noticeExpiredFromNoticeboard(Notice notice) {
		
		// Check if there is a delete type that stops to remove
		if (notice.getDeleteType() == Notice.DELETE_NEVER) {
			return false;
		}
		
		// Work out the final point we must check for
		NbDateTime deleteDate = null;
		if (notice.getDeleteType() == Notice.DELETE_IN_X_DAYS) {
			deleteDate = new NbDateTime(notice.getCreationDate());
			// The creation date is truncated to the start of its day before adding days. For
			// example, created at 17:00 on day 1 with 3 delete days, the notice is due at 00:00 on
			// day 4.
			deleteDate.setToFirstHourOfDay();
			deleteDate.add(NbDateTime.DATE, notice.getDeleteDays());
		} else if (notice.getDeleteType() == Notice.DELETE_ON_DATE) {
			// A notice deletes from the start of its delete date, not at the time stored on it.
			deleteDate = new NbDateTime(notice.getDeleteDate());
			deleteDate.setToFirstHourOfDay();
		}
		
		// Check if its time to delete
		if (deleteDate != null) {
			m_currentDateTime.setToTodayNoSeconds();
			// This returns true once the delete point is reached or passed. An unknown delete type
			// leaves deleteDate null and returns false.
			return deleteDate.onOrBefore(m_currentDateTime);
		}
		
		return false;
	}
	
	
	/**
	 * Check if the session user has the correct rights to add anything at all to 
	 * the selected board.
	 * 
	 * @param currentUser The user
	 * @param iBoardID The board to analyse
	 * @return True, if things can be added. This does not mean all types can be added
	 */
	public boolean canAddNotice(User currentUser, long iBoardID) {
		
		// Check if a shared doc
		if (!m_bCurrent) {
			return false;
		}
		
		// Not on a special board
		if (Board.isFindViewBoardID(iBoardID)) {
			// Find views and the year calendar view never accept new notices, and this refusal
			// comes before the admin check, so it applies to admins too.
			return false;
		}
		if (iBoardID == Board.ID_CAL_YEAR) {
			return false;
		}
		
		// Check for administrator
		if (currentUser.isAdmin()) {
			return true;
		}
		
		// Check for calendar boards
		if (Board.isCalViewBoardID(iBoardID)) {
			// In calendar views, either calendar edit right is enough to add a notice.
			if (currentUser.canEditPublicCalNotices() || currentUser.canEditPrivateCalNotices()) {
				return true;
			} else {
				return false;
			}
		}
		
		// Check for right to post on this board
		return currentUser.canWriteToBoard(iBoardID);
	}
	
	
	/**
	 * Check if the session user can modify the selected notice or not.
	 * 
	 * @param currentUser The user
	 * @param notice The notice to check
	 * @param iBoardID ID of the board being viewed
	 * @return True, if the notice can be edited
	 */
	public boolean canEditNotice(User currentUser, Notice notice, long iBoardID) {

		// Check if a shared doc
		if (!m_bCurrent) {
			return false;
		}
		
		// Check if writable in this view
		if (getNoticeEditState(currentUser, notice, iBoardID) == NbConstants.EDIT_WRITE_HERE) {
			return true;
		}
		
		return false;
	}
	

	/**
	 * Get the edit state of the notice.
	 * Check the comments of the NbConstants edit states.
	 * This assumes that writing to any board with edit state set also includes
	 * all the specific boards the notice has write access to.
	 * So if a notice is on 2 boards and you can write to the 1st but not the
	 * 2nd - its 2nd and not 1st that has NbConstants.EDIT_WRITE_ELSEWHERE.
	 * 
	 * @param currentUser The user
	 * @param notice The notice to check
	 * @param iBoardID ID of the board being viewed
	 * @return The state (see above)
	 */
	public int getNoticeEditState(User currentUser, Notice notice, long iBoardID) {
		
		// Check if a shared doc
		if (!m_bCurrent) {
			return NbConstants.EDIT_READ_ONLY;
		}
		
		// Check if document sent
		if (notice == null) {
			return NbConstants.EDIT_NONE;
		}
		
		// Check for administrator
		if (currentUser.isAdmin()) {
			
			// Check if public private flag before all else
			if (!checkPublicFlag(notice, currentUser, FIND_ALL)) {
				return NbConstants.EDIT_READ_ONLY;
			} else {
				return NbConstants.EDIT_WRITE_HERE;
			}
		}
		
		// Check if public private flag
		if (!checkPublicFlag(notice, currentUser, FIND_ALL)) {
			return NbConstants.EDIT_READ_ONLY;
		}
		
		// Check if readonly flag
		if (!checkReadOnlyFlag(notice, currentUser)) {
			return NbConstants.EDIT_READ_ONLY;
		}
		
		// Check if calendar view only
		if (notice.getBoardIDCount() == 0) {
			if (!notice.isPublic() && notice.getCreatorID() == currentUser.getID() && currentUser.canEditPrivateCalNotices()) {
				return NbConstants.EDIT_WRITE_HERE;
			} else if (notice.isPublic() && currentUser.canEditPublicCalNotices()) {
				return NbConstants.EDIT_WRITE_HERE;
			} else {
				return NbConstants.EDIT_READ_ONLY;
			}
		}
		
		// Check if opened in special views to allow all or none to be editted
		if (Board.isFindViewBoardID(iBoardID) || Board.isCalViewBoardID(iBoardID)) {
			// From find or calendar views, writing to any one of the notice's boards allows
			// editing in place.
			for (int iLoop = 0; iLoop < notice.getBoardIDCount(); iLoop++) {
				if (currentUser.canWriteToBoard(notice.getBoardID(iLoop))) {
					return NbConstants.EDIT_WRITE_HERE;
				}
			}
			return NbConstants.EDIT_READ_ONLY;
		
		// Check if can edit this one
		} else {
			if (currentUser.canWriteToBoard(iBoardID)) {
				return NbConstants.EDIT_WRITE_HERE;
			} else {
				// The user cannot write to the board being viewed, but can write to another board
				// holding this notice. In that case the edit has to be done there.
				for (int iLoop = 0; iLoop < notice.getBoardIDCount(); iLoop++) {
					if (currentUser.canWriteToBoard(notice.getBoardID(iLoop))) {
						return NbConstants.EDIT_WRITE_ELSEWHERE;
					}
				}
				return NbConstants.EDIT_READ_ONLY;
			}
		}
	}
	

	/**
	 * Check if the session user can 'Move' the selected notice or not.
	 * 
	 * @param currentUser The user
	 * @param notice The notice to check
	 * @return True, if the notice can be moved - and does not check boards
	 */
	public boolean canMoveNotice(User currentUser, Notice notice) {
		
		// Check if a shared doc
		if (!m_bCurrent) {
			return false;
		}
		
		// Check if document sent
		if (notice == null) {
			return false;
		}
		
		// Check for administrator
		if (currentUser.isAdmin()) {
			
			// Check if public private flag before all else
			if (!checkPublicFlag(notice, currentUser, FIND_ALL)) {
				return false;
			} else {
				return true;
			}
		}
		
		// Check if public private flag
		if (!checkPublicFlag(notice, currentUser, FIND_ALL)) {
			return false;
		}
		
		// Check if readonly flag
		if (!checkReadOnlyFlag(notice, currentUser)) {
			return false;
		}
		
		// Check if has some boards that can be written to so it would be possible to place it somewhere
		if (currentUser.getWriteBoardIDCount() > 0) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Check if the session user can view all boards in the board group sent.
	 * 
	 * @param currentUser The user
	 * @param group The board group to check if can be seen or not
	 * @return True, if all boards can be seen by the user
	 */
	public boolean canSeeAllBoards(User currentUser, BoardGroup group) {
		
		// User is an administrator
		if (currentUser.isAdmin()) {
			return true;
		}
		
		// Flags check
		if (group.canSeeAllBoards()) {
			return true;
		}
		
		// Check if the user can see all boards
		for (int iLoop = 0; iLoop < group.getBoardIDCount(); iLoop++) {
			if (!currentUser.canViewBoard(group.getBoardID(iLoop))) {
				return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * Check if the session user can edit the other user
	 * 
	 * @param currentUser The user
	 * @param editedUser The other user
	 * @param noticeDoc The notice document in use for searching with
	 * @return True, if the other user can be modified
	 */
	public boolean canEditUser(User currentUser, User editedUser, NoticeDocument noticeDoc) {
		
		// Check if a shared doc
		if (!m_bCurrent) {
			return false;
		}
		
		// Check for administrator
		if (currentUser.isAdmin()) {
			return true;
		}
		
		// Check if the other user is an administrator
		if (editedUser.isAdmin()) {
			return false;
		}
		
		// Check for editing of user groups
		if (editedUser.canEditUserGroups() && !currentUser.canEditUserGroups()) {
			return false;
		}
		
		// Check for editing of board groups
		if (editedUser.canEditBoardGroups() && !currentUser.canEditBoardGroups()) {
			return false;
		}
		
		// Check for editing public notices
		if (editedUser.canEditPublicCalNotices() && !currentUser.canEditPublicCalNotices()) {
			return false;
		}
		
		// Check for editing private notices
		if (editedUser.canEditPrivateCalNotices() && !currentUser.canEditPrivateCalNotices()) {
			return false;
		}
		
		// Check if all board groups the other user can see can be seen by this user
		if (!currentUser.hasEqualOrGreaterBoardGroupIDs(editedUser)) {
			return false;
		}
		
		// Check if all user groups the other user can view can be viewed by this user
		if (!currentUser.hasEqualOrGreaterUserGroupIDs(editedUser)) {
			return false;
		}
		
		// Check if all board groups the other user can write to can be written to
		if (!currentUser.hasEqualOrGreaterWriteBoardGroupIDs(editedUser)) {
			return false;
		}
		
		// Check if this user can write to all the boards the other user can
		if (!currentUser.hasEqualOrGreaterWriteBoardIDs(editedUser)) {
			return false;
		}
		
		// Check if this user can write to all the user groups the other user can
		if (!currentUser.hasEqualOrGreaterWriteUserGroupIDs(editedUser)) {
			return false;
		}
		
		// The other user's messaging flag must not exceed this user's
		if (editedUser.getMessagingFlag() > currentUser.getMessagingFlag()) {
			return false;
		}
		
		// All boards the other user can view are contained with this user's boards
		m_vecBoardIDs.removeAllElements();
		for (int iLoop = 0; iLoop < currentUser.getBoardIDCount(); iLoop++) {
			m_vecBoardIDs.add(new Long(currentUser.getBoardID(iLoop)));
		}
		for (int iLoop = 0; iLoop < currentUser.getBoardGroupIDCount(); iLoop++) {
			// Groups not found in the document are skipped rather than failing the check.
			BoardGroup group = noticeDoc.getBoardGroupByID(currentUser.getBoardGroupID(iLoop));
			if (group != null && group.canSeeAllBoards()) {
				for (int iLoop2 = 0; iLoop2 < group.getBoardIDCount(); iLoop2++) {
					long iBoardID = group.getBoardID(iLoop2);
					if (iBoardID != -1) {
						m_vecBoardIDs.add(new Long(iBoardID));
					}
				}
			}
		}
		for (int iLoop = 0; iLoop < editedUser.getBoardIDCount(); iLoop++) {
			long iBoardID = editedUser.getBoardID(iLoop);
			if (iBoardID != -1 && !m_vecBoardIDs.contains(new Long(iBoardID))) {
				return false;
			}
		}
		for (int iLoop = 0; iLoop < editedUser.getBoardGroupIDCount(); iLoop++) {
			BoardGroup group = noticeDoc.getBoardGroupByID(editedUser.getBoardGroupID(iLoop));
			if (group != null && group.canSeeAllBoards()) {
				for (int iLoop2 = 0; iLoop2 < group.getBoardIDCount(); iLoop2++) {
					long iBoardID = group.getBoardID(iLoop2);
					if (iBoardID != -1 && !m_vecBoardIDs.contains(new Long(iBoardID))) {
						return false;
					}
				}
			}
		}
		
		return true;
	}	
	
	
	/**
	 * Check if the user can reply to the message sent, based upon messaging settings and their user group
	 * 
	 * @param currentUser The user
	 * @param msg The message to check if the user can reply to
	 * @param noticeDoc The notice document in use for searching with 
	 * @return True, the user can reply to the message
	 */
	public boolean canReplyToMessage(User currentUser, Message msg, NoticeDocument noticeDoc) {
		
		// Check if there is a message!
		if (!m_bCurrent) {
			return false;
		}
		if (msg == null) {
			return false;
		}
		
		// Check if can send to anyone
		if (currentUser.isMessagingSendEveryone()) {
			return true;
		}
		
		// Check if can send to at least someone
		if (currentUser.isMessagingRecvOnly()) {
			return false;
		}
		
		// Check if can reply to anyone
		if (!msg.getBlockOutsideReplies()) {
			return true;
		}
		
		// Outside replies are blocked - check if in the same user group - or can at least see sender
		User sender = noticeDoc.getUserByID(msg.getSenderID());
		if (sender == null) {
			return false;
		}
		if (currentUser.getGroupID() == sender.getGroupID()) {
			return true;
		} else if (currentUser.canViewUserGroup(sender.getGroupID())) {
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * Check if the user can reply to ALL users of the message sent, based upon messaging settings and their user group
	 * 
	 * @param currentUser The user
	 * @param msg The message to check if the user can reply to
	 * @param noticeDoc The notice document in use for searching with
	 * @return True, the user can reply to all
	 */
	public boolean canReplyToAllMessage(User currentUser, Message msg, NoticeDocument noticeDoc) {
		
		// Check if there is a message!
		if (!m_bCurrent) {
			return false;
		}
		if (msg == null) {
			return false;
		}
		// A message with a single recipient has no one else to reply to, so reply-all is refused.
		if (msg.getUserIDCount() == 1) {
			return false;
		}
		
		// Check if can send to anyone
		if (currentUser.isMessagingSendEveryone()) {
			return true;
		}
		
		// Check if can send to at least someone
		if (currentUser.isMessagingRecvOnly()) {
			return false;
		}
		
		// Check if can reply to anyone
		if (!msg.getBlockOutsideReplies()) {
			return true;
		}
		
		// Check the sender
		User sender = noticeDoc.getUserByID(msg.getSenderID());
		if (sender != null && currentUser.getGroupID() == sender.getGroupID()) {
			return true;
		} else if (sender != null && currentUser.canViewUserGroup(sender.getGroupID())) {
			return true;
		}
				
		// There must be someone the user can reply to listed
		for (int iLoop = 0; iLoop < msg.getUserIDCount(); iLoop++) {
			User user = noticeDoc.getUserByID(msg.getUserID(iLoop));
			if (user != null) {
				if (currentUser.getGroupID() == user.getGroupID()) {
					return true;
				} else if (currentUser.canViewUserGroup(user.getGroupID())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Check if the user can send to everyone 
	 * 
	 * @param currentUser The user
	 * @return True, if the user can send to everyone
	 */
	public boolean canSendToEveryone(User currentUser) {
		
		if (!m_bCurrent) {
			return false;
		}
		
		// Check if can send to anyone
		if (currentUser.isMessagingSendEveryone()) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Check if the user can send to everyone in the user group 
	 * 
	 * @param currentUser The user
	 * @param iUserGroupID The ID to check if the user can send messages to
	 * @return True, if the user can send to everyone in the user group
	 */
	public boolean canSendToUserGroup(User currentUser, long iUserGroupID) {
		
		if (!m_bCurrent) {
			return false;
		}
		
		// Check if can send to anyone
		if (currentUser.isMessagingSendEveryone()) {
			return true;
			
		// Not if only recv
		} else if (currentUser.isMessagingRecvOnly()) {
			return false;
		}
		
		// Check if can send to a user group
		if (currentUser.getGroupID() == iUserGroupID) {
			return true;
		} else if (currentUser.canViewUserGroup(iUserGroupID)) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Check if the user can send to the specified user 
	 * 
	 * @param currentUser The user
	 * @param iUserID The ID of the user
	 * @param noticeDoc The notice document in use for searching with
	 * @return True, if the user can send to that user
	 */
	public boolean canSendToUser(User currentUser, long iUserID, NoticeDocument noticeDoc) {
		
		if (!m_bCurrent) {
			return false;
		}
		
		// Check if can send to anyone
		if (currentUser.isMessagingSendEveryone()) {
			return true;
			
		// Not if only recv
		} else if (currentUser.isMessagingRecvOnly()) {
			return false;
		}
		
		// Check if the other user exists
		User otherUser = noticeDoc.getUserByID(iUserID);
		if (otherUser == null) {
			return false;
		}
		
		// Check if can send to this user
		if (currentUser.getGroupID() == otherUser.getGroupID()) {
			return true;
		} else if (currentUser.canViewUserGroup(otherUser.getGroupID())) {
			return true;
		} else {
			return false;
		}
	}
}
