// Stand-in for the AMap search SDK (not served): a bus route answer (never produced).
package com.amap.api.services.route;

public class BusRouteResult {
}
