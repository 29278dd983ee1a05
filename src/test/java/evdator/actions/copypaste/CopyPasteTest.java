package evdator.actions.copypaste;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.actions.EditActions;
import evdator.data.EvdatorData;
import evdator.feature.ducts.DuctObjectRoot;
import evdator.feature.ducts.DuctObjectsData;
import evdator.feature.ducts.Junction;

class CopyPasteTest
{
  @Test
  void pastingACopiedJunctionAddsACopyUnderTheDuctRootWithANewName() throws Exception
  {
    EvdatorApp app = TestApp.start();
    EvdatorData md = app.getData();
    DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);
    Junction j = new Junction("Supply");
    j.set(Junction.LOCATION, new Point3d(1, 2, 0));
    root.add(j);
    md.selection.set(j);

    CopyPaste.COPY.getOp().run(app, md);
    CopyPaste.PASTE.getOp().run(app, md);
    Junction copy = (Junction)md.selection.getAll().get(0);
    assertNotSame(j, copy);
    assertSame(root, copy.getParent());
    assertEquals("Supply (2)", copy.getName());
    assertEquals(new Point3d(1, 2, 0), copy.getLocation());
    CopyPaste.PASTE.getOp().run(app, md);
    assertEquals("Supply (3)", ((Junction)md.selection.getAll().get(0)).getName());

    EditActions.UNDO.getOp().run(app, md);
    EditActions.UNDO.getOp().run(app, md);
    assertEquals(List.of(j), root.getMembers(Junction.class).stream().filter(o -> o.getName().startsWith("Supply")).toList());
    root.remove(j);
  }
}
