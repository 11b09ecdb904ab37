/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.telderex.micro.download;

public interface DownloadStateListener {
}
