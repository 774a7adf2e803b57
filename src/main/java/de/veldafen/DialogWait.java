/*
 * An undecorated wait dialog shows a label above an indeterminate progress bar, laid out with
 * GridBagLayout. The three-argument constructor builds it and packs it to size. The no-argument
 * constructor makes a non-modal instance with a fresh parent Frame, as VeldaFen uses during its
 * startup pause.
 */
package de.veldafen;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class DialogWait extends JDialog {
  JPanel panel1 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JProgressBar jProgressBar1 = new JProgressBar();
  JLabel jLabel1 = new JLabel();

  public DialogWait(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      // The window close action is ignored, so the dialog goes away only when code calls dispose.
      this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      jbInit();
      pack();
    } catch(Exception exception) {
      // A layout failure is only printed, and the constructor still completes.
      exception.printStackTrace();
    }
  }

  public DialogWait() {
    this(new Frame(), "garbage collection", false);
  }
  private void jbInit() throws Exception  {
    this.setUndecorated(true);
    panel1.setLayout(gridBagLayout1);
    jProgressBar1.setIndeterminate(true);
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel1.setText("Please wait, cleaning memory...");
    this.getContentPane().add(panel1);
    // The bar sits in grid row 1 below the label in row 0, and HORIZONTAL stretches it across the
    // cell.
    panel1.add(jProgressBar1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 15, 5), 0, 0));
    panel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(30, 25, 15, 25), 0, 0));
  }
}
