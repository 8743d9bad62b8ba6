// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), not on Maven Central.
package com.baidu.location;

/** Stored settings; only openGps changes what LocationClient asks Android for. */
public class LocationClientOption {
    boolean openGps;
    String coorType, serviceName, addrType;
    boolean poiExtraInfo, disableCache;
    int priority, poiNumber;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setCoorType(String coorType) { this.coorType = coorType; }

    public void setServiceName(String serviceName) { this.serviceName = serviceName; }

    public void setPoiExtraInfo(boolean poiExtraInfo) { this.poiExtraInfo = poiExtraInfo; }

    public void setAddrType(String addrType) { this.addrType = addrType; }

    public void setPriority(int priority) { this.priority = priority; }

    public void setPoiNumber(int poiNumber) { this.poiNumber = poiNumber; }

    public void disableCache(boolean disableCache) { this.disableCache = disableCache; }
}
