package com.draletro.core.datacenter.entity;

/** What a scanned join code carries; the core only keeps it for the host (AppDataCenter). */
public class ScanCodeEntity {
}
