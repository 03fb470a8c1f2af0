package birg.bluemove.main.gui;

import birg.bluemove.config.gui.PrefsGUI;
import birg.bluemove.logging.gui.Console;
import birg.bluemove.main.core.Bluemove;
import birg.bluemove.module.gui.ModuleTab;
import birg.bluemove.resources.resources;
import birg.bluemove.timelines.gui.TimelinesTab;
import birg.bluemove.utils.gui.About;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Main window: builds the menu bar, toolbar, tab pane and status label, and forwards user actions
 * to the Bluemove document given at construction.
 */
public class BluemoveApp extends JFrame {
	
  /* Definitions for the log4j package */
  static Logger logger = Logger.getLogger(BluemoveApp.class);
  
  /* Bluemove's GUI application name */
  protected static final String m_appName = "Bluemove";
  protected static final String m_version = "1.0";
  /**
   * Yields "Bluemove v1.0"; setAppTitle() appends a name to this value and never replaces it.
   */
  protected static final String m_title = m_appName + " v" + m_version;
  		
  /* A reference to the Bluemove document */
  protected Bluemove m_bluemove = null;
  		
  /**
   * Window's constructor
   */
  public BluemoveApp( Bluemove bluemove ) {
  	  	
  	// Store the reference to the Bluemove document
    m_bluemove = bluemove;
    
    // Initialise our GUI
    try {
      // Field initialisers have already run, so every component exists here. m_bluemove must be
      // assigned first because jbInit() reads the project history through it.
      jbInit();
    }
    catch(Exception ex) {
      // A failure is only printed. Construction carries on, and the window may show with a partly
      // built menu or toolbar.
      ex.printStackTrace();
    }
    
    // Adds tabs to the JTabbedPane
    jTabbedPane1.add( m_timelinesTab );
    // Tab indices follow the add order: timelines 0, modules 1, console 2. Reordering the adds
    // means renumbering these calls.
    jTabbedPane1.setTitleAt( 0, "Timelines" );
    // Icon names are looked up relative to the resources class, in its package.
    jTabbedPane1.setIconAt( 0, new ImageIcon( resources.class.getResource( "tab_timelines.png" ) ) );
    jTabbedPane1.add( m_moduleTab );
    jTabbedPane1.setTitleAt( 1, "Modules Manager" );
    jTabbedPane1.setIconAt( 1, new ImageIcon( resources.class.getResource( "tab_modulesmanager.png" ) ) );
    jTabbedPane1.add( m_console );
    jTabbedPane1.setTitleAt( 2, "Console" );
    jTabbedPane1.setIconAt( 2, new ImageIcon( resources.class.getResource( "tab_console.png" ) ) );
    
    // Sets the GUI's icon image
    this.setIconImage( new ImageIcon( resources.class.getResource( "icon_bluemove.png" ) ).getImage() );
    
    // Don't forget to properly close the application
    this.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
    
    // Size the window to fit its contents
    this.pack();
  }
  
  /* This is Bluemove's tab that holds all the modules */
  ModuleTab m_moduleTab = new ModuleTab();
  
  /* This is Bluemove's tab that holds all the timelines */
  TimelinesTab m_timelinesTab = new TimelinesTab();
  
  /* This is Bluemove's tab that holds the console */
  Console m_console = new Console();
		
  /* GUI reserved stuff */
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenu1 = new JMenu();
  JMenuItem jMenuItem1 = new JMenuItem();
  JMenu jMenu2 = new JMenu();
  JMenuItem jMenuItem2 = new JMenuItem();
  BorderLayout borderLayout1 = new BorderLayout();
  JToolBar jToolBar1 = new JToolBar();
  JLabel jLabel1 = new JLabel();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JMenuItem jMenuItem3 = new JMenuItem();
  private JButton m_toolbarButtonNew;
  private JButton m_toolbarButtonOpen;
  private JButton m_toolbarButtonSave;
  private JButton m_toolbarButtonHelp;
  private JButton m_toolbarButtonSplineTool;
  private JButton m_toolbarButtonLinearTool;
  
  /**
   * Eases construction of toolbar buttons.
   * 
   * You can also simply call jToolBar1.addSeparator() if you want to add a small separator
   * between toolbar buttons.
   */
  public JButton addToolbarButton( JToolBar toolBar, boolean bUseImage, String sButtonText, URL imageLocation, String sToolHelp ) {
    JButton b;
    
    if ( bUseImage ) {
      b = new JButton( new ImageIcon( imageLocation ) );
    }
    else {
      // Without an image the button gets no icon, only whatever text is set below.
      b = (JButton)toolBar.add( new JButton() );
    }
    toolBar.add( b );
    
    // Buttons don't get that ugly 3D border look but hang around the mouse cursor.
    b.setBorder( new EmptyBorder( 4, 4, 4, 4 ) );
    
    // Sets button's text if necessary
    if ( sButtonText != null ) {
      // Every call in jbInit() passes an empty string rather than null, so its buttons take this
      // branch and keep their default margin.
      b.setText( sButtonText );
    }
    else {
      // No text so we better reduce the space taken by the button.
      b.setMargin( new Insets( 0, 0, 0, 0 ) );
    }
    // Sets button's tool tip text if necessary
    if ( sToolHelp != null ) {
      b.setToolTipText( sToolHelp );
    }
        
    // Sets the command string so the triggering button can be told apart.
    b.setActionCommand( "Toolbar:" + imageLocation );
    // All the event handling is made by the BluemoveApp.
    b.addActionListener( new BluemoveApp_toolbarButtons_actionAdapter( this ) );
    
    // The button already carries the shared toolbar listener. A caller may add a specific one, and
    // a click then fires both.
    return b;
  }

  /**
   * These are declared after the constructor but, like all field initialisers, run before its
   * body, so jbInit() can use them.
   */
  JMenuItem jMenuItem4 = new JMenuItem();
  JMenuItem jMenuItem5 = new JMenuItem();
  JMenuItem jMenuItem6 = new JMenuItem();
  JMenu jMenu3 = new JMenu();
  JMenuItem jMenuItem7 = new JMenuItem();
  JMenuItem jMenuItem8 = new JMenuItem();
  JMenuItem jMenuHist1 = new JMenuItem();

  /**
   * Builds and lays out all components and wires their listeners. Expects m_bluemove to be set,
   * since it fills the recent project entry.
   */
  private void jbInit() throws Exception {

    //
    // Toolbar
    //
    
    m_toolbarButtonNew      = addToolbarButton( jToolBar1, true, "", resources.class.getResource( "toolbar_new.png" ),      "New project"  );
    // Buttons appear on the toolbar in the order they are added.
    m_toolbarButtonOpen     = addToolbarButton( jToolBar1, true, "", resources.class.getResource( "toolbar_open.png" ),     "Open project" );
    m_toolbarButtonSave     = addToolbarButton( jToolBar1, true, "", resources.class.getResource( "toolbar_save.png" ),     "Save project" );
    m_toolbarButtonHelp     = addToolbarButton( jToolBar1, true, "", resources.class.getResource( "toolbar_help.png" ),     "Help" );
    
    // Add a little separator
    jToolBar1.addSeparator();

    m_toolbarButtonSplineTool  = addToolbarButton( jToolBar1, true, "", resources.class.getResource( "toolbar_spline.png" ),  "Spline tool" );
    m_toolbarButtonLinearTool  = addToolbarButton( jToolBar1, true, "", resources.class.getResource( "toolbar_linear.png" ),  "Linear tool" );

    // Disables floating of the toolbar    
    jToolBar1.setFloatable( false );
    
    // The tab pane below asks for the same 640 by 480 size.
    this.setMinimumSize( new Dimension( 640, 480 ) );
    this.setJMenuBar( jMenuBar1 );
    this.setTitle( m_title );
    this.getContentPane().setLayout( borderLayout1 );
    jMenu1.setText("File");
    jMenu1.setMnemonic( 'F' );
    jMenu3.setText("Options");
    jMenu3.setMnemonic( 'O' );
    jMenu2.setText("Help");
    jMenu2.setMnemonic( 'H' );
    jMenuItem2.setText("About");
    jMenuItem2.addActionListener( new BluemoveApp_jMenuItem2_actionAdapter(this) );
    jMenuItem8.setText("Help");
    jMenuItem8.setAccelerator( KeyStroke.getKeyStroke("F1") );
    jMenuItem8.addActionListener( new BluemoveApp_jMenuItem8_actionAdapter( this ) );
    jLabel1.setBorder(BorderFactory.createLoweredBevelBorder());
    // Fixed 19 pixel high strip along the bottom, as wide as the tab pane.
    jLabel1.setMinimumSize( new Dimension( 640, 19 ) );
    jLabel1.setPreferredSize( new Dimension( 640, 19 ) );
    jLabel1.setText("Status");
    jTabbedPane1.setDoubleBuffered(true);
    jTabbedPane1.setMinimumSize( new Dimension( 640, 480 ) );
    jTabbedPane1.setPreferredSize( new Dimension( 640, 480 ) );
    jMenuItem3.setText("Open project...");
    // Ctrl+O. The same modifier mask is used for New, Save and Preferences.
    jMenuItem3.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK ) );
    jMenuItem3.addActionListener( new BluemoveApp_jMenuItem3_actionAdapter( this ) );
    jMenuItem4.setText("Save");
    jMenuItem4.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK ) );
    jMenuItem4.addActionListener( new BluemoveApp_jMenuItem4_actionAdapter( this ) );
    jMenuItem1.setText("Exit");
    jMenuItem1.addActionListener( new BluemoveApp_jMenuItem1_actionAdapter( this ) );
    jMenuItem5.setText("Save As...");
    jMenuItem5.addActionListener( new BluemoveApp_jMenuItem5_actionAdapter( this ) );

    // Sets toolbar's buttons action listeners
    m_toolbarButtonNew.addActionListener( new BluemoveApp_m_toolbarButtonNew_actionAdapter( this ) );
    // Added on top of the shared listener from addToolbarButton(), which only logs, so the work
    // for each button happens here.
    m_toolbarButtonOpen.addActionListener( new BluemoveApp_m_toolbarButtonOpen_actionAdapter( this ) );
    m_toolbarButtonSave.addActionListener( new BluemoveApp_m_toolbarButtonSave_actionAdapter( this ) );
    m_toolbarButtonHelp.addActionListener( new BluemoveApp_m_toolbarButtonHelp_actionAdapter( this ) );
    m_toolbarButtonSplineTool.addActionListener( new BluemoveApp_m_toolbarButtonSplineTool_actionAdapter( this ) );
    m_toolbarButtonLinearTool.addActionListener( new BluemoveApp_m_toolbarButtonLinearTool_actionAdapter( this ) );
    
    jMenuItem6.setText("New");
    jMenuItem6.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK ) );
    jMenuItem6.addActionListener(new BluemoveApp_jMenuItem6_actionAdapter(this));
    jMenuItem7.setText("Preferences...");
    jMenuItem7.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK ) );
    jMenuItem7.addActionListener(new BluemoveApp_jMenuItem7_actionAdapter(this));

    // Menus show left to right in the order added: File, Options, Help.
    jMenuBar1.add(jMenu1);
    jMenuBar1.add(jMenu3);
    jMenuBar1.add(jMenu2);
    jMenu1.add(jMenuItem6);
    jMenu1.add(jMenuItem3);
    jMenu1.add(jMenuItem4);
    jMenu1.add(jMenuItem5);
    // The single recent project entry sits between two separators, above Exit.
    jMenu1.addSeparator();
    
    // Let's fill up the "Recent Projects" menu item
    updateProjectHistory();
    
    // I made a specific class for that!
    jMenuHist1.addActionListener( new ProjectHistory_MenuItem_actionAdapter( this ) );
    jMenu1.add( jMenuHist1 );
    
    jMenu1.addSeparator();
    jMenu1.add(jMenuItem1);
    jMenu2.add(jMenuItem8);
    jMenu2.addSeparator();
    jMenu2.add(jMenuItem2);
    jMenu3.add( jMenuItem7 );
    // Tabs fill the centre, with the toolbar above and the status label below.
    this.getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
    this.getContentPane().add(jToolBar1, BorderLayout.NORTH);
    this.getContentPane().add(jLabel1, BorderLayout.SOUTH);
  }
  
  /**
   * Once a project is loaded or saved, this method makes sure the "Recent projects" menu item is up to date.
   * Only the last opened/saved project is listed on the menu item line.
   */
  public void updateProjectHistory() {

    // Get the project history
    String sHistory[][] = m_bluemove.getProjectHistory();
    
    // Set last one as menu label
    jMenuHist1.setText( "1 " + sHistory[ 0 ][ 0 ] );

    // Remember action command string to avoid parsing the label string       
    jMenuHist1.setActionCommand( sHistory[ 0 ][ 1 ] );    
  }
  
  /**
   * For example, "demo" gives "Bluemove v1.0 - demo".
   */
  public void setAppTitle( String title ) {
  	
  	this.setTitle( m_title + " - " + title );
  }
  	
  /* *********************************************************************** */
  /*                    GUI event handling below                             */
  /* *********************************************************************** */ 
  
  /**
   * Opens a project using the filename stored in the JMenuItem jMenuHist1
   */
  public void menuItemProjectHistory_actionPerformed( ActionEvent e ) {
    
    // The action command holds the file path set by updateProjectHistory(). The history is not
    // refreshed afterwards, unlike the other open handlers.
    m_bluemove.openProject( e.getActionCommand() );
    
    // Initialise the module list
    m_moduleTab.initialize();
  }
  
  /**
   * Exits the JVM with status 0, the same end as closing the window.
   */
  public void jMenuItem1_actionPerformed( ActionEvent e ) {
  	
  	System.exit( 0 );
  }

  /**
   * This method handles all the actions on Bluemove's toolbar
   */
  public void toolbarButtons_actionPerformed( ActionEvent event ) {

    // Every toolbar button reaches this shared handler as well as its own. It only logs.
    logger.debug( "Action performed on toolbar" );
  }
    
  /**
   * Loads a project, then rebuilds the module list for it and refreshes the recent project entry,
   * in that order.
   */
  public void jMenuItem3_actionPerformed( ActionEvent e ) {
    
    // Open project
    m_bluemove.openProject();
    
    // Initialise the module list
    m_moduleTab.initialize();
    
    // Make sure to update the project history
    updateProjectHistory();
  }
  
  /**
   * A project never saved goes through Save As, so the recent project entry is refreshed too.
   */
  public void jMenuItem4_actionPerformed( ActionEvent e ) {
    
    m_bluemove.saveProject();
    updateProjectHistory();
  }

  /**
   * Save As can change the project file, so the recent project entry is refreshed afterwards.
   */
  public void jMenuItem5_actionPerformed( ActionEvent e ) {
    
    m_bluemove.saveProjectAs();

    // Make sure to update the project history
    updateProjectHistory();
  }
  
  public void m_toolbarButtonNew_actionPerformed( ActionEvent e ) {
    
    m_bluemove.newProject();
  }

  /**
   * Same sequence as the Open project menu item.
   */
  public void m_toolbarButtonOpen_actionPerformed( ActionEvent e ) {
    
    m_bluemove.openProject();
    
    // Initialise the module list
    m_moduleTab.initialize();

    // Make sure to update the project history
    updateProjectHistory();
  }

  
  public void m_toolbarButtonSave_actionPerformed( ActionEvent e ) {
    
    m_bluemove.saveProject();
    updateProjectHistory();
  }

  public void m_toolbarButtonHelp_actionPerformed( ActionEvent e ) {
    
    m_bluemove.displayHelp();
  }
  
  public void m_toolbarButtonSplineTool_actionPerformed( ActionEvent e ) {
    
    // This is a static field, so the chosen tool applies to every TimelinesTab at once.
    TimelinesTab.m_currentToolType = TimelinesTab.ToolType.ADD_SPLINE;
  }
  
  public void m_toolbarButtonLinearTool_actionPerformed( ActionEvent e ) {
    
    TimelinesTab.m_currentToolType = TimelinesTab.ToolType.ADD_LINEAR;
  }  
  
  /**
   * The New menu item and the New toolbar button both call the same document method.
   */
  public void jMenuItem6_actionPerformed( ActionEvent e ) {
    
    m_bluemove.newProject();
  }

  /**
   * Preferences dialog, 400 by 320, centred on this window. Modality must be set before
   * setVisible(true), which then blocks until the dialog closes.
   */
  public void jMenuItem7_actionPerformed(ActionEvent e) {
    
    PrefsGUI p = new PrefsGUI();
    
    p.setSize( 400, 320 );
    p.setLocationRelativeTo( this );
    p.setModal( true );
    p.setVisible( true );
  }
  
  public void jMenuItem8_actionPerformed( ActionEvent e ) {
    
    m_bluemove.displayHelp();
  }

  /**
   * About dialog, centred and modal. setVisible(true) blocks until it is closed.
   */
  public void jMenuItem2_actionPerformed( ActionEvent e ) {

    About a = new About();
    
    a.setLocationRelativeTo( this );
    a.setModal( true );
    a.setVisible( true );
  }
}
