// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), not on Maven Central.
package com.baidu.location;

/** A fix with the address names Android's Geocoder found for it (null when none). */
public class BDLocation {
    String province, city, district;

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }
}
