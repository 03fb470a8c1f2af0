package birg.bluemove.timelines.gui.timelinestree;

import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.timelines.gui.TimelinesTab;
import birg.bluemove.timelines.gui.infotree.ModulesTree;
import birg.bluemove.timelines.gui.timelinestree.nodes.ModuleComponentTimelineNode;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Timelines side of the timelines tab: the rows opposite those of the modules tree, whose rows
 * set their heights and expanded state.
 */
public class TimelinesTree extends JComponent {

	protected ModulesTree m_modulesTree = null;
	/** Module rows, in the modules manager order. */
	protected Vector<ModuleTimelineNode> m_nodes = new Vector<ModuleTimelineNode>();
	/** Scroll offset, zero or negative. */
	protected int m_verticalOffset = 0;

	public TimelinesTree(ModulesManager mManager, TimelinesTab timelinesTab) {
		setLayout(null);
	}

	public Vector<ModuleTimelineNode> getNodes() {
		return m_nodes;
	}

	public void setModulesTree(ModulesTree modulesTree) {
		m_modulesTree = modulesTree;
	}

	public void addModule(Module module) {
		ModuleTimelineNode node = new ModuleTimelineNode(module, this);
		m_nodes.add(node);
		add(node);
	}

	public void removeModule(Module module) {
		for (ModuleTimelineNode node : m_nodes) {
			if (node.m_module == module) {
				module.deleteObserver(node);
				for (ModuleComponentTimelineNode c : node.getComponentTimelineNodes())
					remove(c);
				remove(node);
				m_nodes.remove(node);
				break;
			}
		}
		refreshModulesLocation();
	}

	public void clear() {
		for (ModuleTimelineNode node : m_nodes)
			node.m_module.deleteObserver(node);
		m_nodes.clear();
		removeAll();
	}

	/**
	 * Gives every row the tree's width and places them.
	 */
	public void resetSizeLocation() {
		for (Component c : getComponents()) {
			if (c instanceof ModuleComponentTimelineNode)
				((ModuleComponentTimelineNode) c).setCurrentDimension(getWidth(), c.getHeight());
			else
				c.setSize(getWidth(), c.getHeight());
		}
		refreshModulesLocation();
	}

	/**
	 * Stacks the rows from the scroll offset down; the rows of a collapsed module are hidden.
	 */
	public void refreshModulesLocation() {
		int y = m_verticalOffset;
		for (ModuleTimelineNode node : m_nodes) {
			node.setLocation(0, y);
			y += node.getHeight();
			for (ModuleComponentTimelineNode c : node.getComponentTimelineNodes()) {
				c.setVisible(node.isExpanded());
				c.setLocation(0, y);
				if (node.isExpanded())
					y += c.getHeight();
			}
		}
	}

	public void repaintComponents() {
		for (Component c : getComponents())
			c.repaint();
	}

	public void setVerticalOffset(int offset) {
		m_verticalOffset = offset;
	}
}
