package com.belritia.nboard.gui;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;

/**
 * A styled document that holds a default style and the name of the hyperlink attribute.
 */
public class NbStyledDocument extends DefaultStyledDocument
{
	private Style m_defaultStyle = null;
	private String m_strHyperlink = null;


	public NbStyledDocument(StyleContext sc)
	{
		super(sc);
	}


	/**
	 * Stores the style only; it does not change how the document is styled.
	 */
	public void setDefaultSyle(Style style)
	{
		m_defaultStyle = style;
	}


	/**
	 * Records the name of the attribute that marks hyperlink text in this document.
	 */
	public void setHyperlinkAttributeName(String strName)
	{
		m_strHyperlink = strName;
	}
}
