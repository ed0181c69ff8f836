/*
 * Main window of a data-acquisition program: a toolbar and menus drive creating, opening, running,
 * saving and deleting one global experiment kept in Main.experiment, and the window reshapes
 * itself to that experiment's status. Every time Main.experiment is replaced,
 * refreshAccordingToExperiment runs to rebuild the controls, the two data tables, one chart tab
 * per dependency config, and the window layout. The form also listens to three sources. Experiment
 * callbacks refresh tables and progress, chart-panel mouse callbacks draw min/max lines or sync
 * the table selection, and sensor-list callbacks fill activeSensors, from which the run buttons
 * build a default experiment when none exists.
 */
package mainPackage;

import communications.FileManager;
import communications.PolynomLog;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import mainPackage.customVisualizationComponents.ExpTableDataArrayModel;
import mainPackage.customVisualizationComponents.ExpTableDataModel;

import org.json.simple.parser.ParseException;
import org.solvilio.iap.data.Experiment;
import org.solvilio.iap.data.ExperimentActionListener;
import org.solvilio.iap.data.ExperimentDependencyConfig;
import org.solvilio.iap.data.Settings;
import org.solvilio.iap.sensor.ControlButton;
import org.solvilio.iap.sensor.Sensor;
import org.solvilio.iap.sensor.SensorConfigurable;
import org.solvilio.iap.sensor.SensorsService;
import org.solvilio.iap.sensor.SensorsServiceListener;

/**
 * The form is registered in three places: with the experiment's listener list when a run starts or
 * a file is opened, with each chart panel as mouse listener inside makeChartPanel, and with
 * SensorsService in the constructor. Only the SensorsService registration is undone, in
 * exitFromApp.
 */
public final class PrimaryForm extends javax.swing.JFrame
        implements ExperimentActionListener, 
        BaseChartPanelListener, // Используется для отслеживания перемещения указателя на графике и отображения соотв. данных в таблице с данными.  
        SensorsServiceListener 
{
    //<editor-fold defaultstate="collapsed" desc="Свойства главной формы">
    
    private ExpTableDataArrayModel expTableWithDataArrayModel; 
    /**
     * Model behind jTableWithData. didMove reads the same object back through
     * jTableWithData.getModel() to move the visible time and learn which array-table row to
     * select. configureTables swaps it for a new instance on each refresh.
     */
    private ExpTableDataModel expTableWithDataModel; 
    
    /**
     * Reset to the first dependency config on every refresh and then overwritten by each chart
     * click or drag, so didClick and didMove act on the chart the user touched last; null whenever
     * there is no experiment.
     */
    private ExperimentDependencyConfig lastActiveDependencyConfig;  // Последний активный график.
    
    // Список активных сенсоров.
    private ArrayList<Sensor> activeSensors = new ArrayList<>(); 
    
    // Дополнительные контрольные кнопки эксперимента на панели инструментов.
    private ArrayList<JButton> controlButtons = new ArrayList<>();  
    
    // Набор графических панелей для отображения графиков.
    private ArrayList<BaseChartPanel> chartPanels = new ArrayList<>();  
    
    /**
     * Experiment archive handed to the constructor; formWindowOpened opens it once the window is
     * shown and then clears it, so any later window-open event does not load it a second time.
     */
    private File runWithExp = null; 
    
    //</editor-fold>
    
    /**
     * Creates new form PrimaryForm
     * @param runWithExp - эксперимент, который следует запустить сразу.
     */
    public PrimaryForm(File runWithExp) {
        
        // initComponents creates every Swing field; each following line of the constructor
        // dereferences those fields, so no statement may be moved above this call.
        initComponents();
        
        // getMaximumWindowBounds excludes screen insets such as a taskbar, so maximizing fills
        // only the usable desktop area.
        setMaximizedBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        // OR-ing MAXIMIZED_BOTH into the current extended state keeps any other state bits while
        // maximizing horizontally and vertically.
        setExtendedState(getExtendedState()| JFrame.MAXIMIZED_BOTH );
        
        // Icon sizes are read from the components as laid out by the pack() at the end of
        // initComponents, which is why all icon loading comes after initComponents.
        setIconImage(FileManager.getIcon("p_main", this.getSize(), 10).getImage());
        
        // Кнопки с иконками:
        newButton.setIcon(FileManager.getIcon("p_add", newButton.getSize(), 10));
        openButton.setIcon(FileManager.getIcon("p_open", openButton.getSize(), 10));
        saveButton.setIcon(FileManager.getIcon("p_save", saveButton.getSize(), 10));
        deleteButton.setIcon(FileManager.getIcon("p_remove", deleteButton.getSize(), 10));
        infoButton.setIcon(FileManager.getIcon("p_info", infoButton.getSize(), 10));        
        runButton.setIcon(FileManager.getIcon("p_play", runButton.getSize(), 10));
        // runClickButton takes its icon size from runButton; both have the same 58×48 preferred
        // size, so the result is the same as using its own size.
        runClickButton.setIcon(FileManager.getIcon("p_play_add", runButton.getSize(), 10));
        jToggleButtonMenuMathMinMax.setIcon(FileManager.getIcon("p_math_minmax", jToggleButtonMenuMathMinMax.getSize(), 10));
        jToggleButtonMenuMathFunction.setIcon(FileManager.getIcon("p_math_function", jToggleButtonMenuMathFunction.getSize(), 10));
        jToggleButtonMenuOptimization.setIcon(FileManager.getIcon("p_optimization", jToggleButtonMenuOptimization.getSize(), 10));
        jToggleButtonMenuFollow.setIcon(FileManager.getIcon("p_follow", jToggleButtonMenuFollow.getSize(), 10));
        // The network icon shows whether the local server or a remote one is selected;
        // configureControls recomputes it after every toggle of that setting.
        String networkIconName = Settings.getInstance().isLocalServer() ? "p_network_off" : "p_network_search";  
        networkButton.setIcon(FileManager.getIcon(networkIconName, networkButton.getSize(), 10));
        
        // Список дополнительных ресурсов:
        resourcesJComboBox.addActionListener((ActionEvent e) -> {
            // getSelectedIndex gives -1 when nothing is selected; the bounds check keeps the index
            // inside availableResources, whose order matches the combo entries built in
            // configureControls.
            int index = resourcesJComboBox.getSelectedIndex(); 
            if (index >= 0 && index < Main.experiment.availableResources.length)
            {
                // The combo lists file names only, so the file is fetched from the experiment by
                // the same index rather than from the selected text.
                File f = Main.experiment.availableResources[index]; 
                // Открываем выбранный файл стандартными средствами винды.
                try {
                    // Desktop.open hands the file to the operating system's default application
                    // for its type; this form does not track the opened program.
                    Desktop.getDesktop().open(f.getAbsoluteFile());
                } catch (IOException ex) {// Системная ошибка при попытке открыть ресурс.
                    // An IOException from the desktop open is shown as a localized error with the
                    // file name appended, and the form state is left unchanged.
                    JOptionPane.showMessageDialog( this, 
                            Settings.getValueForKey("dialogs_error_when_opening_resource") + f.getName(), 
                            Settings.getValueForKey("dialogs_general_error_title"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        
        // Элемент, управляющий степенью аппроксимации: 
        averageSlider.addChangeListener((ChangeEvent event) -> 
        {
            // The slider runs from 0 to 50, snapping to steps of 2 (set in initComponents), so
            // value is always an even number in that range.
            int value = averageSlider.getValue(); // Чтение величины аппроксимации, 
            // The tooltip shows the current value, e.g. the localized prefix followed by 20 when
            // the slider sits at 20.
            averageSlider.setToolTipText(Settings.getValueForKey("tooltip_average_button") + value );
            // Each panel keeps its own optimization flag while taking the AVERAGE_10 type and the
            // new slider value; e.g. moving to 20 calls setDrawConfig(flag, AVERAGE_10, 20) on
            // every panel in chartPanels.
            chartPanels.forEach(cp -> { cp.setDrawConfig( cp.isEnableOptimization(),
                AverageType.AVERAGE_10, value); });
        });
                
        // updateTitles applies every localized text and builds the language submenu; it runs again
        // after a language switch and after each run-button press.
        updateTitles(); // Обновление заголовков элементы управления формы в соответствие с текущей локализацией. 
        
        /**
        * Всегда работаем напрямую с спиоском, полученным из сервиса:
        * - Подключаем главное окно, как слушателя сервиса для получения 
        *   сообщений о изменении состояния доступных сенсоров.
        */
        SensorsService.getInstance().addListener(this);          
                
        // Whatever Main.experiment holds at this point decides the first state of the window; with
        // null the split pane is hidden, the chart tabs are empty and experiment-dependent
        // controls are disabled.
        refreshAccordingToExperiment(); // Обновление элементов формы в соответствие с текущим состоянием эксперимента. 
                
        // Stored only after the refresh, and consumed solely by formWindowOpened, so the file is
        // opened once the frame is actually on screen.
        this.runWithExp = runWithExp;
    }
    
    /**
    * Обработчик выхода из программы.
    */
    private void exitFromApp() 
    {
        // The sensor-service listener is removed first, so no sensor-list callback reaches a form
        // that is being disposed.
        SensorsService.getInstance().removeListener(this); // Отключаем главную форму, как слушателя обновления списка сенсоров.
        
        // The taskkill command with /F /IM forcibly ends every process whose image name equals
        // Main.daemonName; this relies on that Windows command being available.
        try {
            // Закрываем демона принудительно:
            Runtime.getRuntime().exec("taskkill /F /IM " + Main.daemonName);
        } catch (IOException ex) {
            // A failure to launch the command is only logged, and shutdown continues with dispose
            // and exit.
            Logger.getLogger(PrimaryForm.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // dispose releases the frame's native resources before System.exit(0) ends the JVM,
        // whatever other windows or threads are still alive.
        dispose();
        System.exit(0);
    }
    
    /**
    * Обновление всех элементов в главном окне приложения с учетом текущего состояния
    * объекта эксперимента.
    *
    * (!) По возможности следует использовать куда более специализированные функции:
    * - configureControls();
    * - configureTables(); 
    * - configureGraphs(); 
    * - configureMainWindow(); 
    */
    public void refreshAccordingToExperiment()
    {
        // Order matters: controls read status and activeSensors, tables get fresh models,
        // configureGraphs rebuilds panels that need Main.experiment.dataStoreMonitor, and
        // configureMainWindow measures the table header last.
        configureControls(); // Конфигурация контролирующих элементов. 
        configureTables(); 
        configureGraphs(); 
        configureMainWindow(); 
        
        // Установка текущего, активного графика.
        if (Main.experiment == null) {
            // Without an experiment there is no chart to track, so didClick and didMove start from
            // null until a panel reports a mouse action.
            lastActiveDependencyConfig = null; 
            return; 
        } 
        
        // get(0) throws on an empty list, so any experiment reaching this point must hold at least
        // one dependency config; the run buttons add one per active sensor and return early when
        // there are none.
        lastActiveDependencyConfig = 
                Main.experiment.dependencyConfigs.get(0); 
    }

    /**
    * Запуск эксперимента и его обработчики. 
    */
    public void start()
    {
        
        // Clearing locker keeps didChangeData from staying blocked if a previous run ended while
        // it was in the middle of a table update.
        locker = false;
        
        // The same button starts, stops or restarts depending on status; any other status, such as
        // LOADED_FROM_FILE, matches no case, and only the controls are refreshed.
        switch (Main.experiment.getStatus()) {
        case CREATED: {
            // The form joins the listener list before start so the very first interval update
            // already reaches didChangeData.
            Main.experiment.listeners.add(this); // Подключение списка графиков, как слушателей для получения сигналов 
            // обновления информации в начале нового интервала времени.             
            Main.experiment.start(); 
        } break;
        case STARTED: {  
            // Clearing the listeners removes the form and every chart panel before stop, so no
            // callback arrives after the run ends; a restart adds the form again and refresh
            // re-adds new panels through makeChartPanel.
            Main.experiment.listeners.clear(); // Необходиомстью останова эксперимента, 
            // отключаем подключенных слушателей. 
            Main.experiment.stop(); 
        } break;
        case FINISHED: {  
            // reset precedes the new listener registration because the list was emptied when the
            // run was stopped.
            Main.experiment.reset(); 
            
            Main.experiment.listeners.add(this); 
            Main.experiment.start(); 
            // Refreshing after start rebuilds tables and chart panels against the reset data; each
            // new panel subscribes itself in makeChartPanel.
            refreshAccordingToExperiment(); // Обновление формы состоит из записи данных в таблицы.                            
        } break; 
        }
        
        // Reconfiguring after the switch lets runButton show stop while STARTED and refresh once
        // the run is over.
        configureControls(); // Конфигурация контролирующих элементов. 
    }

    /**
    * Конфигурация переключаемых, контролирующих элементов окна.
    */
    private void configureControls() {
        // Флаги реального состояния:
        boolean isExpExists, isExpRunning, isExpLoaded, isExpCreated; 
        // All four flags stay false when there is no experiment, which is the case the enable
        // rules below test with !isExpExists.
        isExpExists = isExpRunning = isExpLoaded = isExpCreated = false; 
        
        if( Main.experiment != null )
        {
            // Определение текущего состояния эксперимента:
            isExpExists = true; // Экземпляр эксперимента существует. 
            // Status holds a single value, so at most one of created, loaded and running can be
            // true; FINISHED leaves all three false while isExpExists is true.
            if (Main.experiment.getStatus() == Experiment.ExperimentStatus.CREATED) // Новый, созданный эксперимент. 
                isExpCreated = true; 

            if (Main.experiment.getStatus() == Experiment.ExperimentStatus.LOADED_FROM_FILE) // Эксперимент только загружен из файла, но не структура не подготовлена и данных еще нет. 
                isExpLoaded = true;

            if (Main.experiment.getStatus() == Experiment.ExperimentStatus.STARTED) // Отображение режима запуска эксперимента для контрольной кнопки. 
                isExpRunning = true; 
            else isExpRunning = false; 
        }                 

        // Enabled with an experiment unless it is only loaded from file, or with no experiment
        // when at least one sensor is connected, because runButtonActionPerformed then builds a
        // default experiment. E.g. no experiment and two sensors gives enabled; no experiment and
        // no sensors gives disabled.
        runButton.setEnabled((isExpExists && !isExpLoaded) || (!isExpExists && !activeSensors.isEmpty()) );
        // Same rule as runButton, since runClickButtonActionPerformed builds the same default
        // experiment when none exists.
        runClickButton.setEnabled((isExpExists && !isExpLoaded) || (!isExpExists && !activeSensors.isEmpty()) );
        
        // Play icons mean "start": shown with no experiment or with a CREATED one that has not run
        // yet.
        if (!isExpExists || isExpCreated) // Не запущен.  
        {   
            runButton.setIcon(FileManager.getIcon("p_play", runButton.getSize(), 10));
            runClickButton.setIcon(FileManager.getIcon("p_play_add", runButton.getSize(), 10));
        }
        else { // Запущен или завершен. 
            if( isExpRunning ) // Запущен
            {
                // While running, runButton becomes a stop button, but runClickButton keeps its add
                // icon because a press during a run schedules a save point instead of stopping.
                runButton.setIcon(FileManager.getIcon("p_stop", runButton.getSize(), 10));
                runClickButton.setIcon(FileManager.getIcon("p_play_add", runButton.getSize(), 10));
            } else   // Завершен.
            {
                // Every other status, FINISHED and LOADED_FROM_FILE included, shows refresh icons;
                // start() resets and restarts a FINISHED experiment.
                runButton.setIcon(FileManager.getIcon("p_refresh", runButton.getSize(), 10));
                runClickButton.setIcon(FileManager.getIcon("p_refresh_add", runButton.getSize(), 10));
            }
        }
        
        //<editor-fold defaultstate="collapsed" desc="Customise control buttons">
        // Создание дополнительных, контрольных кнопок интерфейса, если они должны присуствовать: 
        if( isExpExists )
        {   // Добавляет кнопки, если должны присутствовать в интерфейсе:
            
            // Existing dynamic buttons are removed before rebuilding; without this each
            // configureControls call would add another copy of every configured button.
            if (!controlButtons.isEmpty()) // Удадление имеющихся дополнительных кнопок.
            {
                controlButtons.stream().forEach((button) -> 
                {
                    jToolBar1.remove(button); // Удаление элементов из дерева формы. 
                });
                controlButtons.clear(); // Очистка списка текущих элементов. 
            }
            
            // Buttons go right after controlsSeparator, and the index grows by one per button so
            // they appear in configuration order; e.g. separator at 20 puts the first button at 21
            // and the second at 22.
            int index = jToolBar1.getComponentIndex(controlsSeparator) + 1; // Индекс последнего существующего элемента
            // управления.  
        
            for (ControlButton config : Main.experiment.controlButtons) { // Добавляем, согласно с конфигурацией. 
                
                // The 58×48 size matches the built-in toolbar buttons; only icon buttons get a
                // fixed maximum, so text buttons can widen to fit their 25-point bold label.
                JButton button = new JButton(); // Создание штатными
                // средствами Java.  
                 
                Dimension size = new Dimension(58, 48); // Размер кнопок. 
                button.setPreferredSize(size);
                button.setMinimumSize(size);
                if (config.hasIcon)
                    button.setMaximumSize(size);
                
                // Определение иконки и/или надписи на кнопке:
                if (config.hasIcon) {
                    // config.name serves as the icon key when hasIcon is set and as the visible
                    // label otherwise.
                    button.setIcon(FileManager.getIcon(config.name, size, 10)); 
                } else { 
                    button.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 25));
                    button.setText(config.name);
                }
                // Описание, подсказка к кнопке:
                button.setToolTipText("<html><b>" + config.parent.name + ".</b> " + config.description);
                
                // Настройка отображения в зависимости от режима работы с текущим экспериментом:
                button.setEnabled(config.shouldBeVisible(Main.experiment.getStatus())); 
                
                // Установка для кнопки обработчика:
                button.addActionListener((ActionEvent performed) -> 
                {
                    // The handler reads Main.experiment at click time; since buttons are rebuilt
                    // on each configureControls, they always belong to the experiment current at
                    // the last reconfiguration.
                    Main.experiment.performAction(config); // Запуск контролируемого действия. 
                });
                
                controlButtons.add(button);  
                // Inserting at the computed index rather than appending keeps the dynamic buttons
                // before the separators and info button that follow controlsSeparator.
                jToolBar1.add(button, index);
                index++; 
            }
        
            // invalidate marks the toolbar layout stale so the inserted buttons are laid out on
            // the next validation pass.
            jToolBar1.invalidate();
            
        } else if (!isExpExists)
        { // Удадление имеющихся дополнительных кнопок...
            
            // With no experiment every dynamic button is stripped and the list emptied, so a later
            // experiment starts from a toolbar without leftovers.
            controlButtons.stream().forEach((button) -> 
            {
                jToolBar1.remove(button); // Удаление элементов из дерева формы. 
            });
            controlButtons.clear(); // Очистка списка текущих элементов. 
        
            // Перерисовка
            jToolBar1.invalidate();
        }
        //</editor-fold>
        
        progressjProgressBar.setVisible(isExpRunning && Main.experiment.maxDurationInSeconds != 0 && Main.experiment.autoMode); 
        
        // The resource label, combo and their separators appear only when the experiment has at
        // least one resource file; with zero files all five stay hidden.
        resourcesJComboBox.setVisible( isExpExists && Main.experiment.availableResources.length != 0 ); 
        resourcesTitleJLabel.setVisible( isExpExists && Main.experiment.availableResources.length != 0 ); 
        rSeparator1.setVisible( isExpExists && Main.experiment.availableResources.length != 0 ); 
        rSeparator2.setVisible( isExpExists && Main.experiment.availableResources.length != 0 ); 
        rSeparator3.setVisible( isExpExists && Main.experiment.availableResources.length != 0 );         
        // The combo is enabled whenever an experiment exists, even when it is hidden for having no
        // resources.
        resourcesJComboBox.setEnabled(isExpExists);
        
        // New and open are blocked during a run, which would otherwise be replaced under the
        // running acquisition.
        newButton.setEnabled(!isExpRunning);
        openButton.setEnabled(!isExpRunning);
        // Save needs an existing experiment that is not running, so the archive is never written
        // while data is still arriving.
        saveButton.setEnabled(isExpExists && !isExpRunning);
        // Delete stays available during a run because deleteCurrentExp stops the experiment itself
        // before dropping it.
        deleteButton.setEnabled(isExpExists);
        
        jToggleButtonMenuFollow.setEnabled(isExpExists);
        jToggleButtonMenuMathFunction.setEnabled(isExpExists);
                
        // The enabled state is computed here, but the very next line hides the optimization toggle
        // in every state.
        jToggleButtonMenuOptimization.setEnabled(isExpExists || isExpRunning);
        jToggleButtonMenuOptimization.setVisible(false); 
                
        jToggleButtonMenuMathMinMax.setEnabled(isExpExists);
          
        // Switching between local and remote server is locked while a run is active or once an
        // experiment is in CREATED status.
        networkButton.setEnabled(!isExpRunning && !isExpCreated); // Реконфигурация списка доступных демонов заблокирована, 
        // если эксперимент был создан или уже запущен.  
        String networkIconName = Settings.getInstance().isLocalServer() ? "p_network_off" : "p_network_search";  
        // Refreshing the icon here lets networkButtonActionPerformed and the menu checkbox update
        // it simply by calling configureControls.
        networkButton.setIcon(FileManager.getIcon(networkIconName, networkButton.getSize(), 10));
        
        averageSlider.setEnabled(isExpExists);
        
        // The Exit menu item is disabled during a run; closing the window still reaches
        // exitFromApp through formWindowClosing.
        jMenuItemExit.setEnabled(!isExpRunning); 
        jMenuItemNew.setEnabled(!isExpRunning); 
        jMenuItemOpen.setEnabled(!isExpRunning); 
        jMenuItemSave.setEnabled(isExpExists && !isExpRunning); 
        jMenuItemDelete.setEnabled(isExpExists); 
        jMenuSettingsDefFreq.setEnabled(!isExpRunning); 
        jCheckBoxMenuItemRemoteSelector.setEnabled(!isExpRunning && !isExpCreated); 
        // The checkbox is ticked for a remote server, the inverse of isLocalServer, so the menu
        // item and the toolbar network button stay in agreement after either one flips the
        // setting.
        jCheckBoxMenuItemRemoteSelector.setState(!Settings.getInstance().isLocalServer()); // Флаг удаленного соединения с демоном можно изменять, 
        // если эксперимент не запущен и не создан пустышка.         
        
        // Конфигурация списка дополнительных ресурсов эксперимента: 
        if( Main.experiment != null )
        {
            // Names are built in availableResources order so a combo index maps directly back to
            // the file in the combo listener.
            String names[] = new String[Main.experiment.availableResources.length]; 
            for(int i = 0; i < Main.experiment.availableResources.length; i++)
                names[i] = Main.experiment.availableResources[i].getName(); 

            // A fresh model replaces the old one, discarding any previous selection.
            resourcesJComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(names)); 
        }else
        {
            // An empty model leaves nothing to pick when no experiment exists.
            resourcesJComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[0])); 
        }
    }

    /**
    * Конфигурация таблиц с данными в окне программы. 
    */
    private void configureTables() 
    {
        //<editor-fold defaultstate="collapsed" desc="Конфигурация таблицы с массивами данных.">
        
        // Настройка модели данных таблицы с массивами. 
        expTableWithDataArrayModel = new ExpTableDataArrayModel(); 
        // Single selection matches didMove, which highlights exactly one array row at a time.
        jTableWithDataArray.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // Настройка таблицы как списка.  
        // A new model instance is bound on each call; didChangeData fires its change events
        // through the field that points to it.
        jTableWithDataArray.setModel(expTableWithDataArrayModel); 
        jTableWithDataArray.repaint(); 
        
        //</editor-fold>
        
        //<editor-fold defaultstate="collapsed" desc="Конфигурация таблицы с текущими данными.">
        
        // Настройка модели данных таблицы с текущими данными. 
        expTableWithDataModel = new ExpTableDataModel();
        
        jTableWithData.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableWithData.setModel(expTableWithDataModel);
        // Widths are set only when the new model reports more than one column, since columns 0 and
        // 1 are addressed directly below.
        if(  jTableWithData.getColumnModel().getColumnCount() > 1 )
        {
            // One more than the number of scales in the experiment's sensor configuration.
            int columnCount = Main.experiment.sensorsConfig.getScalesCount() + 1; 
            // Few columns give the first column 60%, more give it 75%; e.g. 2 scales makes
            // columnCount 3, so a 400-pixel table gets 240 and 160 pixels.
            double mul = ( columnCount <= 3 ) ? 0.6 : 0.75; 
            // Both preferred and current width are set so the split shows at once instead of
            // waiting for the next layout pass.
            jTableWithData.getColumnModel().getColumn( 0 ).setPreferredWidth( (int)(jTableWithData.getWidth() * mul) );
            jTableWithData.getColumnModel().getColumn( 0 ).setWidth( (int)(jTableWithData.getWidth() * mul) );
            jTableWithData.getColumnModel().getColumn( 1 ).setPreferredWidth( (int)(jTableWithData.getWidth() * (1-mul)) );
            jTableWithData.getColumnModel().getColumn( 1 ).setWidth( (int)(jTableWithData.getWidth() * (1-mul))  );
        }
        // repaint shows the new model and widths without waiting for another event.
        jTableWithData.repaint();
                
        //</editor-fold>
    }

    /**
    * Конфигурация графиков в окне программы. 
    */
    private void configureGraphs() 
    {
        // Установка графика для отображения данных: 
        jChartTabbedPaneMain.removeAll(); 
        
        // Количество готовых графиков отличается -- начинаем с чистого листа.
        jToggleButtonMenuOptimization.setSelected(true); 
        // Old panels are dropped from the experiment's listeners before the list is cleared;
        // otherwise the experiment would keep notifying panels no longer on screen.
        if (Main.experiment != null) Main.experiment.listeners.removeAll(chartPanels); // Старые графики больше не слушают эксперимент.
        chartPanels.clear(); 
        
        // With no experiment the tab pane stays empty and chartPanels stays cleared.
        if (Main.experiment == null) return; 
        
        // Иннициализация каждого из участков кривым.
        Main.experiment.dependencyConfigs.forEach((dc) 
                -> 
        {
            // One tab per dependency config, in list order, each titled with that config's
            // dependency title.
            String title = dc.getDependencyTitle(); 
            // makeChartPanel also registers the panel with the experiment and this form, so panel
            // creation must go through it.
            BaseChartPanel panel = makeChartPanel(title, dc);
            chartPanels.add(panel);
            jChartTabbedPaneMain.addTab(title, panel);
        });
            
        // The current slider value is applied to the new panels so they match the slider without
        // waiting for a change event.
        int value = averageSlider.getValue(); // Чтение величины аппроксимации, 
        chartPanels.forEach(cp -> { cp.setDrawConfig( cp.isEnableOptimization(), 
                AverageType.AVERAGE_10, value); });
    }

    /**
    * Конфигурация главного окна программы в соответствии с состоянием эксперимента. 
    */
    private void configureMainWindow() 
    {
        // The split pane holding tables and charts is shown only with an experiment, and the
        // method stops right after hiding it.
        jSplitPaneMain.setVisible( Main.experiment != null ); 
        if( Main.experiment == null )
            return;
        int columnCount = Main.experiment.sensorsConfig.getScalesCount() + 1; 
        // The divider leaves 150 pixels per column for up to two columns and 100 beyond that; e.g.
        // 1 scale gives columnCount 2 and 300 pixels, 3 scales give 4 and 400 pixels.
        jSplitPaneMain.setDividerLocation( columnCount * ( columnCount < 3 ? 150 : 100 ) );
        // The frame is made visible here, and this method also runs from the resize handler.
        setVisible(true);

        // The bottom table gets one 24-pixel row per column count plus its header; e.g. 2 scales
        // and a 20-pixel header give 92.
        int heightForBottom = (Main.experiment.sensorsConfig.getScalesCount() + 1) * 24 + jTableWithData.getTableHeader().getHeight(); 
        // The divider sits that far above the bottom edge; e.g. 600 pixels of height, 92 for the
        // table and a 5-pixel divider give 503.
        jSplitPaneLeft.setDividerLocation(jSplitPaneLeft.getSize().height - heightForBottom - jSplitPaneLeft.getDividerSize());
            

        // The frame title shows the localized main title followed by " - " and the experiment
        // title.
        if(Main.experiment == null) setTitle(Settings.getValueForKey("main_window_title"));
        else setTitle(Settings.getValueForKey("main_window_title") + " - " + Main.experiment.title);
    }

    /**
     * Starts a new experiment through a modal dialog, asking first only when an experiment already
     * exists.
     */
    private void createNewExperiment() { 
        // Localized Yes/No labels; the first is the default choice of the confirmation dialog.
        String[] options = new String[] { 
            Settings.getValueForKey("dialogs_yes_button"), 
            Settings.getValueForKey("dialogs_no_button") 
        };
        if (Main.experiment != null) { // Необходимо уточнения, если текущий эксперимент уже существует. 
            int n = JOptionPane.showOptionDialog(this, 
                Settings.getValueForKey("dialogs_create_new_exp_description"),
                Settings.getValueForKey("dialogs_create_new_exp_title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
            // Only an explicit No returns here; closing the dialog yields CLOSED_OPTION, and the
            // reset goes on.
            if (n == JOptionPane.NO_OPTION) return;
        }

        // The global is cleared and the form refreshed before the dialog opens, so the window
        // behind it already shows the empty state.
        Main.experiment = null; // Сброс до значения созданной pack::call() 
        // пустышки. 
        refreshAccordingToExperiment(); // Конфигурация контролирующих элементов. 
        CreateNewExperimentFrame newExpForm = new CreateNewExperimentFrame();
        // A modal dialog makes setVisible block until the dialog is closed, so this method returns
        // only after the user leaves it.
        newExpForm.setModal(true);
        // HIDE_ON_CLOSE hides the dialog on close instead of disposing it or ending the
        // application.
        newExpForm.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        newExpForm.setLocationRelativeTo(this);
        
        newExpForm.pack();
        newExpForm.setVisible(true);   
    }

    /**
     * Writes the current experiment as an archive through FileManager.zipExp.
     */
    private void saveCurrentExp() {
        if (Main.experiment == null) {
            JOptionPane.showMessageDialog(this, Settings.getValueForKey("dialogs_error_not_possible_to_save"),
                    Settings.getValueForKey("dialogs_general_error_title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Status convention: greater than zero is an error code, less than zero a cancelled save,
        // zero success.
        int status = FileManager.zipExp(this); // Попытка сохранения эксперимента на диск.
        
        if (status > 0) // Произошли какие-то системные ошибки: код ошибки status.
        {
            JOptionPane.showMessageDialog(this, Settings.getValueForKey("dialogs_error_when_trying_to_save_exp"),
                    Settings.getValueForKey("dialogs_general_error_title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        if (status < 0) return; // Сохранение прервано вероятно пользователем.
        
        // Only a successful save reconfigures the controls.
        configureControls();
    }

    /**
     * Same status convention as the archive save, but success is confirmed with an information
     * dialog.
     */
    private void saveCurrentExpAsCSV() {
        
        if (Main.experiment == null) {
            JOptionPane.showMessageDialog(this, Settings.getValueForKey("dialogs_error_not_possible_to_save"),
                    Settings.getValueForKey("dialogs_general_error_title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // The current experiment is passed explicitly to the CSV writer, while the archive save
        // receives only this form.
        int status = FileManager.saveToCSV(this, Main.experiment); // Попытка сохранения эксперимента на диск.
        
        if (status > 0) // Произошли какие-то системные ошибки: код ошибки status.
        {
            JOptionPane.showMessageDialog(this, Settings.getValueForKey("dialogs_error_when_trying_to_save_exp"),
                    Settings.getValueForKey("dialogs_general_error_title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        if (status < 0) return; // Сохранение прервано вероятно пользователем.
        JOptionPane.showMessageDialog(this, Settings.getValueForKey("dialogs_info_exp_saved"),
            Settings.getValueForKey("dialogs_general_info_title"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Opens an experiment archive; the menu and toolbar pass null, and formWindowOpened passes the
     * file from the constructor.
     */
    private void openExp(File defZipExp) { 
        // Status follows the same convention as saving: greater than zero error, less than zero
        // cancelled, zero unpacked.
        int status = FileManager.unzipExp(this, defZipExp);
        
        if (status > 0) {
            // The numeric error code is appended to the message so the user sees which step
            // failed.
            JOptionPane.showMessageDialog(this, 
                    Settings.getValueForKey("dialogs_error_when_trying_to_open_exp")+ status, 
                    Settings.getValueForKey("dialogs_general_error_title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        if (status < 0) return; // Выбор файла отменен пользователем.
            
        try {
            // The archive is unpacked into server_local_data_dir, then the configuration there is
            // read and bound to the sensors currently known to SensorsService.
            Experiment tExp = FileManager.loadExpFromConfig(
                FileManager.getFileFromRoot(Settings.getInstance().server_local_data_dir), 
                SensorsService.getInstance().getSensors());
            
            // The experiment is packed before becoming global, so refresh sees its prepared
            // structure.
            tExp.pack();
            
            // Assignment happens only after load and pack succeed; when either throws, the
            // previous experiment stays in place.
            Main.experiment = tExp; 
            // Refresh builds the chart panels, and each subscribes to the new experiment, before
            // the form itself is added below.
            Main.primaryForm.refreshAccordingToExperiment();//Обновление формы
            
            Main.experiment.listeners.add(this);   
            // The experiment subscribes to its own data-store monitor so it is told when new data
            // sets arrive.
            Main.experiment.dataStoreMonitor.addListener(Main.experiment); // Включение эксперимента в список слушателей-событий
            // потока мониторина, а именно: получения сигнала о наличии в 
            // потоке очередных наборов данных.   
            
        } catch (IOException | ParseException ex) { // Корректность файла не подтвеждена...
            // Parse and I/O failures are logged and then reported with a localized dialog, leaving
            // the window unchanged.
            Logger.getLogger(PrimaryForm.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, 
                    Settings.getValueForKey("dialogs_error_when_trying_to_parse_exp"), 
                    Settings.getValueForKey("dialogs_general_error_title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Drops the current experiment after a Yes/No confirmation that reuses the create-new dialog
     * texts.
     */
    private void deleteCurrentExp() {
        String[] options = new String[] { 
            Settings.getValueForKey("dialogs_yes_button"), 
            Settings.getValueForKey("dialogs_no_button") 
        };
        if (Main.experiment != null) { // Необходимо уточнения, если текущий эксперимент уже существует. 
            int n = JOptionPane.showOptionDialog(this, 
                Settings.getValueForKey("dialogs_create_new_exp_description"),
                Settings.getValueForKey("dialogs_create_new_exp_title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
            // As in createNewExperiment, only an explicit No cancels.
            if (n == JOptionPane.NO_OPTION) return;
        }

        // Удаление эксперимента. 
        // Сброс графического вывода.
        Main.experiment.listeners.clear();
        // Listeners are cleared before stop, so neither the form nor any chart panel receives a
        // callback from the experiment being dropped.
        Main.experiment.stop();

        // Clearing the global and refreshing returns tables, charts and controls to the
        // no-experiment state.
        Main.experiment = null; // Сброс до значения созданной pack::call() 
        // пустышки. 
        refreshAccordingToExperiment(); // Конфигурация контролирующих элементов. 
    }

    /**
     * Settings are not offered yet; the user gets a localized "not available" message and the
     * controls are reconfigured.
     */
    private void openSettings() {
        JOptionPane.showMessageDialog(this, Settings.getValueForKey("dialogs_error_not_available_description"),
                Settings.getValueForKey("dialogs_general_error_title"), JOptionPane.ERROR_MESSAGE);
        configureControls(); // Конфигурация контролирующих элементов. 
    }

    /**
     * Opens the documentation page in the system browser through Desktop.browse.
     */
    private void openHelp() {
        try {
            Desktop desktop = Desktop.getDesktop(); // Системно-зависимый класс для 
            // открытия файлов. 
            URI oURL = new URI("http://lab.example/documentation.php");     //идем на сайт для получения справки
            desktop.browse(oURL);
        } catch (IOException | URISyntaxException e) {
            // A malformed address or browser failure is only printed to standard output; no dialog
            // is shown.
            System.out.print(e.toString());
        }
    }

                /**
                 * Opens the about window at 640×480, with the info icon sized by the about
                 * window's first child component and a localized title.
                 */
                private void openAbout()
                {
                    AboutFrame about = new AboutFrame(); 
                    about.prepareAndShow(FileManager.getIcon("p_info", about.getComponent(0).getSize(), 5).getImage(), 
                            Settings.getValueForKey("about_us_window_title"),
                            "http://lab.example/contacts/",
                            new Dimension( 640, 480 ), false ); // Открываем страничку на основе HTML с описанием авторов.
                }

    /**
     * Builds one chart panel for a dependency config and wires it both ways; Main.experiment must
     * be non-null because its monitor and listener list are used.
     */
    private BaseChartPanel makeChartPanel(String text, ExperimentDependencyConfig depConfig)
    {
        BaseChartPanel dcp = new BaseChartPanel();
        // The panel is configured with its dependency config and the time values from the
        // experiment's data-store monitor.
        dcp.configure( depConfig, Main.experiment.dataStoreMonitor.getTimes() ); 
        
        // This form receives the panel's didClick and didMove callbacks.
        dcp.addMouseEventListener(this); // Прослушка событий наведения курсора мыши на график.
        
        // Ведь эксперимент еще должен логировать события:
        Main.experiment.listeners.add(dcp); 
        
        // configureGraphs later removes the returned panel from the experiment's listeners when it
        // rebuilds the tabs.
        return dcp;
    }
    
    //<editor-fold defaultstate="collapsed" desc="Auto-generated code">
    
    // Variables declaration - do not modify                     
    private javax.swing.JSlider averageSlider;
    /**
     * Anchor for dynamic control buttons: configureControls inserts them right after this
     * separator's position in jToolBar1.
     */
    private javax.swing.JToolBar.Separator controlsSeparator;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton infoButton;
    private javax.swing.JTabbedPane jChartTabbedPaneMain;
    private javax.swing.JCheckBoxMenuItem jCheckBoxMenuItemRemoteSelector;
    /**
     * Large centred label laid out over the main area; updateTitles sets it to the main window
     * title.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JMenu jMenuAbout;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenu jMenuFile;
    private javax.swing.JMenuItem jMenuItemAbout;
    private javax.swing.JMenuItem jMenuItemDelete;
    private javax.swing.JMenuItem jMenuItemExit;
    private javax.swing.JMenuItem jMenuItemHelp;
    private javax.swing.JMenuItem jMenuItemNew;
    private javax.swing.JMenuItem jMenuItemOpen;
    private javax.swing.JMenuItem jMenuItemSave;
    private javax.swing.JMenuItem jMenuItemSaveAsCSV;
    private javax.swing.JMenu jMenuLanguage;
    private javax.swing.JMenu jMenuSettings;
    private javax.swing.JMenuItem jMenuSettingsDefFreq;
    private javax.swing.JScrollPane jScrollPaneWithData;
    private javax.swing.JScrollPane jScrollPaneWithDataArray;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator10;
    private javax.swing.JPopupMenu.Separator jSeparator11;
    private javax.swing.JToolBar.Separator jSeparator14;
    private javax.swing.JToolBar.Separator jSeparator16;
    private javax.swing.JToolBar.Separator jSeparator19;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JToolBar.Separator jSeparator23;
    private javax.swing.JToolBar.Separator jSeparator25;
    private javax.swing.JToolBar.Separator jSeparator26;
    private javax.swing.JToolBar.Separator jSeparator29;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JPopupMenu.Separator jSeparator7;
    private javax.swing.JToolBar.Separator jSeparator9;
    /**
     * Vertical split: array table on top, current-values table below; configureMainWindow moves
     * the divider so the lower table fits its rows.
     */
    private javax.swing.JSplitPane jSplitPaneLeft;
    private javax.swing.JSplitPane jSplitPaneMain;
    /**
     * Current-values table; configureTables replaces its placeholder model and sets its two column
     * widths.
     */
    private javax.swing.JTable jTableWithData;
    private javax.swing.JTable jTableWithDataArray;
    private javax.swing.JToggleButton jToggleButtonMenuFollow;
    private javax.swing.JToggleButton jToggleButtonMenuMathFunction;
    private javax.swing.JToggleButton jToggleButtonMenuMathMinMax;
    private javax.swing.JToggleButton jToggleButtonMenuOptimization;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JButton networkButton;
    private javax.swing.JButton newButton;
    private javax.swing.JButton openButton;
    /**
     * Run-duration bar, visible only during a timed run in auto mode; didChangeData sets its
     * percentage.
     */
    private javax.swing.JProgressBar progressjProgressBar;
    private javax.swing.JToolBar.Separator rSeparator1;
    private javax.swing.JToolBar.Separator rSeparator2;
    private javax.swing.JToolBar.Separator rSeparator3;
    private javax.swing.JToolBar.Separator rSeparator4;
    /**
     * Lists resource file names of the current experiment; the listener added in the constructor
     * opens the selected file.
     */
    private javax.swing.JComboBox<String> resourcesJComboBox;
    private javax.swing.JLabel resourcesTitleJLabel;
    private javax.swing.JButton runButton;
    private javax.swing.JButton runClickButton;
    private javax.swing.JButton saveButton;
    // End of variables declaration                   

    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jToolBar1 = new javax.swing.JToolBar();
        newButton = new javax.swing.JButton();
        openButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        jSeparator10 = new javax.swing.JToolBar.Separator();
        jSeparator19 = new javax.swing.JToolBar.Separator();
        runButton = new javax.swing.JButton();
        runClickButton = new javax.swing.JButton();
        rSeparator4 = new javax.swing.JToolBar.Separator();
        progressjProgressBar = new javax.swing.JProgressBar();
        jSeparator29 = new javax.swing.JToolBar.Separator();
        networkButton = new javax.swing.JButton();
        rSeparator1 = new javax.swing.JToolBar.Separator();
        rSeparator2 = new javax.swing.JToolBar.Separator();
        resourcesTitleJLabel = new javax.swing.JLabel();
        rSeparator3 = new javax.swing.JToolBar.Separator();
        resourcesJComboBox = new javax.swing.JComboBox<>();
        jSeparator14 = new javax.swing.JToolBar.Separator();
        jSeparator16 = new javax.swing.JToolBar.Separator();
        jToggleButtonMenuFollow = new javax.swing.JToggleButton();
        jToggleButtonMenuOptimization = new javax.swing.JToggleButton();
        jToggleButtonMenuMathFunction = new javax.swing.JToggleButton();
        jToggleButtonMenuMathMinMax = new javax.swing.JToggleButton();
        jSeparator9 = new javax.swing.JToolBar.Separator();
        averageSlider = new javax.swing.JSlider();
        jSeparator23 = new javax.swing.JToolBar.Separator();
        controlsSeparator = new javax.swing.JToolBar.Separator();
        jSeparator25 = new javax.swing.JToolBar.Separator();
        jSeparator26 = new javax.swing.JToolBar.Separator();
        infoButton = new javax.swing.JButton();
        jSplitPaneMain = new javax.swing.JSplitPane();
        jSplitPaneLeft = new javax.swing.JSplitPane();
        jScrollPaneWithDataArray = new javax.swing.JScrollPane();
        jTableWithDataArray = new javax.swing.JTable();
        jScrollPaneWithData = new javax.swing.JScrollPane();
        jTableWithData = new javax.swing.JTable();
        jChartTabbedPaneMain = new javax.swing.JTabbedPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenuFile = new javax.swing.JMenu();
        jMenuItemNew = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        jMenuItemOpen = new javax.swing.JMenuItem();
        jMenuItemSave = new javax.swing.JMenuItem();
        jSeparator11 = new javax.swing.JPopupMenu.Separator();
        jMenuItemSaveAsCSV = new javax.swing.JMenuItem();
        jSeparator7 = new javax.swing.JPopupMenu.Separator();
        jMenuItemDelete = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        jMenuItemExit = new javax.swing.JMenuItem();
        jMenuSettings = new javax.swing.JMenu();
        jMenuLanguage = new javax.swing.JMenu();
        jMenuSettingsDefFreq = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        jCheckBoxMenuItemRemoteSelector = new javax.swing.JCheckBoxMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        jMenuAbout = new javax.swing.JMenu();
        jMenuItemHelp = new javax.swing.JMenuItem();
        jMenuItemAbout = new javax.swing.JMenuItem();

        // The windowClosing handler runs before the EXIT_ON_CLOSE action, and it already ends the
        // JVM in exitFromApp.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(Settings.getValueForKey("main_window_title"));
        setLocationByPlatform(true);
        // An undecorated frame has no native title bar or border, so the menus and toolbar are the
        // only built-in controls.
        setUndecorated(true);
        // Each resize recomputes divider positions and the title through formComponentResized.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        // Window open is where a file given at start-up is loaded, after the frame is on screen.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Bookman Old Style", 1, 120)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(153, 153, 153));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // This initial label text is replaced by the main window title in updateTitles, which the
        // constructor calls right after.
        jLabel1.setText(Settings.getValueForKey("Old version"));
        jLabel1.setFocusable(false);
        jLabel1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        jToolBar1.setBorder(javax.swing.BorderFactory.createEtchedBorder ());
        // A fixed, non-floating toolbar keeps the component indexes that configureControls relies
        // on for inserting buttons.
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setRequestFocusEnabled(false);

        newButton.setToolTipText("");
        newButton.setFocusable(false);
        newButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        newButton.setMaximumSize(new java.awt.Dimension(58, 48));
        newButton.setMinimumSize(new java.awt.Dimension(48, 48));
        newButton.setPreferredSize(new java.awt.Dimension(58, 48));
        newButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        newButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(newButton);

        openButton.setFocusable(false);
        openButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openButton.setMaximumSize(new java.awt.Dimension(58, 48));
        openButton.setMinimumSize(new java.awt.Dimension(48, 48));
        openButton.setPreferredSize(new java.awt.Dimension(58, 48));
        openButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        openButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(openButton);

        saveButton.setFocusable(false);
        saveButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        saveButton.setMaximumSize(new java.awt.Dimension(58, 48));
        saveButton.setMinimumSize(new java.awt.Dimension(48, 48));
        saveButton.setPreferredSize(new java.awt.Dimension(58, 48));
        saveButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(saveButton);

        deleteButton.setFocusable(false);
        deleteButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        deleteButton.setMaximumSize(new java.awt.Dimension(58, 48));
        deleteButton.setMinimumSize(new java.awt.Dimension(48, 48));
        deleteButton.setPreferredSize(new java.awt.Dimension(58, 48));
        deleteButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(deleteButton);
        jToolBar1.add(jSeparator10);
        jToolBar1.add(jSeparator19);

        runButton.setFocusable(false);
        runButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        runButton.setMaximumSize(new java.awt.Dimension(58, 48));
        runButton.setMinimumSize(new java.awt.Dimension(48, 48));
        runButton.setPreferredSize(new java.awt.Dimension(58, 48));
        runButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        runButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(runButton);

        runClickButton.setFocusable(false);
        runClickButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        runClickButton.setMaximumSize(new java.awt.Dimension(58, 48));
        runClickButton.setMinimumSize(new java.awt.Dimension(48, 48));
        runClickButton.setPreferredSize(new java.awt.Dimension(58, 48));
        runClickButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        runClickButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runClickButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(runClickButton);
        jToolBar1.add(rSeparator4);

        progressjProgressBar.setToolTipText(Settings.getValueForKey("tooltip_experiment_duration"));
        // The initial value 50 and empty text are placeholders; configureControls hides the bar
        // and didChangeData overwrites both during a timed run.
        progressjProgressBar.setValue(50);
        progressjProgressBar.setMaximumSize(new java.awt.Dimension(174, 14));
        progressjProgressBar.setMinimumSize(new java.awt.Dimension(100, 31));
        progressjProgressBar.setPreferredSize(new java.awt.Dimension(174, 14));
        progressjProgressBar.setRequestFocusEnabled(false);
        progressjProgressBar.setString("");
        progressjProgressBar.setStringPainted(true);
        jToolBar1.add(progressjProgressBar);
        jToolBar1.add(jSeparator29);

        networkButton.setFocusable(false);
        networkButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        networkButton.setMaximumSize(new java.awt.Dimension(58, 48));
        networkButton.setMinimumSize(new java.awt.Dimension(48, 48));
        networkButton.setPreferredSize(new java.awt.Dimension(58, 48));
        networkButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        networkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                networkButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(networkButton);
        jToolBar1.add(rSeparator1);
        jToolBar1.add(rSeparator2);

        resourcesTitleJLabel.setText(Settings.getValueForKey("menu_resources_label"));
        jToolBar1.add(resourcesTitleJLabel);
        jToolBar1.add(rSeparator3);

        // The drop-down shows up to 10 resource names before scrolling.
        resourcesJComboBox.setMaximumRowCount(10);
        resourcesJComboBox.setMaximumSize(new java.awt.Dimension(350, 22));
        resourcesJComboBox.setName(""); // NOI18N
        jToolBar1.add(resourcesJComboBox);
        jToolBar1.add(jSeparator14);
        jToolBar1.add(jSeparator16);

        jToggleButtonMenuFollow.setToolTipText(Settings.getValueForKey("tooltip_menu_follow"));
        jToggleButtonMenuFollow.setFocusable(false);
        jToggleButtonMenuFollow.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jToggleButtonMenuFollow.setMaximumSize(new java.awt.Dimension(58, 48));
        jToggleButtonMenuFollow.setMinimumSize(new java.awt.Dimension(58, 48));
        jToggleButtonMenuFollow.setPreferredSize(new java.awt.Dimension(58, 48));
        jToggleButtonMenuFollow.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jToggleButtonMenuFollow);

        jToggleButtonMenuOptimization.setToolTipText(Settings.getValueForKey("tooltip_menu_math_minmax"));
        // The optimization toggle starts disabled, and configureControls keeps it hidden in every
        // state.
        jToggleButtonMenuOptimization.setEnabled(false);
        jToggleButtonMenuOptimization.setFocusable(false);
        jToggleButtonMenuOptimization.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jToggleButtonMenuOptimization.setMaximumSize(new java.awt.Dimension(58, 48));
        jToggleButtonMenuOptimization.setMinimumSize(new java.awt.Dimension(58, 48));
        jToggleButtonMenuOptimization.setPreferredSize(new java.awt.Dimension(58, 48));
        jToggleButtonMenuOptimization.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToggleButtonMenuOptimization.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonMenuOptimizationActionPerformed(evt);
            }
        });
        jToolBar1.add(jToggleButtonMenuOptimization);

        jToggleButtonMenuMathFunction.setToolTipText(Settings.getValueForKey("tooltip_menu_math_functions"));
        jToggleButtonMenuMathFunction.setFocusable(false);
        jToggleButtonMenuMathFunction.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jToggleButtonMenuMathFunction.setMaximumSize(new java.awt.Dimension(58, 48));
        jToggleButtonMenuMathFunction.setMinimumSize(new java.awt.Dimension(58, 48));
        jToggleButtonMenuMathFunction.setPreferredSize(new java.awt.Dimension(58, 48));
        jToggleButtonMenuMathFunction.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jToggleButtonMenuMathFunction);

        jToggleButtonMenuMathMinMax.setToolTipText(Settings.getValueForKey("tooltip_menu_math_minmax"));
        jToggleButtonMenuMathMinMax.setFocusable(false);
        jToggleButtonMenuMathMinMax.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jToggleButtonMenuMathMinMax.setMaximumSize(new java.awt.Dimension(58, 48));
        jToggleButtonMenuMathMinMax.setMinimumSize(new java.awt.Dimension(58, 48));
        jToggleButtonMenuMathMinMax.setPreferredSize(new java.awt.Dimension(58, 48));
        jToggleButtonMenuMathMinMax.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jToggleButtonMenuMathMinMax);
        jToolBar1.add(jSeparator9);

        // Range 0 to 50 with snapping to steps of 2 and a start value of 10; runButton resets to
        // 10, runClickButton to 0.
        averageSlider.setMaximum(50);
        averageSlider.setMinorTickSpacing(2);
        averageSlider.setSnapToTicks(true);
        averageSlider.setValue(10);
        averageSlider.setFocusable(false);
        averageSlider.setMaximumSize(new java.awt.Dimension(200, 48));
        averageSlider.setPreferredSize(new java.awt.Dimension(200, 48));
        jToolBar1.add(averageSlider);
        jToolBar1.add(jSeparator23);
        jToolBar1.add(controlsSeparator);
        jToolBar1.add(jSeparator25);
        jToolBar1.add(jSeparator26);

        infoButton.setFocusable(false);
        infoButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        infoButton.setMaximumSize(new java.awt.Dimension(58, 48));
        infoButton.setMinimumSize(new java.awt.Dimension(48, 48));
        infoButton.setPreferredSize(new java.awt.Dimension(58, 48));
        infoButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        infoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                infoButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(infoButton);

        // Initial split positions only; configureMainWindow replaces them once an experiment is
        // shown.
        jSplitPaneMain.setDividerLocation(300);
        jSplitPaneMain.setPreferredSize(new java.awt.Dimension(466, 513));

        jSplitPaneLeft.setDividerLocation(400);
        jSplitPaneLeft.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        jTableWithDataArray.setFont(jTableWithDataArray.getFont());
        // Empty placeholder model, replaced with an ExpTableDataArrayModel in configureTables.
        jTableWithDataArray.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jTableWithDataArray.setRowHeight(18);
        jScrollPaneWithDataArray.setViewportView(jTableWithDataArray);

        jSplitPaneLeft.setTopComponent(jScrollPaneWithDataArray);

        // The current-values table uses a font 3 points larger than the default.
        jTableWithData.setFont(jTableWithData.getFont().deriveFont(jTableWithData.getFont().getSize()+3f));
        // Placeholder 4×4 model, replaced with an ExpTableDataModel in configureTables.
        jTableWithData.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jTableWithData.setRowHeight(22);
        jScrollPaneWithData.setViewportView(jTableWithData);

        jSplitPaneLeft.setRightComponent(jScrollPaneWithData);

        jSplitPaneMain.setLeftComponent(jSplitPaneLeft);

        jChartTabbedPaneMain.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);

        jSplitPaneMain.setRightComponent(jChartTabbedPaneMain);

        jMenuFile.setText(Settings.getValueForKey("menu_file_label"));

        // Shortcuts: Ctrl+N new, Ctrl+O open, Ctrl+S save, Ctrl+Shift+S CSV, Ctrl+D delete, Ctrl+X
        // exit.
        jMenuItemNew.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemNew.setFont(jMenuItemNew.getFont());
        jMenuItemNew.setText(Settings.getValueForKey("menu_sub_create_label"));
        jMenuItemNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemNewActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemNew);
        jMenuFile.add(jSeparator2);

        jMenuItemOpen.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemOpen.setText(Settings.getValueForKey("menu_sub_open_label"));
        jMenuItemOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemOpenActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemOpen);

        jMenuItemSave.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemSave.setText(Settings.getValueForKey("menu_sub_save_label"));
        jMenuItemSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSaveActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemSave);
        jMenuFile.add(jSeparator11);

        jMenuItemSaveAsCSV.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.SHIFT_MASK | java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemSaveAsCSV.setText(Settings.getValueForKey("menu_sub_save_as_csv_label"));
        jMenuItemSaveAsCSV.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSaveAsCSVActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemSaveAsCSV);
        jMenuFile.add(jSeparator7);

        jMenuItemDelete.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemDelete.setText(Settings.getValueForKey("menu_sub_delete_label"));
        jMenuItemDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemDeleteActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemDelete);
        jMenuFile.add(jSeparator1);

        jMenuItemExit.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItemExit.setText(Settings.getValueForKey("menu_sub_exit_label"));
        jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemExit);

        jMenuBar1.add(jMenuFile);

        jMenuSettings.setText(Settings.getValueForKey("menu_settings_label"));
        jMenuSettings.setFont(jMenuSettings.getFont());

        // Placeholder text; updateTitles sets the localized title and fills the language submenu.
        jMenuLanguage.setText("jMenu1");
        jMenuSettings.add(jMenuLanguage);

        jMenuSettingsDefFreq.setText(Settings.getValueForKey("menu_sub_def_freq_label"));
        jMenuSettingsDefFreq.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuSettingsDefFreqActionPerformed(evt);
            }
        });
        jMenuSettings.add(jMenuSettingsDefFreq);
        jMenuSettings.add(jSeparator3);

        jCheckBoxMenuItemRemoteSelector.setText(Settings.getValueForKey("menu_sub_source_label"));
        jCheckBoxMenuItemRemoteSelector.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxMenuItemRemoteSelectorActionPerformed(evt);
            }
        });
        jMenuSettings.add(jCheckBoxMenuItemRemoteSelector);
        jMenuSettings.add(jSeparator4);

        jMenuBar1.add(jMenuSettings);

        jMenuAbout.setText(Settings.getValueForKey("menu_about_label"));

        jMenuItemHelp.setText(Settings.getValueForKey("menu_sub_help_label"));
        jMenuItemHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemHelpActionPerformed(evt);
            }
        });
        jMenuAbout.add(jMenuItemHelp);

        jMenuItemAbout.setText(Settings.getValueForKey("menu_sub_about_label"));
        jMenuItemAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAboutActionPerformed(evt);
            }
        });
        jMenuAbout.add(jMenuItemAbout);

        jMenuBar1.add(jMenuAbout);

        setJMenuBar(jMenuBar1);

        // The toolbar spans the top at a fixed 50-pixel height and the split pane fills the rest
        // with small margins; jLabel1 sits in a parallel group over the same area with 100-pixel
        // vertical gaps.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jToolBar1, javax.swing.GroupLayout.DEFAULT_SIZE, 1067, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jSplitPaneMain, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(5, 5, 5))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 1025, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSplitPaneMain, javax.swing.GroupLayout.DEFAULT_SIZE, 504, Short.MAX_VALUE)
                .addGap(6, 6, 6))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(100, 100, 100)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGap(100, 100, 100)))
        );

        // pack sizes the frame and components to their preferred sizes, which the constructor then
        // reads for icon dimensions.
        pack();
    }// </editor-fold>                        

    private void jMenuItemNewActionPerformed(ActionEvent evt) {
        System.out.println("topMenuNewButtonActionPerformed()"); // Трассировка
        createNewExperiment(); // Создание нового эксперимента
    }
    
    /**
     * Switching language reloads the localization file and the sensor service, then reapplies all
     * texts and rebuilds the language submenu with the new selection marks.
     */
    private void jMenuLanguageItemActionPerformed(ActionEvent evt, String fileName) { 
        System.out.println(fileName); 
        Settings.getInstance().reloadLocalization(fileName);
        SensorsService.getInstance().reload();

        updateTitles(); 
    }
    
    /**
     * Only sets texts and rebuilds the language submenu from scratch, so it can run any number of
     * times.
     */
    private void updateTitles()
    {  
        jLabel1.setText(Settings.getValueForKey("main_window_title"));
        setTitle(Settings.getValueForKey("main_window_title"));
        
        jMenuFile.setText(Settings.getValueForKey("menu_file_label"));
        jMenuItemNew.setText(Settings.getValueForKey("menu_sub_create_label"));
        jMenuItemOpen.setText(Settings.getValueForKey("menu_sub_open_label"));
        jMenuItemSave.setText(Settings.getValueForKey("menu_sub_save_label"));
        jMenuItemSaveAsCSV.setText(Settings.getValueForKey("menu_sub_save_as_csv_label")); 
        jMenuItemDelete.setText(Settings.getValueForKey("menu_sub_delete_label"));
        jMenuItemExit.setText(Settings.getValueForKey("menu_sub_exit_label"));
                
        jMenuSettings.setText(Settings.getValueForKey("menu_settings_label"));
        jCheckBoxMenuItemRemoteSelector.setText(Settings.getValueForKey("menu_sub_source_label"));
        
        jMenuAbout.setText(Settings.getValueForKey("menu_about_label"));
        jMenuItemHelp.setText(Settings.getValueForKey("menu_sub_help_label"));
        jMenuItemAbout.setText(Settings.getValueForKey("menu_sub_about_label"));

        jMenuLanguage.setText(Settings.getValueForKey("menu_sub_language_list_title")); 
        jMenuSettingsDefFreq.setText(Settings.getValueForKey("menu_sub_def_freq_label"));
        resourcesTitleJLabel.setText(Settings.getValueForKey("menu_resources_label")); 
        
        jToggleButtonMenuFollow.setToolTipText(Settings.getValueForKey("tooltip_menu_follow"));
        jToggleButtonMenuMathFunction.setToolTipText(Settings.getValueForKey("tooltip_menu_math_functions"));
        jToggleButtonMenuMathMinMax.setToolTipText(Settings.getValueForKey("tooltip_menu_math_minmax"));
        jToggleButtonMenuOptimization.setToolTipText(Settings.getValueForKey("tooltip_menu_optimization"));
        
        progressjProgressBar.setToolTipText(Settings.getValueForKey("tooltip_experiment_duration"));   
        runClickButton.setToolTipText(Settings.getValueForKey("tooltip_run_add_button"));  
        
        // Построение и обновления списка доступных языков.
        jMenuLanguage.removeAll(); 
        // One checkbox item per available localization, ticked when that localization is selected;
        // each item captures its own file name for the handler.
        for( Settings.Localisation l : Settings.getInstance().availableLocalization )
        {
            JCheckBoxMenuItem jMenuLanguageItem = new JCheckBoxMenuItem(l.name); 
            jMenuLanguageItem.setSelected(l.selected); 
            jMenuLanguageItem.addActionListener(
                    (evt) -> { jMenuLanguageItemActionPerformed(evt, l.fileName); });
            jMenuLanguage.add(jMenuLanguageItem); 
        }
        
        
        // Определение текущего состояния эксперимента:
        //<editor-fold defaultstate="collapsed" desc="Current experiment state definition">
        
        boolean isExpExists, isExpRunning; 
        // Recomputed here because only the run-button tooltips depend on experiment state.
        isExpExists = isExpRunning = false; 
        
        if( Main.experiment != null )
        {
            // Определение текущего состояния эксперимента:
            isExpExists = true; // Экземпляр эксперимента существует. 


            if (Main.experiment.getStatus() == Experiment.ExperimentStatus.STARTED) // Режим запуска эксперимента для контрольной кнопки. 
                isExpRunning = true; 
            else isExpRunning = false; 
        }                                            

        //</editor-fold>
        
        
        // Добавляем всплывающие подсказки для основных кнопок:
        // (дополнительные кнопки были созданы позже, так как зависят от текущего эксперимента!)
            
        runButton.setToolTipText(Settings.getValueForKey("tooltip_run_button"));
        // Default tooltips for no experiment; the branch below replaces them when one exists.
        runClickButton.setToolTipText(Settings.getValueForKey("tooltip_run_add_button"));
        
        // Any non-running experiment, CREATED included, gets the refresh tooltips; a running one
        // shows stop for runButton and keeps the add tooltip on runClickButton.
        if (isExpExists) // Без эксперимента -- подсказка по умолчанию.
        {
            if( isExpRunning )// Запущен
                runButton.setToolTipText(Settings.getValueForKey("tooltip_stop_button"));
            else   // Завершен.
            {
                runButton.setToolTipText(Settings.getValueForKey("tooltip_refresh_button"));
                runClickButton.setToolTipText(Settings.getValueForKey("tooltip_refresh_add_button"));
            }
        }  
        
        openButton.setToolTipText(Settings.getValueForKey("tooltip_open_button"));
        newButton.setToolTipText(Settings.getValueForKey("tooltip_new_button"));
        saveButton.setToolTipText(Settings.getValueForKey("tooltip_save_button"));
        deleteButton.setToolTipText(Settings.getValueForKey("tooltip_delete_button"));
        networkButton.setToolTipText(Settings.getValueForKey("tooltip_network_button"));
        infoButton.setToolTipText(Settings.getValueForKey("tooltip_info_button"));
        // The slider tooltip carries the current value, as the slider listener does after each
        // change.
        averageSlider.setToolTipText( Settings.getValueForKey("tooltip_average_button") + averageSlider.getValue() );
    }    

    /**
    * Обработчик попытки закрыть главное окно приложения.
    * 
    * @param evt - стандартные данные, предоставляемые Java обработчику.
    */
    private void formWindowClosing(WindowEvent evt) {
        exitFromApp(); 
    }

    /**
     * Main run button: builds a default experiment when none exists, then packs and starts it, or
     * stops it if it is running.
     */
    private void runButtonActionPerformed(ActionEvent evt) {
        if( Main.experiment == null )
        {
            // With no connected sensors nothing can be measured, so the press is ignored.
            if (activeSensors.isEmpty()) return; // Если ни один сенсор не подключен, запуск 
            // пустышки без конфигурации невозможен.
            
            Main.experiment = new Experiment(Settings.getValueForKey("experiment_default_name"));    
            // One dependency config per connected sensor, each with its sensor wrapped in a
            // SensorConfigurable; e.g. two sensors give two configs and two chart tabs.
            for (Sensor sensor : activeSensors)
            {
                ExperimentDependencyConfig dependency = new ExperimentDependencyConfig(); 
                dependency.sensors.add(new SensorConfigurable(sensor, 0, 1)); 
                Main.experiment.addDependency(dependency);
            }
            // The frame rate is taken from the settings' current FPS index, and the smoothing
            // slider returns to its default 10.
            Main.experiment.maxFps = Settings.getInstance().currentFpsIndex;
            averageSlider.setValue(10);
        }
        
        // Any status other than STARTED is packed in auto mode before start(); for a running
        // experiment start() performs the stop.
        if( Main.experiment.getStatus() != Experiment.ExperimentStatus.STARTED )
        {
            // Команда исходит от пользователя:
            Main.experiment.autoMode = true; 
            // Сбор данных с учетом ограничения времени эксперимента.
            Main.experiment.pack(); 
        }
        
        PolynomLog.outputFuncWithName("runButtonActionPerformed", this); 
        // start switches the run state, refresh rebuilds tables and charts, and updateTitles
        // updates the run tooltips to match.
        start();
        refreshAccordingToExperiment();
        updateTitles();
    }

    private void formComponentResized(ComponentEvent evt) {
        // Before any experiment exists the split pane is hidden, so there is nothing to lay out.
        if (Main.experiment == null) return; 
        configureMainWindow(); 
    }

    private void jMenuItemOpenActionPerformed(ActionEvent evt) { 
        openExp(null); // Стандартный диалог открытия файла для выбора данных 
        // эксперимента. 
    }

    private void jMenuItemSaveActionPerformed(ActionEvent evt) {
        saveCurrentExp(); 
    }

    private void jMenuItemExitActionPerformed(ActionEvent evt) {
        exitFromApp(); 
    }

    /**
     * A ticked checkbox means a remote server, hence the inverted value; configureControls then
     * updates the network icon.
     */
    private void jCheckBoxMenuItemRemoteSelectorActionPerformed(ActionEvent evt) {
        Settings.getInstance().setLocalServer(!jCheckBoxMenuItemRemoteSelector.isSelected());
        configureControls(); 
    }

    private void jMenuItemHelpActionPerformed(ActionEvent evt) {
        openHelp(); 
    }

    private void jMenuItemAboutActionPerformed(ActionEvent evt) {
        openAbout(); 
    }

    private void jMenuItemDeleteActionPerformed(ActionEvent evt) {
        deleteCurrentExp(); 
    }

    private void jMenuItemSaveAsCSVActionPerformed(ActionEvent evt) {
        saveCurrentExpAsCSV(); 
    }

    /**
     * Pushes the toggle state to every panel with NONE_LINEAR averaging, keeping each panel's own
     * average value.
     */
    private void jToggleButtonMenuOptimizationActionPerformed(ActionEvent evt) {
        chartPanels.forEach(cp -> { cp.setDrawConfig( jToggleButtonMenuOptimization.isSelected(), 
                AverageType.NONE_LINEAR, cp.getAverageValue()); });
        
    }

    private void newButtonActionPerformed(ActionEvent evt) {
        System.out.println("topMenuNewButtonActionPerformed()"); // Трассировка
        createNewExperiment(); // Создание нового эксперимента
    }

    private void openButtonActionPerformed(ActionEvent evt) {
        openExp(null);
    }

    private void saveButtonActionPerformed(ActionEvent evt) {
        saveCurrentExp();
    }

    private void deleteButtonActionPerformed(ActionEvent evt) {
        deleteCurrentExp();
    }

    private void infoButtonActionPerformed(ActionEvent evt) {
        openHelp();
    }

    /**
     * Flips local/remote, then configureControls updates both the icon and the menu checkbox to
     * the new setting.
     */
    private void networkButtonActionPerformed(ActionEvent evt) {
        Settings.getInstance().setLocalServer( !Settings.getInstance().isLocalServer() ); 
        configureControls(); 
    }

    private void formWindowOpened(WindowEvent evt) {
        // Runs the start-up file only once, clearing the field after opening it.
        if( runWithExp != null )
        {
            openExp(runWithExp);
            runWithExp = null; 
        }
    }

    /**
     * Manual run button: starts a run in manual mode, or during a run asks for one data point to
     * be saved.
     */
    private void runClickButtonActionPerformed(ActionEvent evt) {
        if( Main.experiment == null ) 
        {
            if (activeSensors.isEmpty()) 
                return;
            
            Main.experiment = new Experiment(Settings.getValueForKey("experiment_default_name"));    
            for (Sensor sensor : activeSensors)
            {
                ExperimentDependencyConfig dependency = new ExperimentDependencyConfig(); 
                dependency.sensors.add(new SensorConfigurable(sensor, 0, 1)); 
                Main.experiment.addDependency(dependency);
            }
            // The manual default experiment uses a frame rate of 7 instead of the settings value
            // that runButton uses.
            Main.experiment.maxFps = 7;
        }
        
        // CREATED and FINISHED start a full run; start() resets a FINISHED one first. Any other
        // status only schedules a save point.
        if( Main.experiment.getStatus() == Experiment.ExperimentStatus.CREATED 
                || Main.experiment.getStatus() == Experiment.ExperimentStatus.FINISHED ) 
        {   // При первом запуске -- полный цикл.
            // Команда исходит от пользователя:
            Main.experiment.autoMode = false; 
            // Сбор данных с учетом ограничения времени эксперимента.
            Main.experiment.pack(); 
        
            // Setting the slider to 0 fires its listener, and refresh then reapplies 0 to the
            // rebuilt panels in configureGraphs.
            averageSlider.setValue(0);
            PolynomLog.outputFuncWithName("runClickButtonActionPerformed", this); 
            start();
            refreshAccordingToExperiment();
            updateTitles();
        }else // Данные будут собраны при наступлении ближайшего отсчета.
        {
            // The data-store monitor records a point at its next sample instead of anything being
            // captured immediately.
            Main.experiment.dataStoreMonitor.scheduleSavePoint(); 
        }
        
    }

    private void jMenuSettingsDefFreqActionPerformed(ActionEvent evt) {
        // Options are the available FPS values as strings, in settings order.
        String[] options = new String[Settings.getInstance().availableFps.size()];
        for(int i = 0; i < Settings.getInstance().availableFps.size(); i++ )
            options[i] = "" + Settings.getInstance().availableFps.get(i);
        // The preselected option is at currentFpsIndex - 1, clamped to 0, so the index is 1-based;
        // e.g. index 2 preselects the second option.
        String n = (String)JOptionPane.showInputDialog( null, 
                Settings.getValueForKey("dialogs_set_def_freq_description"),
                Settings.getValueForKey("dialogs_set_def_freq_title"),
                JOptionPane.QUESTION_MESSAGE,
                null, 
                options, 
                options[Math.max(0, Settings.getInstance().currentFpsIndex - 1)] );

        // null means the dialog was cancelled, and the setting stays unchanged.
        if (n == null) return;
        
        int newIndex = 0; 
        for(int i = 0; i < options.length; i++ )
        {
            // Matching is by reference against the array elements; newIndex stays 0 when nothing
            // matches. E.g. options "5","10","25" and choosing "10" give newIndex 2.
            if( options[i] == n )
            {
                newIndex = i + 1; 
            }
        }
        System.out.println(newIndex); 
        Settings.getInstance().updateCurrentFpsIndex(newIndex);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Nimbus is used only if installed; otherwise the default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(PrimaryForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(() -> {
            // The form is created on the event dispatch thread without a start-up file.
            new PrimaryForm(null).setVisible(true);
        });
    }

    // <editor-fold defaultstate="collapsed" desc="Experiment callbacks Implementation">
    
    private boolean locker = false; 
    
    /**
     * Called by the experiment when new data arrives; refreshes both tables and the progress bar.
     */
    @Override
    public void didChangeData() {
        // locker stops a nested call while table events are still being fired from an outer one.
        if( locker ) return; 
        locker = true; 
        
        expTableWithDataArrayModel.fireTableDataChanged();
        // Scrolls the array table to its last row so the newest data stays in view.
        jTableWithDataArray.scrollRectToVisible(
            jTableWithDataArray.getCellRect(jTableWithDataArray.getRowCount()-1, 0, true) );
        
        expTableWithDataModel.fireTableDataChanged();
        
        locker = false; 
        
        // Обновление прогресс-бара, отражающего течение текущего эксперимента.
        if (Main.experiment.maxDurationInSeconds != 0)
        {
            // Progress is elapsed duration as a percentage of the limit; e.g. 30 of 120 seconds
            // gives 25.
            progressjProgressBar.setValue((int)(Main.experiment.duration * 100.0f / Main.experiment.maxDurationInSeconds));
            // The bar text shows the configured limit with a time unit, not the elapsed time.
            progressjProgressBar.setString(Settings.getValueForKey("experiment_duration_mark") + ": " + 
                    Main.experiment.maxDurationInSeconds + Settings.getValueForKey("table_data_time_mark"));
        }
        System.out.println( "Duration:" + Main.experiment.duration + ", with limit:" + Main.experiment.maxDurationInSeconds ); 
    }

    /**
     * Ignored without an experiment or when it is not running, so a late signal after a stop does
     * nothing.
     */
    @Override
    public void didReachDurationLimit() {
        if (Main.experiment == null) return; 
        if( Main.experiment.getStatus() != Experiment.ExperimentStatus.STARTED )
        {
            return; 
        }
        
        // Останов откладывается до конца обработчика события, но выполняется
        // в потоке Swing, как и все изменения окна.
        SwingUtilities.invokeLater(new Runnable() {
            // invokeLater puts the stop on the Swing thread, where every change to the window
            // runs.
            @Override
            public void run() {
                // Resets the guard, detaches all listeners before stopping, and updates controls
                // and tooltips to the finished state; the tables keep their collected data.
                locker = false; 
                
                Main.experiment.listeners.clear();
                Main.experiment.stop();
                configureControls();
                updateTitles(); 
            }
        });
    }
    //</editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="BaseChartPanelListener implementation">
    
    /**
     * Обработчик щелчка по графику.
     * Обрабатывает активность активной кнопки на панели управления. В данном случае
     * будет отображен разрез определенного уровня, параллельный оси времени. Разрез
     * коснется графика, соответствующего объекту текущего активного окна вкладки. 
     * @param chartPanel - панель на вкладке, на который имеет место быть
     * щелчок мыши.
     * @param dependencyConfig - конфигурация графика текущей вкладки. 
     */
    @Override
    public void didClick(BaseChartPanel chartPanel, ExperimentDependencyConfig dependencyConfig) 
    {
        // The clicked chart becomes the active one even when no tool is on.
        lastActiveDependencyConfig = dependencyConfig; // Запоминаем последнюю 
        // активную панель. 
        
        if (!jToggleButtonMenuMathMinMax.isSelected()) return; // Действие не 
        // имеет смысла при неактивной кнопки. 
        
        jToggleButtonMenuMathMinMax.setSelected(false); // Кнопку следует 
        // переключить. 
        
        
        lastActiveDependencyConfig.chartPanel.removeAllMathSeries(); // Удаляем
        // старые значения, строим новые.
        
        double minValue = lastActiveDependencyConfig.sensors.get(0).getSelectedScaleMinValue(); 
        // Min and max come from the selected scale of the first sensor in the clicked config.
        double maxValue = lastActiveDependencyConfig.sensors.get(0).getSelectedScaleMaxValue(); 
        
        
        // Each series is labelled with its value, e.g. a scale of -5 to 5 gives "Min = -5.0" and
        // "Max = 5.0".
        PolynomXYSeries minSerie = new PolynomXYSeries("Min = " + minValue);
        PolynomXYSeries maxSerie = new PolynomXYSeries("Max = " + maxValue);
        
        // Each line spans the visible x range at a constant y; e.g. visible x 0 to 60 gives points
        // (0,-5) and (60,-5).
        minSerie.add(lastActiveDependencyConfig.visibleAreaMinX, minValue);
        minSerie.add(lastActiveDependencyConfig.visibleAreaMaxX, minValue);
        
        maxSerie.add(lastActiveDependencyConfig.visibleAreaMinX, maxValue);
        maxSerie.add(lastActiveDependencyConfig.visibleAreaMaxX, maxValue);
        
        
        // Old math series were removed above, so each click shows only one min/max pair, and the
        // toggle is turned off after a single use.
        lastActiveDependencyConfig.chartPanel.addMathSeries(minSerie); //
        // Добавление новых рядов для отображения на графике.
        
        lastActiveDependencyConfig.chartPanel.addMathSeries(maxSerie); //
        // Добавление новых рядов для отображения на графике.
    }

    /**
     * Обработчик движения курсора мыши с нажатой ЛКМ в пределах конкретной вкладки.
     * Обрабатывает активность активной кнопки следования на панели управления.
     * Данное значение содержит позицию, имеющую место быть в данных эксперимента.
     * @param chartPanel - панель на вкладке, на который имеет место быть
     * смещение курсора мыши с нажатой ЛКМ.
     * @param dependencyConfig - конфигурация графика текущей вкладки. 
     */
    @Override
    public void didMove(BaseChartPanel chartPanel, ExperimentDependencyConfig dependencyConfig) { 
        // The dragged chart becomes the active one even when following is off.
        lastActiveDependencyConfig = dependencyConfig; // Запоминаем последнюю 
        // активную панель. 
                
        if (!jToggleButtonMenuFollow.isSelected()) return; // Действие не 
        // имеет смысла при неактивной кнопки. 
        
        if (lastActiveDependencyConfig == null) return; 
        
        //<editor-fold defaultstate="collapsed" desc=" Диапазон времени, отображемый в ячейках, должен быть скорректирован временем курсора ">
        ((ExpTableDataModel)jTableWithData.getModel()).
                setVisibleTime(lastActiveDependencyConfig.mousePointX);
        // positionToShow is computed by the model from the visible time just set; that row is then
        // selected and scrolled into view in the array table.
        Integer i = ((ExpTableDataModel)jTableWithData.getModel()).positionToShow; 
        
        jTableWithDataArray.getSelectionModel().setSelectionInterval(i, i);
        jTableWithDataArray.scrollRectToVisible(new Rectangle(
                jTableWithDataArray.getCellRect(i, 0, true) ) );
        //</editor-fold>
        
         
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="SensorsServiceListener Implementation">
    
    /**
    * Обработчик изменения списка доступных сенсоров.
    * 
    * @param oldSA - список сенсоров.
    * @param newSA - список подключенных сенсоров.
    */
    @Override
    public void didChangeConnectedSensorsList(ArrayList<Sensor> oldSA, 
            ArrayList<Sensor> newSA) 
    {
        // The form keeps the list object passed by the service. Controls are reconfigured only
        // without an experiment, because only then does run-button enablement depend on connected
        // sensors.
        activeSensors = newSA; // Текущий список присоединенных сенсоров.
        
        if (Main.experiment == null) 
        {
            configureControls(); 
        }
    }
    
    //</editor-fold>
}
