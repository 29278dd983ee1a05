/*
 * Lets a cursor tool pick a location by snapping only onto the horizontal plane at the Z value the
 * getZ callback gives for that tool, and reports the snapped points through setLoc. Mouse moves
 * and left presses refresh the location. A later left release calls createIfValid, but only if an
 * earlier refresh found snaps. The d_p0Set flag carries that state between the calls and is
 * cleared once creation has been requested.
 */
package evdator.mv.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.Plane3d;
import thunderheadeng.scene3d.navtools.AToolFunction;
import thunderheadeng.scene3d.navtools.CursorTool;
import thunderheadeng.scene3d.navtools.SnapMode;
import thunderheadeng.scene3d.picking.DefaultFilter;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.ISnapConstraint;
import thunderheadeng.scene3d.picking.IsectInfo;
import thunderheadeng.scene3d.picking.PlanarConstraint;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

/**Handle choosing a location where only snaps onto the horizontal plane at the
 * tool's Z level are considered.
 */
public class ZLevelLocFunc< T extends CursorTool > extends AToolFunction< T > {

    /**
     * True once a refresh found P1 snaps; the fallback path in updateLocation leaves it unchanged.
     */
    private boolean d_p0Set = false;

    private final BiConsumer< T, Iterable< Point3d > > d_setLoc;
    private final BiConsumer< T, Component > d_createIfValid;
    private final Function< T, Double > d_getZ;

    public ZLevelLocFunc( BiConsumer< T, Iterable< Point3d > > setLoc,
            BiConsumer< T, Component > createIfValid,
            Function< T, Double > getZ
    ) {
        d_setLoc = setLoc;
        d_createIfValid = createIfValid;
        d_getZ = getZ;
    }


    @Override
    public Pair< SnapMode, IIsectFilter > getSnapInfo( T tool ) {
        return new Pair<>( SnapMode.FILTERED_TWO_PASS, new DefaultFilter() );
    }


    @Override
    public Cursor getCursor( T tool ) {
        return null;
    }


    @Override
    public ISnapConstraint getSnapConstraint( T tool ) {
        // Plane with normal +Z through (0, 0, z), so when getZ returns 3.0 every snap lands at z =
        // 3.0; a null Double from getZ would throw on unboxing.
        return new PlanarConstraint( new Plane3d( 
            new Vector3d( 0, 0, 1 ),
            new Point3d( 0, 0, d_getZ.apply( tool ) )
        ) );
    }


    private void updateLocation( T tool ) {
        // Prefers the intersection points of P1's final snaps and falls back to P0's final snap
        // location as a single point.
        final Collection< IsectInfo > isects = tool.getP1().getFinalSnaps();
        if( !isects.isEmpty() ) {
            final Collection< Point3d > locs = theUtil.map( isects, snap -> snap.isectPoint );
            if( !locs.isEmpty() ) {
                d_setLoc.accept( tool, locs );
                d_p0Set = true;
                return;
            } // else continue
        } // else continue

        d_setLoc.accept( tool, Collections.singleton( tool.getP0().getFinalSnapLocation() ) );
    }


    @Override
    public void mouseMoved( T tool, MouseEvent e ) {
        updateLocation( tool );
    }


    @Override
    public void mouseDragged( T tool, MouseEvent e ) {
        // nop
    }


    @Override
    public void mousePressed( T tool, MouseEvent e ) {
        if( e.getButton() != MouseEvent.BUTTON1 ) return;

        updateLocation( tool );
    }


    @Override
    public void mouseReleased( T tool, MouseEvent e ) {
        if( d_p0Set
                && e.getButton() == MouseEvent.BUTTON1
        ) {
            // Clearing the flag afterwards means another creation needs a fresh refresh that finds
            // snaps.
            d_createIfValid.accept( tool, e.getComponent() );
            d_p0Set = false;
        } // else continue
    }
}
