package com.belritia.nboard.applet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
*  Responds to radio button events for the delimiter page,
*  used in the import users operation. This class listens to events
*  relating to the user selecting a particular radio button, which indicates which
*  character will be used as the delimiter in an import operation. Selecting
*  user defined delimeter (selecting the Other radio button) leads to the text field to
*  hold the delimiter being enabled, so that the value can be entered.
*/
final class DelimiterTypeListener implements ChangeListener  {

   /**
    * Page whose radio buttons and delimiter text field this listener reads and updates.
    */
   ImportUsersWizard.DelimiterPage page;

   DelimiterTypeListener(ImportUsersWizard.DelimiterPage page)  {
      this.page = page;
   }


/**
* Handle a radio button selection event.
*
*@param   e   Event object
*/
   public void stateChanged(ChangeEvent e)  {
      // Only the Other radio button means a user-defined delimiter, so the text field is enabled
      // exactly while it is selected and disabled for every other choice.
      if (page.m_rbOther.isSelected())  {
         page.m_tfDelimiter.setEnabled(true);
      }
      else  {
         page.m_tfDelimiter.setEnabled(false);
      }
   }


}
