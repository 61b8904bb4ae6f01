/*
 * Provides a right-aligned text field for whole numbers. The format is a DecimalFormat with no
 * fraction digits, and input goes through a FormattedDocument built with that format and a
 * character limit. setValue formats a double into the text, and getValue parses the text back,
 * giving 0 when it cannot be parsed.
 */
package com.belritia.nboard.gui;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;

//=============================================================================
public class DecimalField extends JTextField
{
    private NumberFormat decimalFormat;

    //-------------------------------------------------------------------------
    public DecimalField()
    {
        init(0);
    }

    //-------------------------------------------------------------------------
    public DecimalField(final int iMaxChars)
    {
        init(iMaxChars);
    }

    //-------------------------------------------------------------------------
    private void init(final int iMaxChars)
    {
        // 0dp
        decimalFormat = new DecimalFormat("0");

        // The document receives the same format instance that getValue and setValue use, so input
        // rules and conversion share one pattern.
        setDocument(new FormattedDocument(decimalFormat, iMaxChars));
        setHorizontalAlignment(JTextField.RIGHT);
    }

    //-------------------------------------------------------------------------
    public double getValue()
    {
        double retVal = 0.0;
        try
        {
            // Empty text makes parse throw ParseException, so getValue returns 0.0.
            retVal = decimalFormat.parse(getText()).doubleValue();
        }
        catch(ParseException e)
        {
            // Unparseable text gives 0
        }
        return retVal;
    }

    //-------------------------------------------------------------------------
    public void setValue(final double value)
    {
        // DecimalFormat rounds half-even by default, so 2.5 shows as "2" and 3.5 as "4".
        setText(decimalFormat.format(value));
    }
}
