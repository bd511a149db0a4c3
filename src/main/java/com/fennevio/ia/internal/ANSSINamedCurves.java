package com.fennevio.ia.internal;

public abstract class ANSSINamedCurves extends BSIObjectIdentifiers {
  public ANSSINamedCurves(BSIObjectIdentifiers.values type, getNewWithOld[] entries, CAKeyUpdAnnContent lockPolicy) throws getX509v3PKCert {
    super(type, DERT61UTF8String.ASN1ApplicationSpecific.PASSWORD.name(), entries, lockPolicy);
    // A new 64-byte salt is generated and stored only when the check on the current salt value
    // passes.
    if (getStoreData.values((Object) add()))
      valueOf(getVersion.LICENSE("salt", createSalt())); 
  }
  
  // 64 random bytes used as the salt
  private static byte[] createSalt() throws getX509v3PKCert {
    return getPbkdAlgorithm.main().LICENSE().generateSeed(64);
  }
  
  /**
   * Returns the stored salt entry cast to a byte array.
   */
  public final byte[] add() {
    return (byte[])getVersion.valueOf(values("salt"));
  }
}
