package evdator.data;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

import evdator.feature.props.PropertyDefs;
import evdator.geom.GeomUtil;

/**
 * Geometry brought in from another program's file, kept on a level (a member of a Floor or its
 * groups) with the texture coordinates the file gave its faces.
 */
public class ImportedGeom extends NamedMerlinObj
{
	private static final long serialVersionUID = 1L;

	public static final PropertyDefs<ImportedGeom> PROP_TYPES =
		PropertyDefs.defsInheritStorageAndProps(ImportedGeom.class, null, NamedMerlinObj.PROP_TYPES);

	public static final TypedProp<IGeomNode> PROP_GEOM = TypedProps.build("ImportedGeom.GEOM", IGeomNode.class, GeomNodeUtil.EMPTY_NODE)
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrFinish();

	public ImportedGeom(String name, IGeomNode geom)
	{
		super(name);
		set(PROP_GEOM, geom);
	}

	@Override
	public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
	{
		return PROP_TYPES;
	}

	public IGeomNode getGeom()
	{
		return get(PROP_GEOM);
	}

	public void setGeom(IGeomNode geom)
	{
		set(PROP_GEOM, geom);
	}

	/** Faces, each a loop of corners (in Geometry.LENGTH_UNIT) with a texture coordinate per corner. */
	public static class Mesh implements IGeom
	{
		private static final long serialVersionUID = 1L;

		public final List<List<Point3d>> faces;
		public final List<List<Point2d>> uvs;

		public Mesh(List<List<Point3d>> faces, List<List<Point2d>> uvs)
		{
			this.faces = faces;
			this.uvs = uvs;
		}

		@Override
		public IGeom transform(TransformInfo ti, int options)
		{
			if (ti.isIdentity())
				return this;
			return new Mesh(faces.stream().map(f -> f.stream().map(p -> Util3D.xform(ti.getMatrix(), p)).toList()).toList(), uvs);
		}

		@Override
		public void visitPrims(IPrimVisitor visitor)
		{
			faces.forEach(visitor::face);
		}

		/** This mesh when uv gives the coordinates it already has, else a mesh with uv's coordinates. */
		@Override
		public IGeom initUVElements(UVGen uv)
		{
			List<List<Point2d>> newUVs = new ArrayList<>();
			for (List<Point3d> face : faces)
			{
				Vector3d n = GeomUtil.normal(face);
				n.normalize();
				newUVs.add(face.stream().map(p -> uv.uv(p, n)).toList());
			}
			return newUVs.equals(uvs) ? this : new Mesh(faces, newUVs);
		}
	}
}
