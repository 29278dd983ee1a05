package evdator.geom;

import java.util.List;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.manip.IHandle;
import thunderheadeng.geometry.manip.IManipulatable;
import thunderheadeng.geometry.manip.ManipException;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.scene3d.picking.ISnapConstraint;
import thunderheadeng.scene3d.picking.IsectInfo;

/**
 * An object placed at a point, shown as an axis-aligned box of edge size centred on it. Moving
 * it (by a transform or a drag) makes a new one of the same kind through newPoint; its size
 * stays.
 */
public abstract class PointEntityGeom implements IGeom, IManipulatable
{
	private static final long serialVersionUID = 1L;

	public final Point3d loc;
	/** The box's edge length, in Geometry.LENGTH_UNIT. */
	public final double size;

	public PointEntityGeom(Point3d loc, double size)
	{
		this.loc = loc;
		this.size = size;
	}

	/** A geometry of this kind at loc. */
	public abstract PointEntityGeom newPoint(Point3d loc);

	@Override
	public IGeom transform(TransformInfo ti, int options)
	{
		return ti.isIdentity() ? this : newPoint(Util3D.xform(ti.getMatrix(), loc));
	}

	/** The box's six faces and twelve edges. */
	@Override
	public void visitPrims(IPrimVisitor visitor)
	{
		double h = size / 2;
		Point3d[] c = new Point3d[8];
		for (int i = 0; i < 8; i++)
			c[i] = new Point3d(loc.x + ((i & 1) == 0 ? -h : h), loc.y + ((i & 2) == 0 ? -h : h), loc.z + ((i & 4) == 0 ? -h : h));
		// corners of each face, counter-clockwise seen from outside
		int[][] faces = { { 0, 2, 3, 1 }, { 4, 5, 7, 6 }, { 0, 1, 5, 4 }, { 2, 6, 7, 3 }, { 0, 4, 6, 2 }, { 1, 3, 7, 5 } };
		for (int[] f : faces)
			visitor.face(List.of(c[f[0]], c[f[1]], c[f[2]], c[f[3]]));
		for (int i = 0; i < 8; i++)
			for (int bit = 1; bit < 8; bit <<= 1)
				if ((i & bit) == 0)
					visitor.edge(c[i], c[i | bit]);
	}

	/**
	 * Drags the whole object: each move gives a new geometry at the handle's place. Subclasses
	 * say how the view picks and constrains that place.
	 */
	public abstract static class Handle implements IHandle
	{
		private PointEntityGeom d_geom;

		public Handle(PointEntityGeom geom)
		{
			d_geom = geom;
		}

		@Override
		public IGeomNode getGeom()
		{
			return GeomNodeUtil.newNode(d_geom);
		}

		@Override
		public void begin(Point3d handleLoc, ISnapConstraint constraint)
		{
		}

		@Override
		public Object modify(IsectInfo constraintInfo, Point3d newLoc) throws ManipException
		{
			d_geom = d_geom.newPoint(newLoc);
			return d_geom;
		}

		@Override
		public Object end()
		{
			return d_geom;
		}
	}
}
