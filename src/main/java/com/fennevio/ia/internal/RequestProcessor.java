package com.fennevio.ia.internal;

/**
 * Handles named requests built from content and data items, and processing of a
 * ProtectionPolicy.PolicyId input, with or without two item arrays.
 */
public abstract interface RequestProcessor
{
  public abstract ProtectionPolicy request(String name, CAKeyUpdAnnContent content, DataItem[] items)
    throws CRLAnnContent, OperationException, SubmissionException, CertRepMessage;

  
  public abstract ProtectionPolicy process(ProtectionPolicy.PolicyId input)
    throws ProcessingException, CRLAnnContent, OperationException, CertRepMessage;

  
  public abstract void process(ProtectionPolicy.PolicyId input, DataItem[] firstItems, DataItem[] secondItems)
    throws ProcessingException, CRLAnnContent, OperationException, SubmissionException, CertRepMessage;
}
