/*
 * Builds a three-section selection editor for duct segments: the flow element with its multiplier,
 * the segment length and junction direction, and a loss-coefficient section. getSections creates
 * the sections on its first call. Each section holds property connections; initFromProp fills a
 * control from the selected objects, and setProp writes edits back. The nested connection classes
 * handle controls that do not hold one plain value: an element edit button, junction navigation
 * buttons, a direction arrow toggle, length fields shown or hidden by selection, and a panel shown
 * only for Darcey-Colebrook elements.
 */
package evdator.feature.ducts;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.miginfocom.swing.MigLayout;

import org.jscience.physics.units.Unit;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.HTMLBtn;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiMultiStateCheckBox;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiValueField;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.PropValue;
import thunderheadeng.util.TypedProp;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.actions.AMerlinOp;
import evdator.actions.CompElementActions;
import evdator.actions.MerlinOpImpl;
import evdator.actions.UIHook;
import evdator.actions.Undo;
import evdator.data.CompositePropertyUtil;
import evdator.data.IMerlinObj;
import evdator.data.EvdatorData;
import evdator.feature.comps.ISelectionRibbon;
import evdator.feature.comps.SelectionRibbonHelper;
import evdator.feature.dependencies.powerlaw.PowerlawModel;
import evdator.gui.MerlinComboBox;
import evdator.gui.MerlinUDF;
import evdator.gui.guiUtil;
import evdator.gui.value.ScheduleField;
import evdator.mv.gui.PropConnections;
import evdator.mv.gui.SelectionEditorPanel;
import evdator.mv.gui.SelectionEditorPanel.EditorPanel;
import evdator.unitsystem.UnitSystem;
import evdator.util.MerlinUtil;

public class SegmentRibbon implements ISelectionRibbon
{
    /**
     * Sections in display order; an empty list means createSections has not run yet, which
     * getSections relies on.
     */
    private final List<EditorPanel> d_sections = new ArrayList<>();
    
    /**
     * Each block builds its controls and connections, then creates a section and registers the
     * connections on it so the panel can drive loading and saving; the order of newSection calls
     * fixes the section order.
     */
    private void createSections()
    {
        //--------------------
        guiLabel _elementLbl = guiUtil.lblProp(Segment.ELEMENT);
        MerlinComboBox<DuctFlowElement> _elementCb = new MerlinComboBox<>(EvdatorApp.getAppData(), DuctFlowElement.class);
        PropConnections.ComboPropConn _elementConn = new PropConnections.ComboPropConn<>(
                new CompElementActions.DefProp(Segment.ELEMENT),
                _elementCb);
        HTMLBtn _elementEditBtn = new HTMLBtn(Intl.intl("Edit..."));
        EditPropDuctFlowElement _editElementConn = new EditPropDuctFlowElement(Segment.ELEMENT, _elementEditBtn);
        guiLabel _multiplierLbl = guiUtil.lblProp(Segment.MULTIPLIER);
        // The multiplier schedule is unitless and limited to the range 0 to 1.
        PropConnections.ScheduleProp _multiplierConn = SelectionRibbonHelper.scheduleConn(
                Segment.MULTIPLIER, Segment.MULTIPLIER.name, 
                UnitSystem.NONE,
                UnitDoubleVR.between(0.0, 1.0, Unit.ONE, true, true));
        ScheduleField _multiplierFld = _multiplierConn.getControl();
        
        //------
        EditorPanel _section1 = newSection();
        
        GridBagHelper _gb = new GridBagHelper(_section1);
        _gb.rowSpace = 1;
        _gb.addRow(createTitleLabel(Intl.intl("Flow")), 0, 1.0);
        _gb.add(_elementLbl);
        // The element combo and its edit button share one row, with the remaining width given to
        // this cell.
        _gb.add(_elementCb, _elementEditBtn,  0, 1.0);
        _gb.addRow();
        _gb.addRow(_multiplierLbl,  _multiplierFld,  0, 1.0);
        
        _section1.addConnection(_elementConn);
        _section1.addConnection(_editElementConn);
        _section1.addConnection(_multiplierConn);
        
        //----------------
        PropConnections.BoolPropConnection _overrideLengthConn = SelectionRibbonHelper.boolConn(Segment.USE_MANUAL_LENGTH, Segment.AUTO_LENGTH.getNameWithColon());
        guiMultiStateCheckBox _overrideLengthCb = _overrideLengthConn.getControl();
        _overrideLengthCb.setToolTipText(Segment.USE_MANUAL_LENGTH.getDisplayDesc());
        
        PropConnections.UDPropConnection _autoLengthConn = SelectionRibbonHelper.udConn(Segment.AUTO_LENGTH, UnitSystem.LENGTH);
        MerlinUDF _autoLengthFld = (MerlinUDF)_autoLengthConn.getControl();
        // The automatic length is shown read-only; it is never written from this ribbon.
        _autoLengthFld.setEditable(false);
        
        PropConnections.UDPropConnection _manualLengthConn = SelectionRibbonHelper.udConn(Segment.MANUAL_LENGTH, UnitSystem.LENGTH);
        MerlinUDF _manualLengthFld = (MerlinUDF)_manualLengthConn.getControl();
        
        // The junction and direction buttons start blank; their connections set the text in
        // initFromProp.
        HTMLBtn _junctionABtn = new HTMLBtn("");
        JunctionPropConn _junctionAConn = new JunctionPropConn(Segment.JUNCTION_A, _junctionABtn);
        HTMLBtn _junctionBBtn = new HTMLBtn("");
        JunctionPropConn _junctionBConn = new JunctionPropConn(Segment.JUNCTION_B, _junctionBBtn);
        HTMLBtn _directionBtn = new HTMLBtn("");
        DirectionPropConn _directionConn = new DirectionPropConn(Segment.DIRECTION_A_TO_B, _directionBtn); 
        
        //----
        EditorPanel _section2 = newSection();
        _gb = new GridBagHelper(_section2);
        _gb.addRow(createTitleLabel(Intl.intl("Segment Data")), 0, 1.0);
        // auto and manual length fields share one cell; only one is visible at a time
        guiPanel lengthPnl = new guiPanel(new MigLayout("insets 0"));
        lengthPnl.add(_overrideLengthCb);
        // Hidemode 3 makes a hidden field take no space, so whichever field is visible fills the
        // shared cell alone.
        lengthPnl.add(_autoLengthFld, "cell 1 0, hidemode 3");
        lengthPnl.add(_manualLengthFld, "cell 1 0, hidemode 3");
        _gb.addRow(lengthPnl);
        guiPanel directionPnl = new guiPanel(new MigLayout("insets 0"));
        directionPnl.add(_junctionABtn);
        directionPnl.add(_directionBtn);
        directionPnl.add(_junctionBBtn);
        _gb.addRow(directionPnl);
        _section2.addConnection(_overrideLengthConn);
        _section2.addConnection(_autoLengthConn);
        _section2.addConnection(_manualLengthConn);
        _section2.addConnection(_junctionAConn);
        _section2.addConnection(_directionConn);
        _section2.addConnection(_junctionBConn);
        
        // These extra connections on AUTO_LENGTH and MANUAL_LENGTH only adjust visibility,
        // editability and value by selection size; the plain connections above do the reading and
        // writing.
        _section2.addConnection(new AutoLengthPropConn(_autoLengthFld));
        _section2.addConnection(new ManualLengthPropConn(_manualLengthFld));

        // Swaps the length fields as soon as the checkbox is clicked, so the matching field shows
        // before the value is reloaded; the length connections set visibility again on each
        // initFromProp.
        _overrideLengthCb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(_overrideLengthCb.isSelected()) {
                    _manualLengthFld.setVisible(true);
                    _autoLengthFld.setVisible(false);
                } else {
                    _manualLengthFld.setVisible(false);
                    _autoLengthFld.setVisible(true);
                }
                // Visibility changes alter the layout, so the section must be laid out again and
                // repainted.
                _section2.revalidate();
                _section2.repaint();
            }
        });
        
        //----------------
        guiLabel _sumLossCoefLbl = guiUtil.lblProp(Segment.SUM_OF_LOSS_COEFFICIENTS);
        // The sum of loss coefficients is accepted only when it is zero or greater.
        PropConnections.DoublePropConn _sumLossCoefConn = SelectionRibbonHelper.doubleConn(Segment.SUM_OF_LOSS_COEFFICIENTS, DoubleVR.ge(0.0));
        guiValueField _sumLossCoefFld = _sumLossCoefConn.getControl();
        
        //----
        EditorPanel _section3 = newSection();
        _section3.add(createTitleLabel(Intl.intl("Darcey-Colebrook Data")), "wrap");
        _section3.add(_sumLossCoefLbl);
        _section3.add(_sumLossCoefFld);
        _section3.addConnection(_sumLossCoefConn);
        // This connection has no field; it shows or hides the whole section based on the selected
        // elements.
        _section3.addConnection(new CheckSumLossCoefPropConn(_section3));
    }

    /**
     * Every section goes through here so that getSections returns it.
     */
    private EditorPanel newSection()
    {
        EditorPanel panel = new EditorPanel(new MigLayout("insets 0, aligny top"));
        d_sections.add(panel);
        return panel;
    }
    
    private guiLabel createTitleLabel(String title)
    {
        guiLabel label = new guiLabel(title);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }
    
    /**
     * For example, a selection of segments sharing ELEMENT enables the ribbon, but if
     * Junction.ROOM appears among the unshared properties the ribbon is disabled.
     */
    @Override
    public boolean isEnabled(Set<TypedProp<?>> shared, Set<TypedProp<?>> unshared)
    {
        return shared.contains(Segment.ELEMENT)
                && !unshared.contains(Junction.ROOM);
    }

    @Override
    public Collection<EditorPanel> getSections()
    {
        if(d_sections.isEmpty())
            createSections();
        return d_sections;
    }
    
    /**
     * Edit button for the selected flow element; it only displays, so setProp does nothing.
     */
    public static class EditPropDuctFlowElement extends PropConnections.ASinglePropConnection<HTMLBtn,TypedProp<DuctFlowElement>>
    {
        public EditPropDuctFlowElement(TypedProp<DuctFlowElement> prop, HTMLBtn control)
        {
            super(prop, control);
            
            // The connection itself listens for focus and key events on the button.
            control.addFocusListener(this);
            control.addKeyListener(this);
        }         

        @Override
        public void setProp(TypedProp<DuctFlowElement> prop, Collection<? extends IMerlinObj> objs, HTMLBtn comp)
        {
            // no-op
        }
        
        @Override
        public void initFromProp(TypedProp<DuctFlowElement> prop, Collection<? extends IMerlinObj> objs, HTMLBtn comp)
        {
            PropValue<DuctFlowElement> val = CompositePropertyUtil.getValue(prop, objs);
            // The button starts hidden with its old action removed, so it never edits an element
            // from an earlier selection; it reappears only when all selected objects share one
            // element.
            comp.setVisible(false);
            comp.clearListeners();
            
            if(val.isUniform())
            {
                comp.setVisible(true);
                comp.addActionListener(new EditPropDuctFlowElementAction(val.get()));
            }
        }
        
        /**
         * Keeps the element captured at load time; a click goes through UIHook, which then calls
         * run to open the dialog.
         */
        private static class EditPropDuctFlowElementAction extends AMerlinOp implements ActionListener {
            private final DuctFlowElement d_elem;
            
            public EditPropDuctFlowElementAction(DuctFlowElement elem)
            {
                d_elem = elem;
            }
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                UIHook.run(UIHook.getComponent(e), "EditDuctFlowElementAction", this, 0);
            }

            @Override
            public void run(EvdatorApp app, EvdatorData md)
            {
                EditDuctFlowElementMgrOp.showDlg(app, md, d_elem);
            }
        }
    }

    /**
     * Shows a segment end's junction name; clicking it makes that junction the selection. Nothing
     * is written back.
     */
    public static class JunctionPropConn extends PropConnections.ASinglePropConnection<HTMLBtn, CompElementActions.IObjectProp<IMerlinObj, Junction>>
    {
        public JunctionPropConn(TypedProp<Junction> prop, HTMLBtn control)
        {
            super(new CompElementActions.DefProp<>(prop), control);
            
            control.addActionListener(this);
        }
        
        @Override
        public void setProp(CompElementActions.IObjectProp<IMerlinObj, Junction> prop, Collection<? extends IMerlinObj> objs, HTMLBtn comp)
        {
            // no-op
        }

        @Override
        public void initFromProp(CompElementActions.IObjectProp<IMerlinObj, Junction> prop, Collection<? extends IMerlinObj> objs, HTMLBtn comp)
        {
            // Removes the earlier click handler so the button always selects the junction of the
            // current selection.
            comp.clearListeners();
            PropValue<Junction> value = prop.get(EvdatorApp.getAppData(), objs);
            
            if(!value.isUniform())
            {
                // A mixed value shows "<mixed>" and leaves the button without a click action.
                comp.setText(Intl.intl("&lt;mixed&gt;"));
                return;
            }
            
            final Junction junction = value.get();
            comp.setText(MerlinUtil.getName(junction));
            comp.addActionListener(evt -> {
                AMerlinOp op = new MerlinOpImpl((app,md) -> {
                    // The selection change is made under the write lock and bracketed by
                    // Undo.begin and Undo.end, with the old selection recorded first so undo
                    // restores it.
                    try(EvdatorData.WriteLock lock = md.lockWrite())
                    {
                        Undo.begin(Intl.intl("Select Junction"));
                        Undo.insertUndoEntry_restoreSelection(md);
                        
                        md.selection.set(junction);
                        
                        Undo.end(md);
                    }
                });
                
                UIHook.run(UIHook.getComponent(evt), "SegmentRibbon.JunctionPropConn.initFromProp", op, 0);
            });
        }
    }

    /**
     * The button text holds the direction as an arrow; a click flips the text and marks the
     * connection modified, and setProp parses the text back into the property.
     */
    public static class DirectionPropConn extends PropConnections.ASinglePropConnection<HTMLBtn, CompElementActions.IObjectProp<IMerlinObj, Boolean>>
    {
        private static final String POSITIVE = "&rarr;";
        private static final String NEGATIVE = "&larr;";
        
        /**
         * Set by a click and cleared after a write or reload; isModified reports it so pending
         * toggles are known.
         */
        private boolean d_modified = false;
        
        public DirectionPropConn(TypedProp<Boolean> prop, HTMLBtn control)
        {
            super(new CompElementActions.DefProp<>(prop), control);
            
            // Existing listeners are cleared, then two are added: the toggle that rewrites the
            // text and the connection itself.
            control.clearListeners();
            control.addActionListener(evt -> {
                Boolean direction = parse(control);
                
                // An unset or mixed direction becomes A to B; otherwise the direction flips. For
                // example, a button showing "&larr;" becomes "&rarr;".
                if(direction == null)
                    direction = true;
                else
                    direction = !direction;
                
                d_modified = true;
                control.setText(format(direction));
            });
            control.addActionListener(this);
        }
        
        /**
         * The direction is read back from the button text; any other text, including "&lt;&gt;",
         * gives null.
         */
        private static Boolean parse(HTMLBtn comp)
        {
            if(comp.getText().contains(POSITIVE))
                return true;
            else if(comp.getText().contains(NEGATIVE))
                return false;
            else
                return null;
        }
        
        /**
         * Null gives the "<>" text, which parse maps back to null.
         */
        private static String format(Boolean dir)
        {
            return dir != null ? (dir.booleanValue() ? POSITIVE : NEGATIVE) : "&lt;&gt;";
        }
        
        @Override
        protected boolean isModified(HTMLBtn comp)
        {
            return d_modified;
        }
        
        @Override
        public void setProp(CompElementActions.IObjectProp<IMerlinObj, Boolean> prop, Collection<? extends IMerlinObj> objs, HTMLBtn comp)
        {
            // Nothing is written for an empty selection, and an unset direction never stores a
            // value, so "<>" cannot overwrite segments.
            if(comp.getText() == null || objs.isEmpty())
                return;
            
            Boolean direction = parse(comp);
            if(direction == null)
                return;
            
            // Writes the direction to all selected objects under the undo label "Set Flow
            // Direction", then clears the modified flag.
            SelectionEditorPanel.setPropRecursive(Intl.intl("Set Flow Direction"), prop, objs, direction);
            d_modified = false;
        }

        @Override
        public void initFromProp(CompElementActions.IObjectProp<IMerlinObj, Boolean> prop, Collection<? extends IMerlinObj> objs, HTMLBtn comp)
        {
            if(objs.isEmpty())
                return;
            
            // A value with no single direction gives null here, so the button shows "<>".
            PropValue<Boolean> val = prop.get(EvdatorApp.getApp().getData(), objs);
            comp.setText(format(val.orElse(null)));
            d_modified = false;
        }
    }
    
    /**
     * Shows or hides the automatic length field by selection; it never writes.
     */
    public static class AutoLengthPropConn extends PropConnections.ASinglePropConnection<MerlinUDF, TypedProp<UnitDouble>>
    {
        public AutoLengthPropConn(MerlinUDF fld)
        {
            super(Segment.AUTO_LENGTH, fld);
        }

        @Override
        public void setProp(TypedProp<UnitDouble> prop, Collection<? extends IMerlinObj> objs, MerlinUDF comp)
        {
            // no-op
        }

        @Override
        public void initFromProp(TypedProp<UnitDouble> prop, Collection<? extends IMerlinObj> objs, MerlinUDF comp)
        {
            // With several objects the automatic field is hidden and cleared; with one segment it
            // shows only when USE_MANUAL_LENGTH is false. An empty selection or a single
            // non-segment changes nothing.
            if(objs.size() > 1)
            {
                comp.setVisible(false);
                comp.setValue((UnitDouble)null);
                return;
            }
            else if(objs.size() == 1 && objs.stream().findFirst().get() instanceof Segment seg)
                comp.setVisible(!seg.get(Segment.USE_MANUAL_LENGTH));
        }
    }
    
    /**
     * Controls the manual length field; editing it is saved through the plain MANUAL_LENGTH
     * connection.
     */
    public static class ManualLengthPropConn extends PropConnections.ASinglePropConnection<MerlinUDF, TypedProp<UnitDouble>>
    {
        public ManualLengthPropConn(MerlinUDF fld)
        {
            super(Segment.MANUAL_LENGTH, fld);
        }

        @Override
        public void setProp(TypedProp<UnitDouble> prop, Collection<? extends IMerlinObj> objs, MerlinUDF comp)
        {
            // no-op
        }

        @Override
        public void initFromProp(TypedProp<UnitDouble> prop, Collection<? extends IMerlinObj> objs, MerlinUDF comp)
        {
            // With several objects this field stays visible but read-only and empty, so the length
            // cell is never blank; for example, two segments show an empty locked field.
            if(objs.size() > 1)
            {
                comp.setVisible(true);
                comp.setEditable(false);
                comp.setValue((UnitDouble)null);
                return;
            }
            else if(objs.size() == 1 && objs.stream().findFirst().get() instanceof Segment seg)
            {
                // With one segment the field shows only when manual length is on, becomes editable
                // and is loaded with that segment's manual length.
                comp.setVisible(seg.get(Segment.USE_MANUAL_LENGTH));
                comp.setEditable(true);
                comp.setValue(seg.get(Segment.MANUAL_LENGTH));
            }
        }
    }
    
    /**
     * Bound to ELEMENT, but its control is the section panel, whose visibility it sets.
     */
    public static class CheckSumLossCoefPropConn extends PropConnections.ASinglePropConnection<EditorPanel, TypedProp<DuctFlowElement>>
    {
        public CheckSumLossCoefPropConn(EditorPanel pnl)
        {
            super(Segment.ELEMENT,pnl);
        }

        @Override
        public void setProp(TypedProp<DuctFlowElement> prop, Collection<? extends IMerlinObj> objs, EditorPanel comp)
        {
            // no-op
        }

        @Override
        public void initFromProp(TypedProp<DuctFlowElement> props, Collection<? extends IMerlinObj> objs, EditorPanel pnl)
        {
            // allMatch on an empty stream is true, so the section stays visible when no locally
            // defined element is found; for example, one Darcey-Colebrook element and one other
            // hides it.
            boolean elementIsDC = CompElementActions.flattenToLocallyDefined(Segment.ELEMENT, objs).stream()
                    .allMatch(obj -> {
                        DuctFlowElement element = obj.get(Segment.ELEMENT);
                        return element.get(DuctFlowElement.POWERLAW_MODEL) == PowerlawModel.DARCEY_COLEBROOK;
                    });
            pnl.setVisible(elementIsDC);
        }
    }
}
