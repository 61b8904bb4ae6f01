package com.belritia.nboard.applet;

import javax.swing.JPanel;

//--------------------------------------------------------------------------
public class TabPanel extends JPanel

{
    /**
     * A new panel starts clean; subclasses call setDirty when their fields change.
     */
    private boolean m_bIsDirty = false;

    //-----------------------------------------------------
    public TabPanel ()
    {
    	super ();		
    } // ctor


    //-----------------------------------------------------
    // returns TRUE if input is OK
    // overridden in subclasses
    public boolean checkInput ()
        {
        // The base panel accepts any input.
        return true;
        }

    //-----------------------------------------------------
    // get dirty status of panel
    public boolean isDirty ()
        {
        return m_bIsDirty;
        } // isDirty

    //-----------------------------------------------------
    // set dirty status of panel
    protected void setDirty ( boolean b )
        {
        m_bIsDirty = b;
        } // setDirty
    } // class TabPanel
