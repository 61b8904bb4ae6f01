package com.belritia.nboard.installdata;

import java.awt.Point;

/**
 * Turns the 30-digit record into 25 characters: a type character plus 20 base36 characters,
 * grouped 5-4-4-4-4 by dashes.
 */
public class LicEnc
{
    static public int USERS_UNLIMITED = -1;
    static public int USERS_INVALID = -2;
    static public int TYPE_DISK = 0;
    static public int TYPE_UI_1 = 1;   // installdata-memory-encryption-type 1
    static public int TYPE_UI_2 = 2;
    static public int ENC_STR_LEN_V2 = 25;
    static public int ENC_STR_LEN_V1 = 22;
    
    /**
     * Rotation offsets indexed by enc type. There are three entries, so the type digit must be 0,
     * 1 or 2.
     */
    private static Point[] m_type = {new Point(2, 4), new Point(7, 5), new Point(3, 9)};
    
    public LicEnc() {}  
    
    /*
        Encodes the input string.
        
        If bToDisk is TRUE then TYPE_DISK is used.  Otherwise, the last
        character of the input string specifies the type.        
    */    
    public String enc(String str, boolean bToDisk) {
        int i = TYPE_DISK;
        
        // get the type from the last character of the string
        if (!bToDisk) i = Integer.valueOf(""+str.charAt(str.length() - 1)).intValue();
        
        // jiggle (adds the new 0th char while jiggling on the rest)
        String strJig = jiggle(str, true);        
        
        // encrypt
        String strEnc = encrypt(strJig, m_type[i].x, m_type[i].y);
        
        // space
        return space(""+str.charAt(str.length() - 1) + strEnc);        
    }
    
    /*
        Decodes the input string.        
    
        If bFromDisk is TRUE then the decrypt type simply assumes TYPE_DISK.
        Otherwise, the first character of the input tells us how to decrypt.    
    
        Note:  If the input string is not V2 then null is returned.
    */
    public String dec(String str, boolean bFromDisk) {
        int i = TYPE_DISK;
        
        if (str == null) return null;       

        // 25 is 21 characters plus 4 dashes; a V1 length or any other length gives null.
        if (str.length() != ENC_STR_LEN_V2) return null;
        if (!Character.isDigit(str.charAt(0))) return null;
    
        // get the type from the 0th character of the string
        if (!bFromDisk) i = Integer.valueOf(""+str.charAt(0)).intValue();
        
        // un-space the string
        String strDecUnSp = unSpace(str);        
        
        // pull out the 1..n
        String strData = strDecUnSp.substring(1, strDecUnSp.length());
        
        // decrypt the string (minus the 0th)
        String strDec = decrypt(strData, m_type[i].x, m_type[i].y);
        
        // un-jiggle the rest of the chars
        String strUnJig = jiggle(strDec, false);
        
        return strUnJig;
    }
    
    /*
        Returns true if the input string has a valid length and contains
        only digits, upper-case letters and dashes.
    */
    public boolean validEncString(String str) {
        // check length, allow both
        if (str.length() != ENC_STR_LEN_V1 && str.length() != ENC_STR_LEN_V2) {
            return false;
        }
        
        // check all characters (allow the dash char)
        for (int i=0; i<str.length(); i++) {
            if ((str.charAt(i) < '0' || str.charAt(i) > '9') &&
                (str.charAt(i) < 'A' || str.charAt(i) > 'Z') &&
                (str.charAt(i) != '-')) { 
                
                return false;
            }
        }
        
        return true;
    }
    
    /* 
        adds the dashes to the string (12345-6789-1234-...)
    */
    private String space(String str) {
        StringBuffer strBuf = new StringBuffer(ENC_STR_LEN_V2);
    
        for (int i = 0; i < str.length(); i++) {            
            if (i==5 || i==9 || i==13 || i==17) strBuf.append("-");
            strBuf.append(str.charAt(i));
        }

        return strBuf.toString();
    }
    
    /*
        removes the dashes from the input string
    */
    private String unSpace(String str) {
        StringBuffer strBuf = new StringBuffer(ENC_STR_LEN_V2);

        for (int i = 0; i < str.length(); i++) {            
            if (str.charAt(i) != '-')
                strBuf.append(str.charAt(i));
        }

        return strBuf.toString();
    }
    
    /*
        swaps the characters of the input string around if the bJig flag
        is set to TRUE.  Otherwise, the swap is reversed.
    */
    private String jiggle(String str, boolean bJig) {
        final int START_POS = 28;
        int[] order = {
        //  0  1  2  3  4  5  6   7  8  9 10 11 12 13 14 15 16 17 18 19 20 21  22 23 24 25  26 27 28
            10,24,7,13,29,20, 3,16, 1,22, 5,18,27,11,26, 9,14, 6,17, 2,21,15, 0, 23,12,25,19, 4, 8 };
        
        int s = 0;
        
        StringBuffer strBuf = new StringBuffer(str);
        
        if (bJig) {
            // get the new 0th
            s = Integer.valueOf("" + str.charAt(START_POS)).intValue();            
                
            // set the new 0th
            strBuf.setCharAt(0, str.charAt(START_POS));
            
            // jiggle the rest
            for (int i = 1; i < str.length(); i++) {
                strBuf.setCharAt(i, str.charAt(order[s++]));
                if (s > order.length-1) s=0;
            }
        }
        else {
            // get the new 0th (it's currently at str.charAt(0) )
            s = Integer.valueOf(""+str.charAt(0)).intValue();                        
            
            // set the new 0th
            strBuf.setCharAt(START_POS, str.charAt(0));
            
            // un-jiggle the rest
            for (int i = 1; i < str.length(); i++) {                
                strBuf.setCharAt(order[s++], str.charAt(i));
                if (s > order.length-1) s=0;
            }
        }

        return strBuf.toString();
    }
    
    /*
        encrypt the incoming string, three decimal digits at a time, using
        the given offsets.  returns the enc string.
    */
    private String encrypt(String strSrc, int offset1, int offset2) {
        int i;
        String str;

        StringBuffer strBuf = new StringBuffer(100);
        
        for (i = 0; i < strSrc.length(); i+=3) {
            // get the digits
            str = strSrc.substring(i, i+3);
            
            // enc it
            strBuf.append( decToB36(str, offset1, offset2) );
        }

        return strBuf.toString();
    }
    
    /*
        decrypt the incoming string, two base36 characters at a time, using
        the given offsets.  returns the string of decoded digits.
    */
    private String decrypt(String strSrc, int offset1, int offset2) {
        int i;
        String str;

        StringBuffer strBuf = new StringBuffer(100);
        
        for (i = 0; i < strSrc.length(); i+=2) {
        
            // get the B36
            str = strSrc.substring(i, i+2);
            
            // convert to dec
            strBuf.append( b36ToDec(str, offset1, offset2) );
        }

        return strBuf.toString();
    }
    
    /*
        converts a three digit decimal string into a two character base36 enc string
    */
    private String decToB36(String strDec, int offset1, int offset2) {
        int iDec;
            
        // The largest value, 999, gives 999 / 36 = 27 and 999 % 36 = 27, so both halves stay below
        // 36. Example: "123" gives 3 and 15, that is '3' and 'F' before rotation.
        iDec = Short.valueOf(strDec).shortValue();
            
        return "" + (char)iToA(iDec / 36, offset1) + (char)iToA(iDec % 36, offset2);
    }    
    
    /*
        converts a base36 string to the applicable decimal string
    */
    private String b36ToDec(String strB36, int offset1, int offset2) {
        int hi, lo;
        int dec;

        // The result is padded to three digits, so each pair decrypts to exactly three digits.
        hi = aToI(strB36.charAt(0), offset1) * 36;
        lo = aToI(strB36.charAt(1), offset2);
        dec = hi + lo;
            
        if (dec < 10) return "00" + dec;
        else if (dec < 100) return "0" + dec;
        return "" + dec;        
    }
    
    /*
        converts a number to a rotated base36 digit.
    */
    private int iToA(int value, int offset) {
        int ch;
        int rotation = offset % 36;
        
        if (value >= 0 && value <= 9) {
            // 0...9, 48 == '0'
            ch = value + 48 + rotation;
            if (ch > 57 /* '9'*/) {
                ch += 7;
                if (ch > 90) ch = 48 + ( ch - (90+1) );
            }
        }
        else {
            // A...Z, 65 == 'A'
            ch = value + 65 - 10 + rotation;
            if (ch > 90) {
                ch = 48 + ( ch - (90+1) );
                if (ch > 57 /* '9'*/) ch += 7;
            }
        }
        
        return ch;
    }
    
    /*
        converts a number to a base36 digit.  10 -> A.
    */
    private int iToA(int value) {
        int ch;
        
        if (value >= 0 && value <= 9) {
            ch = value + 48;            
        }
        else {            
            ch = value + 65 - 10;            
        }
        
        return ch;
    }
    
    /*
        converts a rotated base36 digit back into its original value.
    */
    private int aToI(int ch, int offset) {
        int rotation = offset % 36;
        if (rotation > 0) rotation = 36 - rotation;
        
        if (ch <= 57) {
            // digit        0 = 0(48 - 48), 1 = 1(49 - 48), 9 = 9(57 - 48)
            ch += rotation;
            if (ch > 57 /* '9'*/) ch +=7;
        }
        else {
            // letter A to Z
            ch += rotation;
        }
        
        if (ch > 90) {
            ch = 48 + ( ch - (90+1) );
            if (ch > 57 /* '9'*/) ch +=7;
        }
        
        if (ch >= 48 && ch <= 57) return (ch - 48);
        return (ch - 65 + 10);        
    }
    
    private int aToI(int ch) {
        if (ch >= 48 && ch <= 57) return (ch - 48);
        return (ch - 65 + 10);
    }
    
    /**
     * Maps a two-digit code to a user count, for example 5 gives 25, 45 gives 250, 72 gives 600,
     * 82 gives 2000 and 99 gives USERS_UNLIMITED. Codes outside 0..99 give USERS_INVALID.
     */
    public static int getUserNum(int iUserCode) {
        if (iUserCode == 0)                  return 0;
        if (iUserCode >=  1 && iUserCode <= 39) return iUserCode * 5;
        if (iUserCode >= 40 && iUserCode <= 69) return 200 + (iUserCode-40) * 10;
        if (iUserCode >= 70 && iUserCode <= 79) return 500 + (iUserCode-70) * 50;
        if (iUserCode >= 80 && iUserCode < 99)  return 1000 + (iUserCode-80) * 500;
        if (iUserCode == 99) return USERS_UNLIMITED;
        
        return USERS_INVALID;
    }
}
