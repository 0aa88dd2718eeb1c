// Stand-in for the Baidu location SDK (com.baidu.location, not served): a position found. This
// machine has no location device, so only what a caller sets is in it.
package com.baidu.location;

public class BDLocation {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
