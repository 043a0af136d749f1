// Part of the stand-in for the Baidu Map search SDK (com.baidu.mapapi.search.*), not an SDK class: the place
// data that the map search server would hold, read from the class-path file baidu/poi.txt
// (city|uid|name|address|latitude|longitude|district|street, '#' starts a comment line), and great-circle
// distances. The stand-in searches and the stand-in location client (com.baidu.location) use it.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class LocalPlaces {

    private static final String FILE = "baidu/poi.txt";
    private static final double EARTH_RADIUS = 6371000.0;

    public static final class Place {
        public final String city;
        public final String uid;
        public final String name;
        public final String address;
        public final LatLng location;
        public final String district;
        public final String street;

        Place(String[] f) {
            city = f[0];
            uid = f[1];
            name = f[2];
            address = f[3];
            location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
            district = f[6];
            street = f[7];
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.uid = uid;
            info.name = name;
            info.address = address;
            info.location = location;
            return info;
        }
    }

    private static List<Place> sPlaces;

    private LocalPlaces() {
    }

    public static synchronized List<Place> all() {
        if (sPlaces == null) {
            List<Place> places = new ArrayList<Place>();
            InputStream in = LocalPlaces.class.getClassLoader().getResourceAsStream(FILE);
            if (in == null) {
                throw new IllegalStateException("class-path resource " + FILE + " not found");
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|", -1);
                    if (f.length >= 8) {
                        places.add(new Place(f));
                    }
                }
                reader.close();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + FILE, e);
            }
            sPlaces = Collections.unmodifiableList(places);
        }
        return sPlaces;
    }

    /** A city name without its trailing 市, so that "北京" and "北京市" are the same city. */
    public static String cityKey(String city) {
        if (city == null) {
            return "";
        }
        String c = city.trim();
        if (c.endsWith("市")) {
            c = c.substring(0, c.length() - 1);
        }
        return c;
    }

    /** The places of a city, in file order (the city centre first). */
    public static List<Place> inCity(String city) {
        String key = cityKey(city);
        List<Place> result = new ArrayList<Place>();
        if (key.isEmpty()) {
            return result;
        }
        for (Place p : all()) {
            if (cityKey(p.city).equals(key)) {
                result.add(p);
            }
        }
        return result;
    }

    /** All places, nearest to the point first. */
    public static List<Place> byDistance(final LatLng point) {
        List<Place> sorted = new ArrayList<Place>(all());
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return sorted;
    }

    public static Place nearest(LatLng point) {
        List<Place> sorted = byDistance(point);
        return sorted.isEmpty() ? null : sorted.get(0);
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
