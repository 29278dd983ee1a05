/*
 * Queries over all segments in the app-wide duct root: finding the segment at a terminal junction,
 * counting the segments attached to a junction, and detecting a segment that duplicates another's
 * endpoints and waypoint path. Each one scans the whole segment list taken from
 * EvdatorApp.getAppData(), and junctions are matched by reference identity.
 */
package evdator.feature.ducts;

import java.util.Collection;
import java.util.Optional;

import evdator.EvdatorApp;
import evdator.data.IMerlinObj;

public class DuctsUtil {
	/**
	 * For any junction type other than JUNCTION, returns the first segment in flatten order whose
	 * A or B end is this junction.
	 */
	public static Optional<Segment> getSegmentFromTerminal(Junction selectedJunc) {
		//return if selectedJunc is not a terminal junction
		if (selectedJunc.getJunctionType() == Junction.JunctionType.JUNCTION) {
			return Optional.empty();
		}
		
		//iterate over segments to find segment connected to this junction
		for (Segment seg : EvdatorApp.getAppData().<DuctObjectRoot>getComponentData(DuctObjectsData.GUID).flatten(Segment.class)) {
			if (seg.get(Segment.JUNCTION_A) == selectedJunc || seg.get(Segment.JUNCTION_B) == selectedJunc) {
				return Optional.of(seg);
			}
		}
		
		return Optional.empty();
	}
	
	/**
	 * A segment counts once even when both of its ends are this junction. Example: a junction
	 * joined by three segments returns 3.
	 */
	public static int getConnectedSegmentCount(Junction selectedJunc) {
		int count = 0;
		
		//iterate over segments to find segments connected to this junction
		for (Segment seg : EvdatorApp.getAppData().<DuctObjectRoot>getComponentData(DuctObjectsData.GUID).flatten(Segment.class)) {
			if (seg.get(Segment.JUNCTION_A) == selectedJunc || seg.get(Segment.JUNCTION_B) == selectedJunc) {
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Two segments match when they join the same pair of junctions in either direction and their
	 * waypoint locations agree in the same or reversed order. Example: seg1 A→B with waypoints
	 * [p,q] and seg2 B→A with [q,p] match backwards, so the method returns true.
	 */
	public static boolean findIdenticallyShapedSegment(Segment seg1) {
		Junction seg1juncA = seg1.get(Segment.JUNCTION_A);
		Junction seg1juncB = seg1.get(Segment.JUNCTION_B);
		Collection<? extends IMerlinObj> seg1Children = seg1.getChildren();
		
		for (Segment seg2 : EvdatorApp.getAppData().<DuctObjectRoot>getComponentData(DuctObjectsData.GUID).flatten(Segment.class)) {
			if (seg1 == seg2) {
				continue;
			}
			
			Junction seg2juncA = seg2.get(Segment.JUNCTION_A);
			Junction seg2juncB = seg2.get(Segment.JUNCTION_B);
			Collection<? extends IMerlinObj> seg2Children = seg2.getChildren();
			
			// Both orientations are accepted, so A–B and B–A count as the same connection.
			boolean connectedIdentically = (seg1juncA == seg2juncA && seg1juncB == seg2juncB) || 
				(seg1juncB == seg2juncA && seg1juncA == seg2juncB);
				
			if (connectedIdentically) {
				if (seg1Children.isEmpty() && seg2Children.isEmpty()) {
					return true;
				} else if (seg1Children.size() == seg2Children.size()) {
					Object[] seg1childArray = seg1Children.toArray();
					Object[] seg2childArray = seg2Children.toArray();
					
					boolean forwardsMatches = true;
					boolean backwardsMatches = true;
					
					for (int i = 0; i < seg1childArray.length; i++) {
						// The children are cast to SegmentWaypoint, so every child must be one or
						// a ClassCastException follows.
						if (!((SegmentWaypoint) seg1childArray[i]).getElevatedLocation().equals(((SegmentWaypoint) seg2childArray[i]).getElevatedLocation())) {
							forwardsMatches = false;
						}
						
						// j mirrors i across the array; with three waypoints, i=0 pairs with j=2
						// and i=1 with j=1.
						int j = seg1childArray.length - 1 - i;
						
						if (!((SegmentWaypoint) seg1childArray[i]).getElevatedLocation().equals(((SegmentWaypoint) seg2childArray[j]).getElevatedLocation())) {
							backwardsMatches = false;
						}
					}
					
					// keep checking the remaining segments if this one differs
					if (forwardsMatches || backwardsMatches) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
}
