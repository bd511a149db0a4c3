package com.talratia.clicktrack;

/**
 * Base of the network state readers the engine queries.
 */
public class NetworkStateBase {
}
