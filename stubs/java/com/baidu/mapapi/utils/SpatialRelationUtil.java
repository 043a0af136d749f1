// Stand-in for the Baidu Map SDK's com.baidu.mapapi.utils.SpatialRelationUtil: the point of a polyline nearest
// to a given point (each segment projected in a local plane scaled by the cosine of the latitude).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalPlaces;

import java.util.List;

public class SpatialRelationUtil {

    public static LatLng getNearestPointFromLine(List<LatLng> line, LatLng point) {
        if (line == null || line.isEmpty() || point == null) {
            return null;
        }
        LatLng best = line.get(0);
        double bestDistance = LocalPlaces.distance(point, best);
        for (int i = 0; i + 1 < line.size(); i++) {
            LatLng candidate = nearestOnSegment(line.get(i), line.get(i + 1), point);
            double d = LocalPlaces.distance(point, candidate);
            if (d < bestDistance) {
                bestDistance = d;
                best = candidate;
            }
        }
        return best;
    }

    private static LatLng nearestOnSegment(LatLng a, LatLng b, LatLng p) {
        double k = Math.cos(Math.toRadians(p.latitude));
        double ax = a.longitude * k, ay = a.latitude;
        double bx = b.longitude * k, by = b.latitude;
        double px = p.longitude * k, py = p.latitude;
        double dx = bx - ax, dy = by - ay;
        double len2 = dx * dx + dy * dy;
        if (len2 == 0) {
            return a;
        }
        double t = ((px - ax) * dx + (py - ay) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        return new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
    }
}
