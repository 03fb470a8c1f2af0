package birg.bluemove.config.core;

import birg.bluemove.config.gui.OpenProjectDialog;
import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.module.core.Sensor;
import birg.bluemove.timelines.core.curve.ActuatorCurve;
import birg.bluemove.timelines.core.interpolator.Key;
import birg.bluemove.timelines.core.timeline.TimelinesManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Base64;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Opens a Bluemove project: an XML file as written by SaveProject. The modules manager is
 * replaced by the project's modules; a file that cannot be read leaves it as it was.
 */
public class OpenProject {

	static Logger logger = Logger.getLogger(OpenProject.class);

	protected ModulesManager m_mManager = ModulesManager.getInstance();

	protected OpenProjectDialog m_dialog = new OpenProjectDialog(this);

	public void setCurrentDir(String dir) {
		m_dialog.setCurrentDirectory(new File(dir));
	}

	/**
	 * @return the chosen file, or null on cancel.
	 */
	public File showDialog() {
		return m_dialog.showAndGet(null);
	}

	/**
	 * @return true once the whole project is loaded.
	 */
	public boolean openProjectFile(File f) {
		Element root = null;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
			root = doc.getDocumentElement();
			if (!root.getTagName().equals("project"))
				throw new Exception("not a Bluemove project");
		} catch (Exception e) {
			logger.error("Unable to open " + f.getPath() + ": " + e.getMessage());
			return false;
		}
		// Kept to restore the current project if the file holds a bad value
		LinkedList<Module> oldModules = new LinkedList<Module>(m_mManager.getModuleList());
		String oldDescription = m_mManager.getDescription();
		BufferedImage oldImage = m_mManager.getBuildImage();
		// Module names must be free in the manager before the modules are built
		m_mManager.clear();
		try {
			m_mManager.setDescription(getText(root, "description"));
			String image = getText(root, "image");
			if (image != null)
				m_mManager.setBuildImage(ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image))));
			NodeList modules = root.getElementsByTagName("module");
			for (int n = 0; n < modules.getLength(); n++)
				m_mManager.addModule(readModule((Element) modules.item(n)));
		} catch (Exception e) {
			logger.error("Unable to open " + f.getPath() + ": " + e.getMessage());
			m_mManager.clear();
			for (Module m : oldModules)
				m_mManager.addModule(m);
			m_mManager.setDescription(oldDescription);
			m_mManager.setBuildImage(oldImage);
			return false;
		}
		TimelinesManager.getInstance().setCurrentTime(0);
		logger.info("Project opened: " + f.getName());
		return true;
	}

	/**
	 * Builds a module with all its components, before it is added to the manager.
	 */
	private Module readModule(Element e) throws Exception {
		Module module = new Module(e.getAttribute("name"), e.getAttribute("address"));
		module.setComment(getText(e, "comment"));
		module.getTimelineModule().setActive(Boolean.parseBoolean(e.getAttribute("active")));
		NodeList children = e.getChildNodes();
		for (int n = 0; n < children.getLength(); n++) {
			if (!(children.item(n) instanceof Element))
				continue;
			Element c = (Element) children.item(n);
			if (c.getTagName().equals("actuator")) {
				Actuator actuator = new Actuator(module, c.getAttribute("name"));
				actuator.setRange(Double.parseDouble(c.getAttribute("min")), Double.parseDouble(c.getAttribute("max")));
				ActuatorCurve curve = (ActuatorCurve) actuator.getCurve();
				curve.setActive(Boolean.parseBoolean(c.getAttribute("active")));
				NodeList keys = c.getElementsByTagName("key");
				for (int k = 0; k < keys.getLength(); k++) {
					Element key = (Element) keys.item(k);
					curve.addKey(new Key(Key.KeyType.valueOf(key.getAttribute("type")),
							Double.parseDouble(key.getAttribute("frame")), Double.parseDouble(key.getAttribute("value"))));
				}
				// addKey leaves the earlier keys' tangents as they were
				curve.computeTangents(0.5);
				module.addComponent(actuator);
			} else if (c.getTagName().equals("sensor")) {
				module.addComponent(new Sensor(module, c.getAttribute("name")));
			}
		}
		return module;
	}

	/**
	 * @return the text of the first element of that name under e, or null if there is none.
	 */
	private String getText(Element e, String tag) {
		NodeList list = e.getElementsByTagName(tag);
		if (list.getLength() == 0)
			return null;
		return list.item(0).getTextContent();
	}
}
