package com.soltaren.impronto.util.swing;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import com.soltaren.impronto.TestStack;
import com.soltaren.impronto.sim.Adapter;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import javax.bluetooth.UUID;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * S12: the modal ServiceBrowser finds the other adapter and its service, shows the record, gives its URL; SDPTree
 * changes made off the event thread apply in order.
 */
public class ServiceBrowserTest {
    @Rule
    public TemporaryFolder radio = new TemporaryFolder();

    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((JButton)k).getText()))) return type.cast(k);
            T found = k instanceof Container ? find((Container)k, type, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test(timeout = 30000)
    public void browserGivesTheUrlOfTheChosenService() throws Exception {
        Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
        TestStack.start(radio.getRoot());
        Adapter peer = new Adapter(radio.getRoot(), TestStack.PEER, "peer", 0);
        System.setProperty("impronto.inquiry.ms", "300");
        AtomicReference<ServiceBrowser> browser = new AtomicReference<>();
        FutureTask<String> shown = new FutureTask<>(() -> {
            browser.set(new ServiceBrowser(null, "Services", new UUID[] {new UUID(0x1234)}));
            browser.get().setVisible(true);
            return browser.get().getURL();
        });
        try {
            TestStack.publish(peer, 0x1234, 0x1001, "Echo");
            SwingUtilities.invokeLater(shown);
            List<String> seen = new ArrayList<>();
            while (seen.isEmpty()) {
                Thread.sleep(50);
                SwingUtilities.invokeAndWait(() -> {
                    SDPTree tree = browser.get() == null ? null : find(browser.get().getContentPane(), SDPTree.class, null);
                    DefaultMutableTreeNode root = tree == null ? null : (DefaultMutableTreeNode)tree.getModel().getRoot();
                    if (root == null || root.getLeafCount() < 2) return;
                    DefaultMutableTreeNode service = (DefaultMutableTreeNode)root.getFirstLeaf().getParent();
                    seen.add(service.getParent() + "/" + service);
                    for (int i = 0; i < service.getChildCount(); i++) seen.add(service.getChildAt(i).toString());
                    tree.setSelectionPath(new TreePath(service.getPath()));
                    find(browser.get().getContentPane(), JButton.class, "OK").doClick();
                });
            }
            assertEquals("peer/Echo", seen.get(0));
            assertEquals(true, seen.contains("ServiceName: Echo"));
            assertEquals("btl2cap://" + TestStack.PEER + ":1001;authenticate=false;encrypt=false;master=false", shown.get(10, SECONDS));
        } finally {
            peer.close();
            System.clearProperty("impronto.inquiry.ms");
        }
    }

    @Test(timeout = 10000)
    public void nodeRemovedOffTheEventThreadRightAfterItsAddStaysRemoved() throws Exception {
        SDPTree tree = new SDPTree();
        CountDownLatch busy = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // let the queue run
            }
        });
        tree.remove(tree.add("0A0B0C0D0E0F"));
        busy.countDown();
        SwingUtilities.invokeAndWait(() -> assertEquals(0, tree.getModel().getChildCount(tree.getModel().getRoot())));
    }
}
