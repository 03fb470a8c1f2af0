package birg.bluemove.timelines.gui.timelinestree;

import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModuleComponent;
import birg.bluemove.timelines.gui.JTimelineComponent;
import birg.bluemove.timelines.gui.timelinestree.nodes.ActuatorTimelineNode;
import birg.bluemove.timelines.gui.timelinestree.nodes.ModuleComponentTimelineNode;
import birg.bluemove.timelines.gui.timelinestree.nodes.SensorTimelineNode;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Module row of the timelines side. It creates the timeline row of each component of its module,
 * an ActuatorTimelineNode or a SensorTimelineNode, and follows the components added or removed.
 */
public class ModuleTimelineNode extends JTimelineComponent implements Observer {

	protected Module m_module = null;
	protected TimelinesTree m_timelinesTree = null;
	/** Component rows, in the module's component order. */
	protected Vector<ModuleComponentTimelineNode> m_componentNodes = new Vector<ModuleComponentTimelineNode>();

	public ModuleTimelineNode(Module module, TimelinesTree timelinesTree) {
		m_module = module;
		m_timelinesTree = timelinesTree;
		// Same state as the new module row opposite
		setExpanded(true);
		setSize(0, getClosedHeight());
		for (ModuleComponent c : module.getComponentList())
			addComponentNode(c);
		module.addObserver(this);
	}

	public Vector<ModuleComponentTimelineNode> getComponentTimelineNodes() {
		return m_componentNodes;
	}

	public int getExpandedHeight() {
		return getClosedHeight();
	}

	private void addComponentNode(ModuleComponent component) {
		ModuleComponentTimelineNode node = null;
		if (component instanceof Actuator)
			node = new ActuatorTimelineNode(component);
		else
			node = new SensorTimelineNode(component);
		node.setCurrentDimension(0, node.getClosedHeight());
		m_componentNodes.add(node);
		m_timelinesTree.add(node);
	}

	/**
	 * Notified by the module with "add" or "remove".
	 */
	public void update(Observable obs, Object obj) {
		if (obj.toString().equals("add")) {
			addComponentNode(m_module.getLastComponent());
		} else if (obj.toString().equals("remove")) {
			for (ModuleComponentTimelineNode node : m_componentNodes) {
				if (node.getComponent() == m_module.getLastRemovedComponent()) {
					m_componentNodes.remove(node);
					m_timelinesTree.remove(node);
					break;
				}
			}
		}
		m_timelinesTree.resetSizeLocation();
	}

	public void paintComponent(Graphics g) {
		g.setColor(new Color(.93f, .93f, .93f));
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.BLACK);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
}
