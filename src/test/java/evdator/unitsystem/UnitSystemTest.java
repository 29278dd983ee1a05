/*
 * Checks that values made in English units convert to the matching SI units, and how
 * UnitSystem.getType finds the type of a unit.
 */
package evdator.unitsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;
import org.junit.jupiter.api.Test;

class UnitSystemTest {
    @Test
    void englishValuesConvertToSi() {
        // newud makes a value in the English system's unit for the type, and get reads it in the
        // SI system's unit: 1 ft is 0.3048 m, 1 in is 2.54 cm, and 68 °F is 20 °C.
        assertEquals( 0.3048, EnglishUS.newud( 1, UnitSystem.LENGTH ).get( SIUS.unit( UnitSystem.LENGTH ) ), 1e-12 );
        assertEquals( 2.54, EnglishUS.newud( 1, UnitSystem.SHORT_LENGTH ).get( SIUS.unit( UnitSystem.SHORT_LENGTH ) ), 1e-12 );
        assertEquals( 20, EnglishUS.newud( 68, UnitSystem.TEMPERATURE ).get( SIUS.unit( UnitSystem.TEMPERATURE ) ), 1e-9 );
        assertEquals( 248.834, EnglishUS.newud( 1, UnitSystem.PRESSURE ).get( SIUS.unit( UnitSystem.PRESSURE ) ), 1e-3 );
        assertEquals( 0.00056827, EnglishUS.newud( 1, UnitSystem.DESIGN_FLOW_RATE ).get( SIUS.unit( UnitSystem.DESIGN_FLOW_RATE ) ), 1e-12 );
        assertEquals( 4186.8, EnglishUS.newud( 1, UnitSystem.SPECIFIC_HEAT ).get( SIUS.unit( UnitSystem.SPECIFIC_HEAT ) ), 1e-6 );
        assertEquals( 10.7639, EnglishUS.newud( 1, UnitSystem.PERSONS_DENSITY ).get( SIUS.unit( UnitSystem.PERSONS_DENSITY ) ), 1e-4 );
    }

    @Test
    void getTypeTriesTheUnitThenItsSystemUnit() {
        // Both systems are fetched first so their units are registered before getType looks them
        // up.
        SIUS.getInstance();
        EnglishUS.getInstance();
        // the exact unit
        assertEquals( UnitSystem.SHORT_LENGTH, UnitSystem.getType( NonSI.INCH ) );
        assertEquals( UnitSystem.LENGTH, UnitSystem.getType( NonSI.FOOT ) );
        // the meter stays LENGTH: SHORT_LENGTH is no default
        assertEquals( UnitSystem.LENGTH, UnitSystem.getType( SI.METER ) );
        // PERCENT's system unit is ONE, but NONE is put later
        assertEquals( UnitSystem.NONE, UnitSystem.getType( Unit.ONE ) );
        // not registered: the minute through the second, the kelvin as the default temperatures' system unit
        assertEquals( UnitSystem.TIME, UnitSystem.getType( NonSI.MINUTE ) );
        assertEquals( UnitSystem.TEMPERATURE, UnitSystem.getType( SI.KELVIN ) );
        // A unit that no type knows, directly or through its system unit, gives -1.
        assertEquals( -1, UnitSystem.getType( SI.JOULE ) );
    }
}
