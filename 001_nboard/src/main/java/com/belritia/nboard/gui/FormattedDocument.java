package com.belritia.nboard.gui;

import java.text.Format;
import java.text.ParsePosition;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that only accepts text its format parses whole.
 */
public class FormattedDocument extends PlainDocument
{
    /**
     * The format the whole text must parse with.
     */
    private Format m_format;

    /**
     * At most this many characters; 0 is no limit.
     */
    private int m_iMaxChars;

    //-------------------------------------------------------------------------
    /**
     * Constructor
     *
     * @param format the format the text must parse with.
     * @param iMaxChars the maximum number of characters, 0 for no limit.
     */
    public FormattedDocument(Format format, int iMaxChars)
    {
        m_format = format;
        m_iMaxChars = iMaxChars;
    }

    //-------------------------------------------------------------------------
    public void insertString(int iOffset, String strText, AttributeSet attrSet) throws BadLocationException
    {
        if (strText == null)
        {
            return;
        }

        // The check is on the text as it would be after the insert, not on the inserted piece
        // alone.
        String strCurrent = getText(0, getLength());
        String strProposed = strCurrent.substring(0, iOffset) + strText + strCurrent.substring(iOffset);

        // The length limit is checked before parsing, so an overlong insert is refused without
        // parsing it.
        if ((m_iMaxChars > 0) && (strProposed.length() > m_iMaxChars))
        {
            return;
        }

        // A refused insert is dropped silently: no exception, and the document is unchanged.
        Object value = parse(strProposed);
        if ((value == null) || !isValueOK(value))
        {
            return;
        }
        super.insertString(iOffset, strText, attrSet);
    }

    //-------------------------------------------------------------------------
    /**
     * @return the value of the whole text, or null when the format does not parse all of it.
     */
    private Object parse(String strText)
    {
        ParsePosition pos = new ParsePosition(0);
        Object value = m_format.parseObject(strText, pos);
        // The parse must use up the whole text. With a NumberFormat, "12x" parses as 12 but stops
        // at index 2 of 3, so it is refused.
        if (pos.getIndex() != strText.length())
        {
            return null;
        }
        return value;
    }

    //-------------------------------------------------------------------------
    /**
     * @return true if the parsed value may stand; any value may here.
     */
    protected boolean isValueOK(Object value)
    {
        return true;
    }
}
