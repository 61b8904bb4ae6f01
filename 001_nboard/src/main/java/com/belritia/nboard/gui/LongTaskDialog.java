/*
 * Modal "Please wait" dialog that runs a LongTaskListener through a SwingWorker and closes itself
 * when the task ends. setData sets the title and message and starts the worker. When the worker's
 * finished hook runs, it calls doFinished.
 */
package com.belritia.nboard.gui;

import com.belritia.nboard.common.SwingWorker;

import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class LongTaskDialog extends BaseDialog
{
	private JLabel m_lab;

	private ImageIcon m_imageIcon;


	public LongTaskDialog(Frame parent, ImageIcon dotAnim)
	{
		super(parent, "Please wait", true);

		m_parent = parent;
		m_imageIcon = dotAnim;

	    setSize(380, 100);
	    setResizable(false);
	    setVisible(false);
		getContentPane().setLayout(null);

        m_lab = new JLabel("<html> Working, please wait </html>", dotAnim, SwingConstants.LEFT);
        m_lab.setHorizontalTextPosition(SwingConstants.LEFT);
        getContentPane().add(m_lab);
		m_lab.setBounds(15, 10, 340, 24);
	}


    /**
     * Calls to hide the dialog are ignored, so it closes only through doFinished, which calls the
     * superclass directly.
     */
    public void setVisible(boolean bVisible)
    {
    	if (bVisible)
    		super.setVisible(bVisible);
    }


	public void doFinished()
	{
		super.setVisible(false);
	}
	

	public int showDialog()
	{
	    centreDialog();
	    return super.showDialog();
	}


	/**
	 * The message is wrapped in html tags so the label can wrap it or show markup. The worker
	 * starts right here, not in showDialog.
	 */
	public void setData(String strTitle, String strMsg, final LongTaskListener listener)
	{
		setTitle(strTitle);
		m_lab.setText(new StringBuffer("<html>").append(strMsg).append("</html>").toString());

		SwingWorker worker = new SwingWorker() 
		{
		    public Object construct() 
		    {
		        listener.run();
		        return null;
		    }

		    public void finished() 
		    {
				LongTaskDialog.this.doFinished();
		    }
		};
		worker.start();
	}
}
