/*
 * Imports a small OBJ file through the geometry import action, with the file-chooser hook
 * returning that file, and checks the imported mesh's texture coordinates. It then removes those
 * coordinates and undoes the removal. The test works on the app's own model, so at the end it
 * takes the imported object off the active level.
 */
package evdator.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.vecmath.Point2d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.gui.guiJFXFileChooser;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.data.EvdatorData;
import evdator.data.ImportedGeom;

class RemoveImportedUVActionTest
{
  @TempDir
  Path d_dir;

  @Test
  void removingImportedTextureCoordinatesGivesTheDefaultOnesAndUndoBringsThemBack() throws Exception
  {
    EvdatorApp app = TestApp.start();
    EvdatorData md = app.getData();
    Path obj = d_dir.resolve("slab.obj");
    // The second face uses negative indices, which in OBJ count back from the last vertex and
    // texture coordinate read so far. Here -4, -2 and -1 are vertices 1, 3 and 4, and coordinates
    // (0,0), (1,1) and (0,1).
    Files.writeString(obj, """
      # two faces of a slab
      v 1 1 0
      v 3 1 0
      v 3 2 0
      v 1 2 0
      vt 0 0
      vt 1 0
      vt 1 1
      vt 0 1
      f 1/1 2/2 3/3
      f -4/-4/1 -2/-2/1 -1/-1/1
      """);
    guiJFXFileChooser.IDialog before = guiJFXFileChooser.s_dialog;
    guiJFXFileChooser.s_dialog = (chooser, open) -> obj.toFile();
    try
    {
      ImportGeometryAction.UI_HOOK.getOp().run(app, md);
    }
    finally
    {
      guiJFXFileChooser.s_dialog = before;
    }
    // The import leaves the new object selected, on the active level, and named after the file
    // without its extension.
    ImportedGeom geom = (ImportedGeom)md.selection.getAll().getFirst();
    assertSame(md.activeFloor(), geom.getParent());
    assertEquals("slab", geom.getName());
    IGeomNode node = geom.getGeom();
    // The first face takes texture coordinates 1, 2 and 3, and the second takes 1, 3 and 4 through
    // its negative indices.
    assertEquals(List.of(List.of(new Point2d(0, 0), new Point2d(1, 0), new Point2d(1, 1)), List.of(new Point2d(0, 0), new Point2d(1, 1), new Point2d(0, 1))),
      ((ImportedGeom.Mesh)node.getLocalGeom()).uvs);

    RemoveImportedUVAction.UI_HOOK.getOp().run(app, md);
    // a floor's default coordinates are its x and y
    List<Point2d> flat = List.of(new Point2d(1, 1), new Point2d(3, 1), new Point2d(3, 2));
    assertEquals(flat, ((ImportedGeom.Mesh)geom.getGeom().getLocalGeom()).uvs.getFirst());
    EditActions.UNDO.getOp().run(app, md);
    // Undo puts back the very node object that was there before, not an equal one.
    assertSame(node, geom.getGeom());
    md.activeFloor().remove(geom);
  }
}
