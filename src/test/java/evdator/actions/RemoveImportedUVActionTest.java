package evdator.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.data.EvdatorData;
import evdator.data.ImportedGeom;

class RemoveImportedUVActionTest
{
  @Test
  void removingImportedTextureCoordinatesGivesTheDefaultOnesAndUndoBringsThemBack() throws Exception
  {
    EvdatorApp app = TestApp.start();
    EvdatorData md = app.getData();
    List<Point3d> square = List.of(new Point3d(1, 1, 0), new Point3d(3, 1, 0), new Point3d(3, 2, 0), new Point3d(1, 2, 0));
    List<Point2d> imported = List.of(new Point2d(0, 0), new Point2d(1, 0), new Point2d(1, 1), new Point2d(0, 1));
    IGeomNode node = GeomNodeUtil.newNode(new ImportedGeom.Mesh(List.of(square), List.of(imported)));
    ImportedGeom geom = new ImportedGeom("Slab", node);
    md.activeFloor().add(geom);
    md.selection.set(geom);

    RemoveImportedUVAction.UI_HOOK.getOp().run(app, md);
    // a floor's default coordinates are its x and y
    List<Point2d> flat = List.of(new Point2d(1, 1), new Point2d(3, 1), new Point2d(3, 2), new Point2d(1, 2));
    assertEquals(List.of(flat), ((ImportedGeom.Mesh)geom.getGeom().getLocalGeom()).uvs);
    EditActions.UNDO.getOp().run(app, md);
    assertSame(node, geom.getGeom());
    md.activeFloor().remove(geom);
  }
}
