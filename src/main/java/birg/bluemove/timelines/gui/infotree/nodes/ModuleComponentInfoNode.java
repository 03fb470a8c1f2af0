/*
 * Built by ModuleInfoNode for each component and added to the ModulesTree, the row starts
 * collapsed at its closed height with its toggle unselected. A toggle click updates its own state,
 * then the opposite timeline row, then lays out both trees; the check box, added only for
 * actuators, writes the curve's active flag directly.
 */
package birg.bluemove.timelines.gui.infotree.nodes;

import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.ModuleComponent;
import birg.bluemove.timelines.core.curve.ActuatorCurve;
import birg.bluemove.timelines.gui.JTimelineComponent;
import birg.bluemove.timelines.gui.infotree.ModulesTree;
import birg.bluemove.utils.gui.FontTools;
import birg.bluemove.utils.gui.GUITools;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

/**
 * Component row of the information side, beside the component's timeline. Its toggle opens or
 * closes both rows (the curve editor is shown only when open), and for an actuator its check box
 * takes the curve in or out of the player.
 */
public class ModuleComponentInfoNode extends JTimelineComponent implements ActionListener {

	protected ModuleComponent m_component = null;
	protected ModulesTree m_modulesTree = null;

	JToggleButton m_expand = new JToggleButton("+");
	JCheckBox m_active = new JCheckBox();

	public ModuleComponentInfoNode(ModuleComponent component, ModulesTree modulesTree) {
		m_component = component;
		m_modulesTree = modulesTree;
		setLayout(null);
		setSize(0, getClosedHeight());
		// Centers the 20-pixel controls: with a closed height of 30, y is (30 - 20) / 2 = 5.
		int y = (getClosedHeight() - 20) / 2;
		m_expand.setMargin(new Insets(0, 0, 0, 0));
		// Placed at x 20, right of where the module row puts its toggle (4), with the check box at
		// 42 and the name from 68.
		m_expand.setBounds(20, y, 20, 20);
		m_expand.addActionListener(this);
		add(m_expand);
		// Sensors have no curve to play
		if (component instanceof Actuator) {
			m_active.setBounds(42, y, 20, 20);
			m_active.setOpaque(false);
			// The box starts from the curve's flag, so a flag read from a project file shows here.
			m_active.setSelected(((ActuatorCurve) component.getCurve()).isActive());
			m_active.setToolTipText("Curve active in the player");
			m_active.addActionListener(this);
			add(m_active);
		}
	}

	public ModuleComponent getComponent() {
		return m_component;
	}

	/**
	 * Same height as the opened timeline row.
	 */
	public int getExpandedHeight() {
		// The opposite row must be linked before this height is asked for.
		return ((JTimelineComponent) getOpposite()).getExpandedHeight();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_expand) {
			setExpanded(m_expand.isSelected());
			m_expand.setText(isExpanded() ? "-" : "+");
			updateExpandedState();
			synchronizeOpposite();
			m_modulesTree.resetSizeAll();
		}
		if (e.getSource() == m_active) {
			((ActuatorCurve) m_component.getCurve()).setActive(m_active.isSelected());
		}
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHints(GUITools.getBestQualityHints());
		g2d.setPaint(new GradientPaint(0, 0, Color.WHITE, getWidth(), 0, new Color(.9f, .9f, .9f), false));
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.setColor(Color.BLACK);
		g2d.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		g2d.setFont(FontTools.getControlFont());
		// Centered on the closed height rather than getHeight, so the name stays in the header
		// band when the row is expanded.
		g2d.drawString(m_component.getName(), 68, (getClosedHeight() + FontTools.getMaxHeight(g2d.getFont())) / 2 - 3);
		g2d.dispose();
	}
}
