/*
 * Tree cell renderer that picks an icon and font style from each node's user object. Modules,
 * actuators and sensors get their own icons in bold. The ACTUATORS and SENSORS group nodes get
 * matching icons in italic, and PROJECT gets the project icon in plain.
 */
package birg.bluemove.module.gui;

import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.Sensor;
import birg.bluemove.resources.resources;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class BluemoveTreeCellRenderer extends DefaultTreeCellRenderer {
	public Component getTreeCellRendererComponent(JTree tree, Object value,
	    boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		// super sets the text, colors and default icon first; the code below then overrides only
		// the icon and font.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
		    hasFocus);
		Object node = ((DefaultMutableTreeNode) value).getUserObject();
		Font boldFont = this.getFont().deriveFont(Font.BOLD);
		Font italicFont = this.getFont().deriveFont(Font.ITALIC);
		// One renderer component draws every cell, so the font is reset to plain here. Otherwise a
		// bold or italic style from the previous cell would carry over to a PROJECT node.
		this.setFont(this.getFont().deriveFont(Font.PLAIN));

		if (node instanceof Module) {
			// Update node
			setIcon(new ImageIcon(resources.class.getResource("icon_address.png")));
			// Set font
			this.setFont(boldFont);
		}
		else if (node instanceof Actuator) {
			// Update node
			setIcon(new ImageIcon(resources.class.getResource("icon_actuator.png")));
			// Set font
			this.setFont(boldFont);
		}
		else if (node instanceof Sensor) {
			// Update node
			setIcon(new ImageIcon(resources.class.getResource("icon_sensor.png")));
			// Set font
			this.setFont(boldFont);
		}
		else {
			// Every other user object must be a ModuleTree.NodeType, or this cast throws
			// ClassCastException. NodeType values not tested below keep the icon set by super and
			// a plain font.
			ModuleTree.NodeType type = (ModuleTree.NodeType) node;
			if (type == ModuleTree.NodeType.PROJECT) {
				// Update node
				setIcon(new ImageIcon(resources.class.getResource("icon_bluemove.png")));
			}
			else if (type == ModuleTree.NodeType.ACTUATORS) {
				// Update node
				setIcon(new ImageIcon(resources.class.getResource("icon_actuator.png")));
				// Set font
				this.setFont(italicFont);
			}
			else if (type == ModuleTree.NodeType.SENSORS) {
				// Update node
				setIcon(new ImageIcon(resources.class.getResource("icon_sensor.png")));
				// Set font
				this.setFont(italicFont);
			}
		}

		return this;
	}
}
