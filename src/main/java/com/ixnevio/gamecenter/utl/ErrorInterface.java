package com.ixnevio.gamecenter.utl;

/**
 * Listener handed to FileUtil.networkError.
 */
public interface ErrorInterface {
}
