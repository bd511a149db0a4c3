/*
 * Holds the settings shared by the OTP parameter classes: a standard version, starting at 0, and a
 * set of mode strings, starting empty.
 */
package com.fennevio.ia.service.otp.parameters;

import java.util.HashSet;
import java.util.Set;

public abstract class AlgorithmParameters {
    private int standardVersion = 0;
    private Set<String> modes = new HashSet<>();

    public Set<String> getModes(){
        // Returns the stored set itself, so changes the caller makes to it change this object's
        // modes.
        return modes;
    }

    public int getStandardVersion(){
        return standardVersion;
    }

    public void setModes(Set<String> modes){
        this.modes = modes;
    }

    public void setStandardVersion(int version){
        standardVersion = version;
    }
}
