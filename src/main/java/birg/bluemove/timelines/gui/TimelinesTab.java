package birg.bluemove.timelines.gui;

import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.timelines.core.timeline.TimelinesManager;
import birg.bluemove.timelines.gui.infotree.ModuleInfoNode;
import birg.bluemove.timelines.gui.infotree.ModulesTree;
import birg.bluemove.timelines.gui.infotree.nodes.ModuleComponentInfoNode;
import birg.bluemove.timelines.gui.timelinestree.ModuleTimelineNode;
import birg.bluemove.timelines.gui.timelinestree.TimelinesTree;
import birg.bluemove.timelines.gui.timelinestree.nodes.ModuleComponentTimelineNode;
import birg.bluemove.timelines.gui.timescale.TimeScale;
import birg.bluemove.utils.gui.GUITools;
import birg.bluemove.utils.gui.MessageBox;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

/**
 * Shows the module list on the left, the matching timeline rows on the right, a time scale below
 * them, a shared vertical scrollbar and the player controls.
 */
public class TimelinesTab extends JPanel implements ComponentListener, Observer, ActionListener{
	
	
	static Logger logger = Logger.getLogger(TimelinesTab.class);
	
	ModulesTree m_modulesTree = null; 
	TimelinesTree m_timelinesTree = null;
	TimeScale m_timeScale = null;
	
	JScrollBar m_vScroll = null; 
	
	/* Player */
	protected boolean m_isPlaying = false;

	/** Play button to play the timeline. */
	JButton m_play = null;
	/** Stop button to stop the timeline. */
	JButton m_stop = null;
	/** Button to zoom in the TimeScale. */
	JButton m_zoomIn = null;
	/** Button to zoom out the TimeScale. */
	JButton m_zoomOut = null;
	/** Button to activate timelines repetition */
	JToggleButton m_repeat = null;
	
	/** The actual player line (vertical line, only visible when playing the timeline.) */
	PlayerLine m_line = null;

	/** Managers */
	ModulesManager m_mm = ModulesManager.getInstance();
	TimelinesManager m_tlM = TimelinesManager.getInstance();
	
	public static enum ToolType {ADD_LINEAR, ADD_SPLINE};
	public static ToolType m_currentToolType = ToolType.ADD_SPLINE;
	
	/**
	 * Default constructor.
	 */
	public TimelinesTab() {
		try {
			initialize();				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() throws Exception {
		
		// Null layout: every child is placed by hand here and again in componentResized.
		this.setLayout(null);
		
		this.addComponentListener(this);
		m_mm.addObserver(this);
		
		m_modulesTree = new ModulesTree(m_mm, this);
		m_timelinesTree = new TimelinesTree(m_mm, this);
		m_timeScale = new TimeScale(m_modulesTree, m_timelinesTree);
		
		// Added first so it has the lowest index; Swing paints lower-index children on top, so the
		// cursor draws over the trees.
		m_line = new PlayerLine(m_timeScale);

		m_modulesTree.setLocation(20,20);
		m_modulesTree.setSize(300,450);
		m_timelinesTree.setLocation(320,20);
		m_timelinesTree.setSize(500,450);
		
		// The time scale sits directly under the timelines tree.
		m_timeScale.setLocation(m_timelinesTree.getX(),m_timelinesTree.getY() + m_timelinesTree.getHeight());

		this.add(m_line);
		this.add(m_modulesTree);
		this.add(m_timelinesTree);
		this.add(m_timeScale);
		
		linkComponents(m_modulesTree, m_timelinesTree, m_timeScale);
		
		/* Initialize the vertical scrollbar */
		m_vScroll = new JScrollBar();
		this.add(m_vScroll);
		
		m_vScroll.addAdjustmentListener(new TimelinesTab_m_vScroll_adjustmentAdapter(this));
		
		/* Player part */
		m_play = new JButton(GUITools.getImageIcon("control_play.png"));
		m_stop = new JButton(GUITools.getImageIcon("control_stop.png"));
		m_zoomIn = new JButton(GUITools.getImageIcon("control_zoomin.png"));
		m_zoomOut = new JButton(GUITools.getImageIcon("control_zoomout.png"));
		m_repeat = new JToggleButton(GUITools.getImageIcon("control_repeat.png"));
		
		m_play.setSize(26,26);
		m_stop.setSize(26,26);
		m_zoomIn.setSize(26,26);
		m_zoomOut.setSize(26,26);
		m_repeat.setSize(26,26);
		
		// Stop is enabled only while playing or paused.
		m_stop.setEnabled(false);
		
		this.add(m_play);
		this.add(m_stop);
		this.add(m_zoomIn);
		this.add(m_zoomOut);
		this.add(m_repeat);
		
		m_play.addActionListener(this);
		m_stop.addActionListener(this);
		m_zoomIn.addActionListener(this);
		m_zoomOut.addActionListener(this);
		m_repeat.addActionListener(this);
		
	}

	public void actionPerformed(ActionEvent e) {

		Object o = e.getSource();
		
		// The play button toggles between play and pause, and m_isPlaying records which one
		// applies.
		if (o == m_play) {
			
			if (!m_isPlaying) {
				startPlaying();
			} else {
				pausePlaying();
			}
			
		}
		if (o == m_stop) {
			
			stopPlaying();
			
		}
		if (o == m_zoomIn) {
			m_timeScale.increaseZoom();
        	m_timeScale.repaint();
        	m_timelinesTree.repaint();
		}
		if (o == m_zoomOut) {
			m_timeScale.decreaseZoom();
        	m_timeScale.repaint();
        	m_timelinesTree.repaint();
		}
		if (o == m_repeat) {
			if (m_repeat.isSelected()) {
				m_tlM.setRepeat(true);
			} else {
				m_tlM.setRepeat(false);
			}
		}
	}
	
	/**
	 * The cursor worker starts only after play() has succeeded. If play() throws, the flags and
	 * icons stay unchanged and an error dialog is shown.
	 */
	public void startPlaying() {
		try {
				m_tlM.play();
				m_isPlaying = true;
				
				m_play.setIcon(GUITools.getImageIcon("control_pause.png"));
				m_stop.setEnabled(true);
				
				m_line.run();
				
		} catch (Exception e) {
			logger.error(e.getMessage());
			String msg = "Unable to play. A communication system was not found";
			MessageBox mBox = new MessageBox(null, MessageBox.MessageBoxType.ERROR, msg);
			mBox.showDialog();
		}
	}
	
	public void pausePlaying() {
		m_isPlaying = false;
		
		m_play.setIcon(GUITools.getImageIcon("control_play.png"));
		// Stop stays enabled while paused, so playback can still be fully stopped.
		m_stop.setEnabled(true);
		
		m_tlM.pause();
	}
	
	public void stopPlaying() {
		m_isPlaying = false;
		
		m_play.setIcon(GUITools.getImageIcon("control_play.png"));
		m_stop.setEnabled(false);
		
		m_tlM.stop();	
	}
	
	/**
	 * Link Modules and their information / timelines components together
	 * so that they can have a feedback on side and on the other (open/closed/width/etc).
	 * @param modules Modules panel.
	 * @param timelines Timelines panel.
	 */
	private void linkComponents(ModulesTree modules, TimelinesTree timelines, TimeScale timeScale) {
		
		// Nodes are paired by index, the n-th module node with the n-th timeline node and their
		// components likewise. Both trees must therefore list the same modules in the same order.
		Vector<ModuleInfoNode> modulesNodes = modules.getNodes();
		Vector<ModuleTimelineNode> timelinesNodes = timelines.getNodes();
		
		// Checked only with assertions enabled. A right-hand component list shorter than the left
		// one makes get(i) throw.
		assert(modulesNodes.size() == timelinesNodes.size());
		
		modules.setTimelinesTree(timelines);
		timelines.setModulesTree(modules);
		
		for (int n=0;n<modulesNodes.size();n++) {
			modulesNodes.get(n).setOppositeComponent(timelinesNodes.get(n));
			timelinesNodes.get(n).setOppositeComponent(modulesNodes.get(n));
			
			// Components
			Vector<ModuleComponentInfoNode> componentsLeft = modulesNodes.get(n).getComponentInfoNodes();
			Vector<ModuleComponentTimelineNode> componentsRight = timelinesNodes.get(n).getComponentTimelineNodes();
			
			for (int i=0;i<componentsLeft.size();i++) {
				componentsLeft.get(i).setOppositeComponent(componentsRight.get(i));
				componentsRight.get(i).setOppositeComponent(componentsLeft.get(i));
				
				componentsLeft.get(i).setTimeScale(m_timeScale);
				componentsRight.get(i).setTimeScale(m_timeScale);
				
			}
			
			
		}
		
	}

	public void componentResized(ComponentEvent e) {
		
		// Both trees leave 60 px for the top margin and the time scale row. With a width of 1000,
		// the timelines tree is 650 px wide starting at x 320, so the scrollbar fits at 974 to
		// 994.
		int height = getHeight();
		// Resizing the 2 moduletree (quality and timelines) 
		m_modulesTree.setSize(m_modulesTree.getWidth(), height - 60);
		m_modulesTree.resetSizeLocation();
		m_timelinesTree.setSize(getWidth() - 350 , height - 60);
		m_timelinesTree.resetSizeLocation();
		m_timeScale.setLocation(m_timelinesTree.getX(),m_timelinesTree.getY() + m_timelinesTree.getHeight());
		m_timeScale.setSize(m_timelinesTree.getWidth(),35);
		
		// The player line exactly overlays the timelines tree.
		m_line.setLocation(m_timelinesTree.getX(), m_timelinesTree.getY());
		m_line.setSize(m_timelinesTree.getWidth(), m_timelinesTree.getHeight());
				
		// The scrollbar follows the timelines tree, so it must be placed after the tree is
		// resized.
		setScrollbarDimension();
		
		// Player location and size;
		int hTime = m_timeScale.getHeight();
		int xPlayer = 20;
		// Buttons are 26 px high and centred in the time scale row, e.g. a 35 px row gives an
		// offset of 4.
		int yPlayer = m_timeScale.getY() + (hTime -26)/2;
		m_play.setLocation(xPlayer + 0,yPlayer);
		m_stop.setLocation(xPlayer + 30,yPlayer);
		m_repeat.setLocation(xPlayer + 90,yPlayer);
			
		xPlayer = m_timeScale.getX();
		// The zoom buttons sit left of the time scale, with zoom in nearest to it.
		m_zoomIn.setLocation(xPlayer - 30,yPlayer);
		m_zoomOut.setLocation(xPlayer - 60,yPlayer);

	}
	
	public void componentMoved(ComponentEvent e) {
		
	}
	
	public void componentShown(ComponentEvent e) {
		logger.warn("linkModulesToTimelines: bad hack, should be fixed !");
        // Pairing and layout are redone every time the tab is shown.
        linkComponents(m_modulesTree, m_timelinesTree, m_timeScale);
        m_modulesTree.refreshModulesLocation();
        m_timelinesTree.refreshModulesLocation();
        setScrollbarDimension();
    }
	
	public void setScrollbarDimension()
	{
		Point p = m_timelinesTree.getLocation();
		
		m_vScroll.setSize(20, m_timelinesTree.getHeight());
		// Leaves a 4 px gap to the right of the timelines tree.
		m_vScroll.setLocation(p.x + m_timelinesTree.getWidth() + 4, p.y);
		
	}
	
	public void setScrollbarRange()
	{
		// The range covers only the hidden part of the content, e.g. 900 px of content in a 600 px
		// window gives a maximum of 300. The scrollbar is disabled and scrolled back to the top when
		// everything fits.
		m_vScroll.setMinimum(0);
		int totalHeight = m_modulesTree.getCurrentHeight();
		int windowHeight = m_modulesTree.getHeight();
		
		if (totalHeight < windowHeight)
		{
			m_vScroll.setEnabled(false);
			m_vScroll.setValue(0);
		}
		else
		{
			m_vScroll.setEnabled(true);
			m_vScroll.setMaximum(m_modulesTree.getCurrentHeight() - windowHeight);
		}
	}

	public void componentHidden(ComponentEvent e) {}
	
	/**
	 * Observer from the Observable object (for ModulesManager).
	 * This class will be notified when a module has been added to
	 * the manager (Synchronization of modules within the manager and 
	 * the GUI of the quality side).
	 * @param obs the modulesManager (Observable).
	 * @param obj the notification kind ("add", "remove" or "clear").
	 */
	public void update(Observable obs, Object obj) {
		
		// Notifications other than "add", "remove" and "clear" are ignored. obj must not be null,
		// because toString() is called on it.
		logger.debug("Update observer --> " + getClass().getName());
		if (obs instanceof ModulesManager) {
			if (obj.toString().equals("add")){
				// Assumes the added module is the manager's last one.
				Module m = m_mm.getLastModule();
				// Add the new module in the modulestree (quality side)
				m_modulesTree.addModule(m);
				// Add the new module in the timeline
				m_timelinesTree.addModule(m);
				
				linkComponents(m_modulesTree, m_timelinesTree, m_timeScale);
				
				// Resize the modulestree and each of their modules (and also repaint timelines)
				m_modulesTree.resetSizeAll();
				m_timelinesTree.repaintComponents();
				m_modulesTree.repaintComponents();
			}
			else if (obj.toString().equals("remove")){
				Module m = m_mm.getLastRemovedModule();
				// Remove the module from the modulestree (quality side)
				m_modulesTree.removeModule(m);
				// Remove the module from the timeline
				m_timelinesTree.removeModule(m);

				// Removal shifts the indices, so the pairs must be relinked.
				linkComponents(m_modulesTree, m_timelinesTree, m_timeScale);
				
				// Resize the modulestree and each of their modules
				m_modulesTree.resetSizeLocation();
				m_modulesTree.refreshModulesLocation();
				
				// Repaint both moduletrees (quality and timelines)
				m_timelinesTree.repaintComponents();
				m_modulesTree.repaintComponents();
			}
			else if (obj.toString().equals("clear")) {
				m_modulesTree.clear();
				m_timelinesTree.clear();
				linkComponents(m_modulesTree, m_timelinesTree, m_timeScale);
				this.repaint();
			}
		}
	}

	public void m_vScroll_adjustmentValueChanged(AdjustmentEvent e) {
	    // The value is applied as a negative offset to both trees, so they scroll together and
	    // their rows stay aligned.
	    m_modulesTree.setVerticalOffset(-e.getValue());
	    m_timelinesTree.setVerticalOffset(-e.getValue());
	    m_modulesTree.refreshModulesLocation();
	    m_timelinesTree.refreshModulesLocation();
	    
	    m_modulesTree.repaintComponents();
	    m_timelinesTree.repaintComponents();
	}
	
}
