package evdator.actions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.SI;

import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.gui.guiJFXFileChooser;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.units.UnitDouble;

import evdator.EvdatorApp;
import evdator.Intl;
import evdator.MerlinPrefs;
import evdator.data.EvdatorData;
import evdator.data.GeomComposite;
import evdator.data.IMerlinObj;
import evdator.data.ImportedGeom;
import evdator.geom.Geometry;
import evdator.geom.GeomUtil;
import evdator.gui.guiUtil;

/**
 * Imports the faces of a Wavefront OBJ file, with their texture coordinates, as one ImportedGeom
 * in the active level's working group.
 */
public class ImportGeometryAction extends AMerlinOp
{
  public static final UIHook UI_HOOK = new UIHook(new ImportGeometryAction(), Intl.intl("Geometry (OBJ)...,-,Import the faces of a Wavefront OBJ file"));

  public void run(EvdatorApp app, EvdatorData md)
  {
    guiJFXFileChooser chooser = new guiJFXFileChooser(null, (String)MerlinPrefs.get(MerlinPrefs.OPEN_DIR_PREF), null, true, false, false,
      new FileChooser.ExtensionFilter[]{new FileChooser.ExtensionFilter(Intl.intl("Wavefront OBJ File"), "*.obj")});
    File f = chooser.showOpenDialog();
    if (f == null)
      return;
    MerlinPrefs.set(MerlinPrefs.OPEN_DIR_PREF, f.getParent());
    ImportedGeom geom;
    try
    {
      geom = read(f);
    }
    catch (IOException | RuntimeException e)
    {
      guiUtil.showError(app, Intl.intl("File Error"), String.format(Intl.intl("Could not import %s"), f.getAbsolutePath()), e);
      return;
    }
    GeomComposite<IMerlinObj> group = md.activeFloor().getWorkingGeomGroup();
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      Undo.begin(Intl.intl("Import Geometry"));
      AddObject.add(md, group, group.getMembers().size(), geom);
      Undo.insertUndoEntry_restoreSelection(md);
      md.selection.set(geom);
      Undo.end(md);
    }
  }

  /**
   * The file's faces (f lines of v, v/vt, v//vn or v/vt/vn indices, from 1, or negative from the
   * end of what is read so far) with their corners (v lines, in meters) and texture coordinates
   * (vt lines); a face without them takes the default ones. Other lines are ignored.
   */
  public static ImportedGeom read(File file) throws IOException
  {
    double scale = new UnitDouble(1, SI.METER).getValue(Geometry.LENGTH_UNIT);
    List<Point3d> vs = new ArrayList<>();
    List<Point2d> vts = new ArrayList<>();
    List<List<Point3d>> faces = new ArrayList<>();
    List<List<Point2d>> uvs = new ArrayList<>();
    for (String line : Files.readAllLines(file.toPath()))
    {
      String[] t = line.trim().split("\\s+");
      switch (t[0])
      {
        case "v" -> vs.add(new Point3d(scale * Double.parseDouble(t[1]), scale * Double.parseDouble(t[2]), scale * Double.parseDouble(t[3])));
        case "vt" -> vts.add(new Point2d(Double.parseDouble(t[1]), t.length > 2 ? Double.parseDouble(t[2]) : 0));
        case "f" ->
        {
          List<Point3d> face = new ArrayList<>();
          List<Point2d> uv = new ArrayList<>();
          for (int i = 1; i < t.length; i++)
          {
            String[] ix = t[i].split("/");
            face.add(vs.get(index(ix[0], vs.size())));
            if (ix.length > 1 && !ix[1].isEmpty())
              uv.add(vts.get(index(ix[1], vts.size())));
          }
          if (uv.size() < face.size())
          {
            Vector3d n = GeomUtil.normal(face);
            n.normalize();
            uv = face.stream().map(p -> GeomUtil.DEFUV.uv(p, n)).toList();
          }
          faces.add(face);
          uvs.add(uv);
        }
        default -> { }
      }
    }
    if (faces.isEmpty())
      throw new IOException(Intl.intl("The file holds no face."));
    return new ImportedGeom(FilenameManager.splitFilename(file.getName())[0], GeomNodeUtil.newNode(new ImportedGeom.Mesh(faces, uvs)));
  }

  /** The list index of an OBJ index: from 1, or negative counting back from the end of the count read so far. */
  private static int index(String objIndex, int count)
  {
    int i = Integer.parseInt(objIndex);
    return i < 0 ? count + i : i - 1;
  }
}
