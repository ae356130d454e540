/*
 * Loads the textual bank example into a SUMLEvalESS through the parser factory and opens a
 * JFrmOclQuery window on the result. It then checks one good query and one broken query by typing
 * into the window and reading its reply.
 */
package br.uff.mda.secumltoaac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.uff.mda.secumltoaac.ocl.JFrmOclQuery;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The OCL query window on the textual example; needs a display (xvfb-run).
 */
public class OclQueryWindowTest {

	@Test
	public void answersQueriesAndErrors() throws Exception {
		SUMLEvalESS sumlEval = new SUMLEvalESS();
		ParserSecUMLFactory.createParser("textual", "examples/bank.txt", sumlEval).ExecuteParser();
		JFrmOclQuery window = new JFrmOclQuery(sumlEval.iess);

		assertEquals("Set{Account,Customer}", ask(window, "Entity.allInstances()"));
		assertTrue(ask(window, "Entity.allInstances()->").contains("syntax error"));
		window.dispose();
	}

	private String ask(JFrmOclQuery window, String query) throws Exception {
		// The one-element array lets the lambda hand its result back, since a lambda cannot assign
		// a local variable.
		String[] answer = new String[1];
		// invokeAndWait runs the block on the Swing event thread and blocks until it finishes, so
		// answer[0] is filled before it is returned.
		SwingUtilities.invokeAndWait(() -> {
			find(window, JTextField.class).setText(query);
			find(window, JButton.class).doClick();
			answer[0] = find(window, JTextArea.class).getText();
		});
		return answer[0];
	}

	/**
	 * Depth-first search in component order that returns the first match of the type, or null if
	 * there is none. So ask uses whichever text field, button and text area come first in the
	 * window.
	 */
	private <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
