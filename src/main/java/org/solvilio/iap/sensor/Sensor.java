/*
 * Builds a sensor description, with its scales and control buttons, from an XML element, and
 * answers per-scale questions by delegating to Scale with bounds checks.
 */
package org.solvilio.iap.sensor;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Sensor {

    public int type;
    public int subType;
    public String version;
    public long uin;
    public String id;
    public String name;
    public String description;
    public ArrayList<Scale> scales;
    public ArrayList<ControlButton> buttons;

    /**
     * Leaves buttons null; only the element constructor creates that list.
     */
    public Sensor() {
        this.scales = new ArrayList<>();
    }

    public Sensor(Element element) {
        this.scales = new ArrayList<>();
        this.buttons = new ArrayList<>();

        this.type = Integer.parseInt(element.getAttribute("type"), 10);
        this.subType = Integer.parseInt(element.getAttribute("subType"), 10);
        this.id = element.getAttribute("id");
        this.name = element.getElementsByTagName("name").item(0).getTextContent();
        // version is taken from the id attribute of the first version element.
        this.version = element.getElementsByTagName("version").item(0).getAttributes().getNamedItem("id").getTextContent();
        this.description = element.getElementsByTagName("description").item(0).getTextContent();

        // getElementsByTagName searches all descendants, so scale and button elements at any depth
        // are collected in document order.
        NodeList rawScales = element.getElementsByTagName("scale");

        for (int index = 0; index < rawScales.getLength(); index++) {
            scales.add(new Scale((Element) rawScales.item(index)));
        }

        NodeList rawButtons = element.getElementsByTagName("button");
        for (int index = 0; index < rawButtons.getLength(); index++) {
            buttons.add(new ControlButton((Element) rawButtons.item(index)));
        }
    }

    public Sensor(Sensor sensor) {
        this.type = sensor.type;
        this.subType = sensor.subType;
        this.version = sensor.version;
        this.uin = sensor.uin;
        this.id = sensor.id;
        this.name = sensor.name;
        this.description = sensor.description;
        // Shares the scales and buttons lists, and their objects, with the source; only the simple
        // fields are copied.
        this.scales = sensor.scales;
        this.buttons = sensor.buttons;
    }

    public int getItemsInPackForScale(int index) {
        // An out-of-range index gives 1 value per pack here and precision 0 below, instead of
        // throwing.
        if (index >= scales.size()) {
            return 1;
        }
        return scales.get(index).subScalesCount;
    }

    public int getPrecisionForScale(int index, int subIndex) {
        if (index >= scales.size()) {
            return 0;
        }
        return scales.get(index).getPrecisionForSubScale(subIndex);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
