package evdator.geom;

import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;

/**
 * Something the views can draw: its geometry (coordinates in Geometry.LENGTH_UNIT) and that
 * geometry with the props it is drawn with.
 */
public interface IMerlinGeomSrc
{
	IGeomNode getGeom();

	/** The geometry with its drawing props; opt holds props the view asks for, which may be ignored. */
	DisplayGeom getDisplayGeom(IDisplayProps opt);
}
