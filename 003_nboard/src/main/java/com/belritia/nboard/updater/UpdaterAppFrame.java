/*
 * Displays the updater's progress text and a Finish button, fixed in size and laid out by absolute
 * positions. Finish stays disabled until UpdaterApp enables it at the end of a run. The Finish
 * button and the window close box both call UpdaterApp.doExit, which exits only when no update is
 * running.
 */
package com.belritia.nboard.updater;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/*
* The updaters main frame
*/
public class UpdaterAppFrame extends JFrame implements ActionListener
  {
  UpdaterApp m_updaterApp = null;

  private javax.swing.JLabel m_lab;
  private javax.swing.JButton m_bnFinish;

  //--------------------------------------------------------------------------

  public UpdaterAppFrame(UpdaterApp updaterApp)
    {
    // Closing the window goes through doExit like Finish, so it cannot end the process while an
    // update is running.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e)
        { m_updaterApp.doExit(); }
      });

    m_updaterApp = updaterApp;
    setSize(400, 240);
    setResizable(false);
    setTitle("Running iNoticeboard Update");
    // With no layout manager, each component is placed only by its setBounds call.
    getContentPane().setLayout(null);

    m_lab = new JLabel();
    getContentPane().add(m_lab);
    m_lab.setBounds(20, 20, 360, 120);

    m_bnFinish = new JButton("Finish");
    getContentPane().add(m_bnFinish);
    m_bnFinish.setBounds(290, 170, 80, 24);

    m_bnFinish.addActionListener(this);
    m_bnFinish.setEnabled(false);

    // Center frame on screen
    Rectangle rect = new Rectangle( 0, 0,
                                    getToolkit().getScreenSize().width,
                                    getToolkit().getScreenSize().height);
    // Uses the size set above. For example, a 1024x768 screen and a 400x240 frame give a location
    // of (312, 264).
    setLocation(rect.x + rect.width/2 - getBounds().width/2,
                rect.y + rect.height/2 - getBounds().height/2);
    }

  //--------------------------------------------------------------------------

  public void actionPerformed(ActionEvent evt)
    {
    // Only Finish is registered with this listener; the source check keeps other events from
    // calling doExit.
    if (evt.getSource().equals(m_bnFinish))
      m_updaterApp.doExit();
    }

  //--------------------------------------------------------------------------

  public void showMessage(String strMsg)
    {
    // Wrapping the text in html makes the JLabel render markup, so callers can pass <br> and <b>.
    // The message is inserted as given, without escaping.
    m_lab.setText("<html><table cellspacing=0 cellpadding=0>"+
                  "<tr valign=\"TOP\"><td>"+strMsg+"</td></tr></table></html>");
    }

  //--------------------------------------------------------------------------

  public void enableFinishButton(boolean bEnable)
    {
    m_bnFinish.setEnabled(bEnable);
    }

  //--------------------------------------------------------------------------

  }
