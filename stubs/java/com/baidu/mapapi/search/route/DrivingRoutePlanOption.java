// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.route.DrivingRoutePlanOption: start, end and
// the points to pass on the way, in order.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class DrivingRoutePlanOption {

    PlanNode mFrom;
    PlanNode mTo;
    List<PlanNode> mPassBy = new ArrayList<PlanNode>();

    public DrivingRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }

    public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
        mPassBy = passBy != null ? new ArrayList<PlanNode>(passBy) : new ArrayList<PlanNode>();
        return this;
    }
}
