/*
 * Holds the tree of duct flow elements and seeds it with one element per Default constant, both
 * when it is built and on reset. A name generator is kept in step with the members: every element
 * added through add has its name registered, and nextName hands out and registers new names.
 * restoreFrom copies another root's contents and takes over that root's generator. getDefault
 * picks the element that carries a DEFAULT_TYPE value, else the first element, so callers get a
 * usable element whenever the tree is not empty.
 */
package evdator.feature.ducts;

import java.awt.Color;
import java.util.Collection;
import java.util.function.Function;

import thunderheadeng.util.NameGenerator;

import evdator.Intl;
import evdator.data.Composite;
import evdator.data.IMerlinObj;
import evdator.feature.dependencies.powerlaw.PowerlawModel;
import evdator.util.MerlinUtil;

public class DuctFlowElementRoot extends Composite<DuctFlowElement> {
	static final long serialVersionUID = 1L;

	/**
	 * Each constant builds its element through create, which receives the constant itself so the
	 * new element is constructed with the Default it belongs to.
	 */
	public static enum Default {
		DARCY_COLEBROOK(et -> new DuctFlowElement(Intl.intl("DARCY_COLEBROOK"), et, new Color(253, 218, 13), 
				PowerlawModel.DARCEY_COLEBROOK));
		
		public final Function<Default, DuctFlowElement> create;
		
		Default(Function<Default, DuctFlowElement> create) {
			this.create = create;
		}
	}
	
	/**
	 * Not final because restoreFrom replaces it with the source root's generator object.
	 */
	private NameGenerator d_nameGen = new NameGenerator(Intl.intl("DuctFlowElement"));
	
	public DuctFlowElementRoot() {
		super(Intl.intl("Duct Flow Elements"));
	
		// This runs after the field initializers, so d_nameGen exists by the time add registers
		// the default names.
		addDefaults();
	}

	/**
	 * Clearing first and then resetting the generator before re-adding the defaults means the
	 * generator ends up knowing only the default names; resetting after addDefaults would forget
	 * them.
	 */
	public void reset() {
		clear();
		
		d_nameGen.reset();
		addDefaults();
	}
	
	@Override
	public void restoreFrom(Object obj) {
		super.restoreFrom(obj);
		
		if (obj instanceof DuctFlowElementRoot dfer) {
			// The generator object is shared with the source root, not copied, so later names from
			// either root go through the same generator.
			d_nameGen = dfer.d_nameGen;
		}
	}
	
	public String nextName() {
		String name = d_nameGen.generateName();
		d_nameGen.registerName(name);
		
		return name;
	}
	
	public NameGenerator getNameGenerator() {
		return d_nameGen;
	}
	
	@Override
	public void add(IMerlinObj e) {
		super.add(e);
		d_nameGen.registerName(MerlinUtil.getName(e));
	}
	
	private void addDefaults() {
		pauseUpdates();
		
		for (Default dt : DuctFlowElementRoot.Default.values()) {
			add(dt.create.apply(dt));
		}
		
		resumeUpdates();
	}
	
	public DuctFlowElement getDefault() {
		return getDefault(getDeepMembers(DuctFlowElement.class));
	}
	
	/**
	 * Example: with elements [A without DEFAULT_TYPE, B with it] this returns B; with only [A] it
	 * returns A; with none it fails the assertion when assertions are enabled and otherwise
	 * returns null.
	 */
	public DuctFlowElement getDefault(Collection<DuctFlowElement> elements) {
		DuctFlowElement defElement = elements.stream().filter(e -> e.get(DuctFlowElement.DEFAULT_TYPE) != null).findFirst().orElse(null);
		
		if (defElement != null) {
			return defElement;
		} else if (elements.size() > 0) {
			return elements.iterator().next();
		} else {
			assert false : "getDefault is unable to return an applicable default DuctFlowElement";
			return null;
		}
	}
	
	@Override
	public Composite<DuctFlowElement> newGroup(String name) {
		// Groups create DuctFlowElementNode, whose own newGroup returns the same class, so nested
		// groups keep this type at every depth.
		return new DuctFlowElementNode(name);
	}

	static class DuctFlowElementNode extends Composite<DuctFlowElement> {
		public DuctFlowElementNode(String name) {
			super(name);
		}
		
		@Override
		public String getNewGroupName() { 
			return Intl.intl("Duct Flow Element Group"); 
		}
		
		@Override
		public Composite<DuctFlowElement> newGroup(String name) {
			return new DuctFlowElementNode(name);
		}
	}
}
