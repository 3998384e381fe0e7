// Stand-in for the Baidu map SDK's WalkingRouteResult: a route search result (none are found).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
