// Stand-in for the AMap search SDK (not served): a driving route answer (never produced).
package com.amap.api.services.route;

public class DriveRouteResult {
}
