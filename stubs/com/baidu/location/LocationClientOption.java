// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), not on Maven Central.
package com.baidu.location;

/** Only openGps changes what LocationClient asks Android for; the other settings mean nothing here. */
public class LocationClientOption {
    boolean openGps;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setCoorType(String coorType) { }

    public void setServiceName(String serviceName) { }

    public void setPoiExtraInfo(boolean poiExtraInfo) { }

    public void setAddrType(String addrType) { }

    public void setPriority(int priority) { }

    public void setPoiNumber(int poiNumber) { }

    public void disableCache(boolean disableCache) { }
}
