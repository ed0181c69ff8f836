/*
 * Dialog that collects the settings for a new experiment and builds it. SensorsService fills the
 * sensor tree through the listener callback, first when the constructor registers and again each
 * time the set of connected sensors changes. The user checks scales, and Add turns them into a
 * dependency that is kept in two parallel lists shown in the dependency list. Sensors already
 * placed in a dependency are remembered by uin, so later dependencies reuse the same configured
 * object. Create builds the experiment from the name, duration, frequency and dependencies, stores
 * it in Main.experiment, closes this dialog and opens the documents dialog modally.
 */
package mainPackage;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import mainPackage.customVisualizationComponents.CheckBoxNodeData;
import mainPackage.customVisualizationComponents.CheckBoxNodePanel;
import mainPackage.customVisualizationComponents.DefaultMouseListener;

import org.solvilio.iap.data.Experiment;
import org.solvilio.iap.data.ExperimentDependencyConfig;
import org.solvilio.iap.data.Settings;
import org.solvilio.iap.sensor.Scale;
import org.solvilio.iap.sensor.Sensor;
import org.solvilio.iap.sensor.SensorConfigurable;
import org.solvilio.iap.sensor.SensorsService;
import org.solvilio.iap.sensor.SensorsServiceListener;

/**
 * Окно создания нового эксперимента: имя, ограничение длительности, частота, подключенные датчики
 * со шкалами и зависимости. Create создает Main.experiment и открывает окно документов.
 */
public class CreateNewExperimentFrame extends JDialog implements SensorsServiceListener {

    // Зависимости нового эксперимента и их краткие описания в списке.
    private final ArrayList<ExperimentDependencyConfig> dependencyConfigs = new ArrayList<>();
    /**
     * Kept index for index with dependencyConfigs: Add appends to both and Remove deletes the same
     * index from both, so the selected list row always names the dependency that gets removed.
     */
    private final DefaultListModel<String> dependencyNames = new DefaultListModel<>();

    // Датчик участвует в эксперименте одной шкалой: один и тот же объект во всех зависимостях (по uin).
    private final HashMap<Long, SensorConfigurable> usedSensors = new HashMap<>();

    /**
     * Fills the name, frequency and type choices and installs the check-box renderer and click
     * toggling before registering with SensorsService, so the tree's first rows are built with the
     * renderer already in place.
     */
    public CreateNewExperimentFrame() {
        initComponents();

        jTextFieldName.setText(Settings.getValueForKey("experiment_default_name"));

        // Частоты; maxFps эксперимента - номер частоты, начиная с 1.
        String[] frequencies = new String[Settings.getInstance().availableFps.size()];
        // Each entry of availableFps becomes a text item in the same order, so combo index i
        // stands for availableFps.get(i).
        for (int i = 0; i < frequencies.length; i++) {
            frequencies[i] = "" + Settings.getInstance().availableFps.get(i);
        }
        jComboBoxFrequency.setModel(new DefaultComboBoxModel<>(frequencies));
        // Skipped when Settings lists no frequencies, since selecting index 0 in an empty combo
        // box throws IllegalArgumentException.
        if (frequencies.length > 0) {
            // currentFpsIndex is treated as 1-based and clamped to the list: with 5 frequencies, 3
            // selects index 2, 9 selects the last index 4, and 0 gives -1, which is raised to
            // index 0.
            jComboBoxFrequency.setSelectedIndex(Math.max(0, Math.min(frequencies.length, Settings.getInstance().currentFpsIndex) - 1));
        }

        // Item order must match the declaration order of
        // ExperimentDependencyConfig.DependencyType, because jButtonAddActionPerformed uses the
        // selected index as the enum ordinal.
        jComboBoxType.setModel(new DefaultComboBoxModel<>(new String[]{
            Settings.getValueForKey("new_exp_dependency_standard"),
            Settings.getValueForKey("new_exp_dependency_related")}));

        jListDependencies.setModel(dependencyNames);

        // Шкалы датчиков - узлы с флажками.
        ToolTipManager.sharedInstance().registerComponent(jTreeSensors);
        // Scale rows are drawn with one shared CheckBoxNodePanel that is refilled for each row;
        // this works because a renderer component only paints one cell at a time. Sensor rows and
        // the hidden root fall back to the default label.
        jTreeSensors.setCellRenderer(new DefaultTreeCellRenderer() {
            private final CheckBoxNodePanel panel = new CheckBoxNodePanel();

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                    boolean expanded, boolean leaf, int row, boolean hasFocus) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                if (!(node.getUserObject() instanceof CheckBoxNodeData)) {
                    return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                }
                DefaultMutableTreeNode sensorNode = (DefaultMutableTreeNode) node.getParent();
                // The scale is found by the node's position under its sensor node, which relies on
                // didChangeConnectedSensorsList adding scale nodes in sensor.scales order; for
                // example, the third child shows scales.get(2).
                Scale scale = ((Sensor) sensorNode.getUserObject()).scales.get(sensorNode.getIndex(node));
                panel.data = (CheckBoxNodeData) node.getUserObject();
                panel.label.setText(panel.data.text);
                panel.check.setSelected(panel.data.checked);
                // Shown on hover because the tree was registered with ToolTipManager just above.
                panel.setToolTipText(scale.scaleDescription);
                return panel;
            }
        });
        // A click on a scale row flips the checked flag directly in the node data. repaint is
        // needed because the model fires no change event for this.
        jTreeSensors.addMouseListener(new DefaultMouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = jTreeSensors.getPathForLocation(e.getX(), e.getY());
                // Clicks outside any row hit no path and are ignored. Sensor rows carry a Sensor,
                // not CheckBoxNodeData, so clicks on them do nothing.
                if (path == null) return;
                Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (userObject instanceof CheckBoxNodeData) {
                    ((CheckBoxNodeData) userObject).checked = !((CheckBoxNodeData) userObject).checked;
                    jTreeSensors.repaint();
                }
            }
        });

        // No dependency exists and nothing is selected yet, so Remove and Create both start
        // disabled.
        updateButtons();
        // addListener calls didChangeConnectedSensorsList at once with the current list, so the
        // tree is filled before the dialog is shown; dispose undoes this registration.
        SensorsService.getInstance().addListener(this);
    }

    /**
     * Unregisters so that SensorsService's one-second refresh stops calling into a closed dialog.
     * This can run twice, from windowClosing and from DISPOSE_ON_CLOSE, and removing an absent
     * listener leaves the list unchanged.
     */
    @Override
    public void dispose() {
        SensorsService.getInstance().removeListener(this);
        super.dispose();
    }

    /**
     * Зависимость заданного типа из отмеченных шкал (sensors.get(i) со шкалой scales.get(i)).
     * Уже использованный датчик берется тем же объектом из usedSensors, новые туда добавляются.
     * Возвращает null, если не отмечено ничего, а для RELATED - если датчиков меньше двух.
     */
    static ExperimentDependencyConfig makeDependency(ExperimentDependencyConfig.DependencyType type,
            List<Sensor> sensors, List<Integer> scales, Map<Long, SensorConfigurable> usedSensors) {
        ExperimentDependencyConfig dependency = new ExperimentDependencyConfig();
        dependency.type = type;
        // Works on a copy, so a rejected dependency reserves nothing: sensors new to this call
        // reach usedSensors only at the end, after the count check passes.
        HashMap<Long, SensorConfigurable> taken = new HashMap<>(usedSensors);
        for (int i = 0; i < sensors.size(); i++) {
            final Sensor sensor = sensors.get(i);
            final int scale = scales.get(i);
            // The first scale chosen for a uin wins. If that sensor is already in usedSensors, or
            // appeared earlier in this loop, its existing object is reused and the scale at index
            // i is ignored.
            SensorConfigurable sc = taken.computeIfAbsent(sensor.uin, (uin) -> new SensorConfigurable(sensor, scale, 1));
            // Two checked scales of one sensor give the same object, so this contains test, which
            // uses equals, keeps each sensor once in the dependency.
            if (!dependency.sensors.contains(sc)) {
                dependency.sensors.add(sc);
            }
        }
        // Example: with RELATED and scales 0 and 1 of a single sensor checked, there is one entry,
        // fewer than 2, so null is returned and usedSensors is unchanged. Any other type needs one
        // sensor, so only an empty selection is rejected.
        int required = type == ExperimentDependencyConfig.DependencyType.RELATED ? 2 : 1;
        if (dependency.sensors.size() < required) {
            return null;
        }
        // Only new uins are added here; the entries that were already present map to the same
        // objects, so nothing existing is replaced.
        usedSensors.putAll(taken);
        return dependency;
    }

    /**
     * Новый эксперимент с зависимостями, именем, частотой (с 1) и ограничением длительности
     * (0 - без ограничения), готовый к запуску.
     */
    static Experiment makeExperiment(String title, long maxDurationInSeconds, int maxFps,
            List<ExperimentDependencyConfig> dependencyConfigs) {
        Experiment experiment = new Experiment(title);
        dependencyConfigs.forEach(experiment::addDependency);
        // maxFps is the 1-based position in Settings.availableFps, not a rate: the second
        // frequency in the combo gives 2.
        experiment.maxFps = maxFps;
        experiment.maxDurationInSeconds = maxDurationInSeconds;
        experiment.pack();
        return experiment;
    }

    /**
     * Реализация интерфейса SensorsServiceListener: дерево подключенных датчиков и их шкал.
     */
    @Override
    public void didChangeConnectedSensorsList(ArrayList<Sensor> oldSensors, ArrayList<Sensor> newSensors) {
        // The whole tree is rebuilt from newSensors, so every check mark is cleared whenever the
        // connected set changes or the service reloads.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (Sensor sensor : newSensors) {
            DefaultMutableTreeNode sensorNode = new DefaultMutableTreeNode(sensor);
            for (Scale scale : sensor.scales) {
                // Scale nodes start unchecked and are added in sensor.scales order, which the
                // renderer and jButtonAddActionPerformed rely on to map a child index to a scale
                // index.
                sensorNode.add(new DefaultMutableTreeNode(new CheckBoxNodeData(scale.getScaleFullName(), false)));
            }
            root.add(sensorNode);
        }
        jTreeSensors.setModel(new DefaultTreeModel(root));
        // getRowCount is read again on each pass, so rows added by expanding a sensor are also
        // visited. With the root hidden, row 0 is the first sensor, and expanding a leaf does
        // nothing.
        for (int row = 0; row < jTreeSensors.getRowCount(); row++) {
            jTreeSensors.expandRow(row);
        }
    }

    /**
     * Called after every change to the list or its selection. Remove needs a selected row and
     * Create needs at least one dependency, matching the early returns in their handlers.
     */
    private void updateButtons() {
        jButtonRemove.setEnabled(jListDependencies.getSelectedIndex() >= 0);
        jButtonCreate.setEnabled(!dependencyConfigs.isEmpty());
    }

    /**
     * Collects every checked scale in tree order as parallel lists of sensors and scale indexes,
     * then hands them to makeDependency with the type chosen in the combo.
     */
    private void jButtonAddActionPerformed(ActionEvent evt) {
        ArrayList<Sensor> sensors = new ArrayList<>();
        ArrayList<Integer> scales = new ArrayList<>();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) jTreeSensors.getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode sensorNode = (DefaultMutableTreeNode) root.getChildAt(i);
            for (int scale = 0; scale < sensorNode.getChildCount(); scale++) {
                CheckBoxNodeData data = (CheckBoxNodeData) ((DefaultMutableTreeNode) sensorNode.getChildAt(scale)).getUserObject();
                if (data.checked) {
                    sensors.add((Sensor) sensorNode.getUserObject());
                    scales.add(scale);
                    // Checks are cleared even when makeDependency then rejects the selection, so a
                    // rejected Add still leaves the tree unchecked.
                    data.checked = false;
                }
            }
        }
        jTreeSensors.repaint();

        // The combo's selected index picks the enum constant by ordinal, so the two must stay in
        // the same order.
        ExperimentDependencyConfig dependency = makeDependency(
                ExperimentDependencyConfig.DependencyType.values()[jComboBoxType.getSelectedIndex()],
                sensors, scales, usedSensors);
        // null means the selection was empty or too small for the chosen type. Nothing is added,
        // and the buttons keep their state.
        if (dependency == null) return;
        dependencyConfigs.add(dependency);
        // The text is taken once here; later changes to the config object don't update this row.
        dependencyNames.addElement(dependency.getDependencyShortDescription());
        updateButtons();
    }

    private void jButtonRemoveActionPerformed(ActionEvent evt) {
        int index = jListDependencies.getSelectedIndex();
        if (index < 0) return;
        // Both lists are cut at the same index to keep them aligned. The removed dependency's
        // sensors stay in usedSensors, so later dependencies still reuse their objects and scales.
        dependencyConfigs.remove(index);
        dependencyNames.remove(index);
        updateButtons();
    }

    private void jButtonCreateActionPerformed(ActionEvent evt) {
        // Mirrors the disabled Create button, so no experiment is ever built without dependencies.
        if (dependencyConfigs.isEmpty()) return;
        // The spinner gives seconds from 0 to 86400, where 0 means no limit. The frequency is
        // passed as its 1-based combo position.
        Main.experiment = makeExperiment(jTextFieldName.getText(),
                ((Number) jSpinnerDuration.getValue()).longValue(),
                jComboBoxFrequency.getSelectedIndex() + 1, dependencyConfigs);
        // Refreshed before this dialog closes, so the main form already reflects the new
        // experiment.
        Main.primaryForm.refreshAccordingToExperiment();
        // Disposed before the documents dialog opens, which also removes this dialog's sensor
        // listener.
        dispose();

        // Документы эксперимента; после закрытия окна главная форма показывает их список.
        DocsManagerFrame docsForm = new DocsManagerFrame();
        // Modal, so setVisible blocks until the documents dialog closes, and the refresh below
        // runs only after that.
        docsForm.setModal(true);
        docsForm.setLocationRelativeTo(Main.primaryForm);
        docsForm.setVisible(true);
        Main.primaryForm.refreshAccordingToExperiment();
    }

    /**
     * Discards everything entered; Main.experiment is left untouched.
     */
    private void jButtonCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void initComponents() {

        jLabelName = new javax.swing.JLabel();
        jTextFieldName = new javax.swing.JTextField();
        jLabelDuration = new javax.swing.JLabel();
        jSpinnerDuration = new javax.swing.JSpinner();
        jLabelFrequency = new javax.swing.JLabel();
        jComboBoxFrequency = new javax.swing.JComboBox<>();
        jScrollPaneSensors = new javax.swing.JScrollPane();
        jTreeSensors = new javax.swing.JTree();
        jLabelType = new javax.swing.JLabel();
        jComboBoxType = new javax.swing.JComboBox<>();
        jButtonAdd = new javax.swing.JButton();
        jScrollPaneDependencies = new javax.swing.JScrollPane();
        jListDependencies = new javax.swing.JList<>();
        jButtonRemove = new javax.swing.JButton();
        jButtonCreate = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Settings.getValueForKey("new_exp_window_title"));
        // windowClosing calls the overridden dispose, which removes the SensorsService listener
        // when the window is closed from its frame.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                dispose();
            }
        });

        jLabelName.setText(Settings.getValueForKey("new_exp_name_label"));
        jLabelDuration.setText(Settings.getValueForKey("new_exp_duration_label"));
        // 100 seconds by default, 0 to 86400 (one day) in steps of 1; 0 is passed on as no time
        // limit.
        jSpinnerDuration.setModel(new javax.swing.SpinnerNumberModel(100, 0, 86400, 1));
        jLabelFrequency.setText(Settings.getValueForKey("new_exp_frequency_label"));

        // The root is hidden and is only a placeholder until the SensorsService callback installs
        // a model with one node per connected sensor. Root handles let sensors be collapsed.
        jTreeSensors.setRootVisible(false);
        jTreeSensors.setShowsRootHandles(true);
        jTreeSensors.setModel(new javax.swing.tree.DefaultTreeModel(new javax.swing.tree.DefaultMutableTreeNode()));
        jScrollPaneSensors.setBorder(javax.swing.BorderFactory.createTitledBorder(Settings.getValueForKey("new_exp_sensors_title")));
        jScrollPaneSensors.setViewportView(jTreeSensors);

        jLabelType.setText(Settings.getValueForKey("new_exp_dependency_type_label"));
        jButtonAdd.setText(Settings.getValueForKey("new_exp_add_button"));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        // Single selection matches jButtonRemoveActionPerformed, which removes only the one
        // selected index.
        jListDependencies.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListDependencies.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                updateButtons();
            }
        });
        jScrollPaneDependencies.setBorder(javax.swing.BorderFactory.createTitledBorder(Settings.getValueForKey("new_exp_dependencies_title")));
        jScrollPaneDependencies.setViewportView(jListDependencies);

        jButtonRemove.setText(Settings.getValueForKey("new_exp_remove_button"));
        jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });

        jButtonCreate.setText(Settings.getValueForKey("new_exp_create_button"));
        jButtonCreate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCreateActionPerformed(evt);
            }
        });

        jButtonCancel.setText(Settings.getValueForKey("new_exp_cancel_button"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        // The sensor tree and the dependency list share the middle row and both grow with the
        // dialog; Create and Cancel sit right-aligned at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabelName)
                .addComponent(jTextFieldName))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabelDuration)
                .addComponent(jSpinnerDuration, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelFrequency)
                .addComponent(jComboBoxFrequency, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneSensors, javax.swing.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelType)
                        .addComponent(jComboBoxType)
                        .addComponent(jButtonAdd)))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPaneDependencies, javax.swing.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                    .addComponent(jButtonRemove)))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jButtonCreate)
                .addComponent(jButtonCancel))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelName)
                .addComponent(jTextFieldName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelDuration)
                .addComponent(jSpinnerDuration, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelFrequency)
                .addComponent(jComboBoxFrequency, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPaneSensors, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addComponent(jScrollPaneDependencies, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelType)
                .addComponent(jComboBoxType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jButtonAdd)
                .addComponent(jButtonRemove))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonCreate)
                .addComponent(jButtonCancel))
        );

        pack();
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonCreate;
    private javax.swing.JButton jButtonRemove;
    /**
     * Its selected index plus 1 becomes the experiment's maxFps.
     */
    private javax.swing.JComboBox<String> jComboBoxFrequency;
    private javax.swing.JComboBox<String> jComboBoxType;
    private javax.swing.JLabel jLabelDuration;
    private javax.swing.JLabel jLabelFrequency;
    private javax.swing.JLabel jLabelName;
    private javax.swing.JLabel jLabelType;
    /**
     * Shows dependencyNames; its selected index addresses both parallel lists.
     */
    private javax.swing.JList<String> jListDependencies;
    private javax.swing.JScrollPane jScrollPaneDependencies;
    private javax.swing.JScrollPane jScrollPaneSensors;
    private javax.swing.JSpinner jSpinnerDuration;
    private javax.swing.JTextField jTextFieldName;
    /**
     * Its model is replaced on each connected-sensors change. Sensor rows hold a Sensor as user
     * object, and scale rows hold CheckBoxNodeData.
     */
    private javax.swing.JTree jTreeSensors;
    // End of variables declaration
}
