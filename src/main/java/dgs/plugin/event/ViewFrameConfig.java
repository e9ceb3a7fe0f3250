/*
 * A Swing dialog for editing a view frame's preferences, working on a copy rather than the live
 * settings. The constructor copies the frame's active prefs into pendingPrefs, builds four panels
 * whose widgets report edits into pendingPrefs through listeners the prefs objects supply, and
 * then shows the dialog. Every button, both radio buttons and the template combo box report to
 * actionPerformed, which dispatches on the action command. Adding or removing rows, Reset, Apply
 * and picking a template set a flag that rebuilds the whole content pane later on the event
 * thread. OK and Apply copy pendingPrefs into activePrefs and refresh the frame and menu, while
 * Cancel just disposes and leaves activePrefs untouched.
 */
package dgs.plugin.event;

import dgs.gui.SellaNMS;
import dgs.plugin.PluginLoader;
import dgs.plugin.config.Configuration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Acts as the ActionListener for its own buttons, radio buttons and template combo box, so every
 * user command arrives in actionPerformed.
 */
public class ViewFrameConfig extends JDialog implements ActionListener {

  /**
   * Upper limit on filter rules and on display fields: when a count reaches this value, the
   * matching Add button is built disabled.
   */
  private static int MAX = 25;

  protected ViewFrame frame;

  /**
   * The frame's own prefs object as returned by getViewFramePrefs; it changes only when OK or
   * Apply copies pendingPrefs into it.
   */
  protected ViewFramePrefs activePrefs;

  /**
   * Working copy that every widget edits; Reset copies activePrefs back over it.
   */
  protected ViewFramePrefs pendingPrefs;

  private Configuration config;
  private FieldData fieldData = null;
  /**
   * Taken from the frame; when not null it is added as a second listener on the OK and Apply
   * buttons.
   */
  private AbstractAction updateAction = null;

  /**
   * Items for every field combo box in the filter, group and display panels, so a stored field
   * index selects a position in this array.
   */
  private String[] descrArray = null;
  /**
   * Index of the template last picked in the combo box, kept across rebuilds so the new combo box
   * shows it; -1 leaves the box with no selection.
   */
  private int tmplId = -1;



  /**
   * The order matters: pendingPrefs and descrArray must exist before createConfigContent reads
   * them. If the dialog is modal, setVisible(true) blocks until it is disposed.
   */
  ViewFrameConfig(JFrame parent, ViewFrame frame, String title, boolean modality)
		   throws HeadlessException {

    super(parent, title, modality);

    config = (Configuration)PluginLoader.getInstance("Configuration");
    this.frame = frame;
    this.updateAction = this.frame.getUpdateAction();
    this.activePrefs = this.frame.getViewFramePrefs();
    this.pendingPrefs = new ViewFramePrefs(activePrefs);
    this.fieldData = new FieldData();
    this.descrArray = fieldData.getDescriptionArray();

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    createConfigContent();
    setResizable(false);
    // createConfigContent has already called pack, so the dialog's size is set when its centred
    // location is computed.
    setLocation(SellaNMS.getCenterLocation(this));
    setVisible(true);
  }

  /**
   * Replaces pendingPrefs with the template stored under Event/user/Template/<tpName> in the local
   * configuration. The path vector works as a stack, pushing and popping segments for each lookup.
   * Only the grouping field, the grouping expression and each display field's key are read; all
   * other settings stay as clear() leaves them.
   */
  private void loadTemplate(String tpName) {
        Configuration configDS = (Configuration)PluginLoader.getInstance("Configuration");

	Vector path = new Vector();
        String value = null;
        String expr = null;
        Vector indexes = null;

	// Clear out everything first.
	pendingPrefs.clear();

	path.add(tpName);
	path.add("Grouping");
	path.add("Field");
	value = configDS.get(Configuration.LOCAL, "Event", "user", "Template", path);
	if (value != null) pendingPrefs.getGroupBy().setField(value);

	// Path goes from [tpName, Grouping, Field] to [tpName, Grouping, Expression].
	path.remove(path.size() - 1);
	path.add("Expression");
	expr = configDS.get(Configuration.LOCAL, "Event", "user", "Template", path);
	if (expr != null) pendingPrefs.getGroupBy().setValue(expr);

	// Two pops bring the path back to [tpName]; adding Field gives [tpName, Field], whose child
	// indexes name the template's display fields.
	path.remove(path.size() - 1);
	path.remove(path.size() - 1);
	path.add("Field");
	indexes = configDS.getIndexes(Configuration.LOCAL, "Event", "user", "Template", path);
	if (indexes != null)
		for (int x = 0; x < indexes.size(); x++) {
			DisplayField df = new DisplayField();
			// For each index the path becomes [tpName, Field, index, Key], and the two pops below
			// return it to [tpName, Field] for the next pass. Only the field is set, so alignment
			// keeps DisplayField's default.
			path.add(indexes.get(x));
			path.add("Key");
			df.setField(configDS.get(Configuration.LOCAL, "Event", "user", "Template", path));
			path.remove(path.size() - 1);
			path.remove(path.size() - 1);
			pendingPrefs.addDisplayField(df);
		}
  }

  /**
   * Builds a new content pane from pendingPrefs each time it runs, both from the constructor and
   * after any change that adds or removes widgets, so the widgets always match the working copy.
   */
  private void createConfigContent() {

    JPanel contentPane = new JPanel(new FlowLayout());
    contentPane.setOpaque(true);
    contentPane.setPreferredSize(new Dimension(510, 600));

    contentPane.add(buildFrameOptionPanel());
    contentPane.add(buildFilterPanel());
    contentPane.add(buildGroupPanel());
    contentPane.add(buildDisplayFieldPanel());

    JButton okButton = createButton("OK",
                                    "ok",
                                    KeyEvent.VK_O,
                                    "Accept configuration changes and close dialog.");
    // OK and Apply then have two listeners: this dialog, added in createButton, and the frame's
    // update action.
    if (updateAction != null) okButton.addActionListener(updateAction);
    JButton cancelButton = createButton("Cancel",
                                        "cancel",
                                        KeyEvent.VK_C,
                                        "Cancel configuration changes and close dialog.");
    JButton applyButton = createButton("Apply",
                                       "apply",
                                       KeyEvent.VK_A,
                                       "Apply configuration changes.");
    if (updateAction !=null) applyButton.addActionListener(updateAction);
    JButton resetButton = createButton("Reset",
                                       "reset",
                                       KeyEvent.VK_R,
                                       "Reset back to active configuration.");
    contentPane.add(okButton, BorderLayout.PAGE_END);
    contentPane.add(cancelButton, BorderLayout.PAGE_END);
    contentPane.add(applyButton, BorderLayout.PAGE_END);
    contentPane.add(resetButton, BorderLayout.PAGE_END);

    setContentPane(contentPane);
    pack();
  }

  /**
   * Two-row grid: the Title and Template labels on top, the title field and template combo box
   * under them.
   */
  private JPanel buildFrameOptionPanel() {

    JPanel frameOptionPanel = new JPanel(new GridLayout(2, 0));
    frameOptionPanel.setPreferredSize(new Dimension(500, 70));
    frameOptionPanel.setBorder(BorderFactory.createTitledBorder("Frame Options"));
    frameOptionPanel.setOpaque(true);

    JLabel frameTitleLabel = new JLabel("Title");
    frameOptionPanel.add(frameTitleLabel);
    JLabel templateLabel = new JLabel("Template");
    frameOptionPanel.add(templateLabel);

    JTextField titleField = new JTextField(20);
    // The listener is attached before setText, so the starting title is also reported to it.
    titleField.getDocument().addDocumentListener(pendingPrefs
        .getFrameOption().getTitleListener());
    titleField.setText(pendingPrefs.getFrameOption().getTitle());
    titleField.setToolTipText("The title of the event frame.");
    frameOptionPanel.add(titleField);

    // Template names are the child indexes under Event/user/Template; with none, the combo box is
    // disabled.
    Vector tpNames = config.getIndexes(Configuration.LOCAL, "Event", "user", "Template");

    JComboBox comboBox = new JComboBox();
    if (tpNames.size() > 0) {
    for (int x = 0; x < tpNames.size(); x++)
	comboBox.addItem(tpNames.get(x));
    comboBox.setEnabled(true);
    } else {
    comboBox.setEnabled(false);
    }
    // The saved index is restored before this dialog is registered as a listener, so restoring it
    // does not fire the template command and reload the template.
    comboBox.setSelectedIndex(tmplId);
    comboBox.addActionListener(this);
    comboBox.setActionCommand("template");
    frameOptionPanel.add(comboBox);

    return frameOptionPanel;
  }

  /**
   * One grid row per filter rule (field combo, function combo, value text), followed by Add and
   * Remove buttons and the Match All / Match Any pair.
   */
  private JPanel buildFilterPanel() {

        JPanel filterPanel = new JPanel();
        filterPanel.setPreferredSize(new Dimension(500, 200));
        filterPanel.setBorder(BorderFactory.createTitledBorder("Data Filter"));
        filterPanel.setOpaque(true);

	JPanel filterRulePanel = new JPanel(new GridBagLayout());
	GridBagConstraints constraints = new GridBagConstraints();
	filterRulePanel.setOpaque(true);

	constraints.insets = new Insets(2, 2, 2, 2);
	constraints.anchor = GridBagConstraints.WEST;

        FilterRule fr = null;
	for (int i = 0; i < pendingPrefs.getFilterRuleCount(); i++) {
		fr = pendingPrefs.getFilterRule(i);

		JComboBox fieldBox = new JComboBox(descrArray);
		// The rule's action is attached before the stored index is selected, so the starting
		// selection is also reported to the rule.
		fieldBox.addActionListener(fr.getFieldAction());
		fieldBox.setSelectedIndex(fr.getFieldIndex());
		// add combo box for fields.
          	constraints.gridx = 0;
          	constraints.gridy = i;
          	constraints.weightx = 0.0;
          	constraints.weighty = 0.0;
          	filterRulePanel.add(fieldBox, constraints);

		JComboBox functionBox = new JComboBox(fr.getFunctionArray());
		functionBox.addActionListener(fr.getFunctionAction());
		functionBox.setSelectedIndex(fr.getFunctionIndex());
		// add combo box for functions.
          	constraints.gridx = 1;
          	constraints.gridy = i;
          	constraints.weightx = 0.0;
          	constraints.weighty = 0.0;
          	filterRulePanel.add(functionBox, constraints);

		// add text field for rule.
		JTextField valueField = new JTextField(12);
		// Here the text is set before the listener is attached, so only later edits reach the
		// rule.
		valueField.setText(fr.getValue());
		valueField.getDocument().addDocumentListener(fr.getValueListener());
          	constraints.gridx = 2;
          	constraints.gridy = i;
          	constraints.weightx = 1.0;
          	constraints.weighty = 0.0;
          	filterRulePanel.add(valueField, constraints);
	}

	JScrollPane filterRuleScrollPane = new JScrollPane(filterRulePanel);

	// The scroll area is the panel's 500x200 less 20 wide and 70 high, giving 480x130 and leaving
	// room for the buttons below it.
	Dimension scrollDimension = new Dimension(filterPanel.getPreferredSize());
        scrollDimension.height -= 70;
        scrollDimension.width -= 20;
        filterRuleScrollPane.setPreferredSize(scrollDimension);
        filterRuleScrollPane.setVerticalScrollBarPolicy(
                                   JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // add add button.
        JButton addButton = createButton("Add",
					 "filter_add",
					 KeyEvent.VK_A,
                  			 "Add a filter rule.");
        // add remove button.
        JButton removeButton = createButton("Remove",
					    "filter_remove",
					    KeyEvent.VK_R,
					    "Remove a filter rule.");
	// enable buttons appropriately.
	if (pendingPrefs.getFilterRuleCount() < 1) {
		// With no rules only Add is enabled; at MAX rules or more only Remove is; anywhere
		// between, both are.
		removeButton.setEnabled(false);
	} else if (pendingPrefs.getFilterRuleCount() >= MAX) {
		addButton.setEnabled(false);
	}

	// The ButtonGroup keeps the pair exclusive; getFilterAnd decides which starts selected.
	JRadioButton matchAllButton = createRadioButton("Match All",
		pendingPrefs.getFilterAnd(), "filter_and", KeyEvent.VK_D,
		"Match all rules.");
	JRadioButton matchAnyButton = createRadioButton("Match Any",
		!pendingPrefs.getFilterAnd(), "filter_or", KeyEvent.VK_D,
		"Match any rule.");
	ButtonGroup buttonGroup = new ButtonGroup();
	buttonGroup.add(matchAllButton);
	buttonGroup.add(matchAnyButton);

        filterPanel.add(filterRuleScrollPane, BorderLayout.PAGE_START);
        filterPanel.add(addButton, BorderLayout.CENTER);
        filterPanel.add(removeButton, BorderLayout.CENTER);
	filterPanel.add(matchAllButton, BorderLayout.CENTER);
	filterPanel.add(matchAnyButton, BorderLayout.CENTER);

        return filterPanel;
  }

  /**
   * A single row: a field combo box and a regular-expression field that picks the part of the
   * field to group on.
   */
  private JPanel buildGroupPanel() {

    JPanel groupPanel = new JPanel(new GridBagLayout());
    groupPanel.setPreferredSize(new Dimension(500, 70));
    groupPanel.setBorder(BorderFactory.createTitledBorder("Group By"));
    groupPanel.setOpaque(true);

       // add the grouping combo box.
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.insets = new Insets(2, 2, 2, 2);
	constraints.anchor = GridBagConstraints.WEST;

	GroupBy gb = pendingPrefs.getGroupBy();

	JComboBox groupBox = new JComboBox(descrArray);
	groupBox.addActionListener(gb.getFieldAction());
	// The listener is attached first, so selecting the stored index is also reported to gb.
	groupBox.setSelectedIndex(gb.getFieldIndex());
          constraints.gridx = 0;
          constraints.gridy = 0;
          constraints.weightx = 0.0;
          constraints.weighty = 0.0;
          groupPanel.add(groupBox, constraints);

	// add the grouping text field.
	JTextField valueField = new JTextField(20);
	valueField.getDocument().addDocumentListener(gb.getValueListener());
	// Stores the text field as a document property under the key "JTextField", so code that has
	// only the document can look up the field.
	valueField.getDocument().putProperty("JTextField", valueField);
	// Set after the listener is attached, so gb's listener also sees the starting value.
	valueField.setText(gb.getValue());
	valueField.setToolTipText("Regular expression which defines a portion of the field to group on.");
          constraints.gridx = 1;
          constraints.gridy = 0;
          constraints.weightx = 1.0;
          constraints.weighty = 0.0;
          groupPanel.add(valueField, constraints);

    return groupPanel;
  }

  /**
   * One grid row per display field (field combo and alignment combo), sized and scrolled like the
   * filter panel, with Add and Remove enabled by the same count rules.
   */
  private JPanel buildDisplayFieldPanel() {

        JPanel fieldPanel = new JPanel();
        fieldPanel.setPreferredSize(new Dimension(500, 200));
        fieldPanel.setBorder(BorderFactory.createTitledBorder("Display Fields"));
        fieldPanel.setOpaque(true);

	JPanel displayFieldPanel = new JPanel(new GridBagLayout());
	displayFieldPanel.setOpaque(true);
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.insets = new Insets(2, 2, 2, 2);
	constraints.anchor = GridBagConstraints.WEST;

	DisplayField df = null;
	for (int i = 0; i < pendingPrefs.getDisplayFieldCount(); i++) {

		df = pendingPrefs.getDisplayField(i);

		JComboBox fieldBox = new JComboBox(descrArray);
          	constraints.gridx = 0;
          	constraints.gridy = i;
          	constraints.weightx = 0.0;
          	constraints.weighty = 0.0;
		fieldBox.addActionListener(df.getFieldAction());
		// Selecting after adding the listener reports the starting index to the display field as
		// well.
		fieldBox.setSelectedIndex(df.getFieldIndex());
		displayFieldPanel.add(fieldBox, constraints);

		JComboBox alignBox = new JComboBox(df.getAlignArray());
          	constraints.gridx = 1;
          	constraints.gridy = i;
          	constraints.weightx = 1.0;
          	constraints.weighty = 0.0;
		alignBox.addActionListener(df.getAlignAction());
		alignBox.setSelectedIndex(df.getAlignIndex());
		displayFieldPanel.add(alignBox, constraints);
	} 

	JScrollPane fieldScrollPane = new JScrollPane(displayFieldPanel);
       
        Dimension scrollDimension = new Dimension(fieldPanel.getPreferredSize());
        scrollDimension.height -= 70;
        scrollDimension.width -= 20;
        fieldScrollPane.setPreferredSize(scrollDimension);
        fieldScrollPane.setVerticalScrollBarPolicy(
                                   JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // add add button.
        JButton addButton = createButton("Add",
					 "field_add",
					 KeyEvent.VK_Z,
                         		 "Add a display field.");
        // add remove button.
        JButton removeButton = createButton("Remove",
					    "field_remove",
					    KeyEvent.VK_Y,
					    "Remove a display field."); 
	if (pendingPrefs.getDisplayFieldCount() < 1) {
		removeButton.setEnabled(false);
	} else if (pendingPrefs.getDisplayFieldCount() >= MAX) {
		addButton.setEnabled(false);
	}

        fieldPanel.add(fieldScrollPane, BorderLayout.PAGE_START);
        fieldPanel.add(addButton, BorderLayout.CENTER);
        fieldPanel.add(removeButton, BorderLayout.CENTER);

        return fieldPanel;
  }

  /**
   * Each button reports to this dialog with its own action command, which actionPerformed
   * dispatches on.
   */
  private JButton createButton(String text,
			       String actionCommand,
                               int mnemonic,
                               String tooltip) {

    JButton button = new JButton(text);
    button.setVerticalTextPosition(AbstractButton.CENTER);
    button.setHorizontalTextPosition(AbstractButton.LEADING);
    button.setActionCommand(actionCommand);
    button.setMnemonic(mnemonic);
    button.setToolTipText(tooltip);
    button.addActionListener(this);

    return button;
  }

  /**
   * Same as createButton, plus an initial selected state.
   */
  private JRadioButton createRadioButton(String text, boolean sel,
				         String actionCommand, int mnemonic,
                               		 String tooltip) {

	JRadioButton button = new JRadioButton(text);
	button.setSelected(sel);
	button.setActionCommand(actionCommand);
	button.setMnemonic(mnemonic);
    	button.setToolTipText(tooltip);
    	button.addActionListener(this);

	return button;
  }

  /**
   * Runs after activePrefs has been updated: the frame redraws from it and the application menu is
   * rebuilt.
   */
  public void apply() {
    frame.updateFrame();
    SellaNMS.getMenu().rebuild();
  }

  /**
   * Commands that change the number of widgets, or the values shown in them, set update so the
   * dialog is rebuilt afterwards; commands that only flip state already visible, such as the radio
   * buttons, do not.
   */
  public synchronized void actionPerformed(ActionEvent e) {

    FilterRule r = null;
    DisplayField df = null;
    boolean update = false;

    if (e.getActionCommand().equals("filter_add")) {
	r = new FilterRule();
	pendingPrefs.addFilterRule(r);
	update = true;
    } else if (e.getActionCommand().equals("filter_remove")) {
	pendingPrefs.removeLastFilterRule();
	update = true;
    } else if (e.getActionCommand().equals("filter_and")) {
	pendingPrefs.setFilterAnd(true);
    } else if (e.getActionCommand().equals("filter_or")) {
	pendingPrefs.setFilterAnd(false);
    } else if (e.getActionCommand().equals("field_add")) {
	df = new DisplayField();
	pendingPrefs.addDisplayField(df);
	update = true;
    } else if (e.getActionCommand().equals("field_remove")) {
	pendingPrefs.removeLastDisplayField();
	update = true;
    } else if (e.getActionCommand().equals("ok")) {
        // The title listener is committed before the copy, so the copy made next reflects the
        // committed title.
        pendingPrefs.getFrameOption().getTitleListener().commitTitle();
        // Copies the working values into the frame's own prefs object, which apply then uses to
        // redraw the frame.
        activePrefs.set(pendingPrefs);
	apply();
	dispose();
    } else if (e.getActionCommand().equals("cancel")) {
	// Drops all pending edits; activePrefs was never touched by them.
	dispose();
    } else if (e.getActionCommand().equals("apply")) {
        pendingPrefs.getFrameOption().getTitleListener().commitTitle();
	activePrefs.set(pendingPrefs);
	apply();
	// Unlike OK, the dialog stays open and is rebuilt from pendingPrefs.
	update = true;
    } else if (e.getActionCommand().equals("reset")) {
	// Copies the active settings back over the working copy, undoing every edit made since the
	// last OK or Apply.
	pendingPrefs.set(activePrefs);
	update = true;
    } else if (e.getActionCommand().equals("template")) {
	String tpName = (String)((JComboBox)e.getSource()).getSelectedItem();
	// Saved so the rebuilt combo box shows the same template again.
	tmplId = ((JComboBox)e.getSource()).getSelectedIndex();
	loadTemplate(tpName);
	update = true;
    } else {
	// Any other command is logged to standard output and otherwise ignored.
	System.out.println("ViewFrameConfig::actionPerformed() - Unknown action " +
			   "command: " + e.getActionCommand());
    }

    if (update == true) {
        // The rebuild is queued on the event thread instead of run now, so the content pane is not
        // replaced while the component that fired this event is still dispatching it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createConfigContent();
            }
        });
    }
  }

}
