/*
 * Assigns each notice on a board to a display column and records the height of the tallest
 * resulting column. Three strategies share the same column arithmetic: best fit by height,
 * creation date (in either direction), and a custom order taken from the board's saved notice ID
 * list. The column count is the client width divided by the box width plus a 10-unit gap, with a
 * minimum of one column. Each placed notice adds its height plus 10 to its column's total. Every
 * calculate method returns NoticeOrder entries pairing a notice ID with a column index, and
 * overwrites m_fTallestColHeight, which getBiggestColumn then reports.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.NbDateTime;

public class NoticeOrderHandler
{	
	/**
	 * Holds the largest column total from the most recent calculate call, gaps included; it stays
	 * 0 until one of them has run.
	 */
	private float m_fTallestColHeight = 0;
	
	/**
	 * Pairs a notice ID with its height so the best-fit loop can null out an entry once it is
	 * placed while the other methods still look heights up by ID.
	 */
	public class NoticeHeight
	{
		public long id;
		public float height;
		
		public NoticeHeight( long id, float height )		{ this.id = id; this.height = height; }
		public String toString()	{ return new StringBuffer( "NoticeHeight[id=" ).append(Long.toString(id)).append(",height=").append(Float.toString(height)).append( "]" ).toString(); }
	}
	
	public NoticeOrderHandler()
	{
	}

	/**
	 * Greedy fit: the tallest unplaced notice goes into whichever column is currently shortest.
	 * For example, 3 columns and heights 100, 80, 60, 50 give totals [110,0,0], then [110,90,0],
	 * then [110,90,70], and then 50 joins column 2, making it 130, which becomes the tallest
	 * column.
	 */
	public NoticeOrder[] calculateBestFitOrder( NoticeDataArray noticeDataArray, int iBoxWidth, int iClientW, int iClientH )
	{
		boolean fin;
		int i;
		boolean found = false;
		int counter = 0;
		int index = -1;
		NoticeHeight[] sorts;
		
		NoticeOrder[] orderArray = new NoticeOrder[noticeDataArray.size()];
		
		int iNumOfNotices = noticeDataArray.size();
		// Integer division here means client width 500 and box width 150 give 500/160 = 3 columns;
		// a box wider than the client gives 0, which is clamped to 1.
		int iNumOfColumns = iClientW / (iBoxWidth + 10);
		if( iNumOfColumns <= 0 )	iNumOfColumns = 1;		
		float fTotalHeight = noticeDataArray.getTotalHeight() + (iNumOfColumns*10);
		float fMaxColHeight = (iClientH-20);
		float fMaxAvailHeight = fMaxColHeight * iNumOfColumns;

		// if there is more notices than fit in the client panel,
		// then we must do some calculations on them...
		if( fTotalHeight > fMaxAvailHeight )
			fMaxColHeight = (fTotalHeight + 20) / iNumOfColumns;
		
		float fRemHeight = fMaxColHeight;

		sorts = new NoticeHeight[noticeDataArray.size()];
		
		for( i = 0; i < iNumOfNotices; i++ )
		{
			sorts[i] = new NoticeHeight(noticeDataArray.getNoticeData(i).getNoticeID(),noticeDataArray.getNoticeData(i).getHeight());
		}
		
		final float[] fColumnTotal = new float[iNumOfColumns];
		
		for( i = 0; i < iNumOfColumns; i++ )
		{
			fColumnTotal[i] = 0;
		}
		
		fin = false;
		
		int iColumnNum = 0;
		int iRowNum = 0;
		boolean bDirectionRtoL = true;
		boolean bDoneFirstRow = false;
		// place the tallest remaining notice into the currently shortest column
		while( fin == false )
		{
			// Picks the tallest notice not yet placed. Heights of zero or below are never picked.
			index = getBiggest( sorts, Float.MAX_VALUE );
							
			if( index == -1 )
			{
				fin = true;
			}

			if( index != -1 )
			{
				fColumnTotal[iColumnNum] += (sorts[index].height+10);
				orderArray[counter] = new NoticeOrder( sorts[index].id, iColumnNum );
			}
			
			// Ties go to the lowest index, so empty columns are filled left to right before any
			// column gets a second notice.
			iColumnNum = getSmallestFloat( fColumnTotal );
			
			if( iColumnNum != -1 )
			{
				fRemHeight = fMaxColHeight - fColumnTotal[iColumnNum];
				counter++;
			}

			if( fin == false && index != -1 )
			{
				// Clearing the slot removes the notice from getBiggest's candidates, so each
				// notice is placed once and the loop ends when getBiggest finds nothing left.
				sorts[index] = null;
			}
		}

		// After this reordering, an entry's position no longer reflects placement order; only its
		// column index carries the layout.
		sortNoticeOrderArray( orderArray );

		// save height of the tallest column
		m_fTallestColHeight = fColumnTotal[getBiggestFloat(fColumnTotal)];

		return orderArray;
	}

	public NoticeOrder[] calculateOldToNewOrder( NoticeDataArray noticeDataArray, int iBoxWidth, int iClientW, int iClientH )
	{
		return doOrderByDate( noticeDataArray, iBoxWidth, iClientW, iClientH, true );
	}

	public NoticeOrder[] calculateNewToOldOrder( NoticeDataArray noticeDataArray, int iBoxWidth, int iClientW, int iClientH )
	{
		return doOrderByDate( noticeDataArray, iBoxWidth, iClientW, iClientH, false );
	}

	/**
	 * Notices follow the board's saved ID order, and any notice the board does not list is
	 * appended afterwards in data order. Board IDs with no matching notice are skipped. A repeated
	 * board ID matches only once, because the matched slot is set to -1. With a null board, data
	 * order is used as is.
	 */
	public NoticeOrder[] calculateCustomOrder( NoticeDataArray noticeDataArray, int iBoxWidth, int iClientW, int iClientH, Board board  )
	{
		NoticeOrder[] orderArray = new NoticeOrder[noticeDataArray.size()];

		int iNumOfNotices = noticeDataArray.size();
		int iNumOfColumns = iClientW / (iBoxWidth + 10);
		if( iNumOfColumns <= 0 )	iNumOfColumns = 1;		

	        NoticeHeight[] sorts = new NoticeHeight[noticeDataArray.size()];
		long[] iIDs = new long[iNumOfNotices];
		long[] iTmpIDs = new long[iNumOfNotices];

		// find column for each notice and total up column height
		int i;
		float[] fColumnTotal = new float[iNumOfColumns];
	        for( i = 0; i < iNumOfColumns; i++ )
				fColumnTotal[i] = 0;

		// save all notice ids in a seperate list for sorting...
	        for( i = 0; i < iNumOfNotices; i++ )
		{
			sorts[i] = new NoticeHeight(noticeDataArray.getNoticeData(i).getNoticeID(),noticeDataArray.getNoticeData(i).getHeight());
			iTmpIDs[i] = noticeDataArray.getNoticeData(i).getNoticeID();
		}

		if( board != null )
		{
			long iNoticeID;
			int t;
			int index = 0;

			for( int p = 0; p < board.getNoticeIDCount(); p++ )
			{
				iNoticeID = board.getNoticeID(p);

				for( t = 0; t < iTmpIDs.length; t++ )
				{
					if( iNoticeID == iTmpIDs[t] )
					{
						// copy notice id...
						iIDs[index++] = iNoticeID;

						// clear tmp list
						iTmpIDs[t] = -1;

						t = iTmpIDs.length;	// break loop
					}
				}
			}

			// so if any new notices were added that have not yet been placed in the board,
			// we will copy them into the back of the list...
			for( t = 0; t < iTmpIDs.length; t++ )
			{
				if( iTmpIDs[t] != -1 )
					iIDs[index++] = iTmpIDs[t];
			}
		}
		else
			iIDs = iTmpIDs;
		
		int iColumnNum = 0;
        	// Round robin: notice i goes to column i mod the column count, so 5 notices in 3
        	// columns land in 0,1,2,0,1. Heights affect only the column totals, not the placement.
        	for( i = 0; i < iNumOfNotices; i++ )
		{
			orderArray[i] = new NoticeOrder( iIDs[i], iColumnNum );
			fColumnTotal[ iColumnNum ] += (getHeightForID( sorts, iIDs[i] )+10);
			
			if( ++iColumnNum >= iNumOfColumns )
				iColumnNum = 0;
		}

		// save height of the tallest column
		m_fTallestColHeight = fColumnTotal[getBiggestFloat(fColumnTotal)];

		return orderArray;
	}

	/**
	 * Sorts notice IDs by creation date in a parallel array, then deals them round robin into
	 * columns, exactly as the custom order does.
	 */
	public NoticeOrder[] doOrderByDate( NoticeDataArray noticeDataArray, int iBoxWidth, int iClientW, int iClientH, boolean bOldToNew )
	{
		NoticeOrder[] orderArray = new NoticeOrder[noticeDataArray.size()];

		int iNumOfNotices = noticeDataArray.size();
		int iNumOfColumns = iClientW / (iBoxWidth + 10);
		if( iNumOfColumns <= 0 )	iNumOfColumns = 1;		

	        NoticeHeight[] sorts = new NoticeHeight[noticeDataArray.size()];
		long[] iIDs = new long[iNumOfNotices];
		NbDateTime[] creationDates = new NbDateTime[iNumOfNotices];

		// find column for each notice and total up column height
		int i;
		float[] fColumnTotal = new float[iNumOfColumns];
	        for( i = 0; i < iNumOfColumns; i++ )
				fColumnTotal[i] = 0;

		// save all notice ids in a seperate list for sorting...
	        for( i = 0; i < iNumOfNotices; i++ )
		{
			sorts[i] = new NoticeHeight(noticeDataArray.getNoticeData(i).getNoticeID(),noticeDataArray.getNoticeData(i).getHeight());
			iIDs[i] = noticeDataArray.getNoticeData(i).getNoticeID();
			creationDates[i] = new NbDateTime( noticeDataArray.getNoticeData(i).m_notice.getCreationDate() );
		}

		// sort into order...
		if( bOldToNew == true )
			sortOldestToNewest( iIDs, creationDates );
		else
			sortNewestToOldest( iIDs, creationDates );
		
		int iColumnNum = 0;
        	for( i = 0; i < iNumOfNotices; i++ )
		{
			orderArray[i] = new NoticeOrder( iIDs[i], iColumnNum );
			fColumnTotal[ iColumnNum ] += (getHeightForID( sorts, iIDs[i] )+10);
			
			if( ++iColumnNum >= iNumOfColumns )
				iColumnNum = 0;
		}

		// save height of the tallest column
		m_fTallestColHeight = fColumnTotal[getBiggestFloat(fColumnTotal)];

		return orderArray;
	}
	
		
	public float getBiggestColumn()
	{
		return m_fTallestColHeight;
	}

	// sort array of NoticeOrder objects into order of noticeID (from lowest to highest)
	private void sortNoticeOrderArray( NoticeOrder[] orderArray )
	{
		for( int i = 0; i < orderArray.length; i++ )
		{
			for( int j = i; j < orderArray.length; j++ )
			{
				if( orderArray[j].compareTo( orderArray[i] ) < 0 )
				{
					NoticeOrder tmp = orderArray[i];
					orderArray[i] = orderArray[j];
					orderArray[j] = tmp;
				}
			}
		}
	}
	
	/**
	 * The search starts from 200000, so it returns -1 if every total is at least that; otherwise
	 * it returns the first index holding the minimum.
	 */
	private int getSmallestFloat( final float[] array )
	{
		int index = -1;
		float smallest = 200000;
	        for(int i = 0; i < array.length; i++)
	        {
			if( array[i] < smallest )
			{
				smallest = array[i];
				index = i;
	            }
	        }
		return index;
	}
	 
	/**
	 * Linear search by ID; an unknown ID yields 0, so that notice contributes only the 10-unit gap
	 * to its column.
	 */
	private float getHeightForID( final NoticeHeight[] array, long id )
	{
		for( int i = 0; i < array.length; i++ )
		{
			if( array[i] != null && array[i].id == id )
				return array[i].height;
		}
		return 0;
	}

	/**
	 * Starts at index 0 with 0 as the bar, so when all totals are 0 it still returns a valid
	 * index, 0.
	 */
	private int getBiggestFloat( final float[] array )
	{
		int index = 0;
		float biggest = 0;
	        for(int i = 0; i < array.length; i++)
	        {
			if( array[i] > biggest )
			{
				biggest = array[i];
				index = i;
	            }
	        }
		return index;
	}
	
	/**
	 * Because the comparison is strict and starts from 0, heights of zero or below, heights at or
	 * above limit, and null slots are never chosen; among equal heights, the earliest index wins.
	 */
	public int getBiggest( final NoticeHeight[] array, float limit )
	{
		int index = -1;
		float biggest = 0;
	        for(int i = 0; i < array.length; i++)
	        {
				if( array[i] != null && array[i].height > biggest && array[i].height < limit )
		                {
					biggest = array[i].height;
					index = i;
				}
	        }
		return index;
	}

	/**
	 * Exchange sort: for each position i, any later date that is earlier is swapped in, so
	 * position i ends up holding the earliest remaining date. IDs are swapped in step so both
	 * arrays stay aligned.
	 */
	public void sortOldestToNewest( long[] iID, NbDateTime[] datetime )
	{
		int i, j;
		for( i = 0; i < iID.length; i++ )
		{
			for( j = i; j < iID.length; j++ )
			{
				if( datetime[j].before( datetime[i]) == true )
				{
					NbDateTime dateTimeTmp = datetime[i];
					datetime[i] = datetime[j];
					datetime[j] = dateTimeTmp;

					long iTmp = iID[i];
					iID[i] = iID[j];
					iID[j] = iTmp;
				}
			}
		}
	}

	/**
	 * Mirror of sortOldestToNewest, using after, so each position receives the latest remaining
	 * date.
	 */
	public void sortNewestToOldest( long[] iID, NbDateTime[] datetime )
	{
		int i, j;
		for( i = 0; i < iID.length; i++ )
		{
			for( j = i; j < iID.length; j++ )
			{
				if( datetime[j].after( datetime[i]) == true )
				{
					NbDateTime dateTimeTmp = datetime[i];
					datetime[i] = datetime[j];
					datetime[j] = dateTimeTmp;

					long iTmp = iID[i];
					iID[i] = iID[j];
					iID[j] = iTmp;
				}
			}
		}
	}
}
