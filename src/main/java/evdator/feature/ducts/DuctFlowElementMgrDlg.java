/*
 * Dialog that lists the duct flow elements on the left and edits the chosen one on the right.
 * Every editing widget is registered in d_bindings, whose load copies an element's values into the
 * widgets and whose store writes them back. commit stores the widgets into a clone and hands it to
 * the manager, which turns the differences into one undo step. Two CardLayouts, keyed by the enum
 * constant name(), show only the inputs of the chosen model and duct shape. init must run before
 * the dialog is used, since it supplies the manager and fills the list.
 */
package evdator.feature.ducts;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.colorscheme.ColorButton;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.units.UnitDoubleVR;

import evdator.EvdatorApp;
import evdator.Intl;
import evdator.data.EvdatorData;
import evdator.feature.dependencies.powerlaw.IPowerlawObj.DuctShape;
import evdator.feature.dependencies.powerlaw.PowerlawGuiUtil;
import evdator.feature.dependencies.powerlaw.PowerlawModel;
import evdator.feature.dependencies.powerlaw.PowerlawUtil;
import evdator.unitsystem.UnitSystem;

/**
 * Lists the duct flow elements with New and Delete, and edits the chosen one: name, description,
 * colour, powerlaw model with that model's inputs, and duct geometry. The edits of an element are
 * taken (as one undo step) when another element is chosen, on New or Delete, and on OK.
 */
public class DuctFlowElementMgrDlg extends guiDialog {
	private static final long serialVersionUID = 1L;

	private final EvdatorApp d_app;
	/**
	 * Holds every bound row, including the model and shape combos, so one load or store call
	 * covers the whole edit panel.
	 */
	private final PowerlawGuiUtil.Bindings<DuctFlowElement> d_bindings = new PowerlawGuiUtil.Bindings<>();
	private final DefaultListModel<DuctFlowElement> d_listModel = new DefaultListModel<>();
	private final JList<DuctFlowElement> d_list = new JList<>(d_listModel);
	/**
	 * Offers only the models whose usage includes DUCT.
	 */
	private final guiComboBox<PowerlawModel> d_modelCb = PowerlawGuiUtil.createPowerlawCombo(PowerlawModel.Usage.DUCT);
	private final guiComboBox<DuctShape> d_shapeCb = new guiComboBox<>(List.of(DuctShape.values()));
	/**
	 * The cards are added under PowerlawModel.name() and DuctShape.name(), and showCards looks
	 * them up by the same keys.
	 */
	private final CardLayout d_modelCards = new CardLayout(), d_shapeCards = new CardLayout();
	private final guiPanel d_modelPnl = new guiPanel(d_modelCards), d_shapePnl = new guiPanel(d_shapeCards);
	private final guiPanel d_editPnl = new guiPanel(new MigLayout(PowerlawGuiUtil.getStandardMigInsetsForTabs(), PowerlawGuiUtil.getStandardMigDimConstraintsForTabs()));
	/**
	 * Set in init; New and Delete call it, so those buttons need init to have run.
	 */
	private DuctFlowElementManager d_manager;
	/**
	 * The element the edit panel shows and commit writes to; null when the list is empty.
	 */
	private DuctFlowElement d_elem;
	/**
	 * True while refresh rebuilds the list, so the selection listener neither commits nor loads
	 * partway through.
	 */
	private boolean d_loading;

	public DuctFlowElementMgrDlg(Frame owner, EvdatorApp app, UnitSystem us) {
		super(owner, Intl.intl("Duct Flow Elements"), guiDialog.OK);
		d_app = app;

		d_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// commit runs before load so the shown edits reach the previously chosen element before
		// the widgets are overwritten; adjusting events are skipped, so this runs once per change.
		d_list.addListSelectionListener(e -> {
			if (!d_loading && !e.getValueIsAdjusting()) {
				commit();
				load(d_list.getSelectedValue());
			}
		});
		JButton newBtn = new JButton(Intl.intl("New")), deleteBtn = new JButton(Intl.intl("Delete"));
		newBtn.addActionListener(e -> {
			// Commits pending edits before the list is rebuilt; showInputDialog returns null on
			// cancel, and then nothing is added.
			commit();
			Object model = JOptionPane.showInputDialog(this, DuctFlowElement.POWERLAW_MODEL.getNameWithColon(), Intl.intl("New Duct Flow Element"),
					JOptionPane.QUESTION_MESSAGE, null, PowerlawUtil.getPowerlawsForUsage(PowerlawModel.Usage.DUCT).toArray(), PowerlawModel.DARCEY_COLEBROOK);
			if (model != null)
				refresh(d_manager.newElement((PowerlawModel) model));
		});
		deleteBtn.addActionListener(e -> {
			// Delete does nothing when no element is shown; after a delete, refresh(null) selects
			// the first remaining element.
			if (d_elem == null)
				return;
			commit();
			if (d_manager.delete(d_app, d_elem))
				refresh(null);
		});
		guiPanel listPnl = new guiPanel(new BorderLayout(0, 4));
		JScrollPane scroll = new JScrollPane(d_list);
		scroll.setPreferredSize(new java.awt.Dimension(180, 300));
		listPnl.add(scroll, BorderLayout.CENTER);
		guiPanel btns = new guiPanel();
		btns.add(newBtn);
		btns.add(deleteBtn);
		listPnl.add(btns, BorderLayout.SOUTH);

		PowerlawGuiUtil.addRow(d_editPnl, DuctFlowElement.NAME.getNameWithColon(), null, d_bindings.bind(DuctFlowElement.NAME, new guiTextField()));
		PowerlawGuiUtil.addRow(d_editPnl, DuctFlowElement.DESC.getNameWithColon(), null, d_bindings.bind(DuctFlowElement.DESC, new guiTextField()));
		PowerlawGuiUtil.addRow(d_editPnl, DuctFlowElement.COLOR.getNameWithColon(), null, d_bindings.bind(DuctFlowElement.COLOR, new ColorButton()));
		// The combo needs an explicit Binding: loading selects the element's model, and storing
		// writes the selected model back.
		PowerlawGuiUtil.addRow(d_editPnl, DuctFlowElement.POWERLAW_MODEL.getNameWithColon(), null, d_bindings.bind(d_modelCb,
				new PowerlawGuiUtil.Binding<DuctFlowElement>(d -> d_modelCb.setSelectedItem(d.get(DuctFlowElement.POWERLAW_MODEL)),
						d -> d.set(DuctFlowElement.POWERLAW_MODEL, (PowerlawModel) d_modelCb.getSelectedItem()))));
		// An unknown key makes CardLayout.show do nothing, so a duct model without a card here
		// would leave the previous card showing.
		d_modelPnl.add(PowerlawGuiUtil.createCardOrificeArea(us, d_bindings, true), PowerlawModel.ORIFICE_AREA.name());
		d_modelPnl.add(PowerlawGuiUtil.createCardConstantMassFlowFan(us, d_bindings), PowerlawModel.CONSTANT_MASS_FLOW_FAN.name());
		d_modelPnl.add(PowerlawGuiUtil.createCardConstantVolumeFlowFan(us, d_bindings), PowerlawModel.CONSTANT_VOLUME_FLOW_FAN.name());
		d_modelPnl.add(PowerlawGuiUtil.createCardPerformanceCurve(us, d_bindings), PowerlawModel.PERFORMANCE_CURVE.name());
		// The Darcy-Colebrook card holds only the roughness, and 0 is accepted.
		guiPanel dcCard = newCard();
		udRow(dcCard, us, DuctFlowElement.DUCT_ROUGHNESS, UnitSystem.LENGTH, true);
		d_modelPnl.add(dcCard, PowerlawModel.DARCEY_COLEBROOK.name());
		d_editPnl.add(d_modelPnl, "span, growx, wrap");
		// Switching the model shows its inputs at once, but the element changes only on the next
		// commit.
		d_modelCb.addActionListener(e -> showCards());

		PowerlawGuiUtil.addRow(d_editPnl, DuctFlowElement.DUCT_SHAPE.getNameWithColon(), null, d_bindings.bind(d_shapeCb,
				new PowerlawGuiUtil.Binding<DuctFlowElement>(d -> d_shapeCb.setSelectedItem(d.get(DuctFlowElement.DUCT_SHAPE)),
						d -> d.set(DuctFlowElement.DUCT_SHAPE, (DuctShape) d_shapeCb.getSelectedItem()))));
		// One card per DuctShape, each holding that shape's geometry inputs.
		guiPanel circle = newCard(), rect = newCard(), oval = newCard(), other = newCard();
		udRow(circle, us, DuctFlowElement.DUCT_CIRCLE_DIAMETER, UnitSystem.LENGTH, false);
		udRow(rect, us, DuctFlowElement.DUCT_RECT_WIDTH, UnitSystem.LENGTH, false);
		udRow(rect, us, DuctFlowElement.DUCT_RECT_HEIGHT, UnitSystem.LENGTH, false);
		udRow(oval, us, DuctFlowElement.DUCT_OVAL_MAJOR, UnitSystem.LENGTH, false);
		udRow(oval, us, DuctFlowElement.DUCT_OVAL_MINOR, UnitSystem.LENGTH, false);
		udRow(other, us, DuctFlowElement.DUCT_FLOW_AREA, UnitSystem.AREA, false);
		udRow(other, us, DuctFlowElement.DUCT_PERIMETER, UnitSystem.LENGTH, false);
		d_shapePnl.add(circle, DuctShape.CIRCLE.name());
		d_shapePnl.add(rect, DuctShape.RECTANGLE.name());
		d_shapePnl.add(oval, DuctShape.OVAL.name());
		d_shapePnl.add(other, DuctShape.OTHER.name());
		d_editPnl.add(d_shapePnl, "span, growx, wrap");
		d_shapeCb.addActionListener(e -> showCards());
		// Leakage rate may be 0, its default; the pressure difference must be above zero.
		udRow(d_editPnl, us, DuctFlowElement.DUCT_LEAKAGE_RATE, UnitSystem.LEAKAGE_RATE, true);
		udRow(d_editPnl, us, DuctFlowElement.PRESSURE_DIFFERENCE, UnitSystem.PRESSURE, false);

		getDialogPane().setLayout(new BorderLayout(8, 0));
		getDialogPane().add(listPnl, BorderLayout.WEST);
		getDialogPane().add(d_editPnl, BorderLayout.CENTER);
	}

	/**
	 * A card with no insets of its own, laid out in the same column constraints as the edit panel.
	 */
	private static guiPanel newCard() {
		return new guiPanel(new MigLayout("insets 0", PowerlawGuiUtil.getStandardMigDimConstraintsForTabs()));
	}

	/** A row with a unit field for prop, taking values above zero (or from zero with zeroOk). */
	private void udRow(guiPanel pnl, UnitSystem us, thunderheadeng.gui.framework.property.DisplayProp<thunderheadeng.units.UnitDouble> prop, int unitType,
			boolean zeroOk) {
		UnitDoubleVR range = UnitDoubleVR.above(0, us.getUnit(unitType), zeroOk);
		// The field shows and reads the value in the unit system's unit for unitType.
		PowerlawGuiUtil.addRow(pnl, prop.getNameWithColon(), prop.desc, d_bindings.bind(prop, ValueFields.udFld(range, us.getUnit(unitType))));
	}

	/**
	 * Must run before the dialog is shown; element is selected, or the first element when it is
	 * null.
	 */
	public void init(EvdatorData md, DuctFlowElementManager manager, DuctFlowElement element) {
		d_manager = manager;
		refresh(element);
	}

	/** Lists the elements anew and chooses elem (the first element when null). */
	private void refresh(DuctFlowElement elem) {
		d_loading = true;
		d_listModel.clear();
		d_manager.getElements().forEach(d_listModel::addElement);
		if (elem == null && !d_listModel.isEmpty())
			elem = d_listModel.get(0);
		// Runs with d_loading set, so the listener stays quiet and load is called explicitly
		// below.
		d_list.setSelectedValue(elem, true);
		d_loading = false;
		load(elem);
	}

	private void load(DuctFlowElement elem) {
		d_elem = elem;
		// Hides the editors when there is no element to edit.
		d_editPnl.setVisible(elem != null);
		if (elem != null)
			d_bindings.load(elem);
		// Called after load so the cards match the loaded model and shape, and also when elem is
		// null.
		showCards();
	}

	private void showCards() {
		// The instanceof tests skip a combo with no selection.
		if (d_modelCb.getSelectedItem() instanceof PowerlawModel model)
			d_modelCards.show(d_modelPnl, model.name());
		if (d_shapeCb.getSelectedItem() instanceof DuctShape shape)
			d_shapeCards.show(d_shapePnl, shape.name());
		// Revalidates because the swapped card can change the panel's size.
		d_editPnl.revalidate();
		d_editPnl.repaint();
	}

	/** Takes the shown edits into the chosen element through the manager. */
	private void commit() {
		if (d_elem == null)
			return;
		// Storing into a clone keeps elem unchanged until update compares the two and records only
		// the props that differ.
		DuctFlowElement edited = d_elem.clone();
		d_bindings.store(edited);
		d_manager.update(d_elem, edited);
		// Repaints the list so a changed name or colour shows at once.
		d_list.repaint();
	}

	@Override
	public boolean validateData(boolean showWarn, boolean allowModify) {
		// Commits only when changes are allowed; it always returns true, leaving range checks to
		// the fields.
		if (allowModify)
			commit();
		return true;
	}
}
