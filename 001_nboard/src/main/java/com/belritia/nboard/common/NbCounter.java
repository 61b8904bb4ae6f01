/*
 * Wraps one mutable int that starts at zero and changes only through set, increment and decrement.
 */
package com.belritia.nboard.common;

public class NbCounter
{
   private int val = 0;

   public NbCounter()
   {
   }

   public void set(int i)
   {
      val = i;
   }

   public int get()
   {
      return val;
   }

   public void increment()
   {
      val++;
   }

   public void decrement()
   {
      val--;
   }
}
