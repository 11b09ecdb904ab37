package com.draletro.player.network.http;

/** The LS server's plain answer {retCode, codeDesc} (Gson bean). */
public class ResponseEntity {
    public int retCode;
    public String codeDesc;
}
