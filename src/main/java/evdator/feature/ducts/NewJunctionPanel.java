/*
 * Options panel for creating a junction, made of stacked name, properties, location and create
 * sections divided by separators. updateFromProps and updateToProps copy the name and relative
 * elevation between the fields and a JunctionBuilder. The anonymous LocationPanel handles
 * Junction.LOCATION itself. It converts between the builder's Point3d, stored in
 * Geometry.LENGTH_UNIT, and the UnitPoint3D it displays.
 */
package evdator.feature.ducts;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.units.UnitPoint3D;
import thunderheadeng.util.Predicates;

import evdator.Intl;
import evdator.data.EvdatorData;
import evdator.geom.Geometry;
import evdator.gui.APropEditPanel;
import evdator.gui.MerlinUDF;
import evdator.gui.guiUtil;
import evdator.mv.gui.CreatePanel;
import evdator.mv.gui.LocationPanel;
import evdator.unitsystem.UnitSystem;
import evdator.util.MerlinProps;

public class NewJunctionPanel extends APropEditPanel<JunctionBuilder>
{
	private static final long serialVersionUID = 1L;

	private final guiTextField d_nameFld = initValueField(new guiTextField());
	private final MerlinUDF d_relHeightFld;
	
	public NewJunctionPanel(EvdatorData vd)
	{
		super(Junction.NAME);
		
		d_nameFld.setToolTipText(Intl.intl("Name"));
		
		// Name
		
		guiPanel namePnl = new guiPanel();
		GridBagHelper gb = new GridBagHelper(namePnl);
		gb.addRow(new guiLabel(Intl.intl("Name:")), d_nameFld, 0, 1.0);
		
		// Location
		
		guiPanel locPnl = new guiPanel();
		gb = new GridBagHelper(locPnl);
		
		LocationPanel locPanel = new LocationPanel(6, Junction.LOCATION)
		{
			@Override
			protected void updateToProps(MerlinProps props)
			{
				// The displayed point is converted to Geometry.LENGTH_UNIT before being stored, so
				// the builder always holds the location in that unit whatever the display unit.
				props.set(Junction.LOCATION, getValue().getPoint3dValue(Geometry.LENGTH_UNIT));
			}
			
			@Override
			protected void updateFromProps(MerlinProps props)
			{
				// Wraps the stored point back into a UnitPoint3D tagged with Geometry.LENGTH_UNIT
				// for display.
				setValue(new UnitPoint3D(props.get(Junction.LOCATION), Geometry.LENGTH_UNIT));
			}
		};
		
		gb.addRow(locPanel);
		
		
		// Junction properties
		
		guiPanel propsPnl = new guiPanel();
		gb = new GridBagHelper(propsPnl);
		
		guiLabel relHeightLbl = guiUtil.lbl(Junction.RELATIVE_ELEVATION.getNameWithColon(), Junction.RELATIVE_ELEVATION.getDisplayDesc());
		d_relHeightFld = initValueField(new MerlinUDF(UnitSystem.LENGTH));
		
		gb.addRow(relHeightLbl, d_relHeightFld, 0, 1.0);
		
		
		// Create
		
		CreatePanel<JunctionBuilder> createPnl = new CreatePanel<>(Intl.intl("Create"), Predicates.alwaysTrue(), (btn, builder) -> builder.create(btn));
		
		
		// Sections are stacked in this order, so properties appear above location, even though
		// location is built first.
		addSection(namePnl);
		addSeparator();
		addSection(propsPnl);
		addSeparator();
		addSection(locPnl);
		addSeparator();
		addSection(createPnl);
	}
	
	@Override
	protected void updateFromProps(JunctionBuilder props)
	{
		d_nameFld.setText(props.get(Junction.NAME));
		d_relHeightFld.setValue(props.get(Junction.RELATIVE_ELEVATION));
	}
	
	@Override
	protected void updateToProps(JunctionBuilder props)
	{
		props.set(Junction.NAME, d_nameFld.getValue());
		props.set(Junction.RELATIVE_ELEVATION, d_relHeightFld.getValue());
	}
}
