/*
 * Holds the device facts with plain getters and setters and no checks on any value. The fifteen
 * String fields stay null until they are set, while emulator reads false. toString prints all
 * sixteen fields in declaration order.
 */
package com.ht.sdk.entity;

/**
 * Facts about the device sent with the activation report.
 */
public class DeviceParameter {
    /**
     * Like every String field here, it is stored exactly as given, with no format check.
     */
    private String imei;
    private String uuid;
    private String oaid;
    private String model;
    private String brand;
    private String manufacturer;
    private String display;
    /**
     * network and netWorkName are separate values with their own getters, getNetwork and
     * getNetWorkName; neither is derived from the other.
     */
    private String network;
    private String netWorkName;
    private String ip;
    /**
     * systemversion and systemsdkversion are both kept as text, so any number given for them
     * arrives already converted to a String.
     */
    private String systemversion;
    private String systemsdkversion;
    /**
     * A primitive, so a fresh object reports false rather than null.
     */
    private boolean emulator;
    private String ua;
    private String uid;
    private String phonenum;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetWorkName() {
        return netWorkName;
    }

    public void setNetWorkName(String netWorkName) {
        this.netWorkName = netWorkName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSystemversion() {
        return systemversion;
    }

    public void setSystemversion(String systemversion) {
        this.systemversion = systemversion;
    }

    public String getSystemsdkversion() {
        return systemsdkversion;
    }

    public void setSystemsdkversion(String systemsdkversion) {
        this.systemsdkversion = systemsdkversion;
    }

    public boolean isEmulator() {
        return emulator;
    }

    public void setEmulator(boolean emulator) {
        this.emulator = emulator;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    @Override
    public String toString() {
        // Each name=value pair is joined with ", ", so a fresh object prints
        // DeviceParameter{imei=null, uuid=null, ..., emulator=false, ua=null, uid=null,
        // phonenum=null}.
        return "DeviceParameter{" + "imei=" + imei + ", " + "uuid=" + uuid + ", " + "oaid=" + oaid + ", " + "model=" + model + ", " + "brand=" + brand + ", " + "manufacturer=" + manufacturer + ", " + "display=" + display + ", " + "network=" + network + ", " + "netWorkName=" + netWorkName + ", " + "ip=" + ip + ", " + "systemversion=" + systemversion + ", " + "systemsdkversion=" + systemsdkversion + ", " + "emulator=" + emulator + ", " + "ua=" + ua + ", " + "uid=" + uid + ", " + "phonenum=" + phonenum + "}";
    }
}
