package com.belritia.nboard.gui;

import java.text.Format;

/**
 * A formatted document that also takes no value above a maximum.
 */
public class MaxValueFormattedDoc extends FormattedDocument
{
    /**
     * The highest value accepted.
     */
    private int m_iMaxValue;

    //-------------------------------------------------------------------------
    /**
     * Constructor
     *
     * @param format the format the text must parse with.
     * @param iMaxChars the maximum number of characters, 0 for no limit.
     * @param iMaxValue the highest value accepted.
     */
    public MaxValueFormattedDoc(Format format, int iMaxChars, int iMaxValue)
    {
        super(format, iMaxChars);
        m_iMaxValue = iMaxValue;
    }

    //-------------------------------------------------------------------------
    protected boolean isValueOK(Object value)
    {
        // The format must yield Numbers or this cast throws. The comparison is as a double: with a
        // maximum of 100, "100" passes but "100.5" and "101" are refused.
        return ((Number)value).doubleValue() <= m_iMaxValue;
    }
}
