/*
 * Reads one button definition from an XML element into read-only fields, and answers whether the
 * button should show for a given experiment status.
 */
package org.solvilio.iap.sensor;

import java.net.URL;

import org.solvilio.iap.data.Experiment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ControlButton {

    public final int orderId;
    private final String visibilityOptions;
    public final String relatedToScales;
    public final String name;
    public final boolean hasIcon;
    public final String[] srcs;
    public final boolean isCommand;
    public final boolean isInputRequest;
    public final String description;
    public final String command;
    public Sensor parent;

    /**
     * Requires nameOrIcon, description and command children and a numeric orderId; only src is
     * optional, giving an empty array when absent. A type other than COMMAND or INPUT_REQUEST
     * leaves both flags false.
     */
    public ControlButton(Element element) {
        this.orderId = Integer.valueOf(element.getAttribute("orderId"));
        this.visibilityOptions = element.getAttribute("visibility");
        this.relatedToScales = element.getAttribute("relatedTo");
        this.name = element.getElementsByTagName("nameOrIcon").item(0).getTextContent();
        // hasIcon is true only when /img/<name>.png is found on the classpath.
        URL url = this.getClass().getResource("/img/" + this.name + ".png");
        this.hasIcon = url != null;
        NodeList src = element.getElementsByTagName("src");
        if (src.getLength() > 0) {
            this.srcs = src.item(0).getTextContent().split(";");
        } else {
            this.srcs = new String[0];
        }
        this.isCommand = element.getAttribute("type").equals("COMMAND");
        this.isInputRequest = element.getAttribute("type").equals("INPUT_REQUEST");
        this.description = element.getElementsByTagName("description").item(0).getTextContent();
        this.command = element.getElementsByTagName("command").item(0).getTextContent();
    }

    public boolean shouldBeVisible(Experiment.ExperimentStatus status) {
        // A plain substring test on the visibility attribute, so one attribute naming several
        // statuses matches any of them.
        return this.visibilityOptions.contains(status.name());
    }
}
