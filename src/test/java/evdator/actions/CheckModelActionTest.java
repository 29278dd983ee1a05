/*
 * Builds a fresh model set up by every data-model component of the running app and checks that it
 * yields no errors. It then adds a junction with nothing attached and expects exactly one critical
 * error whose cause objects are just that junction.
 */
package evdator.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.data.EvdatorData;
import evdator.data.schematics.SimError;
import evdator.feature.comps.IDataModel;
import evdator.feature.ducts.DuctObjectRoot;
import evdator.feature.ducts.DuctObjectsData;
import evdator.feature.ducts.Junction;

class CheckModelActionTest
{
  @Test
  void checkModelListsTheErrorsTheModelsObjectsReport() throws Exception
  {
    EvdatorApp app = TestApp.start();
    EvdatorData md = new EvdatorData();
    // Each IDataModel component of the app sets up its part of the new model, as the app's own
    // model is set up.
    for (IDataModel dm : app.getComponents(IDataModel.class))
      dm.init(md);
    assertEquals(List.of(), CheckModelAction.getErrors(md));

    DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);
    Junction lone = new Junction(root.nextJunctionName());
    root.add(lone);
    List<SimError> errors = CheckModelAction.getErrors(md);
    assertEquals(List.of(SimError.Level.CRITICAL), errors.stream().map(e -> e.level).toList());
    // List.copyOf turns the causeObjs collection into a list, so it can be compared with List.of
    // by equality.
    assertEquals(List.of(lone), List.copyOf(errors.get(0).causeObjs));
  }
}
