package com.telderex.micro.interfaces;

/**
 * Answer of the user protocol dialog (MicroManager.checkUserProtocol).
 */
public interface ProtocolCallback {

    void onClickAccept();

    void onClickReject();
}
