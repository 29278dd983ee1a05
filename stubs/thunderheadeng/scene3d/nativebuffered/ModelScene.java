/*
 * Stand-in for the maker's ModelScene (thunderheadeng.scene3d is not served): a set of displayed
 * objects, each with the geometry and props it is drawn with, and the scene's drawing options
 * (ISceneRenderOptions). It draws as a top-down plan with Java2D (x right, y up, z towards the
 * viewer) and picks the objects under a place of that plan.
 */
package thunderheadeng.scene3d.nativebuffered;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.picking.IsectInfo;
import thunderheadeng.util.LinkedIdentityHashMap;

public class ModelScene
{
  /** The color selected objects are marked with. */
  private static final Color SELECTION_COLOR = new Color(0, 120, 255);

  private final Map<Object, DisplayGeom> d_objs = new LinkedIdentityHashMap<>();
  private final Map<Object, Object> d_options = new HashMap<>();
  private Runnable d_onChange = () -> {};

  /** Shows obj drawn as geom, in place of what it was drawn as before. */
  public void put(Object obj, DisplayGeom geom)
  {
    d_objs.put(obj, geom);
    d_onChange.run();
  }

  public void remove(Object obj)
  {
    if (d_objs.remove(obj) != null)
      d_onChange.run();
  }

  public void clear()
  {
    d_objs.clear();
    d_onChange.run();
  }

  public void setOption(Object key, Object value)
  {
    d_options.put(key, value);
    d_onChange.run();
  }

  public Object getOption(Object key, Object def)
  {
    return d_options.getOrDefault(key, def);
  }

  /** Runs r after every change of what the scene shows. */
  public void setChangeListener(Runnable r)
  {
    d_onChange = r;
  }

  /** A primitive to paint at depth z (its highest point). */
  private record Op(double z, Runnable paint) {}

  /**
   * Draws the shown objects of the scenes from the bottom up, as seen from above: every primitive
   * of every prim props (each props drawing the geometry's primitives of its kind) by its highest
   * z; of equal z, in scene, object and props order, faces under a polygon offset first. Selected
   * objects are marked over all.
   * @param xf the plan's transform from model x, y to the component's pixels
   */
  public static void draw(Graphics2D g, AffineTransform xf, List<ModelScene> scenes, Predicate<Object> shown, Predicate<Object> selected)
  {
    List<Op> ops = new ArrayList<>();
    List<IGeom> marked = new ArrayList<>();
    List<Boolean> markFaces = new ArrayList<>();
    for (ModelScene s : scenes)
    {
      double offset = s.getOption(ISceneRenderOptions.SOLID_POLYGON_OFFSET, null) != null ? 1e-9 : 0;
      boolean outlines = (Boolean)s.getOption(ISceneRenderOptions.DRAW_OUTLINES, true);
      boolean lit = s.getOption(ISceneRenderOptions.LIGHTMODEL, ISceneRenderOptions.LightModel.HEADLIGHT) != ISceneRenderOptions.LightModel.DISABLED;
      for (Map.Entry<Object, DisplayGeom> e : s.d_objs.entrySet())
      {
        if (!shown.test(e.getKey()))
          continue;
        IGeom geom = e.getValue().geom().flatten().getLocalGeom();
        for (IPrimProps p : e.getValue().props().getProps())
        {
          Painter painter = new Painter(g, xf, p, outlines, lit);
          geom.visitPrims(new IGeom.IPrimVisitor()
          {
            @Override
            public void vertex(Point3d a)
            {
              if (p instanceof IPrimProps.Vertex)
                ops.add(new Op(a.z, () -> painter.vertex(a)));
            }

            @Override
            public void edge(Point3d a, Point3d b)
            {
              if (p instanceof IPrimProps.Edge)
                ops.add(new Op(Math.max(a.z, b.z), () -> painter.edge(a, b)));
            }

            @Override
            public void face(List<Point3d> loop)
            {
              if (p instanceof IPrimProps.Face)
                ops.add(new Op(loop.stream().mapToDouble(q -> q.z).max().orElse(0) - offset, () -> painter.face(loop)));
            }
          });
        }
        if (selected.test(e.getKey()))
        {
          marked.add(geom);
          markFaces.add((Boolean)s.getOption(ISceneRenderOptions.DRAW_SELECTED_FACES_OUTLINE, true));
        }
      }
    }
    ops.sort(Comparator.comparingDouble(Op::z));
    for (Op op : ops)
      op.paint().run();
    for (int i = 0; i < marked.size(); i++)
    {
      marked.get(i).visitPrims(new Painter(g, xf, new IPrimProps.Edge(SELECTION_COLOR, 2, IPrimProps.DEF_STIPPLE, 0), false, false));
      marked.get(i).visitPrims(new Painter(g, xf, new IPrimProps.Vertex(SELECTION_COLOR, 6), false, false));
      if (markFaces.get(i))
        marked.get(i).visitPrims(new Painter(g, xf, new IPrimProps.Face(null, null, 0), true, false));
    }
  }

  /**
   * The shown objects drawn at pixel (x, y) within tol pixels, each once with its topmost point
   * there, topmost first (of equal height, the one drawn later). Only the kinds of primitives an
   * object is drawn with are hit.
   */
  public List<IsectInfo> pick(AffineTransform xf, double x, double y, double tol, Predicate<Object> shown)
  {
    Point2D w = inverse(xf).transform(new Point2D.Double(x, y), null);
    List<IsectInfo> hits = new ArrayList<>();
    for (Map.Entry<Object, DisplayGeom> e : d_objs.entrySet())
    {
      if (!shown.test(e.getKey()))
        continue;
      Point3d[] best = { null };
      IGeom geom = e.getValue().geom().flatten().getLocalGeom();
      for (IPrimProps p : e.getValue().props().getProps())
      {
        double r = Math.max(tol, p instanceof IPrimProps.Vertex v ? v.size() / 2 : p instanceof IPrimProps.Edge ed ? ed.width() / 2 : 0);
        geom.visitPrims(new IGeom.IPrimVisitor()
        {
          void hit(Point3d q)
          {
            if (best[0] == null || q.z > best[0].z)
              best[0] = q;
          }

          @Override
          public void vertex(Point3d a)
          {
            if (p instanceof IPrimProps.Vertex && xf.transform(xy(a), null).distance(x, y) <= r)
              hit(a);
          }

          @Override
          public void edge(Point3d a, Point3d b)
          {
            if (!(p instanceof IPrimProps.Edge))
              return;
            Point2D sa = xf.transform(xy(a), null), sb = xf.transform(xy(b), null);
            double dx = sb.getX() - sa.getX(), dy = sb.getY() - sa.getY(), len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.clamp(((x - sa.getX()) * dx + (y - sa.getY()) * dy) / len2, 0, 1);
            if (Point2D.distance(sa.getX() + t * dx, sa.getY() + t * dy, x, y) <= r)
            {
              Point3d q = new Point3d();
              q.interpolate(a, b, t);
              hit(q);
            }
          }

          @Override
          public void face(List<Point3d> loop)
          {
            Vector3d n = normal(loop);
            if (!(p instanceof IPrimProps.Face) || Math.abs(n.z) < 1e-9 || !path(loop, xf).contains(x, y))
              return;
            Point3d o = loop.get(0);
            hit(new Point3d(w.getX(), w.getY(), o.z - (n.x * (w.getX() - o.x) + n.y * (w.getY() - o.y)) / n.z));
          }
        });
      }
      if (best[0] != null)
        hits.add(new IsectInfo(e.getKey(), best[0]));
    }
    java.util.Collections.reverse(hits);
    hits.sort(Comparator.comparingDouble((IsectInfo h) -> -h.isectPoint.z));
    return hits;
  }

  /** The model point (z 0) at pixel (x, y). */
  public static Point3d toModel(AffineTransform xf, double x, double y)
  {
    Point2D w = inverse(xf).transform(new Point2D.Double(x, y), null);
    return new Point3d(w.getX(), w.getY(), 0);
  }

  private static AffineTransform inverse(AffineTransform xf)
  {
    try
    {
      return xf.createInverse();
    }
    catch (java.awt.geom.NoninvertibleTransformException e)
    {
      throw new IllegalArgumentException(e);
    }
  }

  private static Point2D xy(Point3d p)
  {
    return new Point2D.Double(p.x, p.y);
  }

  private static Path2D path(List<Point3d> loop, AffineTransform xf)
  {
    Path2D.Double path = new Path2D.Double();
    for (Point3d p : loop)
    {
      Point2D s = xf.transform(xy(p), null);
      if (path.getCurrentPoint() == null)
        path.moveTo(s.getX(), s.getY());
      else
        path.lineTo(s.getX(), s.getY());
    }
    path.closePath();
    return path;
  }

  /** The unit normal of a flat loop by the right-hand rule (Newell's method). */
  private static Vector3d normal(List<Point3d> loop)
  {
    Vector3d n = new Vector3d();
    for (int i = 0; i < loop.size(); i++)
    {
      Point3d a = loop.get(i), b = loop.get((i + 1) % loop.size());
      n.x += (a.y - b.y) * (a.z + b.z);
      n.y += (a.z - b.z) * (a.x + b.x);
      n.z += (a.x - b.x) * (a.y + b.y);
    }
    if (n.lengthSquared() > 0)
      n.normalize();
    return n;
  }

  /** Draws the primitives of one prim props' kind. */
  private record Painter(Graphics2D g, AffineTransform xf, IPrimProps p, boolean outlines, boolean lit) implements IGeom.IPrimVisitor
  {
    @Override
    public void vertex(Point3d a)
    {
      if (p instanceof IPrimProps.Vertex v && v.color() != null)
      {
        Point2D s = xf.transform(xy(a), null);
        g.setColor(v.color());
        g.fill(new java.awt.geom.Ellipse2D.Double(s.getX() - v.size() / 2, s.getY() - v.size() / 2, v.size(), v.size()));
      }
    }

    @Override
    public void edge(Point3d a, Point3d b)
    {
      if (!(p instanceof IPrimProps.Edge e) || e.color() == null)
        return;
      g.setColor(e.color());
      g.setStroke(stroke(e));
      Point2D sa = xf.transform(xy(a), null), sb = xf.transform(xy(b), null);
      g.draw(new java.awt.geom.Line2D.Double(sa, sb));
    }

    /** The stipple's on and off runs as a dash pattern. */
    private static BasicStroke stroke(IPrimProps.Edge e)
    {
      float w = (float)e.width();
      int bits = e.stipple().pattern() & 0xffff;
      if (bits == 0xffff)
        return new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
      List<Float> runs = new ArrayList<>();
      int run = 0;
      boolean on = true;
      for (int i = 0; i < 16; i++)
      {
        if (((bits >> i & 1) == 1) != on)
        {
          runs.add((float)run * e.stipple().factor());
          run = 0;
          on = !on;
        }
        run++;
      }
      runs.add((float)run * e.stipple().factor());
      if (runs.size() % 2 == 1)
        runs.add(0f);
      float[] dash = new float[runs.size()];
      for (int i = 0; i < dash.length; i++)
        dash[i] = runs.get(i);
      return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, dash, 0);
    }

    @Override
    public void face(List<Point3d> loop)
    {
      if (!(p instanceof IPrimProps.Face f))
        return;
      Vector3d n = normal(loop);
      if (Math.abs(n.z) < 1e-9)
        return;
      Path2D path = path(loop, xf);
      Color c = n.z < 0 && f.backColor() != null ? f.backColor() : f.color();
      if (c != null)
      {
        if (lit)
          c = shade(c, 0.5 + 0.5 * Math.abs(n.z));
        g.setColor(c);
        g.fill(path);
      }
      if (outlines)
      {
        g.setColor(c != null ? c.darker() : SELECTION_COLOR);
        g.setStroke(new BasicStroke(1));
        g.draw(path);
      }
    }

    private static Color shade(Color c, double f)
    {
      return new Color((int)(c.getRed() * f), (int)(c.getGreen() * f), (int)(c.getBlue() * f), c.getAlpha());
    }
  }
}
