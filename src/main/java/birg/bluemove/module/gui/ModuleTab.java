/*
 * Tab that puts the module tree on the left of a split pane and a settings panel on the right, and
 * swaps that panel to match the object the tree selects. It registers with the shared
 * ModulesManager. When the manager reports "clear", it rebuilds the tree and returns to the
 * project settings. initialize must be called to fill the tree from the manager.
 */
package birg.bluemove.module.gui;

import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.module.core.Sensor;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;

/**
 * Tab panel for managing modules and its components in Bluemove GUI. 
 */
public class ModuleTab extends JPanel implements Observer {
	
	static Logger logger = Logger.getLogger(ModuleTab.class);
	
	private ModulesManager m_mManager = ModulesManager.getInstance();

    JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    BorderLayout borderLayout1 = new BorderLayout();
    ModuleTree moduleTree = new ModuleTree(this);
    /**
     * ModuleSetting keeps this tab so that, after Apply, it can reach moduleTree and redraw the
     * edited node.
     */
    ModuleSetting moduleSetting = new ModuleSetting(this);
    ProjectSetting projectSetting = new ProjectSetting();
    ActuatorSetting actuatorSetting = new ActuatorSetting(this);
    SensorSetting sensorSetting = new SensorSetting(this);

    /**
     * Field initializers have already built the tree and all panels when this body runs, so they
     * exist before the manager can call update.
     */
    public ModuleTab() {
		m_mManager.addObserver(this);
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {        
        jSplitPane1.setOneTouchExpandable(true);
        jSplitPane1.add(projectSetting, JSplitPane.RIGHT);
        jSplitPane1.add(moduleTree, JSplitPane.LEFT);
        this.setLayout(borderLayout1);
        this.add(jSplitPane1, BorderLayout.CENTER);
    }
    
    /**
     * Chooses the panel by the object's runtime type and loads it. Any other value, including
     * null, a String, a tree node or a category label, falls back to the project panel, which is
     * loaded with the manager.
     */
    public void setSettingPanel(Object obj)
    {
    	if (obj instanceof Module)
    	{
    		jSplitPane1.setRightComponent(moduleSetting);
    		moduleSetting.loadSettings(obj);
    	} else if (obj instanceof Actuator)
    	{
    		jSplitPane1.setRightComponent(actuatorSetting);
    		actuatorSetting.loadSettings(obj);
    	} else if (obj instanceof Sensor)
    	{
    		jSplitPane1.setRightComponent(sensorSetting);
    		sensorSetting.loadSettings(obj);
    	} else
    	{
    		jSplitPane1.setRightComponent(projectSetting);
    		projectSetting.loadSettings(m_mManager);
    	}
    }
    
    /**
     * Load the initial tree.
     */
    public void initialize() {
    	moduleTree.createInitialTree();
    	// An empty string matches no component type, so this shows the project settings.
    	setSettingPanel("");
    }
    
	public void update(Observable o, Object arg) {
		logger.debug("Update observer --> " + getClass().getName());
		// Only the manager's "clear" notification is handled; passing null selects the project
		// panel, which is then cleared.
		if (o instanceof ModulesManager && arg.toString().equals("clear")) {
			moduleTree.createInitialTree();
			setSettingPanel(null);
			projectSetting.clear();
		}
	}
}
