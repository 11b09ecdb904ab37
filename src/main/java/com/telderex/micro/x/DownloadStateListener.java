package com.telderex.micro.x;

/**
 * Has no methods, so implementing it adds no contract.
 */
public interface DownloadStateListener {
}
