/*
 * Tracks one unit type id rather than a fixed unit: getUnit asks MerlinUtil for the current
 * display unit on every call, so it follows switches of the unit system. When registered as an
 * event observer, update flags its observable proxy as changed whenever the EvdatorData events
 * report UNITSYSTEM_CHANGED, so its own observers know to re-read the unit.
 */
package evdator.unitsystem;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.IUnitSrc;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.IObserver;
import thunderheadeng.util.ObservableProxy;

import evdator.data.EvdatorData;
import evdator.util.MerlinUtil;

/**A {@code MerlinUnitType} is a {@link IUnitSrc} that can be used to track a
 * specific unit through changes to the unit system.
 */
public class MerlinUnitType implements IUnitSrc,IEventObserver {
    private final ObservableProxy d_observable;
    private final int d_id;
    
    public MerlinUnitType( final int id ) {
        d_observable = new ObservableProxy( this );
        d_id = id;
    }
    
    public void addObserver( final IObserver observer, final boolean weakRef ) { d_observable.addObserver( observer, weakRef ); }
    public void deleteObserver( final IObserver observer ) { d_observable.deleteObserver( observer ); }
    
    @Override
    public Unit getUnit() { return MerlinUtil.getCurrentDisplayUnit( d_id ); }
    
    @Override
    public void update( final Events events ) {
        if( events.getEvents( EvdatorData.class )
                .hasChangedObjs( EvdatorData.UNITSYSTEM_CHANGED )
        ) d_observable.setChanged( true );
    }
}
