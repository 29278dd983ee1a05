/*
 * Stand-in for the maker's PropComparisonsFramework (not served): builds comparison editors
 * (IPropComparisonEditorSupplier) for properties of model objects of data D. Each editor row is an
 * operator combo box followed by the value the operator needs: numbers (=, ≠, <, ≤, >, ≥ within a
 * relative tolerance of 1e-09), yes/no states, text ("is", "contains", ignoring case), one object
 * ("is", "is not" one chosen in a combo box; "is one of", "is not one of" a set chosen in a set
 * chooser) and collections of objects ("contains any of", "contains all of", "contains none of"
 * a chosen set). The operator is taken when the predicate is made; the value is read at each
 * test. A null property value never passes, except against a chosen null object ("none").
 */
package thunderheadeng.gui.framework.property;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import thunderheadeng.Intl;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.guiUtil;
import thunderheadeng.gui.framework.ObjSource;
import thunderheadeng.units.IUnitSrc;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.Events;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

public class PropComparisonsFramework<D, O>
{
  private static final double REL_TOL = 1e-09;

  /** The objects that may be chosen in the model data at the time asked. */
  @FunctionalInterface
  public interface ObjSrcSupplier<D, RefT>
  {
    ObjSource<RefT> get(D data);
  }

  /** A pane choosing a set of objects among the choices it is given. */
  public interface ISetChooser<T>
  {
    JComponent getUi();

    Set<T> getChosen();

    /** Lists these objects to choose among, keeping chosen those still listed. */
    void setChoices(List<? extends T> objs);
  }

  /** Numbers in the unit of the source the supplier gives when an editor is built. */
  public IPropComparisonEditorSupplier<D, O, UnitDouble> unitdouble(Supplier<? extends IUnitSrc> getUnitSrc)
  {
    return (owner, data) ->
    {
      IUnitSrc unitSrc = getUnitSrc.get();
      return numberEd(ValueFields.udFld(new UnitDouble(0.0, unitSrc.getUnit()), UnitDoubleVR.unbounded(), unitSrc),
          (a, b) -> a.compareToRel(b, REL_TOL));
    };
  }

  public IPropComparisonEditorSupplier<D, O, Double> dbl()
  {
    return (owner, data) -> numberEd(ValueFields.doubleFld(0.0), (a, b) -> theUtil.relCompare(a, b, REL_TOL));
  }

  public IPropComparisonEditorSupplier<D, O, Boolean> booleanYesNo()
  {
    return booleanCustom(Intl.intl("Yes"), Intl.intl("No"));
  }

  /** The operator is the state: trueText or falseText. */
  public IPropComparisonEditorSupplier<D, O, Boolean> booleanCustom(String trueText, String falseText)
  {
    return (owner, data) -> new CompareEd<O, Boolean>(List.of(
        new Op<>(trueText, null, v -> v != null && v),
        new Op<>(falseText, null, v -> v != null && ! v)), null);
  }

  public IPropComparisonEditorSupplier<D, O, String> string()
  {
    return (owner, data) ->
    {
      guiTextField fld = new guiTextField();
      fld.setColumns(12);
      return new CompareEd<O, String>(List.of(
          new Op<>(Intl.intl("is"), fld, v -> v != null && v.equalsIgnoreCase(fld.getValue())),
          new Op<>(Intl.intl("contains"), fld, v -> v != null && v.toLowerCase().contains(fld.getValue().toLowerCase()))), null);
    };
  }

  /**
   * One object, chosen in the combo box newCombo makes ("is", "is not") or among the set
   * newSetChooser makes ("is one of", "is not one of"); both follow source on update. Objects
   * are the same by equality, or by identity when it is null.
   */
  public <RefT> IPropComparisonEditorSupplier<D, O, RefT> singleObj(ObjSrcSupplier<D, RefT> source,
      Function<? super D, ? extends JComboBox<RefT>> newCombo, Function<? super D, ? extends ISetChooser<RefT>> newSetChooser,
      BiPredicate<? super RefT, ? super RefT> equality)
  {
    BiPredicate<? super RefT, ? super RefT> eq = equality != null ? equality : (a, b) -> a == b;
    return (owner, data) ->
    {
      JComboBox<RefT> combo = newCombo.apply(data);
      ISetChooser<RefT> chooser = newSetChooser.apply(data);
      @SuppressWarnings("unchecked")
      Predicate<RefT> isChosen = v -> same(eq, v, (RefT)combo.getSelectedItem());
      Predicate<RefT> inSet = v -> chooser.getChosen().stream().anyMatch(c -> same(eq, v, c));
      return new CompareEd<O, RefT>(List.of(
          new Op<>(Intl.intl("is"), combo, isChosen),
          new Op<>(Intl.intl("is not"), combo, isChosen.negate()),
          new Op<>(Intl.intl("is one of"), chooser.getUi(), inSet),
          new Op<>(Intl.intl("is not one of"), chooser.getUi(), inSet.negate())),
          () ->
          {
            List<RefT> objs = source.get(data).getObjs();
            Object selected = combo.getSelectedItem();
            DefaultComboBoxModel<RefT> model = new DefaultComboBoxModel<>(new Vector<>(objs));
            if (objs.contains(selected))
              model.setSelectedItem(selected);
            combo.setModel(model);
            chooser.setChoices(objs);
          });
    };
  }

  /** A collection of objects, tested against the set newSetChooser makes, which follows source on update. */
  public <RefT> IPropComparisonEditorSupplier<D, O, Collection<? extends RefT>> multiObj(ObjSrcSupplier<D, RefT> source,
      Function<? super D, ? extends ISetChooser<RefT>> newSetChooser)
  {
    return (owner, data) ->
    {
      ISetChooser<RefT> chooser = newSetChooser.apply(data);
      JComponent ui = chooser.getUi();
      return new CompareEd<O, Collection<? extends RefT>>(List.of(
          new Op<>(Intl.intl("contains any of"), ui, v -> v != null && v.stream().anyMatch(chooser.getChosen()::contains)),
          new Op<>(Intl.intl("contains all of"), ui, v -> v != null && chooser.getChosen().stream().allMatch(c -> v.stream().anyMatch(x -> x == c))),
          new Op<>(Intl.intl("contains none of"), ui, v -> v != null && v.stream().noneMatch(chooser.getChosen()::contains))),
          () -> chooser.setChoices(source.get(data).getObjs()));
    };
  }

  private static <T> boolean same(BiPredicate<? super T, ? super T> eq, T a, T b)
  {
    return a == null || b == null ? a == b : eq.test(a, b);
  }

  private <V> CompareEd<O, V> numberEd(ValueField<V> fld, Comparator<V> cmp)
  {
    fld.setNullAllowed(false);
    List<Op<V>> ops = new ArrayList<>();
    String[] descs = { "=", "\u2260", "<", "\u2264", ">", "\u2265" };
    IntPredicate[] tests = { c -> c == 0, c -> c != 0, c -> c < 0, c -> c <= 0, c -> c > 0, c -> c >= 0 };
    for (int i = 0; i < descs.length; i++)
    {
      IntPredicate test = tests[i];
      ops.add(new Op<>(descs[i], fld, v -> v != null && test.test(cmp.compare(v, fld.getValue()))));
    }
    return new CompareEd<>(ops, null);
  }

  /** An operator: its text, the value component it reads (or null) and its test of a property value. */
  private record Op<V>(String desc, JComponent ui, Predicate<V> test)
  {
  }

  /** The operator combo box, then the value component of the chosen operator. */
  private static class CompareEd<O, V> extends guiPanel implements ISimplePropComparisonEd<O, V>
  {
    private static final long serialVersionUID = 1L;

    private final guiComboBox<Op<V>> d_opCb;
    private final Runnable d_update;

    @SuppressWarnings("unchecked")
    CompareEd(List<Op<V>> ops, Runnable update)
    {
      d_update = update;
      d_opCb = guiUtil.newCombo(op -> new Pair<>(op.desc(), null), ops.toArray(new Op[0]));
      add(d_opCb);
      for (Op<V> op : ops)
        if (op.ui() != null && op.ui().getParent() != this)
          add(op.ui());
      d_opCb.addActionListener(e -> showValueUi());
      showValueUi();
    }

    private void showValueUi()
    {
      JComponent shown = ((Op<?>)d_opCb.getSelectedItem()).ui();
      for (Component c : getComponents())
        if (c != d_opCb)
          c.setVisible(c == shown);
      revalidate();
      repaint();
    }

    @Override
    public JComponent getUi()
    {
      return this;
    }

    @Override
    public void update(Events e)
    {
      if (d_update != null)
        d_update.run();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Predicate<V> getSimplePredicate()
    {
      return ((Op<V>)d_opCb.getSelectedItem()).test();
    }
  }
}
