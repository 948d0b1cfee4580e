package com.am.adlib;

/**
 * Listener of a banner's state
 */
public interface AdState {
}
