/*
 * Loads a native library and exposes its stored-value getter and setter.
 */
package com.belritia.nboard.installdata;

public class JavaRg
{
    static {
        System.loadLibrary("NMPWNB24");
    }
    
    static public native int getDLLVersion();
    static public native String getVal();
    static public native void setVal(String val);
}
