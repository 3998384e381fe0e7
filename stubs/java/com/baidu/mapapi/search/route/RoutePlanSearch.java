// Stand-in for the Baidu map SDK's RoutePlanSearch (the maker's route server): plain, it plans
// no routes.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void destroy() {
	}
}
