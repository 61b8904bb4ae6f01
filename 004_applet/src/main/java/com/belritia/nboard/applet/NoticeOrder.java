package com.belritia.nboard.applet;

public class NoticeOrder
{
	/**
	 * The notice identifier
	 */
	public long id;

	/**
	 * What column is used to order the notices
	 */
	public int column;

	public NoticeOrder(long id, int column) {
		this.id = id;
		this.column = column;
	}

	/**
	 * Only the column is compared, so two orders with the same column compare as equal whatever
	 * their IDs.
	 */
	public int compareTo(NoticeOrder n) {
		if (this.column < n.column)
			return -1;
		else if (this.column > n.column)
			return 1;
		return 0;
	}

	public String toString() {
		return (new StringBuffer("NoticeOrder\n id=").append(id).append(
				", column=").append(column).append("\n")).toString();
	}
}
