// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), not on Maven Central.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
