package com.belritia.nboard.installdata;

/**
 * Every query reloads and decodes the stored value, so nothing is cached between calls.
 */
public class InstallDataHandler
{   
    private LicEnc m_licEnc; // the encoder
    
    private boolean m_bCreate; // if true will create an install date on init and save
    
    /**
     * With bCreate set, a missing or unreadable stored value is replaced at once by a fresh demo
     * record.
     */
    public InstallDataHandler(boolean bCreate) {
        m_bCreate = bCreate;
        
        // create the encoder
        m_licEnc = new LicEnc();
        
        // see if we already have it, if not AND we can create it then do so
        InstallData instData = getInstallData();
        
        if (instData == null && m_bCreate) createInstallData();
    }
    
    /**
     * A missing record counts as valid when it can be created on the spot.
     */
    public boolean iv() {
        InstallData instData = getInstallData();
        if (instData == null) {
            if (m_bCreate) {
                createInstallData();
                return true;
            }
            return false;
        }
        
        return instData.iv();
    }
    
    /**
     * A missing record is treated as not expired.
     */
    public boolean ic() {
        InstallData instData = getInstallData();
        if (instData == null) return true;
        return instData.ic();
    }
    
    public long getDNum() {
        InstallData instData = getInstallData();
        if (instData == null) return 0;
        return instData.daysToGo();
    }
    
    public int getNumU() {
        InstallData instData = getInstallData();
        if (instData == null) return 0;
        return LicEnc.getUserNum(instData.iNumU);
    }
    
    // used by the GUI to get the stored data re-encoded with its own enc type
    public String getGUIInstallDataString() {
        String str = loadInstallData(true);
        // Re-encodes with the type given by the record's last digit, not with the disk type.
        return m_licEnc.enc(str, false);
    }
    
    /*
        get the decoded string of the stored data and build a V2 install data object
    */
    public InstallData getInstallData() {
        InstallData instData;
        String strData;
        
        // get the decoded string
        strData = loadInstallData(true);
        if (strData == null) return null;
        
        instData = new InstallData();
        if (instData.setData(strData)) return instData;

        return null;
    }
    
    /*
        update the stored install data by decoding and checking for validity
        before saving.  the strNewData must be the encoded version (from the user)
    
        returns 0  if everything was okay
                -601 if there is no valid stored data
                -602 if enc/dec failed (user entered a corrupted string by mistake)
                -600 if existing data and new data are equal
                -603 if existing data and new data do not match
                -605 if iv() == false  (app type mismatch)
                -604 if ic() == false  (expired or app type mismatch)
    */
    public int updateInstallData(String strNewData) {
        // Order matters. An identical string reports -600 before the install time is compared. The
        // app type is checked before expiry, so a wrong type yields -605 rather than -604.
        InstallData origData;
        InstallData newData;
        String str;
        
        // get the original data
        origData = getInstallData();
        if (origData == null) return -601;
        
        // decode the new data and build an object
        newData = new InstallData();
        // The user string carries its own enc type in its first character, while the stored copy
        // always uses the disk type.
        str = m_licEnc.dec(strNewData, false);
        if (!newData.setData(str)) return -602;
        
        // if the data is the same then we are done
        if (origData.equals(newData)) return -600;
        
        // check that the new data matches the old
        if (!origData.doesMatch(newData)) return -603;
    
        // check the new data to see if it applies to this app type
        if (!newData.iv()) return -605;
        
        // if the new data has expired then bail
        if (!newData.ic()) return -604;
        
        // those two above checks mean we can assume that it is okay now
        // to update our data from the given GUI string
        saveInstallData(newData.getData());
        
        return 0;
    }
    
    public void startInstallData() {
        // create it if we are allowed to
        if (m_bCreate) createInstallData();
    }
    
    /**
     * Stamps the current time as the install date, so each call restarts the demo period.
     */
    private void createInstallData() {
        if (!m_bCreate) return;
        InstallData instData = new InstallData();
        saveInstallData(instData.getData());
    }  
    
    /*
        Load the stored data.
    
        Returns null if nothing is stored or the stored data has the length of
        a V1 enc string.
    
        If bDecode is TRUE, the data is assumed to be a V2 enc string and is simply
        handed off to the enc class for decoding.
    */
    private String loadInstallData(boolean bDecode) {
        String str;
                
        // get the raw stored value
        str = JavaRg.getVal();
        if (str == null) return null;
        if (str.length()==0) return null;
        
        // check the length, we don't want old data
        if (str.length() == LicEnc.ENC_STR_LEN_V1) return null;
        
        // decode it ?
        if (bDecode) str = m_licEnc.dec(str, true);        
        
        return str;
    }
    
    /**
     * Always stored with TYPE_DISK, whatever enc type the record carries.
     */
    private boolean saveInstallData(String strData) {    
        if (strData == null) return false;
        if (strData.length() == 0) return false;
        
        // encode the data
        String str = m_licEnc.enc(strData, true);
        
        // save the data
        JavaRg.setVal(str);
        
        return true;
    }    
}
