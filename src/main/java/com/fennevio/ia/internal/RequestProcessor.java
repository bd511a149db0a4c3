package com.fennevio.ia.internal;

/**
 * Handles named requests built from content and data items, and processing of a
 * BSIObjectIdentifiers.values input, with or without two item arrays.
 */
public abstract interface RequestProcessor
{
  public abstract BSIObjectIdentifiers request(String name, CAKeyUpdAnnContent content, DataItem[] items)
    throws CRLAnnContent, OperationException, SubmissionException, CertRepMessage;

  
  public abstract BSIObjectIdentifiers process(BSIObjectIdentifiers.values input)
    throws ProcessingException, CRLAnnContent, OperationException, CertRepMessage;

  
  public abstract void process(BSIObjectIdentifiers.values input, DataItem[] firstItems, DataItem[] secondItems)
    throws ProcessingException, CRLAnnContent, OperationException, SubmissionException, CertRepMessage;
}
