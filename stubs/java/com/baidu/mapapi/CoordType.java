// Stand-in for the Baidu Map SDK's com.baidu.mapapi.CoordType: the coordinate system the SDK works in.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
