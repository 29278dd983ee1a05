/*
 * Singleton metric unit system built once when the class loads, registering metres, kilograms,
 * seconds, Celsius and pascals through addUnit. Types flagged true also map their system unit back
 * to the type in the reverse map shared with other systems, and a later put of an equal unit
 * overwrites an earlier one. unit and newud are static shortcuts through the singleton.
 */
package evdator.unitsystem;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;

import evdator.Intl;

public class SIUS extends UnitSystem {
    private static final SIUS s_instance = new SIUS();
    
    private SIUS() {
        super( Intl.intl("SI") );
        
        addUnit(LENGTH, SI.METER, true);
        addUnit(TIME, SI.SECOND, true);
        addUnit(AREA, SI.METER.pow(2), true);
        addUnit(VELOCITY, SI.METER.divide(SI.SECOND), true);
        addUnit(VOLUME, SI.METER.pow(3), true);
        
        // Centimetre is not the default for its type, so metre stays mapped to LENGTH rather than
        // SHORT_LENGTH.
        addUnit(SHORT_LENGTH, SI.CENTI(SI.METER), false);
        addUnit(ANGLE, NonSI.DEGREE_ANGLE, true);
        addUnit(ACCEL, SI.METER.divide(SI.SECOND.pow(2)), true);
        // An alternate of ONE labelled "pers" keeps persons apart from NONE, which uses ONE
        // itself, as keys of the shared reverse map.
        addUnit(PERSONS, Unit.ONE.alternate("pers"), true);
        addUnit(PERSONS_DENSITY, Unit.ONE.alternate("pers").divide(SI.METER.pow(2)), true);
        addUnit(PERCENT, NonSI.PERCENT, true);
        addUnit(NONE, Unit.ONE, true);
        addUnit(ANGLE_SPEED, NonSI.DEGREE_ANGLE.divide(SI.SECOND), true);
        addUnit(ZOOM_SPEED, NonSI.PERCENT.divide(SI.SECOND), true);
        addUnit(EXTINCTION_COEFFICIENT, SI.METER.pow(-1).label("1/m"), true);
        addUnit(TEMPERATURE, SI.CELSIUS, true );
        addUnit( PRESSURE, SI.PASCAL, true );
        addUnit( DESIGN_FLOW_RATE, SI.KILOGRAM.divide( SI.SECOND ), true );
        addUnit( MOLECULAR_MASS, SI.GRAM.divide( SI.MOLE ), true );
        addUnit( DIFFUSION_COEFFICIENT, SI.METER.pow( 2 ).divide( SI.SECOND ), true );
        addUnit( SPECIFIC_HEAT, SI.JOULE.divide( SI.KILOGRAM.multiply( SI.KELVIN ) ), true );
        
        addUnit( SPECIES_DIAMETER, SI.MICRO(SI.METER), false );
        addUnit( DENSITY, SI.KILOGRAM.divide( SI.METER.pow(3) ), false );
        addUnit( SPECIES_DECAY_RATE, Unit.ONE.alternate( "parts" ).divide( SI.SECOND ), false );
        addUnit( UVGI_SUSCEPTIBILITY, SI.CENTI( SI.METER ).pow(2).divide( SI.MICRO( SI.JOULE ) ), false );
        // Two kilogram alternates with different names, so the concentration ratio is told apart
        // from a plain mass ratio.
        addUnit( SPECIES_CONCENTRATION, SI.KILOGRAM.alternate( "kg_cont" ).divide( SI.KILOGRAM.alternate( "kg_air" ) ), false );
        addUnit( MASS_RATE, SI.KILOGRAM.divide( SI.SECOND ), false );
        addUnit( VOLUME_FLOW_RATE, SI.METER.pow( 3 ).divide( SI.SECOND ), false );
        // Leakage is litres per second per square metre here, while EnglishUS uses cubic feet per
        // second per square foot.
        addUnit( LEAKAGE_RATE, NonSI.LITER.divide( SI.SECOND ).divide( SI.METER.pow( 2 ) ), false );
    }
    
    public static SIUS getInstance() { return s_instance; }
    public static Unit unit( final int type ) { return getInstance().getUnit( type ); }
    public static UnitDouble newud( final double val, final int id ) {
        return new UnitDouble( val, unit( id ) );
    }
}
