package com.draletro.core.datacenter.entity;

import java.util.concurrent.CopyOnWriteArrayList;

/** The ways to reach one stream server, in the order domain, ipv6, ipv4. */
public class DomainParseEntity {
    public CopyOnWriteArrayList<AddressUseStatus> mAddressUseStatuses = new CopyOnWriteArrayList<>();

    public void setAddressUseStatuses(CopyOnWriteArrayList<AddressUseStatus> addressUseStatuses) {
        this.mAddressUseStatuses = addressUseStatuses;
    }
}
