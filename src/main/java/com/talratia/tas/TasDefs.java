package com.talratia.tas;

/**
 * The definitions the TAS API classes share.
 */
public interface TasDefs {
}
