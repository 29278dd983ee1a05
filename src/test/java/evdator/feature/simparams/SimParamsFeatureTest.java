/*
 * Checks that setting the default zone temperature through SimParamsFeature rewrites the
 * temperature schedule of a junction without a local temperature, leaves a junction with
 * TEMP_DEFINEDLOCALLY alone, and that one undo gives the plain junction the earlier default back.
 * Both junctions go into the app's duct object root and are taken out again in finally.
 */
package evdator.feature.simparams;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jscience.physics.units.SI;
import org.junit.jupiter.api.Test;

import thunderheadeng.units.UnitDouble;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.actions.EditActions;
import evdator.data.EvdatorData;
import evdator.data.value.Schedule;
import evdator.feature.ducts.DuctObjectRoot;
import evdator.feature.ducts.DuctObjectsData;
import evdator.feature.ducts.Junction;

class SimParamsFeatureTest
{
  @Test
  void junctionsNotSetLocallyFollowTheDefaultZoneTemperatureAndUndoBringsTheOldOneBack() throws Exception
  {
    EvdatorApp app = TestApp.start();
    EvdatorData md = app.getData();
    // Read before the change so the undo can be checked against the value the model had.
    UnitDouble before = md.<SimParamsProps>getComponentData(SimParamsFeature.GUID).get(SimParamsProps.defaultZoneTemp);
    DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);
    Junction plain = new Junction(root.nextJunctionName()), local = new Junction(root.nextJunctionName());
    Schedule own = Schedule.newConstant(new UnitDouble(18, SI.CELSIUS));
    local.set(Junction.TEMP_DEFINEDLOCALLY, true);
    local.set(Junction.TEMPERATURE_SCHEDULE, own);
    root.add(plain);
    root.add(local);
    try
    {
      SimParamsFeature.setDefaultZoneTemp(md, new UnitDouble(30, SI.CELSIUS));
      // The plain junction now holds a constant schedule built from the new default of 30 °C.
      assertEquals(Schedule.newConstant(new UnitDouble(30, SI.CELSIUS)), plain.get(Junction.TEMPERATURE_SCHEDULE));
      assertEquals(own, local.get(Junction.TEMPERATURE_SCHEDULE));
      // The undo runs through the same edit action the user would trigger.
      EditActions.UNDO.getOp().run(app, md);
      assertEquals(Schedule.newConstant(before), plain.get(Junction.TEMPERATURE_SCHEDULE));
    }
    finally
    {
      // Runs whether or not an assertion failed, so the junctions do not stay in the model.
      root.remove(plain);
      root.remove(local);
    }
  }
}
