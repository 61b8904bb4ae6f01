/*
 * First-in first-out list of objects. Every method locks the queue instance, and get returns null
 * rather than waiting when the queue is empty.
 */
package com.belritia.nboard.servlet;

import java.util.Vector;

public class FileQueue {
public Vector m_queue = new Vector(100,50);             //i: Initialise to be big to reduce reallocation

public synchronized void put(Object obj) {
  m_queue.addElement(obj);
}

public synchronized Object get() {
  if (m_queue.isEmpty()) return null;
  Object obj = m_queue.firstElement();
  // Removing index 0 shifts every remaining element down by one.
  m_queue.removeElementAt(0);
  return obj;
}

public synchronized boolean isEmpty(){return m_queue.isEmpty();}

}
