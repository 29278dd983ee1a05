/*
 * Plugs the duct data into the app data. init stores a new DuctObjectRoot under GUID, reset
 * empties it, loadFrom copies one model's root into another's and updates the selection, and
 * addTreeRoots places the root at SEQ_IX among the tree roots. registerEntryPointData registers
 * entry points for the root, group, junction, segment and waypoint types, and gives junctions and
 * segments error checks that return SimError lists.
 */
package evdator.feature.ducts;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.jscience.physics.units.SI;

import thunderheadeng.util.GroupedSequence;

import evdator.EntryPointFactory;
import evdator.EntryPointHelper;
import evdator.Intl;
import evdator.data.NamedMerlinObj;
import evdator.data.EvdatorData;
import evdator.data.schematics.SimError;
import evdator.data.value.Schedule;
import evdator.feature.CompositeFeatureGuid;
import evdator.feature.comps.FeatureUtil;
import evdator.feature.comps.IDataModel;
import evdator.feature.dependencies.powerlaw.PowerlawModel;
import evdator.gui.guiUtil;

public class DuctObjectsData implements IDataModel {
	/**
	 * The key under which the DuctObjectRoot is stored in EvdatorData; DuctOISHandler, DuctsUtil
	 * and DuctsFeature look the root up with it.
	 */
	public static final CompositeFeatureGuid<DuctObjectRoot, NamedMerlinObj> GUID =
		new CompositeFeatureGuid<>("Ducts.data", DuctObjectRoot.class, NamedMerlinObj.class);

	/**
	 * Position of the duct root within the grouped sequence of tree roots.
	 */
	public static final int SEQ_IX = 80;
	/**
	 * All icons are loaded once, at class initialization, at size 16.
	 */
	public static final ImageIcon DUCT_ROOT_ICON = guiUtil.loadIconSvg(FeatureUtil.getRequiredResource(DuctObjectRoot.class, "icons/duct-root.svg"), 16);
	public static final ImageIcon DUCT_GROUP_ICON = guiUtil.loadIconSvg(FeatureUtil.getRequiredResource(DuctObjectRoot.class, "icons/duct-group.svg"), 16);
	public static final ImageIcon JUNCTION_ICON = guiUtil.loadIconSvg(FeatureUtil.getRequiredResource(Junction.class, "icons/duct-junction.svg"), 16);
	public static final ImageIcon SEGMENT_ICON = guiUtil.loadIconSvg(FeatureUtil.getRequiredResource(Segment.class, "icons/duct-segment.svg"), 16);
	public static final ImageIcon SEGMENT_WAYPOINT_ICON = guiUtil.loadIconSvg(FeatureUtil.getRequiredResource(SegmentWaypoint.class, "icons/duct-segment-waypoint.svg"), 16);
		
	@Override
	public void init(EvdatorData md) {
		md.setComponentData(GUID, new DuctObjectRoot());
	}

	@Override
	public void reset(EvdatorData md) {
		md.<DuctObjectRoot>getComponentData(GUID).reset();
	}
	
	private static DuctObjectRoot getDataRoot(EvdatorData md) {
		return md.<DuctObjectRoot>getComponentData(GUID);
	}
	
	@Override
	public void loadFrom(EvdatorData src, EvdatorData dest) {
		DuctObjectRoot srcData = getDataRoot(src);
		DuctObjectRoot destData = getDataRoot(dest);
		
		// The destination keeps its own root object and only its contents are replaced, so
		// selection entries that point at the source root are then redirected to the destination
		// root.
		destData.restoreFrom(srcData);
		dest.replaceInSel(srcData, destData);
	}
	
	@Override
	public void addTreeRoots(EvdatorData md, GroupedSequence roots) {
		roots.add(SEQ_IX, md.<DuctObjectRoot>getComponentData(GUID));
	}
	
	@Override
	public void registerEntryPointData(){
		// set up DuctObjectRoot
		EntryPointHelper<DuctObjectRoot> rootHelper = EntryPointHelper.rootEP(DuctObjectRoot.class, 
			DUCT_ROOT_ICON, Intl.intl("Duct Root"));
		
		rootHelper.register();
		
		// set up DuctNode
		EntryPointHelper<DuctObjectRoot.DuctNode> compHelper = EntryPointHelper.groupEP(GUID, DuctObjectRoot.DuctNode.class,
			DuctObjectRoot.DuctNode.PROP_TYPES, DUCT_GROUP_ICON, Intl.intl("Duct Group"));
		
		compHelper.register();
		
		// set up Junction
		EntryPointHelper<Junction> junctionHelper = EntryPointHelper.objectEP(GUID, Junction.class, Junction.PROP_TYPES, 
			JUNCTION_ICON, Intl.intl("Duct Junction"));
			
		// The three checks are independent, so one junction can report up to three errors.
		// Example: an AMBIENT_TERMINAL junction with CONSTANT_WIND_PRESSURE false and no
		// WIND_PROFILE gets the critical wind error even when it is connected and within its
		// level.
		junctionHelper.getErrors = (vd, obj) -> {
			List<SimError> errors = new ArrayList<>();
			
			if (!obj.isValidJunction()) {
				errors.add(new SimError(SimError.Level.CRITICAL, 
					String.format(Intl.intl("%s is not connected to any duct segments."), obj.getName()), 
					Intl.intl("Delete Junction or attach to a valid duct segment."),
					obj));
			}
			if (obj.getHeightExceedsFloorMinMax()) {
				errors.add(new SimError(SimError.Level.MODERATE,
					String.format(Intl.intl("%s has a relative elevation exceeding its level."), obj.getName()), 
					Intl.intl("Delete Junction or change its relative elevation to a value within the level height."), 
					obj));
			}
			if (obj.getJunctionType() == Junction.JunctionType.AMBIENT_TERMINAL && 
				!obj.get(Junction.CONSTANT_WIND_PRESSURE) && obj.get(Junction.WIND_PROFILE) == null) {
				errors.add(new SimError(SimError.Level.CRITICAL,
					String.format(Intl.intl("%s uses variable ambient wind pressure without a defined wind profile."), obj.getName()),
					Intl.intl("Delete Junction or create and assign a wind profile."),
					obj));
			}
			
			return errors;
		};
		
		junctionHelper.register();
		
		// set up Segment
		EntryPointHelper<Segment> segmentHelper = EntryPointHelper.objectEP(GUID, Segment.class, Segment.PROP_TYPES, 
			SEGMENT_ICON, Intl.intl("Duct Segment"));
		
		segmentHelper.getErrors = (vd, obj) -> {
			List<SimError> errors = new ArrayList<>();
			
			// The Darcy-Colebrook check fails only when both the effective length in metres and
			// the loss-coefficient sum are zero. Example: a length of 0 m with a sum of 0.5
			// passes.
			if (obj.<DuctFlowElement>get(Segment.ELEMENT).<PowerlawModel>get(DuctFlowElement.POWERLAW_MODEL) == PowerlawModel.DARCEY_COLEBROOK) {
				if (obj.getEffectiveLength().getValue(SI.METER) == 0.0 && obj.<Double>get(Segment.SUM_OF_LOSS_COEFFICIENTS) == 0.0) {
					errors.add(new SimError(SimError.Level.CRITICAL, 
						String.format(Intl.intl("%s using a Darcey-Colebrook element must have length or sum of loss coefficients greater than 0."), obj.getName()), 
						Intl.intl("Delete the segment or change segment properties."),
						obj));
				}
			}
			
			// Scans every other segment in the app data, so each call costs time proportional to
			// the segment count.
			if (DuctsUtil.findIdenticallyShapedSegment(obj)) {
				errors.add(new SimError(SimError.Level.CRITICAL, 
					String.format(Intl.intl("%s directly connecting two junctions is identical to 1 or more segment(s)."), obj.getName()),
					Intl.intl("Delete the segment or the other identical segment(s)."),
					obj));
			}
			
			// Segments with a performance-curve element and a constant multiplier get a moderate
			// warning that the cutoff condition is off.
			if (obj.<DuctFlowElement>get(Segment.ELEMENT).<PowerlawModel>get(DuctFlowElement.POWERLAW_MODEL) == PowerlawModel.PERFORMANCE_CURVE) {
				if (obj.<Schedule>get(Segment.MULTIPLIER).isConstant()) {
					errors.add(new SimError(SimError.Level.MODERATE, 
						Intl.intl("The Performance Curve cutoff condition is turned off when a Constant Multiplier is used."), 
						Intl.intl("Select a Scheduled Multiplier for Segments with a Performance Curve element type.")));
				}
			}
			
			return errors;
		};
		
		segmentHelper.register();
		
		// set up Segment Waypoint
		EntryPointHelper<SegmentWaypoint> waypointHelper = EntryPointHelper.objectEP(GUID, SegmentWaypoint.class, 
			SegmentWaypoint.PROP_TYPES, SEGMENT_WAYPOINT_ICON, Intl.intl("Duct Segment Waypoint"));
		
		// Waypoint entries are flagged as indexed by a getter that returns true on every call.
		waypointHelper.isIndexed = new EntryPointFactory.ConstantGetter<>(true);
		waypointHelper.register();
	}
}
