package birg.bluemove.timelines.gui.infotree;

import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.timelines.gui.TimelinesTab;
import birg.bluemove.timelines.gui.infotree.nodes.ModuleComponentInfoNode;
import birg.bluemove.timelines.gui.timelinestree.TimelinesTree;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Information side of the timelines tab: one row per module, followed by one row per component
 * while the module is expanded. Its rows own the expand and active toggles and set the heights
 * of the rows opposite, in the timelines tree.
 */
public class ModulesTree extends JComponent {

	protected TimelinesTab m_timelinesTab = null;
	protected TimelinesTree m_timelinesTree = null;
	/** Module rows, in the modules manager order. */
	protected Vector<ModuleInfoNode> m_nodes = new Vector<ModuleInfoNode>();
	/** Scroll offset, zero or negative. */
	protected int m_verticalOffset = 0;
	/** Height of all the visible rows. */
	protected int m_currentHeight = 0;

	public ModulesTree(ModulesManager mManager, TimelinesTab timelinesTab) {
		m_timelinesTab = timelinesTab;
		setLayout(null);
	}

	public Vector<ModuleInfoNode> getNodes() {
		return m_nodes;
	}

	public void setTimelinesTree(TimelinesTree timelinesTree) {
		m_timelinesTree = timelinesTree;
	}

	public void addModule(Module module) {
		ModuleInfoNode node = new ModuleInfoNode(module, this);
		m_nodes.add(node);
		add(node);
	}

	public void removeModule(Module module) {
		for (ModuleInfoNode node : m_nodes) {
			if (node.m_module == module) {
				module.deleteObserver(node);
				for (ModuleComponentInfoNode c : node.getComponentInfoNodes())
					remove(c);
				remove(node);
				m_nodes.remove(node);
				return;
			}
		}
	}

	public void clear() {
		for (ModuleInfoNode node : m_nodes)
			node.m_module.deleteObserver(node);
		m_nodes.clear();
		removeAll();
	}

	/**
	 * Gives every row the tree's width, places them and updates the tab's scrollbar.
	 */
	public void resetSizeLocation() {
		for (Component c : getComponents())
			c.setSize(getWidth(), c.getHeight());
		refreshModulesLocation();
		m_timelinesTab.setScrollbarRange();
	}

	/**
	 * Lays out both trees, after rows were added or their heights changed.
	 */
	public void resetSizeAll() {
		resetSizeLocation();
		m_timelinesTree.resetSizeLocation();
	}

	/**
	 * Stacks the rows from the scroll offset down; the rows of a collapsed module are hidden.
	 */
	public void refreshModulesLocation() {
		int y = m_verticalOffset;
		for (ModuleInfoNode node : m_nodes) {
			node.setLocation(0, y);
			y += node.getHeight();
			for (ModuleComponentInfoNode c : node.getComponentInfoNodes()) {
				c.setVisible(node.isExpanded());
				c.setLocation(0, y);
				if (node.isExpanded())
					y += c.getHeight();
			}
		}
		m_currentHeight = y - m_verticalOffset;
	}

	public void repaintComponents() {
		for (Component c : getComponents())
			c.repaint();
	}

	public int getCurrentHeight() {
		return m_currentHeight;
	}

	public void setVerticalOffset(int offset) {
		m_verticalOffset = offset;
	}
}
