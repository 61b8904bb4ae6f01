package com.belritia.nboard.gui;

/*********************************************************************
Represents a line of wordwrapped text. The number of lines remaining
of text is also stored.
*********************************************************************/
public class WordWrappedText {
    
    /**
    * Holds text of the next line to display
    */
    public String     strText; 
    
    /**
    * Number of line of text left - after this line
    */
    public int        iNumOfLines;



/*********************************************************************
constructor
@param theText        The text for this line.
@param numOfLines     Number of following lines left.
*********************************************************************/
public WordWrappedText(String theText, int numOfLines) {
    // The fields are public and assigned directly, with no check or copy.
    strText = theText;
    iNumOfLines = numOfLines;
}   // end WordWrappedText()


/**
 * Debug.
 *
 * @return    A string representation of this object's values
 */
public String toString( ) {
    // strText must be non-null here. Its length sizes the buffer, plus 60 characters for the
    // labels.
    StringBuffer buf = new StringBuffer(strText.length() + 60);
    buf.append("WordWrappedText\n strText=");
    buf.append(strText);
    buf.append("\n");
    buf.append(" iNumOfLines=");
    buf.append(iNumOfLines);
    buf.append("\n");
    return( buf.toString() );
}   // end toString()

}   // end WordWrappedText
