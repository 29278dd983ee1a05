/*
 * Singleton unit system built once when the class loads, using feet, pounds, inches and Fahrenheit
 * for most types. Each addUnit call records the unit for its type in this system and also in the
 * reverse map shared with other systems. Passing true also maps the unit's system unit back to the
 * type, so getType can resolve a value given in SI. unit and newud are static shortcuts that go
 * through the singleton, and a type that was never registered yields the null from the map lookup.
 */
package evdator.unitsystem;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;

import evdator.Intl;

public class EnglishUS extends UnitSystem {
    private static final EnglishUS s_instance = new EnglishUS();
    
    private EnglishUS() {
        super( Intl.intl("EN") );

        addUnit(LENGTH, NonSI.FOOT, true);
        addUnit(TIME, SI.SECOND, true);
        addUnit(AREA, NonSI.FOOT.pow(2), true);
        addUnit(VELOCITY, NonSI.FOOT.divide(SI.SECOND), true);
        addUnit(VOLUME, NonSI.FOOT.pow(3), true);
        
        // Not the default for its type, so metre, the system unit of inch, stays mapped to LENGTH
        // rather than being overwritten to SHORT_LENGTH.
        addUnit(SHORT_LENGTH, NonSI.INCH, false);
        addUnit(ANGLE, NonSI.DEGREE_ANGLE, true);
        addUnit(ACCEL, NonSI.FOOT.divide(SI.SECOND.pow(2)), true);
        addUnit(PERSONS, Unit.ONE.alternate("pers"), true);
        addUnit(PERSONS_DENSITY, Unit.ONE.alternate("pers").divide(NonSI.FOOT.pow(2)), true);
        addUnit(PERCENT, NonSI.PERCENT, true);
        addUnit(NONE, Unit.ONE, true);
        addUnit(ANGLE_SPEED, NonSI.DEGREE_ANGLE.divide(SI.SECOND), true);
        addUnit(ZOOM_SPEED, NonSI.PERCENT.divide(SI.SECOND), true);
        addUnit(EXTINCTION_COEFFICIENT, NonSI.FOOT.pow(-1).label("1/ft"), true);
        addUnit(TEMPERATURE, NonSI.FAHRENHEIT, true);
        addUnit( PRESSURE, NonSI.INCH_OF_MERCURY.multiply( 0.0734807847747814d ).label( "inWC" ), true );
        addUnit( DESIGN_FLOW_RATE, SI.KILOGRAM.divide( SI.SECOND ).multiply( 0.00056827d ).label( "scfm" ), true );
        // Molecular mass, diffusion coefficient and species diameter keep metric units in this
        // system too.
        addUnit( MOLECULAR_MASS, SI.GRAM.divide( SI.MOLE ), true );
        addUnit( DIFFUSION_COEFFICIENT, SI.METER.pow( 2 ).divide( SI.SECOND ), true );
        addUnit( SPECIFIC_HEAT, NonSI.BTU.divide( NonSI.POUND.multiply(NonSI.RANKINE) ), true );
        
        addUnit( SPECIES_DIAMETER, SI.MICRO(SI.METER), false );
        addUnit( DENSITY, NonSI.POUND.divide( NonSI.FOOT.pow(3) ), false );
        addUnit( SPECIES_DECAY_RATE, Unit.ONE.alternate( "parts" ).divide( SI.SECOND ), false );
        addUnit( UVGI_SUSCEPTIBILITY, SI.CENTI( SI.METER ).pow(2).divide( SI.MICRO( SI.JOULE ) ), false );
        addUnit( SPECIES_CONCENTRATION, SI.KILOGRAM.alternate( "lb_cont" ).divide( SI.KILOGRAM.alternate( "lb_air" ) ), false );
        addUnit( MASS_RATE, NonSI.POUND.divide( SI.SECOND ), false );
        addUnit( VOLUME_FLOW_RATE, NonSI.FOOT.pow( 3 ).divide( SI.SECOND ), false );
        // Only gives the cubic-foot-per-minute unit the name "cfm"; it is not passed to addUnit,
        // so no type maps to it.
        NonSI.FOOT.pow( 3 ).divide( NonSI.MINUTE ).alias( "cfm" );
        addUnit( LEAKAGE_RATE, NonSI.FOOT.pow( 3 ).divide( SI.SECOND ).divide( NonSI.FOOT.pow( 2 ) ), false );
    }
    
    public static EnglishUS getInstance() { return s_instance; }
    public static Unit unit( final int type ) { return getInstance().getUnit( type ); }
    public static UnitDouble newud( final double val, final int id ) {
        return new UnitDouble( val, unit( id ) );
    }
}
