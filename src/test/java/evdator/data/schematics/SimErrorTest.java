/*
 * Builds SimError objects directly and checks what getWarningInfo returns for the objects column,
 * the level column and the two text columns. No app is started, because plain constructors are
 * enough.
 */
package evdator.data.schematics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import evdator.data.AMerlinObj;
import evdator.data.IMerlinObj;
import evdator.feature.props.PropertyDefs;
import evdator.feature.tags.Tag;

class SimErrorTest
{
  /** A model object without a name. */
  private static class Unnamed extends AMerlinObj
  {
    @Override
    public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
    {
      return null;
    }
  }

  @Test
  void objectsInfoJoinsNamesWithEmptyEntriesForUnnamedObjects()
  {
    // The objects are joined with "; " in the order given. The unnamed object adds an empty entry
    // between the others, which gives "A; ; B".
    SimError err = new SimError(SimError.Level.CRITICAL, "cause", "fix", new Tag("A"), new Unnamed(), new Tag("B"));
    assertEquals("A; ; B", err.getWarningInfo(SimError.WARNINGINFO_OBJS));
    // An error with no objects gives an empty string.
    assertEquals("", new SimError(SimError.Level.CRITICAL, "cause", "fix").getWarningInfo(SimError.WARNINGINFO_OBJS));
  }

  @Test
  void levelInfoSortsCriticalFirstAndOtherIndicesGiveCauseAndFix()
  {
    SimError moderate = new SimError(SimError.Level.MODERATE, "cause", "fix");
    SimError critical = new SimError(SimError.Level.CRITICAL, "cause", "fix");
    @SuppressWarnings("unchecked")
    Comparable<Object> criticalIcon = (Comparable<Object>)critical.getWarningInfo(SimError.WARNINGINFO_LEVEL);
    Object moderateIcon = moderate.getWarningInfo(SimError.WARNINGINFO_LEVEL);

    assertEquals("CRITICAL", criticalIcon.toString());
    assertEquals("MODERATE", moderateIcon.toString());
    // A negative compareTo puts CRITICAL before MODERATE when the level column is sorted.
    assertTrue(criticalIcon.compareTo(moderateIcon) < 0);
    // Indices 0 and 1 give back the two texts passed to the constructor, in the same order.
    assertEquals(List.of("cause", "fix"), List.of(critical.getWarningInfo(0), critical.getWarningInfo(1)));
  }
}
