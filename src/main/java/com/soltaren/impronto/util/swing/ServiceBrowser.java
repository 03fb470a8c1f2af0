package com.soltaren.impronto.util.swing;

import com.soltaren.impronto.util.BluetoothConstants;
import com.soltaren.impronto.util.DiscoveryAdapter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Modal dialog that allows browsing of some attributes of services advertised
 * by reachable devices.
 *
 * @see com.soltaren.impronto.util.swing.SDPTree
 */
public class ServiceBrowser extends JDialog implements Runnable {

    // local device discovery adapter
    private DiscoveryAdapter discoveryAdapter;

    // tree for service display
    private SDPTree serviceTree = new SDPTree();

    // URL selected by user
    private String url = null;

    // UUIDs of services to browse for
    private UUID[] uuids;

    // parent window reference
    private JFrame owner;

    // dialog window title
    private String title;

    // service client threads by remote device
    private Hashtable clients = new Hashtable();

    // security mode
    private int securityMode = ServiceRecord.NOAUTHENTICATE_NOENCRYPT;

    // service client role mode
    private boolean master = false;

    // fonts to display nodes
    private Font boldFont;
    private Font italicFont;

    // saved cursor
    private Cursor savedCursor;

    /**
     * Constructor.
     *
     * @param owner parent window
     * @param title dialog title
     * @param uuids UUIDs of services to browse for
     * @throws BluetoothStateException if the local device cannot be used
     */
    public ServiceBrowser(JFrame owner, String title, UUID[] uuids) throws BluetoothStateException {

        // true makes the dialog modal, so showing it blocks the caller until stopBrowsing disposes
        // it.
        super(owner, title, true);

        // Created before any UI, so a BluetoothStateException aborts construction.
        discoveryAdapter = new DiscoveryAdapter();

        this.owner = owner;
        this.title = title;
        this.uuids = uuids;

        // get content pane
        Container contentPane = getContentPane();

        Box centerBox = new Box(BoxLayout.Y_AXIS);

        // service JTree
        JComponent treePane = new JScrollPane(serviceTree);
        treePane.setPreferredSize(new Dimension(225, 200));
        centerBox.add(treePane, BorderLayout.CENTER);

        Box optionsBox = new Box(BoxLayout.Y_AXIS);
        // Makes the three security options mutually exclusive. The first is preselected, matching
        // securityMode's initial value.
        ButtonGroup radioButtonGroup = new ButtonGroup();

        // no authentication/encryption
        JRadioButton noAuthNoEnc = new JRadioButton(
                "No Authentication/No Encryption", true);
        noAuthNoEnc.setMnemonic(KeyEvent.VK_N);
        noAuthNoEnc.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                securityMode = ServiceRecord.NOAUTHENTICATE_NOENCRYPT;
            }

        });
        radioButtonGroup.add(noAuthNoEnc);
        optionsBox.add(noAuthNoEnc);

        // authentication/no encryption
        JRadioButton authNoEnc = new JRadioButton(
                "Authentication/No Encryption", false);
        authNoEnc.setMnemonic(KeyEvent.VK_A);
        authNoEnc.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                securityMode = ServiceRecord.AUTHENTICATE_NOENCRYPT;
            }

        });
        radioButtonGroup.add(authNoEnc);
        optionsBox.add(authNoEnc);

        // authentication/encryption
        JRadioButton authEnc = new JRadioButton("Authentication/Encryption",
                false);
        authEnc.setMnemonic(KeyEvent.VK_E);
        authEnc.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                securityMode = ServiceRecord.AUTHENTICATE_ENCRYPT;
            }

        });
        radioButtonGroup.add(authEnc);
        optionsBox.add(authEnc);

        // master role
        final JCheckBox clientRole = new JCheckBox("Master", false);
        clientRole.setMnemonic(KeyEvent.VK_M);
        clientRole.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // Read only when OK is pressed.
                master = clientRole.isSelected();
            }

        });
        optionsBox.add(clientRole);

        // add options pane to main pane
        centerBox.add(optionsBox);

        contentPane.add(centerBox, BorderLayout.CENTER);

        JPanel southPanel = new JPanel();
        southPanel.setLayout(new FlowLayout());

        // OK button
        JButton okButton = new JButton("OK");
        okButton.setMnemonic(KeyEvent.VK_O);
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {

                ServiceRecord record = serviceTree.getRecord();

                if (record == null) {
                    JOptionPane.showMessageDialog(ServiceBrowser.this.owner,
                            "Please select a service",
                            ServiceBrowser.this.title,
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    // Built from the options in effect when OK is pressed. Cancel leaves url null,
                    // which getURL reports as no selection.
                    url = record.getConnectionURL(securityMode, master);
                    stopBrowsing();
                }

            }

        });
        southPanel.add(okButton);

        // Cancel button
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                stopBrowsing();
            }

        });
        southPanel.add(cancelButton);

        contentPane.add(southPanel, BorderLayout.SOUTH);

        contentPane.validate();
        contentPane.setVisible(true);

        pack();

        // change cursor, so user also knows to wait
        savedCursor = contentPane.getCursor();
        // The wait cursor stays until run has joined all clients or stopBrowsing is called.
        contentPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // set fonts for JTree node display
        Font defaultFont = serviceTree.getFont();
        // A bold device node means its service search is pending or running. Italic marks a
        // trusted device once its search is done, and null restores the default.
        boldFont = new Font(defaultFont.getFontName(), Font.BOLD, defaultFont
                .getSize());
        italicFont = new Font(defaultFont.getFontName(), Font.ITALIC,
                defaultFont.getSize());

        // run device discovery from separate thread
        new Thread(this).start();

    }

    /**
     * Thread code uses device and service discovery asynchronously.
     */
    public void run() {

        // run device inquiry
        try {
            // GIAC is the general inquiry. If the inquiry cannot start, no clients are created and
            // the thread ends.
            discoveryAdapter.startInquiry(DiscoveryAgent.GIAC);
        } catch (BluetoothStateException e) {
            return;
        }

        // Clients are only created during the inquiry. Their constructors add bold device nodes,
        // so devices appear while the inquiry runs.
        while (discoveryAdapter.isInquiring()) {

            // retrieve list of found devices from vector
            Vector devicesDiscovered = discoveryAdapter.waitDevices();

            // todo: are we relying on synchronization of vector to protect modification?
            synchronized (devicesDiscovered) {

                Enumeration enumeration = devicesDiscovered.elements();
                while (enumeration.hasMoreElements()) {

                    RemoteDevice remoteDevice = (RemoteDevice) enumeration.nextElement();

                    // Keyed by RemoteDevice, so a device reported on several passes gets one
                    // client.
                    if (clients.get(remoteDevice) == null) {

                        // create service client and store
                        ServiceClient client = new ServiceClient(remoteDevice);
                        clients.put(remoteDevice, client);

                    }

                }
            }

        }

        // start all clients
        Enumeration enumeration = clients.elements();
        // Service searches begin only after the inquiry ends, all at once.
        while (enumeration.hasMoreElements()) {
            ((ServiceClient) enumeration.nextElement()).start();
        }

        // wait for threads to finish
        enumeration = clients.elements();
        while (enumeration.hasMoreElements()) {
            // Join every client so the cursor resets only when all searches are over. An interrupt
            // skips to the next client.
            Thread thread = (ServiceClient) enumeration.nextElement();
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }

        // reset cursor
        getContentPane().setCursor(savedCursor);

    }

    /**
     * Get URL currently selected.
     *
     * @return URL or <code>null</code> if no URL is selected
     */
    public String getURL() {
        return url;
    }

    // asynchronous service discovery client and tree display node creation
    class ServiceClient extends Thread {

        // remote device
        private RemoteDevice device;

        // device node
        private DefaultMutableTreeNode deviceNode;

        // search adapter
        private DiscoveryAdapter.ServiceSearchAdapter searchAdapter;

        // cancel flag
        private boolean cancelled = false;

        // attribute IDs (0x0100 is the service name)
        private final int[] attributeIds = new int[] {BluetoothConstants.PRIMARY_LANGUAGE_BASE + BluetoothConstants.SERVICE_NAME};

        /**
         * Constructor.
         *
         * @param device remote device to search
         */
        public ServiceClient(RemoteDevice device) {
            this.device = device;
            // The node shows the address until the friendly name arrives. It stays bold while
            // searching.
            deviceNode = serviceTree.add(device.getBluetoothAddress());
            serviceTree.setFont(deviceNode, boldFont);
        }

        public void run() {

            // set name of device node
            try {
                // false allows a cached name instead of a new query. On IOException the node keeps
                // the address.
                serviceTree.setName(deviceNode, device.getFriendlyName(false));
            } catch (IOException e) {
            }

            // A cancel before the search starts ends the thread without searching.
            synchronized (this) {
                if (cancelled) {
                    return;
                }
            }

            try {
                searchAdapter = discoveryAdapter.searchServices(
                        attributeIds, uuids, device);
            } catch (BluetoothStateException e) {
                e.printStackTrace();
                // Clears the bold font so a failed device looks the same as an idle one.
                serviceTree.setFont(deviceNode, null);
                return;
            }

            // A cancel while the search was starting found no adapter to stop, so it is stopped here.
            synchronized (this) {
                if (cancelled) {
                    searchAdapter.setCompleted();
                }
            }

            // Counts records already added. Each pass adds only indexes from processed on, so no
            // record is added twice.
            int processed = 0;

            do {
                ServiceRecord[] records = searchAdapter.getRecords(true);
                for (int i = processed; i < records.length; i++) {
                    serviceTree.add(deviceNode, records[i]);
                }
                processed = records.length;
            } while (searchAdapter.isSearching());

            // show trusted devices in italics
            serviceTree.setFont(deviceNode, device.isTrustedDevice() ? italicFont : null);

        }

        /**
         * Synchronized with the cancelled check in run. Stops a search that has already started.
         */
        public synchronized void cancel() {

            cancelled = true;

            if (searchAdapter != null) {
                searchAdapter.setCompleted();
            }

        }

    }

    /**
     * Cancels every client and the inquiry, then disposes, which returns control to the caller of
     * the modal dialog.
     */
    private void stopBrowsing() {

        // interrupt all searching threads
        Enumeration enumeration = clients.elements();
        while (enumeration.hasMoreElements()) {
            ((ServiceClient) enumeration.nextElement()).cancel();
        }

        discoveryAdapter.cancelInquiry();

        // reset cursor
        getContentPane().setCursor(savedCursor);

        // close dialog
        dispose();

    }

}
