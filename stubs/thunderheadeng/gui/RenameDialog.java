/*
 * Stand-in for the maker's RenameDialog (thunderheadeng.gui is not served): asks for a name
 * pattern for one or more objects and makes their new names from it. The pattern may hold
 * keywords such as {name} or {index}, each replaced by its text for the object; the dialog's
 * keyword buttons put them in at the caret. New names are checked (validateNames): each must
 * pass its object's name validator and be unique in its object's unique-name group, among the
 * names the group's other objects keep and the new names given before it.
 */
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import thunderheadeng.Intl;

public class RenameDialog<T> extends guiDialog
{
  private static final long serialVersionUID = 1L;

  /** How the dialog learns about the objects it renames and the model they are in. */
  public interface ICallback<T>
  {
    /** The top object of the part of the model holding obj. */
    Object getRoot(T obj);

    Object getParent(Object obj);

    List<Object> getChildren(Object obj);

    /** Every object below obj, at any depth, in order. */
    List<Object> flattenHierarchy(Object obj);

    String getName(Object obj);

    String getTypeString(T obj);

    OptionalLong getResultsId(T obj);

    /** Whether a name may be given to obj; null takes any name. */
    Predicate<String> getNameValidator(T obj);

    /** The group whose objects' names must differ from obj's; null for none. */
    Object getUniqueNameGroup(T obj);

    Collection<?> getGroupObjs(Object group);
  }

  /** The keywords the dialog can offer; each names a member of ICallback it is taken from. */
  public enum DefaultKeywordOpts
  {
    NAME("{name}", "The current name"),
    TYPE("{type}", "The object's type"),
    PARENT("{parent}", "The name of the object's parent"),
    INDEX("{index}", "The object's position in its parent, from 1"),
    ROOT_INDEX("{root_index}", "The object's position among all objects under its root, from 1"),
    SELECTION_IX("{sel_index}", "The object's position among the renamed objects, from 1"),
    RESULTS_ID("{results_id}", "The object's results id");

    public final String keyword;
    public final String description;

    DefaultKeywordOpts(String keyword, String description)
    {
      this.keyword = keyword;
      this.description = description;
    }
  }

  /** A keyword a pattern may hold, and its text for an object at an index of the renamed objects. */
  public static class KeywordInfo<T>
  {
    @FunctionalInterface
    public interface IValue<T>
    {
      /** The keyword's text, or null where the object has none. */
      String get(T obj, int index);
    }

    public final String keyword;
    public final String description;
    public final IValue<T> value;

    public KeywordInfo(String keyword, String description, IValue<T> value)
    {
      this.keyword = keyword;
      this.description = description;
      this.value = value;
    }
  }

  private static final int s_maxListedProblems = 10;

  private final ICallback<T> d_callback;
  private final List<KeywordInfo<T>> d_keywords;
  private final JTextField d_patternFld = new JTextField(24);

  /**
   * The dialog starts with the object's name for one object, otherwise with the {name} keyword
   * where it is offered.
   */
  public RenameDialog(Window owner, ICallback<T> callback, List<KeywordInfo<T>> keywords, Collection<? extends T> objs)
  {
    super(owner, Intl.intl("Rename"), OK | CANCEL);
    d_callback = callback;
    d_keywords = keywords;
    if (objs.size() == 1)
      d_patternFld.setText(callback.getName(objs.iterator().next()));
    else if (keywords.stream().anyMatch(k -> k.keyword.equals(DefaultKeywordOpts.NAME.keyword)))
      d_patternFld.setText(DefaultKeywordOpts.NAME.keyword);

    guiPanel p = getDialogPane();
    p.setLayout(new BorderLayout(6, 6));
    p.add(new guiLabel(Intl.intl("New name:")), BorderLayout.WEST);
    p.add(d_patternFld, BorderLayout.CENTER);
    guiPanel keywordPnl = new guiPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    for (KeywordInfo<T> k : keywords)
    {
      JButton btn = new JButton(k.keyword);
      btn.setToolTipText(k.description);
      btn.addActionListener(e ->
      {
        d_patternFld.replaceSelection(k.keyword);
        d_patternFld.requestFocusInWindow();
      });
      keywordPnl.add(btn);
    }
    p.add(keywordPnl, BorderLayout.SOUTH);
  }

  /**
   * The allowed default keywords that give a text for every one of the objects, in the order of
   * DefaultKeywordOpts.
   */
  public static <T> List<KeywordInfo<T>> getDefaultKeywords(ICallback<T> callback, Collection<? extends T> objs, Set<DefaultKeywordOpts> allowed)
  {
    List<KeywordInfo<T>> result = new ArrayList<>();
    for (DefaultKeywordOpts opt : DefaultKeywordOpts.values())
    {
      if ( ! allowed.contains(opt))
        continue;
      KeywordInfo.IValue<T> value = switch (opt)
      {
        case NAME -> (obj, ix) -> callback.getName(obj);
        case TYPE -> (obj, ix) -> callback.getTypeString(obj);
        case PARENT -> (obj, ix) ->
        {
          Object parent = callback.getParent(obj);
          return parent == null ? null : callback.getName(parent);
        };
        case INDEX -> (obj, ix) ->
        {
          Object parent = callback.getParent(obj);
          return parent == null ? null : position(callback.getChildren(parent), obj);
        };
        case ROOT_INDEX -> (obj, ix) ->
        {
          Object root = callback.getRoot(obj);
          return root == null ? null : position(callback.flattenHierarchy(root), obj);
        };
        case SELECTION_IX -> (obj, ix) -> Integer.toString(ix + 1);
        case RESULTS_ID -> (obj, ix) ->
        {
          OptionalLong id = callback.getResultsId(obj);
          return id.isPresent() ? Long.toString(id.getAsLong()) : null;
        };
      };
      int ix = 0;
      boolean all = true;
      for (T obj : objs)
        all &= value.get(obj, ix++) != null;
      if (all)
        result.add(new KeywordInfo<>(opt.keyword, Intl.intl(opt.description), value));
    }
    return result;
  }

  /** The 1-based position of obj in the list (by identity), or null where it is not in it. */
  private static String position(List<Object> list, Object obj)
  {
    for (int i = 0; i < list.size(); i++)
      if (list.get(i) == obj)
        return Integer.toString(i + 1);
    return null;
  }

  @Override
  public boolean validateData(boolean showWarn, boolean allowModify)
  {
    if (d_patternFld.getText().trim().isEmpty())
    {
      if (showWarn)
        showMessageBox(Intl.intl("Enter a name."));
      return false;
    }
    return true;
  }

  /**
   * The new names of the objects from the entered pattern, one per object in the same order, null
   * for an object that gets no new name (its name could not be made or did not pass
   * validateNames). Empty when the user turned the renaming down.
   */
  public List<String> generateNames(T[] objs)
  {
    String pattern = d_patternFld.getText().trim();
    Map<T, String> names = new IdentityHashMap<>();
    for (int i = 0; i < objs.length; i++)
    {
      String name = pattern;
      for (KeywordInfo<T> k : d_keywords)
      {
        if (name == null || ! name.contains(k.keyword))
          continue;
        String text = k.value.get(objs[i], i);
        name = text == null ? null : name.replace(k.keyword, text);
      }
      names.put(objs[i], name);
    }
    Optional<Function<? super T, String>> validated = validateNames(getOwner(), d_callback, Arrays.asList(objs), names::get);
    if (validated.isEmpty())
      return Collections.emptyList();
    return Arrays.stream(objs).map(validated.get()).toList();
  }

  /**
   * Checks the new names the function gives the objects (null for none). The result gives each
   * object its checked name, or null where it failed. When some fail, the user is told which and
   * asked whether to rename the others; the result is empty when the user says no or when all
   * fail.
   */
  public static <T> Optional<Function<? super T, String>> validateNames(Window parent, ICallback<T> callback, Collection<? extends T> objs,
      Function<? super T, String> names)
  {
    List<String> problems = new ArrayList<>();
    Map<T, String> candidates = new LinkedHashMap<>();
    Set<Object> renamed = Collections.newSetFromMap(new IdentityHashMap<>());
    for (T obj : objs)
    {
      String name = names.apply(obj);
      Predicate<String> validator = callback.getNameValidator(obj);
      if (name == null)
        problems.add(String.format(Intl.intl("No new name could be made for %s."), callback.getName(obj)));
      else if (validator != null && ! validator.test(name))
        problems.add(String.format(Intl.intl("\"%s\" is not a valid name for a %s."), name, callback.getTypeString(obj)));
      else
      {
        candidates.put(obj, name);
        renamed.add(obj);
      }
    }

    // Per group, the names in use: those the group's other objects keep, then each accepted one.
    Map<Object, Set<String>> taken = new HashMap<>();
    Map<Object, String> accepted = new IdentityHashMap<>();
    candidates.forEach((obj, name) ->
    {
      Object group = callback.getUniqueNameGroup(obj);
      if (group != null)
      {
        Set<String> used = taken.computeIfAbsent(group, g ->
        {
          Set<String> kept = new HashSet<>();
          for (Object o : callback.getGroupObjs(g))
            if ( ! renamed.contains(o))
              kept.add(callback.getName(o));
          return kept;
        });
        if ( ! used.add(name))
        {
          problems.add(String.format(Intl.intl("The name \"%s\" is already in use."), name));
          return;
        }
      }
      accepted.put(obj, name);
    });

    if ( ! problems.isEmpty())
    {
      String list = String.join("\n", problems.subList(0, Math.min(problems.size(), s_maxListedProblems)));
      if (problems.size() > s_maxListedProblems)
        list += "\n...";
      if (accepted.isEmpty())
      {
        JOptionPane.showMessageDialog(parent, list, Intl.intl("Rename"), JOptionPane.ERROR_MESSAGE);
        return Optional.empty();
      }
      int answer = JOptionPane.showConfirmDialog(parent, list + "\n\n" + Intl.intl("Rename the other objects?"), Intl.intl("Rename"),
          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (answer != JOptionPane.YES_OPTION)
        return Optional.empty();
    }
    return Optional.of(obj -> accepted.get(obj));
  }
}
