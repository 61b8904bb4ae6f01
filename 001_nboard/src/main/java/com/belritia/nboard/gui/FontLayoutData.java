/*
 * Holds the vertical font metrics used for text layout as public float fields. The class can be
 * reset to zero, copied from another instance, and combined into a line height. leadingDiff is
 * carried and copied along with the others, but it is not part of getLineHeight.
 */
package com.belritia.nboard.gui;

public class FontLayoutData 
{
    public float  fontAscent;      // Number of pixels from text baseline to top
    public float  fontDescent;     // Number of pixels from text baseline to bottom
    public float  fontLeading;     // Number of pixels between lines
    public float  leadingDiff;

    /***************************************************
     * Constructor
     **************************************************/
    public FontLayoutData()
    {
        // A new instance starts with every metric at zero, so getLineHeight returns 0 until the
        // fields are set.
        init();
    }
    
    /***************************************************
     * Constructor
     **************************************************/
    public FontLayoutData(FontLayoutData other)
    {
        // The four fields are copied from other, which must be non-null.
        setData(other);
    }
    
    /***************************************************
     * Init
     **************************************************/
    public void init()
    {
        fontAscent       = 0.0f;
        fontDescent      = 0.0f;
        fontLeading      = 0.0f;
        leadingDiff      = 0.0f;
    }

    /***************************************************
     * Set data
     **************************************************/
    public void setData(FontLayoutData other)
    {
        fontAscent       = other.fontAscent;
        fontDescent      = other.fontDescent;
        fontLeading      = other.fontLeading;
        leadingDiff      = other.leadingDiff;
    }

    /***************************************************
     * Get line height
     **************************************************/
    public float getLineHeight()
    {
        // The line height is ascent plus descent plus leading. For example, 12 + 3 + 2 gives 17.
        // leadingDiff does not take part.
        return fontAscent + fontDescent + fontLeading;
    }

    /***************************************************
     * Print method for debugging
     **************************************************/
    public String toString()
    {
        // The output is two lines: the class name, then the four fields separated by commas.
        StringBuffer buf  = new StringBuffer(100);

        buf.append("FontLayoutData\n fontAscent=");
        buf.append(fontAscent);
        buf.append(", fontDescent=");
        buf.append(fontDescent);
        buf.append(", fontLeading=");
        buf.append(fontLeading);
        buf.append(", leadingDiff=");
        buf.append(leadingDiff);
        return buf.toString();
    }
}
