/*
 * Lazily created singleton that loads sensor descriptions from the XML file for the current
 * localization and tracks which sensors are connected. The constructor loads the descriptions,
 * reads the connected list once and starts a Swing Timer that reads it again every second. Each
 * connected sensor is a copy of the first description with the device's type and subType, given
 * the device's uin. Listeners are called only when the set of uins differs from the previous one,
 * or on reload, and each new listener gets the current list at once.
 */
package org.solvilio.iap.sensor;

import communications.FileManager;
import communications.WebAPIManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.solvilio.iap.data.Settings;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Описания датчиков (sensors/<язык>.xml) и список подключенных датчиков, который демон (или
 * сервер лаборатории в удаленном режиме) обновляет раз в секунду.
 */
public final class SensorsService implements ActionListener {

    private static SensorsService instance;

    private final ArrayList<SensorsServiceListener> listeners = new ArrayList<>();
    private ArrayList<Sensor> sensors = new ArrayList<>();
    /**
     * This class replaces the list rather than changing it, so a list handed to listeners keeps
     * its contents after the next refresh.
     */
    private ArrayList<Sensor> connectedSensors = new ArrayList<>();

    private SensorsService() {
        loadSensors();
        refreshConnectedSensors(false);
        new Timer(1000, this).start();
    }

    /**
     * synchronized so that two threads calling it first at the same time still create only one
     * instance, and so only one timer.
     */
    public static synchronized SensorsService getInstance() {
        if (instance == null) {
            instance = new SensorsService();
        }
        return instance;
    }

    /**
     * Описания всех известных датчиков на текущем языке.
     */
    public ArrayList<Sensor> getSensors() {
        return sensors;
    }

    /**
     * Перечитывает описания для выбранного языка и заново строит список подключенных датчиков.
     */
    public void reload() {
        loadSensors();
        refreshConnectedSensors(true);
    }

    public void addListener(SensorsServiceListener listener) {
        listeners.add(listener);
        // The new listener is called immediately, with an empty old list and the current list,
        // before any timer tick.
        listener.didChangeConnectedSensorsList(new ArrayList<>(), connectedSensors);
    }

    public void removeListener(SensorsServiceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        refreshConnectedSensors(false);
    }

    private void loadSensors() {
        ArrayList<Sensor> loaded = new ArrayList<>();
        File file = FileManager.getFileFromRoot(Settings.getInstance().sensor_dir + Settings.getInstance().localization + ".xml");
        try {
            // Each sensor element becomes one Sensor, in document order. If the file is missing or
            // fails to parse, the error is logged and the sensors read so far, possibly none,
            // become the description list.
            NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("sensor");
            for (int index = 0; index < elements.getLength(); index++) {
                loaded.add(new Sensor((Element) elements.item(index)));
            }
        } catch (Exception ex) {
            Logger.getLogger(SensorsService.class.getName()).log(Level.SEVERE, null, ex);
        }
        sensors = loaded;
    }

    private void refreshConnectedSensors(boolean forceNotify) {
        ArrayList<Sensor> newSensors = readConnectedSensors();
        // Compared as sets of uins, so order and duplicates don't count: [1, 2] followed by [2, 1]
        // sends nothing. reload forces a notification so listeners rebuild with the new language's
        // descriptions even when the same devices are connected.
        if (!forceNotify && uinsOf(newSensors).equals(uinsOf(connectedSensors))) {
            return;
        }
        ArrayList<Sensor> oldSensors = connectedSensors;
        connectedSensors = newSensors;
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException.
        new ArrayList<>(listeners).forEach((listener) -> {
            listener.didChangeConnectedSensorsList(oldSensors, newSensors);
        });
    }

    /**
     * Список демона: JSON-объект по uin, значения {"uin", "type", "subType", "version"}. Записи
     * без описания пропускаются; отсутствующий или нечитаемый список считается пустым.
     */
    private ArrayList<Sensor> readConnectedSensors() {
        ArrayList<Sensor> result = new ArrayList<>();
        try {
            String json;
            if (Settings.getInstance().isLocalServer()) {
                File file = FileManager.getFileFromRoot(Settings.getInstance().getSettingsPath() + "activeSensors.txt");
                json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else {
                json = (String) WebAPIManager.request(WebAPIManager.RequestType.GET_ACTIVE_SENSORS);
            }
            JSONObject devices = (JSONObject) new JSONParser().parse(json);
            // Only the values are read: the uin comes from each value, not from the key. A device
            // with no matching description is skipped.
            for (Object value : devices.values()) {
                JSONObject device = (JSONObject) value;
                int type = Integer.parseInt(String.valueOf(device.get("type")));
                int subType = Integer.parseInt(String.valueOf(device.get("subType")));
                for (Sensor description : sensors) {
                    if (description.type == type && description.subType == subType) {
                        Sensor sensor = new Sensor(description);
                        sensor.uin = Long.parseLong(String.valueOf(device.get("uin")));
                        result.add(sensor);
                        break;
                    }
                }
            }
        } catch (IOException | ParseException | RuntimeException ex) {
            return new ArrayList<>();
        }
        return result;
    }

    private static HashSet<Long> uinsOf(ArrayList<Sensor> list) {
        HashSet<Long> uins = new HashSet<>();
        list.forEach((sensor) -> uins.add(sensor.uin));
        return uins;
    }
}
