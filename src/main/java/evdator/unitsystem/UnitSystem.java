package evdator.unitsystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.IUnitSrc;

import evdator.EvdatorApp;

/**
 * Fully defines the units of the calculation system, mapping each unit type
 * to the unit used for it.
 */
public abstract class UnitSystem {
    /**
     * Type ids are the keys of d_typeUnitMap and the values of s_unitTypeMap. They must stay
     * distinct and non-negative, since getType returns -1 for an unknown unit.
     */
    public static final int LENGTH = 0;
    public static final int TIME = 1;
    public static final int AREA = 2;
    public static final int VELOCITY = 3;
    public static final int SHORT_LENGTH = 4;
    public static final int ANGLE = 5;
    public static final int ACCEL = 6;
    public static final int PERSONS = 7;
    public static final int PERSONS_DENSITY = 8;
    public static final int PERCENT = 9;
    public static final int NONE = 10;
    public static final int ANGLE_SPEED = 11;
    public static final int ZOOM_SPEED = 12;
    public static final int EXTINCTION_COEFFICIENT = 13;
    public static final int TEMPERATURE = 14;
    public static final int PRESSURE = 15;
    public static final int VOLUME = 16;
    
    public static final int DESIGN_FLOW_RATE = 17;
    public static final int MOLECULAR_MASS = 18;
    public static final int DIFFUSION_COEFFICIENT = 19;
    public static final int SPECIFIC_HEAT = 20;
    public static final int SPECIES_DIAMETER = 21;
    public static final int DENSITY = 22;
    public static final int SPECIES_DECAY_RATE = 23;
    public static final int UVGI_SUSCEPTIBILITY = 24;
    public static final int SPECIES_CONCENTRATION = 25;
    public static final int MASS_RATE = 26;
    public static final int VOLUME_FLOW_RATE = 27;
    public static final int LEAKAGE_RATE = 28;
    
    /**Maps each registered unit to its type.*/
    private final static Map< Unit, Integer > s_unitTypeMap = new HashMap<>();
    
    
    private final String d_name;
    private final Map< Integer, Unit > d_typeUnitMap;
    
    public UnitSystem( final String name ) {
        d_name = name;
        d_typeUnitMap = new HashMap<>();
    }
    
    /**
     * A later call for the same type replaces its unit in this system.
     * s_unitTypeMap is shared by all systems, so for an equal unit the last put in any system
     * wins. For example, SIUS puts kg/s as MASS_RATE, but EnglishUS's default DESIGN_FLOW_RATE
     * puts its system unit kg/s as DESIGN_FLOW_RATE. getType(kg/s) therefore depends on which
     * class initialized last.
     */
    protected void addUnit( final int type, final Unit unit, final boolean defForType ) {
        d_typeUnitMap.put( type, unit );
        s_unitTypeMap.put( unit, type );
        
        // if a default unit for a type, add the system unit too
        if( defForType ) {
            // Lets getType resolve other units sharing this system unit. For example, with
            // EnglishUS, getType(SI.METER) gives LENGTH because the foot is LENGTH's default.
            s_unitTypeMap.put( unit.getSystemUnit(), type );
        } // else continue
    }
    
    public String getSystemName() { return d_name; }
    
    /**
     * Tries the exact unit first, then its system unit. u must not be null, since getSystemUnit is
     * called on a miss.
     */
    public static int getType( final Unit u ) {
        // first, try the unit directly
        Integer type = s_unitTypeMap.get( u );
        if( type == null ) {
            // if failed, try the system unit of the unit
            type = s_unitTypeMap.get( u.getSystemUnit() );
        }
        
        // if failed, return -1, else return type
        return type == null
                ? -1
                : type;
    }
    
    /**
     * Each call returns a new MerlinUnitType. With observeChanges it is added to the app's data
     * events, so an app must exist or requireNonNull throws NullPointerException.
     */
    public static IUnitSrc getType( final int unitId, final boolean observeChanges ) {
        final MerlinUnitType ut = new MerlinUnitType( unitId );
        
        if( observeChanges ) Objects.requireNonNull( EvdatorApp.getApp() ).getData().getEvents().addObserver( ut );
        
        return ut;
    }
    
    /**
     * Returns null for a type this system never added.
     */
    public Unit getUnit( final int type ) {
        return d_typeUnitMap.get( type );
    }
    
    public Unit getLength() { return getUnit( LENGTH ); }
    public Unit getTime() { return getUnit( TIME ); }
    public Unit getArea() { return getUnit( AREA ); }
    public Unit getPersonsDensity() { return getUnit( PERSONS_DENSITY ); }
    public Unit getAngle() { return getUnit( ANGLE ); }
    public Unit getTemperature() { return getUnit( TEMPERATURE ); }
    public Unit getPressure() { return getUnit( PRESSURE ); }
    public Unit getVolume() { return getUnit( VOLUME ); }
    public Unit getDesignFlowRate() { return getUnit( DESIGN_FLOW_RATE ); }
    public Unit getVelocity() { return getUnit( VELOCITY ); }
    public Unit getMassRate() { return getUnit( MASS_RATE ); }
    public Unit getDensity() { return getUnit( DENSITY ); }
    public Unit getLeakageRate() { return getUnit( LEAKAGE_RATE ); }
}
