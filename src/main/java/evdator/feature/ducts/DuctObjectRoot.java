/*
 * Root of the duct tree that holds junctions, segments and groups, with separate name generators
 * for junctions and segments. clear resets both generators, and reset goes through clear, so
 * naming restarts whenever the tree is emptied. restoreFrom adopts the source root's generator
 * objects. Custom serialization writes the default fields and then each schematic member's
 * topology, and reading consumes them in the same sequence, so the two loops must visit members
 * identically.
 */
package evdator.feature.ducts;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import thunderheadeng.util.NameGenerator;

import evdator.Intl;
import evdator.data.Composite;
import evdator.data.NamedMerlinObj;
import evdator.data.schematics.ISchematicObj;

public class DuctObjectRoot extends Composite<NamedMerlinObj> {
	private static final long serialVersionUID = 1L;
	/**
	 * Both generators are non-final because restoreFrom swaps in the source root's objects.
	 */
	private NameGenerator d_junctionNameGen = new NameGenerator(Intl.intl("Junction"));
	private NameGenerator d_segmentNameGen = new NameGenerator(Intl.intl("Segment"));
	
	public DuctObjectRoot() {
		super(Intl.intl("Ducts"));
	}
	
	@Override
	public void clear() {
		// The generators are reset after the members are cleared, so any caller of clear also
		// restarts junction and segment naming.
		super.clear();
		
		d_junctionNameGen.reset();
		d_segmentNameGen.reset();
	}
	
	@Override
	public void restoreFrom(Object obj) {
		super.restoreFrom(obj);
		
		if (obj instanceof DuctObjectRoot dor) {
			d_junctionNameGen = dor.d_junctionNameGen;
			d_segmentNameGen = dor.d_segmentNameGen;
		}
	}
	
	/**
	 * The generated name is registered right away so the generator records it as taken before
	 * returning it.
	 */
	public String nextJunctionName() {
		String name = d_junctionNameGen.generateName();
		d_junctionNameGen.registerName(name);
		
		return name;
	}
	
	public String nextSegmentName() {
		String name = d_segmentNameGen.generateName();
		d_segmentNameGen.registerName(name);
		
		return name;
	}
	
	public void reset() {
		clear();
	}
	
	@Override
	public Composite<NamedMerlinObj> newGroup(String name) {
		return new DuctNode(name);
	}
	
	@Override
	public String getNewGroupName() { 
		return Intl.intl("Duct Group"); 
	}
	
	// reads the topology of every schematic member after the default fields
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		
		// The members iterated here come from the fields just read, so the order of getDeepMembers
		// must match the order used in writeObject; any difference would read one member's
		// topology into another.
		for (ISchematicObj obj : getDeepMembers(ISchematicObj.class)) {
			obj.readTopology(in);
		}
	}
	
	// writes the topology of every schematic member after the default fields
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		
		for (ISchematicObj obj : getDeepMembers(ISchematicObj.class)) {
			obj.writeTopology(out);
		}
	}
	
	/**
	 * Groups repeat the same topology handling for their own deep members when they are
	 * serialized.
	 */
	static class DuctNode extends Composite<NamedMerlinObj> {
		public DuctNode(String name) {
			super(name);
		}
				
		@Override
		public Composite<NamedMerlinObj> newGroup(String name) {
			return new DuctNode(name);
		}
		
		@Override
		public String getNewGroupName() { 
			return Intl.intl("Duct Group");
		}

		// reads the topology of every schematic member after the default fields
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			
			for (ISchematicObj obj : getDeepMembers(ISchematicObj.class)) {
				obj.readTopology(in);
			}
		}
		
		// writes the topology of every schematic member after the default fields
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
			
			for (ISchematicObj obj : getDeepMembers(ISchematicObj.class)) {
				obj.writeTopology(out);
			}
		}
	}
}
