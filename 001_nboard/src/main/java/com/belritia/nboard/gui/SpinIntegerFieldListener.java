package com.belritia.nboard.gui;

/**
 * A listener notified when the value of a spin integer field changes.
 */
public interface SpinIntegerFieldListener {
  /**
   * Handles the notification of a change in value.
   * @param iValue The current value of the <a href="com.belritia.nboard.gui.SpinIntegerField.html">Spin integer field</a>.
   */
   void valueChanged(int iValue);
}
