/*
 * Builds a DOM tree in memory from the modules manager and only then writes it through an
 * indenting Transformer, using the element and attribute names OpenProject reads back. Callers may
 * set the dialog's directory, call showDialog for a file, and pass it to saveProjectFile; any
 * exception while building or writing is logged and gives a false result.
 */
package birg.bluemove.config.core;

import birg.bluemove.config.gui.SaveProjectDialog;
import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModuleComponent;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.timelines.core.curve.ActuatorCurve;
import birg.bluemove.timelines.core.interpolator.Key;
import birg.bluemove.utils.gui.MessageBox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Saves the Bluemove project held by the modules manager as an XML file: the description, the
 * build image (PNG, base64), and the modules in order with their components in order, each
 * actuator with its range and curve keys.
 */
public class SaveProject {

	static Logger logger = Logger.getLogger(SaveProject.class);

	protected ModulesManager m_mManager = ModulesManager.getInstance();

	protected SaveProjectDialog m_dialog = new SaveProjectDialog(this);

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
	 * @param f The project file.
	 * @param chosen True when the user just chose the file, who is then asked before an existing
	 *            file is replaced.
	 * @return true once the file is written.
	 */
	public boolean saveProjectFile(File f, boolean chosen) {
		// Only a file the user just chose raises the question; saving again to an already known
		// file replaces it silently. Any answer but YES returns false before anything is built.
		if (chosen && f.exists()) {
			MessageBox mBox = new MessageBox(null, MessageBox.MessageBoxType.QUESTION, f.getName() + " already exists, do you want to replace it ?");
			mBox.showDialog();
			if (mBox.getAnswer() != MessageBox.MessageBoxAnswer.YES)
				return false;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("project");
			doc.appendChild(root);
			// Description and comment are written only when non-null; OpenProject's getText gives
			// null for a missing element, so a null value comes back as null.
			if (m_mManager.getDescription() != null)
				root.appendChild(doc.createElement("description")).setTextContent(m_mManager.getDescription());
			if (m_mManager.getBuildImage() != null) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(m_mManager.getBuildImage(), "png", png);
				// The basic encoder writes one unbroken line; OpenProject decodes with the MIME
				// decoder, which accepts that too.
				root.appendChild(doc.createElement("image")).setTextContent(Base64.getEncoder().encodeToString(png.toByteArray()));
			}
			for (Module m : m_mManager.getModuleList()) {
				Element module = doc.createElement("module");
				module.setAttribute("name", m.getName());
				module.setAttribute("address", m.getAddress());
				// Booleans become "true" or "false", which Boolean.parseBoolean reads back.
				module.setAttribute("active", "" + m.getTimelineModule().isActive());
				if (m.getComment() != null)
					module.appendChild(doc.createElement("comment")).setTextContent(m.getComment());
				// Components keep their list order, since OpenProject adds them in document order.
				for (ModuleComponent c : m.getComponentList())
					module.appendChild(writeComponent(doc, c));
				root.appendChild(module);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(f));
		} catch (Exception e) {
			logger.error("Unable to save " + f.getPath() + ": " + e.getMessage());
			return false;
		}
		logger.info("Project saved: " + f.getName());
		return true;
	}

	private Element writeComponent(Document doc, ModuleComponent c) {
		// Anything that is not an Actuator is written as a sensor with only its name, and is
		// reopened as a Sensor.
		if (!(c instanceof Actuator)) {
			Element sensor = doc.createElement("sensor");
			sensor.setAttribute("name", c.getName());
			return sensor;
		}
		Actuator a = (Actuator) c;
		Element actuator = doc.createElement("actuator");
		actuator.setAttribute("name", a.getName());
		// Doubles are written with Double.toString, for example 0.5 as "0.5", which
		// Double.parseDouble restores exactly.
		actuator.setAttribute("min", "" + a.getRangeMin());
		actuator.setAttribute("max", "" + a.getRangeMax());
		actuator.setAttribute("active", "" + ((ActuatorCurve) a.getCurve()).isActive());
		for (Key k : a.getCurve().getKeys()) {
			Element key = doc.createElement("key");
			// Only type, frame and value are saved; OpenProject recomputes the tangents with
			// computeTangents(0.5) after adding the keys.
			key.setAttribute("type", k.getKeyType().name());
			key.setAttribute("frame", "" + k.getFrame());
			key.setAttribute("value", "" + k.getValue());
			actuator.appendChild(key);
		}
		return actuator;
	}
}
