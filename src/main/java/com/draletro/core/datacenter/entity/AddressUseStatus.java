package com.draletro.core.datacenter.entity;

/** One way to reach a stream server (by domain, IPv6 or IPv4) and whether it may be used. */
public class AddressUseStatus {
    public enum ConnectType {
        domain, ipv6, ipv4
    }

    private ConnectType connectType;
    private String address;
    private boolean disable;

    public ConnectType getConnectType() { return connectType; }
    public void setConnectType(ConnectType connectType) { this.connectType = connectType; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public boolean isDisable() { return disable; }
    public void setDisable(boolean disable) { this.disable = disable; }
}
