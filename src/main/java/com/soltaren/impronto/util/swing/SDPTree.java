package com.soltaren.impronto.util.swing;

import com.soltaren.impronto.util.BluetoothConstants;

import java.awt.Component;
import java.awt.Font;
import java.util.Hashtable;

import javax.bluetooth.DataElement;
import javax.bluetooth.ServiceRecord;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import unnamed.DataElementFormatter;
import unnamed.ServiceRecordEntry;

/**
 * SDPTree Class.
 *
 * @see javax.bluetooth.ServiceRecord
 */
public final class SDPTree extends JTree implements TreeSelectionListener, BluetoothConstants {

    // map of fonts with nodes as keys
    private Hashtable nodeFonts = new Hashtable();

    // node type constants
    public static final int ROOT = 0;
    /**
     * These equal a node's depth from getLevel: root 0, device 1, service 2, attribute 3.
     * valueChanged depends on that.
     */
    public static final int DEVICE = 1;
    public static final int SERVICE = 2;
    public static final int ATTRIBUTE = 3;

    // root node
    private final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Devices");

    // currently selected service node
    private DefaultMutableTreeNode selectedServiceNode;

    // model associated with this tree
    private DefaultTreeModel treeModel;

    // store service records by tree node key
    private Hashtable recordsByKey = new Hashtable();

    public SDPTree() {

        // set single selection with the tree control
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // get tree model
        treeModel = (DefaultTreeModel) getModel();

        // set tree root node
        treeModel.setRoot(rootNode);

        // add listener
        addTreeSelectionListener(this);

        // The renderer reads nodeFonts per node, so fonts set through setFont(node, font) show on
        // the next repaint.
        setCellRenderer(new DeviceRenderer());

    }

    /**
     * Listener for changes to tree selection.
     */
    public void valueChanged(TreeSelectionEvent event) {

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();

        // Only service-level selections are kept. Selecting a device or attribute leaves the
        // previous service selected for getRecord.
        if (node != null && node.getLevel() == SERVICE) {
            selectedServiceNode = node;
        }

    }

    /**
     * Set font associated with a tree node.
     *
     * @param node node to set
     * @param font font to set (if <code>null</code> node is unset)
     */
    public void setFont(final DefaultMutableTreeNode node, Font font) {

        // A null font removes the entry, and the renderer falls back to plain SansSerif 12.
        synchronized (nodeFonts) {
            if (font == null) {
                nodeFonts.remove(node);
            } else {
                nodeFonts.put(node, font);
            }
        }

        // Model changes are posted to the event thread because callers include background
        // discovery threads.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                synchronized (node) {
                    treeModel.nodeChanged(node);
                    treeModel.reload();
                    repaint();
                }
            }

        });

    }

    /**
     * Add a new node to the tree.
     *
     * @param name name of node
     */
    public DefaultMutableTreeNode add(final String name) {

        // The node is returned before it is attached to the root. Later setFont and setName calls
        // are also queued with invokeLater, which runs tasks in order, so they run after the
        // attach.
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                synchronized (rootNode) {
                    rootNode.add(node);
                    treeModel.nodeChanged(rootNode);
                    treeModel.reload();
                    repaint();
                }
            }

        });

        return node;

    }

    /**
     * Set name of a tree node.
     *
     * @param node node to change name of
     * @param name name of node
     */
    public void setName(final DefaultMutableTreeNode node, final String name) {

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                synchronized (node) {

                    node.setUserObject(name);

                    treeModel.nodeChanged(node);
                    treeModel.reload();
                    repaint();

                }
            }

        });

    }

    /**
     * Remove a node from the tree.
     *
     * @param node node to remove
     */
    public void remove(final DefaultMutableTreeNode node) {

        // Queued with invokeLater like add and setName, so it runs after the node's attach.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                synchronized (rootNode) {
                    node.removeFromParent();
                    treeModel.nodeChanged(rootNode);
                    treeModel.reload();
                    repaint();
                }
            }

        });

    }

    /**
     * Add service record to the tree.
     * <p/>
     * After this method has been called the value returned by method
     * <code>getRecord()</code> may be the added
     * <code>ServiceRecord</code>.
     *
     * @param parentNode parent node
     * @param record service record
     */
    public void add(final DefaultMutableTreeNode parentNode, ServiceRecord record) {

        // use SDP handle by default to name service node
        final ServiceRecordEntry base = (ServiceRecordEntry) record;
        // attribute 0x0100 is the service name
        DataElement nameElement = record.getAttributeValue(PRIMARY_LANGUAGE_BASE + SERVICE_NAME);
        // Falls back to the record handle in hex, e.g. 65537 gives "10001". A present name
        // attribute is cast to String.
        final String name = (nameElement == null ? Long.toHexString(base.getServiceRecordHandle()) : (String) nameElement.getValue());

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // The key "parent:name" must match the one getRecord builds from the current user
                // objects. Renaming a device after its services are added makes lookups miss. Two
                // services with the same name on one device share a key, and the later one
                // replaces the earlier.
                synchronized (rootNode) {

                    // save service record and set expected lookup key
                    recordsByKey.put(parentNode.toString() + ":" + name, base);

                    // add new child node
                    final DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
                    parentNode.add(node);

                    // add all attributes
                    int[] attributeIds = base.getAttributeIDs();

                    for (int i = 0; i < attributeIds.length; i++) {

                        String attributeName = ServiceRecordEntry.getAttributeName(attributeIds[i]);

                        if (attributeName == null) {
                            // Attributes without a known name are shown by hex ID, e.g. 0x9.
                            attributeName = "0x" + Integer.toHexString(attributeIds[i]);
                        }

                        String label = attributeName + ": " + DataElementFormatter.toDisplayString(base.getAttributeValue(attributeIds[i]));

                        node.add(new DefaultMutableTreeNode(label));

                    }

                    treeModel.nodeChanged(parentNode);
                    treeModel.reload();

                    // make parent node visible
                    expandPath(new TreePath(parentNode.getPath()));

                    repaint();

                }
            }

        });

    }

    /**
     * Get currently selected service record.
     *
     * @return service record
     */
    public ServiceRecord getRecord() {

        if (selectedServiceNode == null) {

            // no service selected
            return null;

        }

        // get lookup key name
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedServiceNode.getParent();

        // Same "device:service" format as the key stored by add.
        String key = node.getUserObject().toString() + ":" + selectedServiceNode.getUserObject().toString();

        return (ServiceRecord) recordsByKey.get(key);

    }

    private class DeviceRenderer extends DefaultTreeCellRenderer {

        public DeviceRenderer() {
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            // Nodes without an entry use the fixed default font below.
            Font font = (Font) nodeFonts.get(value);

            if (font != null) {
                setFont(font);
            } else {
                setFont(new Font("SansSerif", Font.PLAIN, 12));
            }

            return this;

        }

    }

}
