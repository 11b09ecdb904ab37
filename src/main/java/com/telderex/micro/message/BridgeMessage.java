package com.telderex.micro.message;

import com.telderex.micro.common.StringPair;

/**
 * A message that came in over the bridge: key is the packet's "seq-id" key and value its JSON text.
 */
public class BridgeMessage extends StringPair {

    public BridgeMessage(String key, String json) {
        super(key, json);
    }
}
