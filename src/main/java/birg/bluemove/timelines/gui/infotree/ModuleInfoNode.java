package birg.bluemove.timelines.gui.infotree;

import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModuleComponent;
import birg.bluemove.timelines.gui.JTimelineComponent;
import birg.bluemove.timelines.gui.infotree.nodes.ModuleComponentInfoNode;
import birg.bluemove.utils.gui.FontTools;
import birg.bluemove.utils.gui.GUITools;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

/**
 * Module row of the information side: its name, a toggle that shows or hides the component rows
 * and a check box that takes the module in or out of the player. It follows the components added
 * to or removed from its module.
 */
public class ModuleInfoNode extends JTimelineComponent implements Observer, ActionListener {

	protected Module m_module = null;
	protected ModulesTree m_modulesTree = null;
	/** Component rows, in the module's component order. */
	protected Vector<ModuleComponentInfoNode> m_componentNodes = new Vector<ModuleComponentInfoNode>();

	JToggleButton m_expand = new JToggleButton("-", true);
	JCheckBox m_active = new JCheckBox();

	public ModuleInfoNode(Module module, ModulesTree modulesTree) {
		m_module = module;
		m_modulesTree = modulesTree;
		// New modules show their component rows
		setExpanded(true);
		setLayout(null);
		setSize(0, getClosedHeight());
		int y = (getClosedHeight() - 20) / 2;
		m_expand.setMargin(new Insets(0, 0, 0, 0));
		m_expand.setBounds(4, y, 20, 20);
		m_expand.addActionListener(this);
		m_active.setBounds(26, y, 20, 20);
		m_active.setOpaque(false);
		m_active.setSelected(module.getTimelineModule().isActive());
		m_active.setToolTipText("Module active in the player");
		m_active.addActionListener(this);
		add(m_expand);
		add(m_active);
		for (ModuleComponent c : module.getComponentList())
			addComponentNode(c);
		module.addObserver(this);
	}

	public Vector<ModuleComponentInfoNode> getComponentInfoNodes() {
		return m_componentNodes;
	}

	/**
	 * A module row only shows its header; its components have their own rows.
	 */
	public int getExpandedHeight() {
		return getClosedHeight();
	}

	private void addComponentNode(ModuleComponent component) {
		ModuleComponentInfoNode node = new ModuleComponentInfoNode(component, m_modulesTree);
		m_componentNodes.add(node);
		m_modulesTree.add(node);
	}

	/**
	 * Notified by the module with "add" or "remove".
	 */
	public void update(Observable obs, Object obj) {
		if (obj.toString().equals("add")) {
			addComponentNode(m_module.getLastComponent());
		} else if (obj.toString().equals("remove")) {
			for (ModuleComponentInfoNode node : m_componentNodes) {
				if (node.getComponent() == m_module.getLastRemovedComponent()) {
					m_componentNodes.remove(node);
					m_modulesTree.remove(node);
					break;
				}
			}
		}
		m_modulesTree.resetSizeLocation();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_expand) {
			setExpanded(m_expand.isSelected());
			m_expand.setText(isExpanded() ? "-" : "+");
			synchronizeOppositeState();
			m_modulesTree.resetSizeAll();
		}
		if (e.getSource() == m_active) {
			m_module.getTimelineModule().setActive(m_active.isSelected());
		}
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHints(GUITools.getBestQualityHints());
		g2d.setPaint(new GradientPaint(0, 0, new Color(.8f, .85f, 1f), getWidth(), 0, Color.WHITE, false));
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.setColor(Color.BLACK);
		g2d.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		Font f = FontTools.getControlFont().deriveFont(Font.BOLD);
		g2d.setFont(f);
		g2d.drawString(m_module.getName(), 52, (getHeight() + FontTools.getMaxHeight(f)) / 2 - 3);
		g2d.dispose();
	}
}
