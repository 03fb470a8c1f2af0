/*
 * Tree panel that mirrors the ModulesManager's modules as a JTree with Add and Delete buttons. The
 * root stands for the project. Each module node gets two category children, actuators then
 * sensors, and components hang under the matching category. Selecting a node tells the owning
 * ModuleTab which settings panel to show; Add is enabled on category nodes and the root, and
 * Delete on modules and components. Add and Delete change the manager or module first and then
 * mirror that change in the tree model, while createInitialTree rebuilds every node from the
 * manager.
 */
package birg.bluemove.module.gui;

import birg.bluemove.communication.gui.ModulesListGUI;
import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModuleComponent;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.module.core.Sensor;
import birg.bluemove.resources.resources;
import birg.bluemove.utils.gui.MessageBox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * Bluemove editor project tree. Contains all modules and its components.
 * This class is contained in modules tab dialog.
 * 
 */
public class ModuleTree extends JPanel implements TreeSelectionListener, ActionListener {

	static Logger logger = Logger.getLogger(ModuleTree.class);
	
	/* Modules list dialog */
	ModulesListGUI m_gui = null;
	
	private ModulesManager m_mManager = ModulesManager.getInstance();

	/**
	 * Model wrapping m_top; inserts and removals made through it notify the JTree.
	 */
	private DefaultTreeModel m_treeModel = null;
	
	private ModuleTab m_moduleTab = null;
	
	/**
	 * Tree root 
	 */
	DefaultMutableTreeNode m_top = new DefaultMutableTreeNode(NodeType.PROJECT);
	
	/**
	 * Modules tree.
	 */
	JTree jTree1 = null;
	
	JPanel jPanel1 = new JPanel();
	JButton addButton = new JButton();
	BorderLayout borderLayout1 = new BorderLayout();
	JButton delButton = new JButton();
    JScrollPane jScrollPane1 = new JScrollPane();
    
    /**
     * Tree node type enumeration
     */
    protected enum NodeType
    {
    	/**
    	 * The root carries PROJECT; each module node carries one ACTUATORS child and one SENSORS
    	 * child, and toString gives the label the tree shows.
    	 */
    	PROJECT("Project"), ACTUATORS("Actuators"), SENSORS("Sensors");
    	
    	private String m_name = null;
    	
    	NodeType(String name)
    	{
    		m_name = name;
    	}
    	
    	public String toString() {
    		return m_name;
    	}
    }
    
    private static final String BUTTON_ADD = "add";
    private static final String BUTTON_DEL = "del";
    
    /**
     * Single selection matters because add, delete, refresh and valueChanged all act on the last
     * selected node only.
     */
    public ModuleTree(ModuleTab moduleTab) {
    	m_moduleTab = moduleTab;
    	m_treeModel = new DefaultTreeModel(m_top);
    	
    	jTree1 = new JTree(m_treeModel);
    	//Set selection policy.
    	jTree1.getSelectionModel().setSelectionMode(
    			TreeSelectionModel.SINGLE_TREE_SELECTION);
    	//Add tree listener and tree cell renderer
    	jTree1.addTreeSelectionListener(this);
    	jTree1.setCellRenderer(new BluemoveTreeCellRenderer());
    	jTree1.setRowHeight(20);
    	try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Load the project tree and create all module and component nodes.
     * Any existing nodes below the project root are removed first.
     */
    public void createInitialTree(){
    	
    	// Clearing first lets repeated calls, such as after the manager is cleared, rebuild the
    	// tree instead of appending duplicates.
    	m_top.removeAllChildren();
    	
		for(Module element : m_mManager.getModuleList()){
			// node[1] is the actuators category and node[2] the sensors one; a component of any
			// other type gets no node.
			DefaultMutableTreeNode[] node = addModuleNode(element);
			for(ModuleComponent comp : element.getComponentList()){
				if(comp instanceof Actuator){
					addComponentNode(node[1], comp);
				}
				else if(comp instanceof Sensor){
					addComponentNode(node[2], comp);
				}
			}
		}
		// reload tells the JTree that the whole structure changed, which also covers the category
		// nodes that were attached to module nodes with plain add.
		m_treeModel.reload();
	}
    
    /**
     * Create modules and its specific components nodes.
     * @param module add to the project.
     * @return DefaultMutableTreeNode array of created nodes.
     */
    private DefaultMutableTreeNode[] addModuleNode(Module module) {
        DefaultMutableTreeNode newNode = null;
		DefaultMutableTreeNode actu =  null;
		DefaultMutableTreeNode sens = null;
		
		//Create a module node.
		newNode = new DefaultMutableTreeNode(module);
		// The module node is appended as the root's last child through the model, so the view is
		// notified of it.
		m_treeModel.insertNodeInto(newNode, m_top, m_treeModel.getChildCount(m_top));
        
        //Add actuator node.
        actu = new DefaultMutableTreeNode(NodeType.ACTUATORS);
        newNode.add(actu);
        
        //Add sensor node.
        sens = new DefaultMutableTreeNode(NodeType.SENSORS);
        newNode.add(sens);
        
        // Returns the module, actuators and sensors nodes in that order; createInitialTree indexes
        // the array by this order.
        return new DefaultMutableTreeNode [] {newNode, actu, sens};
    }
    
    /**
     * Add a module component node under the given node.
     * @return DefaultMutableTreeNode added node.
     */
    private DefaultMutableTreeNode addComponentNode(DefaultMutableTreeNode node, ModuleComponent comp) {
        DefaultMutableTreeNode newNode = null;
        
		//Create new component
		newNode = new DefaultMutableTreeNode(comp);
		//Insert new node.
		m_treeModel.insertNodeInto(newNode, node, m_treeModel.getChildCount(node));
		
        return newNode;
    }
    
    /**
     * Add a module, actuator or sensor to a module node.
     */
    protected void addNode(DefaultMutableTreeNode node) {
    	DefaultMutableTreeNode newNode = null;
    	// The root can only gain modules. The new Module is registered with the manager first, so
    	// if addModule throws, no tree node is created and a dialog is shown instead.
    	if (node.isRoot())
    	{
    		try{
	        	Module m = new Module();
	           	m_mManager.addModule(m);
	        	newNode = addModuleNode(m)[0];
    		}catch(Exception e){
    			logger.error(e.getMessage());
    			String msg = "Unable to create a module with this name. Name already exits.";
    			MessageBox mBox = new MessageBox(null, MessageBox.MessageBoxType.ERROR , msg);
    			mBox.showDialog();
    		}
        
    	} else if (node.getUserObject() instanceof NodeType)
    	{
    		NodeType value = (NodeType)node.getUserObject();
        	// A category node sits directly under its module node, so the parent's user object is
        	// the module that will own the new component.
        	Module module = (Module)((DefaultMutableTreeNode)node.getParent()).getUserObject();
        	try{
	        	ModuleComponent component = null;
	        	if (value == NodeType.ACTUATORS)
	        		component = new Actuator(module);
	        	else if (value == NodeType.SENSORS)
	        		component = new Sensor(module);
	        	// The component joins the module before its node is inserted, so a rejected
	        	// component leaves the tree unchanged.
	        	module.addComponent(component);
	        	newNode = addComponentNode(node, component);
        	}catch(Exception e){
    			logger.error(e.getMessage());
    			String msg = "Unable to create a component " +
    					"with this name. Name already exits.";
    			MessageBox mBox = new MessageBox(null, MessageBox.MessageBoxType.ERROR , msg);
    			mBox.showDialog();
    		}
    	}
    	// newNode stays null when creation failed or the node was neither the root nor a category,
    	// so only a real addition is scrolled into view.
    	if (newNode != null)
    		jTree1.scrollPathToVisible(new TreePath(newNode.getPath()));
    }
    
    /**
     * Delete a module or component
     */
    protected void deleteNode(DefaultMutableTreeNode node){
    	// A module node is removed from the manager. A component node is removed from the module
    	// two levels up, past its category node. Other nodes, such as categories, are left as they
    	// are.
    	Object nodeInfo = node.getUserObject();
    	if(nodeInfo instanceof Module)
    	{
    		m_mManager.removeModule((Module)nodeInfo);
    		m_treeModel.removeNodeFromParent(node);
    	}
    	else if(nodeInfo instanceof ModuleComponent)
    	{
    		((Module)((DefaultMutableTreeNode)node.getParent().getParent()).getUserObject()).removeComponent((ModuleComponent)nodeInfo);
    		m_treeModel.removeNodeFromParent(node);
    	}
    }
    
    /**
     * Refresh the current selected node information.
     * Fire event to tree model observers.
     */
    public void refreshTree(){
		// nodeChanged makes the renderer redraw the selected node, so a module renamed through the
		// settings panel shows its new name.
		m_treeModel.nodeChanged((TreeNode)jTree1.getLastSelectedPathComponent());
		
    }

    /**
     * Required by TreeSelectionListener interface.
     * Listen for selected node changes and show the setting
     * panel matching the selected node type.
     */
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                           jTree1.getLastSelectedPathComponent();
        // The selection becomes empty, for example, when the selected node is removed; then
        // nothing is changed.
        if (node == null) return;

        Object nodeInfo = node.getUserObject();
        // A category node or the root passes its NodeType, which makes the tab show the project
        // panel.
        m_moduleTab.setSettingPanel(nodeInfo);
        
        if (nodeInfo instanceof Module) {
        	addButton.setEnabled(false);
			delButton.setEnabled(true);
        } else if (nodeInfo instanceof Actuator) {
        	addButton.setEnabled(false);
			delButton.setEnabled(true);
        } else if (nodeInfo instanceof Sensor) {
        	addButton.setEnabled(false);
			delButton.setEnabled(true);
		} else if (nodeInfo instanceof NodeType) {
			addButton.setEnabled(true);
			delButton.setEnabled(false);
        }
    }
    
    public void actionPerformed(ActionEvent e) {
    	DefaultMutableTreeNode node = null;
    	
    	node = (DefaultMutableTreeNode)
        jTree1.getLastSelectedPathComponent();
    	
    	if (node == null) return;
    	
    	if(BUTTON_DEL.equals(e.getActionCommand())){
    		deleteNode(node);
    		// Once a module or component has been removed, its node is detached, so getParent
    		// returns null and the tab shows the project panel.
    		m_moduleTab.setSettingPanel(node.getParent());
    	}
    	else if(BUTTON_ADD.equals(e.getActionCommand())){
    		addNode(node);
    	}
    }

    /**
     * Create tree layout.
     * @throws Exception
     */
    private void jbInit() throws Exception {
    	this.setLayout(borderLayout1);
    	addButton.setText("Add");
    	addButton.setIcon(new ImageIcon(resources.class
				.getResource("icon_add.png")));
    	addButton.setActionCommand(BUTTON_ADD);
    	addButton.addActionListener(this);
    	delButton.setText("Delete");
    	delButton.setIcon(new ImageIcon(resources.class
				.getResource("icon_remove.png")));
    	delButton.setActionCommand(BUTTON_DEL);
    	delButton.addActionListener(this);
        jScrollPane1.setDoubleBuffered(true);
        jPanel1.add(addButton);
        jPanel1.add(delButton);
        jScrollPane1.getViewport().add(jTree1, null);
        this.add(jPanel1, BorderLayout.SOUTH);
        this.add(jScrollPane1, BorderLayout.CENTER);
        
        // Both buttons start disabled until a selection enables one of them.
        addButton.setEnabled(false);
		delButton.setEnabled(false);
		jTree1.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
}
