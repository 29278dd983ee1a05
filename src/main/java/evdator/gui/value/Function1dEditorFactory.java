package evdator.gui.value;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import thunderheadeng.gui.value.FixedValEditor;
import thunderheadeng.gui.value.IValEditor;
import thunderheadeng.gui.value.MultiValEditor;
import thunderheadeng.gui.value.PopupValEditor;

import evdator.Intl;
import evdator.data.property.Function1dProp;
import evdator.data.value.APiecewiseFunction1d;
import evdator.data.value.ConstFunction1d;
import evdator.data.value.IFunction1d;
import evdator.data.value.PiecewiseFunction1d;
import evdator.unitsystem.SIUS;
import evdator.util.BitOptions;

public class Function1dEditorFactory
{

  /**
   * Constant: When creating the list of entries for an editor include constant options.
   */
  public static final int  TYPE_CONSTANT = 0x001;
  /**
   * Constant: When creating the list of entries for an editor include piecewise functions options.
   */
  public static final int  TYPE_VARYING  = 0x002;
  /**
   * Constant: When creating the list of entries for an editor include predefined functions options.
   */
  public static final int  TYPE_PREDEF   = 0x004;
  /**
   * Constant: When creating the list of entries for an editor include all function options.
   */
  public static final int  ALL_TYPES     = TYPE_CONSTANT | TYPE_VARYING | TYPE_PREDEF;

  /**
   * Create an editor for a non-nullable function.
   * 
   * @param prop: description of the function to edit.
   * @param verbose: if true, embed the table editor directly instead of showing it in a popup.
   * @param nullConverter: a supplier used to create default functions (used if switching from a null one).
   * @param types: bitwise OR of the types of options to include.
   * @return the new editor.
   */
  public static IValEditor<IFunction1d> nonNullable(Function1dProp prop, boolean verbose, Supplier<IFunction1d> nullConverter, int types)
  {
    // Same entries as nullable, but with no null option.
    return new MultiValEditor<>(IFunction1d.class, getEntries(prop, verbose, nullConverter, types), false);
  }

  /**
   * Create an editor for a nullable function.
   * 
   * @param prop: description of the function to edit.
   * @param verbose: if true, embed the table editor directly instead of showing it in a popup.
   * @param nullName: the short, label-like description of the state that indicates null.
   * @param nullDesc: the longer descriptive text of the state that indicates null.
   * @param nullConverter: a supplier used to create default functions (used if switching from a null one).
   * @param types: bitwise OR of the types of options to include.
   * @return the new editor.
   */
  public static IValEditor<IFunction1d> nullable(Function1dProp prop, boolean verbose, String nullName, String nullDesc,
      Supplier<IFunction1d> nullConverter, int types)
  {

    List<MultiValEditor.Entry<IFunction1d, ? extends IFunction1d>> entries = new ArrayList<>();

    FixedValEditor<IFunction1d> nullEditor = new FixedValEditor<>(IFunction1d.class, null);
    // Placed first, this entry matches only null, is always selectable, and converting to it
    // yields null.
    entries.add(new MultiValEditor.Entry<>(nullName, nullDesc, nullEditor, o -> o == null, () -> true, o -> null));

    entries.addAll(getEntries(prop, verbose, nullConverter, types));

    return new MultiValEditor<>(IFunction1d.class, entries, false);
  }

  /**
   * Get the list of entries for the given Function1dProp.
   * 
   * @param prop: description of the function to edit.
   * @param verbose: if true, embed the table editor directly instead of showing it in a popup.
   * @param nullSupplier: a supplier used to create default functions (used if switching from a null one).
   * @param types: bitwise OR of the types of options to include.
   * @return the list of entries.
   */
  public static List<MultiValEditor.Entry<IFunction1d, ? extends IFunction1d>> getEntries(Function1dProp prop, boolean verbose,
      Supplier<IFunction1d> nullSupplier, int types)
  {
    List<MultiValEditor.Entry<IFunction1d, ? extends IFunction1d>> entries = new ArrayList<>();

    BitOptions btypes = new BitOptions(types);

    // Entries always come out as predefined, then constant, then table. The bit order in types
    // does not change this.
    if (btypes.get(TYPE_PREDEF))
      getPredefEntries(prop, entries);
    if (btypes.get(TYPE_CONSTANT))
      entries.add(getConstEntry(prop, nullSupplier));
    if (btypes.get(TYPE_VARYING))
      entries.add(getPiecewiseEntry(prop, !verbose, nullSupplier));

    return entries;
  }

  private static void getPredefEntries(Function1dProp prop, List<MultiValEditor.Entry<IFunction1d, ? extends IFunction1d>> entries)
  {
    for (Function1dProp.PredefFunction predef : prop.predef)
    {
      // Predefined functions are built with a null component argument.
      FixedValEditor<IFunction1d> editor = new FixedValEditor<>(IFunction1d.class, predef.func.apply(null));
      MultiValEditor.Entry<IFunction1d, IFunction1d> entry = new MultiValEditor.Entry<>(predef.shortDesc, predef.longDesc, editor,
          f -> safeEquals(predef.func, f), () -> true, f -> predef.func.apply(null));
      entries.add(entry);
    }
  }

  private static boolean safeEquals(Function<java.awt.Component, IFunction1d> func, IFunction1d f)
  {
    // The function is rebuilt on every call, so matching relies on equals between that new
    // instance and f.
    IFunction1d other = func.apply(null);
    if (other == null)
      return f == null;
    return other.equals(f);
  }

  private static MultiValEditor.Entry<IFunction1d, APiecewiseFunction1d> getPiecewiseEntry(Function1dProp prop, boolean popup,
      Supplier<IFunction1d> nullSupplier)
  {
    IValEditor<APiecewiseFunction1d> component;
    BooleanSupplier edit;
    if (popup)
    {
      PopupValEditor<APiecewiseFunction1d> popupEditor = new PopupValEditor<>(PopupValEditor.Mode.HTML, APiecewiseFunction1d.class, prop.desc,
          () -> new PiecewiseFunction1dEditor(prop), f -> format(prop, f));
      component = popupEditor;
      // In popup mode, switching to this entry opens the popup, and editValue's result decides
      // whether the switch goes ahead. When embedded, the switch always proceeds.
      edit = () -> popupEditor.editValue();
    } else
    {
      component = new PiecewiseFunction1dEditor(prop);
      edit = () -> true;
    }

    return new MultiValEditor.Entry<>(
        Intl.intl("From Table"),
        getPiecewiseTooltip(prop),
        component,
        v -> v != null,
        edit,
        f -> {
          // Switching from null uses the supplier's default as the starting function.
          if (f == null)
            f = nullSupplier.get();
          if (f instanceof APiecewiseFunction1d)
          return (APiecewiseFunction1d) f;
          else if (f instanceof ConstFunction1d)
          {
            ConstFunction1d cfunc = (ConstFunction1d) f;
            // A constant becomes a flat two-point table over x from 0 to 1. For example, constant
            // 5 gives the points (0, 5) and (1, 5).
            return PiecewiseFunction1d.newFunction(
                SIUS.newud(0, prop.x.unitType), cfunc.val,
                SIUS.newud(1, prop.x.unitType), cfunc.val);
          }
          else
          {
            // Any other function type fails here when assertions are on and yields null when they
            // are off.
            assert false;
            return null;
          }
        });
  }

  private static MultiValEditor.Entry<IFunction1d, ConstFunction1d> getConstEntry(Function1dProp prop, Supplier<IFunction1d> nullSupplier)
  {
    IValEditor<ConstFunction1d> editor = new ConstFunction1dEditor(prop);

    return new MultiValEditor.Entry<>(
        Intl.intl("Constant"),
        getConstTooltip(prop),
        editor,
        v -> v instanceof ConstFunction1d,
        () -> true,
        f -> {
          // Switching from null uses the supplier's default as the starting function.
          if (f == null)
            f = nullSupplier.get();
          if (f instanceof APiecewiseFunction1d)
          {
            APiecewiseFunction1d pfunc = (APiecewiseFunction1d) f;
            // A table becomes the y of its first input point. For example, points (0, 2) and (10,
            // 8) give 2.
            return new ConstFunction1d(pfunc.getInput()[0].y); // TODO, evaluate fn at midpoint instead?
          } else if (f instanceof ConstFunction1d)
          return (ConstFunction1d) f;
          else
          {
            // Any other function type fails here when assertions are on and yields null when they
            // are off.
            assert false;
            return null;
          }
        });
  }

  private static String getConstTooltip(Function1dProp prop)
  {
    // The leading html tag makes Swing render the bold markup in the tooltip.
    return "<html>" + String.format(Intl.intl("Enter <b>%s</b> as a constant value."), prop.y.desc);
  }

  private static String getPiecewiseTooltip(Function1dProp prop)
  {
    return "<html>" + String.format(Intl.intl("Enter <b>%1$s</b> as a function of <b>%2$s</b>."), prop.y.desc, prop.x.desc);
  }

  public static String format(Function1dProp prop, IFunction1d val)
  {
    // The output is HTML, hence the escaped brackets. Null shows as mixed, a predefined match
    // shows its short name, and anything else shows edit.
    if (val == null)
    return Intl.intl("&lt;mixed&gt;");
    else
      for (Function1dProp.PredefFunction predef : prop.predef)
        if (safeEquals(predef.func, val))
        return "&lt;" + predef.shortDesc + "&gt;";
    return Intl.intl("&lt;edit&gt;");
  }

}
