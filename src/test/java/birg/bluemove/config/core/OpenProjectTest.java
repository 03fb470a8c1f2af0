/*
 * Checks that opening a project file that fails to load returns false and leaves the module list
 * and description of the shared ModulesManager as they were before the attempt.
 */
package birg.bluemove.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModulesManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpenProjectTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aBadFileLeavesTheProjectAsItWas() throws Exception {
        ModulesManager mm = ModulesManager.getInstance();
        mm.clear();
        Module kept = new Module("Leg", "424952470001");
        mm.addModule(kept);
        mm.setDescription("kept");
        File f = dir.newFile("bad.xml");
        // The actuator's min is the non-numeric 'x' and the address is a single digit, and the
        // test relies on this file failing to open.
        Files.writeString(f.toPath(), "<project><module name='Arm' address='1'><actuator name='S' min='x' max='1'/></module></project>");
        assertFalse(new OpenProject().openProjectFile(f));
        assertEquals(List.of(kept), mm.getModuleList());
        assertEquals("kept", mm.getDescription());
    }
}
