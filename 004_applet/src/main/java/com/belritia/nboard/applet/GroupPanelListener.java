package com.belritia.nboard.applet;

import java.awt.event.MouseEvent;

/** Defines the callback methods that the tree model panel uses when it notifies us of significant events.
 */
public interface GroupPanelListener {
    /**
     * Called by the tree on mouse clicks; the node is the checkbox node clicked.
     */
    public void rightMouseClick(MouseEvent evt, CheckBoxNode node);
	public void leftMouseClick(MouseEvent evt, CheckBoxNode node);
}
