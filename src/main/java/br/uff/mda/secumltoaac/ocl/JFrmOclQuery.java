package br.uff.mda.secumltoaac.ocl;

import br.uff.mda.xess.XESS;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Window that runs OCL queries on the model instance. Closing it only hides it (the JFrame
 * default), which lets SUMLEvalESS.infinityQuery go on with code generation.
 */
public class JFrmOclQuery extends JFrame {
	private static final long serialVersionUID = 1L;

	final Logger logger = LoggerFactory.getLogger(JFrmOclQuery.class);

	private XESS iess;
	private JTextField txtQuery = new JTextField(50);
	private JTextArea txtResult = new JTextArea(15, 60);

	public JFrmOclQuery(XESS iess) {
		super("OCL Query");
		this.iess = iess;

		JButton btnQuery = new JButton("Query");
		btnQuery.addActionListener(e -> executeQuery());
		txtResult.setEditable(false);
		txtResult.setLineWrap(true);

		JPanel pnlQuery = new JPanel(new BorderLayout());
		pnlQuery.add(txtQuery, BorderLayout.CENTER);
		pnlQuery.add(btnQuery, BorderLayout.EAST);
		getContentPane().add(pnlQuery, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(txtResult), BorderLayout.CENTER);
		pack();
	}

	/**
	 * Shows the result text, or the exception's message when the query fails.
	 */
	private void executeQuery() {
		try {
			txtResult.setText(iess.query(txtQuery.getText()));
		} catch (Exception e) {
			logger.error("OCL query " + txtQuery.getText() + ": " + e.getMessage());
			txtResult.setText(e.getMessage());
		}
	}
}
