/*
 * Sends start, stop and button commands to sensors, mostly by writing a JSON settings file. It
 * then polls every 100 ms and treats that file's absence as the command being done. start and stop
 * set the state to STARTING or STOPING and start the timer. actionPerformed later moves the state
 * to STARTED or STOPED, or back to NONE after about 15 s. Each state change is reported to the
 * listener before the field changes, so the listener sees the old value. performAction sends a
 * one-sensor command and leaves the state and timer alone.
 */
package communications;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import mainPackage.Main;

import org.json.simple.JSONObject;
import org.solvilio.iap.data.ExperimentSensorsConfig;
import org.solvilio.iap.data.Settings;
import org.solvilio.iap.sensor.ControlButton;

public class Commander implements ActionListener
{
    private CommanderState state;
    private final CommanderListener listener;
    private final Timer refreshTimer;
    /**
     * Time counted by timer ticks since the last start or stop, 100 per tick; it is reset before
     * each timer start.
     */
    private int waitingTime = 0; // milliseconds
    /**
     * Fixed when the object is built; the same path is written by both JSON builders and checked
     * by isCommandPerformed.
     */
    private final String sensorSettingsFilePath = Settings.getInstance().getSettingsPath()+"sensorSettings.txt";

    public Commander(CommanderListener listener)
    {
        this.listener = listener;
        // Ticks every 100 ms with this object as handler; actionPerformed adds the same 100 per
        // tick.
        refreshTimer = new Timer(100, this);
        state = CommanderState.NONE;
    }

    public CommanderState start(ExperimentSensorsConfig experimentConfig)
    {
        // An invalid config sends nothing and returns the current state unchanged.
        if (!experimentConfig.isValid()) return state;

        try {
            makeJSON(true, experimentConfig);
            // Reached only if makeJSON did not throw; on IOException there is no notification and
            // no timer.
            this.listener.didChangeState(state, CommanderState.STARTING);
            state = CommanderState.STARTING;
        } catch (IOException ex) {return state;}
        // Restarts the 15 s timeout for this command.
        waitingTime = 0;
        refreshTimer.start();
        return state;
    }

    public CommanderState stop(ExperimentSensorsConfig experimentConfig)
    {
        if (!experimentConfig.isValid()) return state;

        try {
            makeJSON(false, experimentConfig);
            this.listener.didChangeState(state, CommanderState.STOPING);
            state = CommanderState.STOPING;
        } catch (IOException ex) {return state;}
        waitingTime = 0;
        refreshTimer.start();
        return state;
    }

    public CommanderState performAction(ExperimentSensorsConfig experimentConfig, ControlButton controlButton)
    {
        if (!experimentConfig.isValid()) return state;

        try {
            // Button commands never change the state or start the timer.
            makeJSONForButton(controlButton);
        } catch (IOException ex) {return state;}
        return state;
    }

    public CommanderState getState()
    {
        return state;
    }

    private boolean isCommandPerformed()
    {
        // An absent file counts as done, whoever removed it.
        return !FileManager.isExistsFile(sensorSettingsFilePath);
    }

    private void makeJSON(boolean state, ExperimentSensorsConfig experimentConfig) throws IOException
    {        
        JSONObject json = new JSONObject();
        
        // Each sensor config becomes one entry in the JSON, keyed by its uin.
        experimentConfig.sensorConfigs.stream().forEach((sensorConfigurable) -> {
            JSONObject sensor = new JSONObject();
            sensor.put("timePoint", experimentConfig.timePoint);
            if (sensorConfigurable.fileName == null) {
                // The generated name is stored back on the config, so later calls reuse it.
                sensorConfigurable.fileName = "dataFile_"+experimentConfig.timePoint+"_"+sensorConfigurable.sensor.uin;
            }
            sensor.put("fileName", sensorConfigurable.fileName);
            sensor.put("start", state ? 1 : 0);
         
            String uinString = Long.toHexString(sensorConfigurable.sensor.uin);
            // Left-pads the hex uin to 8 digits: uin 0x1A2B gives "00001a2b".
            uinString = "00000000".substring(uinString.length()) + uinString;

            int scaleId = sensorConfigurable.getCurrentScale().scaleKey;
            
            String scaleString = Integer.toHexString(scaleId);
            // Pads to two hex digits: scaleKey 5 gives "05".
            scaleString = scaleString.length() == 1 ? "0"+scaleString : scaleString;
            
            String fpsIdString = Integer.toHexString(sensorConfigurable.fpsId);
            fpsIdString = fpsIdString.length() == 1 ? "0" + fpsIdString : fpsIdString;

            // Example: uin 0x1A2B, start, scale 5, fps 12 gives "00001a2b" + "43030" + "1" + "05"
            // + "0c" = "00001a2b430301050c".
            sensor.put("command", uinString + "43030" + (state ? "1" : "0") + scaleString + fpsIdString);
            sensor.put("uin",       ""+sensorConfigurable.sensor.uin );
            sensor.put("type",      ""+sensorConfigurable.sensor.type);
            sensor.put("subType",   ""+sensorConfigurable.sensor.subType);
            sensor.put("version",    sensorConfigurable.sensor.version);
            sensor.put("structFormat", sensorConfigurable.getCurrentScale().structFormat);

            json.put(sensorConfigurable.sensor.uin, sensor);
            
        });

        System.out.println(json.toJSONString());

        // With a local server the file is written for its reader. Otherwise only a web request is
        // sent, so the polling sees no new file.
        if (Settings.getInstance().isLocalServer()) { 
            try (FileWriter file = new FileWriter(sensorSettingsFilePath)) {
                file.write(json.toJSONString());
            }
        } else { WebAPIManager.request(state ? WebAPIManager.RequestType.START_FAST : WebAPIManager.RequestType.STOP); }
    }
    
    private void makeJSONForButton(ControlButton controlButton) throws IOException
    {
        JSONObject json = new JSONObject();
        JSONObject sensor = new JSONObject();
        
        long uin = controlButton.parent.uin;
        // A value of 2 marks a button command; start and stop use 1 and 0.
        sensor.put("start", 2);
        String uinString = Long.toHexString(uin);
        uinString = "00000000".substring(uinString.length()) + uinString;

        if (controlButton.isCommand) {
            // Plain commands are appended to the padded uin as they are.
            sensor.put("command", uinString + controlButton.command);
        }
        else if (controlButton.isInputRequest && controlButton.srcs.length > 4) {
            
            // Min and max
            Float res = Float.valueOf(controlButton.srcs[2])-1;
            // srcs holds the title, a format string, the min, the max and a scale factor. The loop
            // repeats until input parses within min and max; unparseable input is set below the
            // min to force another prompt.
            do {
                // The format string receives the min and max as text.
                String description = String.format(controlButton.srcs[1], controlButton.srcs[2], controlButton.srcs[3]);
                String input = JOptionPane.showInputDialog(Main.primaryForm, description, controlButton.srcs[0], JOptionPane.INFORMATION_MESSAGE);
                // Cancel or closing the dialog sends nothing.
                if (input == null) throw new IOException("Input cancelled.");
                try {                   
                    res = Float.valueOf(input);
                } catch (NumberFormatException ex) { res = Float.valueOf(controlButton.srcs[2])-1; }
            }
            while (res < Float.valueOf(controlButton.srcs[2]) || res > Float.valueOf(controlButton.srcs[3]));
            
            // Scaled, then truncated toward zero: input 2.5 with factor 100 gives 250.
            long value = (long) (res*Float.valueOf(controlButton.srcs[4]));
            String valueString = Long.toHexString(value);
            valueString = "00000000".substring(valueString.length()) + valueString;
            // Bytes are written in reverse order: 250 pads to "000000fa" and becomes "fa000000".
            sensor.put("command", uinString+controlButton.command+valueString.substring(6, 8)+valueString.substring(4, 6)+valueString.substring(2, 4)+valueString.substring(0, 2));
        } else throw new IOException("Wrong command.");
        sensor.put("uin", ""+uin);

        json.put(uin, sensor);

        System.out.println(json.toJSONString());

        // The file is written whether or not the server is local; without a local server it is
        // also copied to temp.txt in the working directory.
        try (FileWriter file = new FileWriter(sensorSettingsFilePath)) {
            file.write(json.toJSONString());
            if (!Settings.getInstance().isLocalServer()) {
                Files.copy(Paths.get(sensorSettingsFilePath), Paths.get("temp.txt"), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
    
    private void didChangeState(CommanderState oldState, CommanderState newState)
    {
        // Passes the field, not the oldState argument, as the old state; every caller passes the
        // field anyway.
        this.listener.didChangeState(state, newState);
        state = newState;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        waitingTime += 100;
        // Once the file is gone, only STARTING and STOPING finish and stop the timer.
        if (isCommandPerformed()) {
            if (state == CommanderState.STARTING)
            {
                didChangeState(state, CommanderState.STARTED);
                refreshTimer.stop();
            } else if (state == CommanderState.STOPING) {
                didChangeState(state, CommanderState.STOPED);
                refreshTimer.stop();
            }
        } else if (waitingTime>15000) {
            // After 15 s of ticks with the file still there, the state returns to NONE.
            didChangeState(state, CommanderState.NONE);
            refreshTimer.stop();
        }
    }
}
