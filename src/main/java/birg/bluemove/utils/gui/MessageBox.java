package birg.bluemove.utils.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal message dialog. A question asks yes or no, and getAnswer() tells which was chosen.
 */
public class MessageBox {

	public enum MessageBoxType { ERROR, QUESTION };

	public enum MessageBoxAnswer { YES, NO };

	protected Component m_parent = null;
	protected MessageBoxType m_type = null;
	protected String m_message = null;
	/** Closing the dialog without choosing counts as NO. */
	protected MessageBoxAnswer m_answer = MessageBoxAnswer.NO;

	public MessageBox(Component parent, MessageBoxType type, String message) {
		m_parent = parent;
		m_type = type;
		m_message = message;
	}

	/**
	 * Shows the dialog and blocks until it is closed.
	 */
	public void showDialog() {
		if (m_type == MessageBoxType.QUESTION) {
			int answer = JOptionPane.showConfirmDialog(m_parent, m_message, "Question", JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.YES_OPTION)
				m_answer = MessageBoxAnswer.YES;
		} else {
			JOptionPane.showMessageDialog(m_parent, m_message, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public MessageBoxAnswer getAnswer() {
		return m_answer;
	}
}
