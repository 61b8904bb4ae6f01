/*
 * A NbTreeMap whose values are Message objects. Each result from the base-class scan or entry
 * listing is cast to Message.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.Message;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MessageMap extends NbTreeMap
{
	
public MessageMap(long iStartID)
{
	super(iStartID);
}

public Message getByID(long iMessageID)
{
	Message m = (Message) getObjByID(iMessageID);
	if(m == null)
		return null;
	
	return m;
}

public Message[] getAll()
{
	// The array is sized from size() and filled in ascending key order, so it has no empty slots.
	Message[] arr = new Message[size()];
	Set set = entrySet();
	Iterator i = set.iterator();
	int k = 0;
	while(i.hasNext())
	{
		Map.Entry me = (Map.Entry)i.next();
		arr[k++] = (Message) me.getValue();
	}
	return arr;
}

}
