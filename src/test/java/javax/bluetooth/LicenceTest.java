package javax.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.soltaren.impronto.TestStack;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** S1: without a valid licence the local device is refused, with the check's message. */
public class LicenceTest {
    private File copied;

    private static String refusal() throws Exception {
        TestStack.reset();
        try {
            LocalDevice.getLocalDevice();
        } catch (BluetoothStateException e) {
            return e.getMessage();
        }
        fail("the device started");
        return null;
    }

    @Test
    public void missingOrWrongLicenceIsRefused() throws Exception {
        assertEquals("License not found", refusal());
        // the wrong-key licence is put at the classpath root only for this check
        File wrong = new File(LicenceTest.class.getResource("/licence/LinuxLicense.txt").toURI());
        copied = new File(wrong.getParentFile().getParentFile(), "LinuxLicense.txt");
        Files.copy(wrong.toPath(), copied.toPath());
        assertEquals("Invalid License", refusal());
    }

    @After
    public void removeLicence() throws Exception {
        if (copied != null) copied.delete();
        TestStack.reset();
    }
}
