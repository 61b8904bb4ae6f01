package com.belritia.nboard.gui;

/**
 * A task to run in the background while a LongTaskDialog is shown.
 */
public interface LongTaskListener
{
	public void run();
}
