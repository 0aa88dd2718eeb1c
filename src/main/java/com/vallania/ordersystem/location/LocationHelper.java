package com.vallania.ordersystem.location;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.vallania.ordersystem.bean.PoiBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's city and a search for places, through the system's location service and geocoder:
 * locate reports the city of the last known position (nothing when the device knows none), and
 * searchPoi answers one page of the places named by a keyword in a city (an empty page when the
 * geocoder finds none).
 */
public class LocationHelper {

    public static final int PAGE_SIZE = 10;

    public interface LocationCallback {
        void onLocationReceived(BDLocation location);
    }

    public interface PoiSearchCallback {
        void onPoiSearched(List<PoiBean> arrList);
    }

    @SuppressWarnings("MissingPermission")
    public static void locate(Activity activity, LocationCallback callback) {
        LocationManager manager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        if (last == null) {
            return;
        }
        try {
            List<Address> found = new Geocoder(activity, Locale.CHINA).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                BDLocation location = new BDLocation();
                location.setCity(found.get(0).getLocality());
                callback.onLocationReceived(location);
            }
        } catch (IOException ignored) {
            // no geocoder service: the city stays unknown
        }
    }

    public static void searchPoi(Activity activity, int page, String city, String keyword, PoiSearchCallback callback) {
        List<PoiBean> list = new ArrayList<>();
        try {
            List<Address> found = new Geocoder(activity, Locale.CHINA).getFromLocationName((city == null ? "" : city) + keyword, (page + 1) * PAGE_SIZE);
            for (int i = page * PAGE_SIZE; found != null && i < found.size(); i++) {
                Address a = found.get(i);
                PoiBean bean = new PoiBean();
                bean.id = a.getLatitude() + "," + a.getLongitude();
                bean.name = a.getFeatureName();
                bean.address = a.getAddressLine(0);
                bean.province = a.getAdminArea();
                bean.city = a.getLocality();
                bean.areaName = a.getSubLocality();
                list.add(bean);
            }
        } catch (IOException ignored) {
            // no geocoder service: an empty page
        }
        callback.onPoiSearched(list);
    }
}
