/*
 * Checks that creating, editing and deleting flow elements through the manager are each undoable.
 * It works on a freshly initialised flow-element root whose first element is the default
 * Darcy-Colebrook one. Each step acts, then undoes through the data's undo history, checking the
 * element list or values after each.
 */
package evdator.feature.ducts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jscience.physics.units.SI;
import org.junit.jupiter.api.Test;

import thunderheadeng.units.UnitDouble;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.actions.Undo;
import evdator.data.EvdatorData;
import evdator.feature.dependencies.powerlaw.PowerlawModel;

class FlowElementManagerTest
{
  @Test
  void createEditDeleteEachUndone() throws Exception
  {
    EvdatorApp app = TestApp.start();
    EvdatorData md = app.getData();
    new DuctFlowElementData().init(md);
    DuctFlowElementManager mgr = new DuctFlowElementManager(md, md.getComponentData(DuctFlowElementData.GUID));

    // newElement creates an element with the given model and adds it to the root as one undoable
    // edit, which redo repeats.
    DuctFlowElement fan = mgr.newElement(PowerlawModel.CONSTANT_VOLUME_FLOW_FAN);
    assertEquals(PowerlawModel.CONSTANT_VOLUME_FLOW_FAN, fan.get(DuctFlowElement.POWERLAW_MODEL));
    assertTrue(mgr.getElements().contains(fan));
    Undo.undo(md);
    assertFalse(mgr.getElements().contains(fan));
    Undo.redo(md);
    assertTrue(mgr.getElements().contains(fan));

    // the dialog stores its fields into a clone of the default element and hands both over
    DuctFlowElement darcy = mgr.getElements().get(0);
    DuctFlowElement edited = darcy.clone();
    edited.set(DuctFlowElement.DUCT_ROUGHNESS, new UnitDouble(0.002, SI.METER));
    // update copies the edited clone's values into the original. The original stays in place and
    // keeps its DEFAULT_TYPE.
    mgr.update(darcy, edited);
    assertEquals(0.002, darcy.get(DuctFlowElement.DUCT_ROUGHNESS).get(SI.METER), 1e-12);
    assertEquals(DuctFlowElementRoot.Default.DARCY_COLEBROOK, darcy.get(DuctFlowElement.DEFAULT_TYPE));
    Undo.undo(md);
    // Undo brings the roughness back from 0.002 m to the default element's 0.00009 m.
    assertEquals(0.00009, darcy.get(DuctFlowElement.DUCT_ROUGHNESS).get(SI.METER), 1e-12);

    // delete returns true once the element has been removed; undo puts it back.
    assertTrue(mgr.delete(app, fan));
    assertFalse(mgr.getElements().contains(fan));
    Undo.undo(md);
    assertTrue(mgr.getElements().contains(fan));
  }
}
