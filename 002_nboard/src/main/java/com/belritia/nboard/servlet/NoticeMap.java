/*
 * A NbTreeMap of Notice values. It adds a reverse lookup from a reminder message ID to the notice
 * that holds it.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.Notice;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NoticeMap extends NbTreeMap
{
	
public NoticeMap(long iStartID)
{
	super(iStartID);
}

public Notice getByID(long iNoticeID)
{
	Notice n = (Notice) getObjByID(iNoticeID);
	if(n == null)
		return null;
	
	return n;
}

public Notice getByMessageID(long iMsgID)
{
	// Find the notice whose reminder message has the given ID
	if(iMsgID == -1)
		return null;

	// An ID of -1 returns null before this scan. Otherwise the first notice in ID order whose
	// getReminderID matches is returned.
	Set set = entrySet();
	Iterator i = set.iterator();
	while(i.hasNext())
	{
		Map.Entry me = (Map.Entry)i.next();
		Notice notice = (Notice) me.getValue();
		if(notice.getReminderID() == iMsgID)
			return notice;
	}
	return null;
}


public Notice[] getAll()
{
	// Sized from size() and filled in key order.
	Notice[] arr = new Notice[size()];
	Set set = entrySet();
	Iterator i = set.iterator();
	int k = 0;
	while(i.hasNext())
	{
		Map.Entry me = (Map.Entry)i.next();
		arr[k++] = (Notice) me.getValue();
	}
	return arr;
}



}
