/*
 * Performs the desktop application's file work: it packs the working data folder into an archive
 * and unpacks it back, reads and writes the experiment's JSON config, exports data to CSV, copies
 * resource files in, fetches and runs an update program, and loads icons. Paths are built from a
 * root directory, which is found once and then cached. Saving first renames each sensor's data
 * file and writes "exp_config.json" into the data folder, so that the archive holds that config.
 * The archive work is passed to FileRepository, and a successful save or open stores the chosen
 * folder in Settings for the next dialog.
 */
package communications;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import mainPackage.Main;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.solvilio.iap.data.Experiment;
import org.solvilio.iap.data.ExperimentDependencyConfig;
import org.solvilio.iap.data.ExperimentSensorsConfig;
import org.solvilio.iap.data.Settings;
import org.solvilio.iap.sensor.Sensor;
import org.solvilio.iap.sensor.SensorConfigurable;

public class FileManager {
    
    private final FileRepository repository = new FileRepository();
    /**
     * Filled on the first call to getRootDirPath and returned as is on every later call.
     */
    private static String _rootDir = null; // cache it!
    
    /**
     * Finds the root path, which ends in a separator in the usual case. When the working path is a
     * ';'-joined list, the first entry containing "build\classes" wins with that part cut out, so
     * "C:\p\build\classes;C:\lib" gives "C:\p\" and no separator is added. Otherwise the working
     * directory gets File.separator appended.
     */
    public static String getRootDirPath() {
        if (_rootDir != null)
            return _rootDir;

        String dirRaw = new File("").getAbsolutePath();
        if (dirRaw.contains(";")) {
            String[] rootsRaw = dirRaw.split(";");
            for (String s : rootsRaw) {
                if (s.contains("build\\classes")) {
                    _rootDir = s.replace("build\\classes", "");
                    System.out.println("Root: " + _rootDir);
                    return _rootDir;
                }
            }
        }
            _rootDir = dirRaw;
        _rootDir = _rootDir + File.separator;
        System.out.println("Root: " + _rootDir);
        return _rootDir;
    }
    
    /**
     * The name is joined to the root by plain string concatenation, so it must not start with a
     * separator.
     */
    public static File getFileFromRoot(String name) {
        return new File(getRootDirPath() + name);
    }

    public static boolean isExistsFile(String pathName) {
        File f = new File(pathName);
        System.out.println(f.getAbsolutePath());
        return f.exists();
    }

    /**
     * Returns 1 if the config could not be written, -1 if the dialog is cancelled, and otherwise
     * the code from zipExpTo (0 success, 10 open failure, 11 write failure).
     */
    public static int zipExp(Component parent) {        
        // Must run before zipping: it writes exp_config.json into the data folder, so the archive
        // holds the current config.
        int status = prepareDataFilesToSave(Main.experiment) ? 0:1;
        if (status > 0) return status;
        
        JFileChooser fileopen = new JFileChooser (Settings.getInstance().experiment_dir);
        fileopen.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileopen.setDialogType(JFileChooser.SAVE_DIALOG);
        fileopen.setFileView(new JavaFileView());
        fileopen.setSelectedFile(new File(Main.experiment.title + listOfExperimentExtensions[0]));
        fileopen.setFileFilter(new ExtensionsFilter(listOfExperimentExtensions,
                "all_supported_exp_files"));
        fileopen.setAcceptAllFileFilterUsed(false);
        
        int ret = fileopen.showDialog(parent, Settings.getValueForKey("save_exp_to_zip_dialog_button_title"));
        
        if (ret == JFileChooser.APPROVE_OPTION) {
            String path = fileopen.getSelectedFile().getAbsolutePath();
            // Strips ".exp" and adds it back, so "run.exp" and "run" both become "run.exp" and the
            // extension is never doubled.
            if (path.endsWith(listOfExperimentExtensions[0])) {
                path = path.substring(0, path.length() - listOfExperimentExtensions[0].length());
            }
            File zipFile = new File(path + listOfExperimentExtensions[0]);
            
            PolynomLog.outputMessage(zipFile.getAbsolutePath());
            FileRepository repository = new FileRepository();
            
            int result = repository.zipExpTo(zipFile);
            if (result == 0) {
                Settings.getInstance().updateExperimentsDir(zipFile.getParent());
            }
            return result;
        }
        return -1;
    }

    /**
     * A non-null defZipFile skips the dialog. Either way the data folder is emptied before
     * unpacking, and the return is -1 on cancel or else the unzipExpFrom code.
     */
    public static int unzipExp(Component parent, File defZipFile) {
        if (defZipFile != null) {
            clearDataDir();
            PolynomLog.outputMessage(defZipFile.getAbsolutePath());
            FileRepository repository = new FileRepository();
            int result = repository.unzipExpFrom(defZipFile);
            if (result == 0) {
                Settings.getInstance().updateExperimentsDir(defZipFile.getParent());
            }
            return result;
        }
        JFileChooser fileopen = new JFileChooser (Settings.getInstance().experiment_dir);
        fileopen.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileopen.setDialogType(JFileChooser.OPEN_DIALOG);
        fileopen.setFileView(new JavaFileView());
        fileopen.setFileFilter(new ExtensionsFilter(listOfExperimentExtensions,
                "all_supported_exp_files"));
        fileopen.setAcceptAllFileFilterUsed(false);

        int ret = fileopen.showDialog(parent, Settings.getValueForKey("open_exp_from_zip_dialog_button_title"));
        
        if (ret == JFileChooser.APPROVE_OPTION){
            clearDataDir();
            File zipFile = new File(fileopen.getSelectedFile().getAbsolutePath());
            PolynomLog.outputMessage(zipFile.getAbsolutePath());
            FileRepository repository = new FileRepository();
            int result = repository.unzipExpFrom(zipFile);
            if (result == 0) {
                Settings.getInstance().updateExperimentsDir(zipFile.getParent());
            }
            return result;
        }
        return -1;
    }

    /**
     * Deletes only the direct entries of the data folder; File.delete fails on a directory that is
     * not empty, so any subfolder that still holds files is left.
     */
    public static void clearDataDir() {
        File dataDir = getFileFromRoot(Settings.getInstance().server_local_data_dir);
        for (File file : dataDir.listFiles()) {
            file.delete();
        }
    }
    
    /**
     * Rebuilds an Experiment from exp_config.json in pathToDir, the format saveExpConfig writes.
     * json-simple returns integers as Long, hence the Long casts; a missing key gives null and
     * then an unchecked exception.
     */
    public static Experiment loadExpFromConfig(File pathToDir, ArrayList<Sensor> sensors) throws IOException, ParseException {
        JSONParser parser = new JSONParser();
        // The placeholder title is replaced by "experimentName" below.
        Experiment tExp = new Experiment("test", Experiment.ExperimentStatus.LOADED_FROM_FILE, pathToDir.getAbsolutePath());
        
        String pathToFile = pathToDir.getAbsolutePath() + Settings.getPathSeparator() + "exp_config.json";
        Object obj;
        try (FileReader reader = new FileReader(pathToFile)) {
            obj = parser.parse(reader);
        }
        JSONObject jsonObject = (JSONObject) obj;
        System.out.println(jsonObject.toJSONString());
        
        // load general params
        JSONObject general = (JSONObject) jsonObject.get("general");
        tExp.title = (String) general.get("experimentName");
        tExp.maxFps = ((Long) general.get("fpsId")).intValue();
        String d = (String) general.get("duration");
        // Duration is stored as text with a '.' decimal point, which Double.valueOf needs.
        tExp.duration = Double.valueOf(d).floatValue();
        tExp.sensorsConfig = new ExperimentSensorsConfig(((Long) general.get("timePoint")));
        
        ArrayList<SensorConfigurable> sca = new ArrayList<>();
        // load series
        JSONArray data = (JSONArray) jsonObject.get("dataSeries");
        for (Object item : data) {
            JSONObject element = (JSONObject) item;
            Sensor sensor = new Sensor();
            
            int type = ((Long) element.get("type")).intValue();
            int subType = ((Long) element.get("subType")).intValue();
            
            // Copies the first known sensor with the same type and subType; with no match the
            // default Sensor is kept, but it still gets the stored uin.
            for (Sensor s : sensors) {
                if (s.type == type && s.subType == subType) {
                    sensor = new Sensor(s);
                    break;
                }
            }
            
            sensor.uin = (Long) element.get("uin");
            
            SensorConfigurable sc = new SensorConfigurable(sensor, ((Long) element.get("scale")).intValue(), ((Long) element.get("fpsId")).intValue());           
            sc.fileName = Settings.getPathSeparator() + ((String) element.get("fileName"));
            
            sca.add(sc);
        }
        
        // load dependencies
        JSONArray deps = (JSONArray) jsonObject.get("deps");
        for (Object item : deps) {
            JSONObject element = (JSONObject) item;
            ExperimentDependencyConfig dependency = new ExperimentDependencyConfig();
            
            String typeString = (String) element.get("type");
            // An unknown type name makes Enum.valueOf throw IllegalArgumentException.
            dependency.type = ExperimentDependencyConfig.DependencyType.valueOf(typeString);
            
            JSONArray sensorUins = (JSONArray) element.get("sensors");
            
            // Each uin adds every series config with that uin, so a repeated uin puts more than
            // one config into the dependency.
            for (Object sensorObject : sensorUins) {
                long uin = (long) sensorObject;
                for (int i = 0, sz = sca.size(); i < sz; ++i) {
                    SensorConfigurable sc = sca.get(i);
                    if (sc.sensor.uin == uin) {
                        dependency.sensors.add(sc);
                    }
                }
            }
            
            tExp.addDependency(dependency);
        }
        
        return tExp;
    }

    public static File[] getAvailableResources() {
        File dir = FileManager.getFileFromRoot(Settings.getInstance().server_local_data_dir);
        // The filter checks only the name suffix and is case-sensitive, so "photo.JPG" is not
        // listed.
        File [] files = dir.listFiles((file, name) -> isResource(name) );
        for(File file: files) {
            System.out.println(file.getAbsolutePath());
        }
        return files;
    }
    
    /**
     * Copies the chosen file into the data folder under its own name, replacing any file with that
     * name. Returns false on cancel or on a copy error.
     */
    public static boolean addResourceToExperiment() {
        JFileChooser fileopen = new JFileChooser (FileManager.getFileFromRoot("").getAbsolutePath());
        fileopen.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileopen.setDialogType(JFileChooser.OPEN_DIALOG);
        fileopen.setAcceptAllFileFilterUsed(false);
        
        fileopen.setFileFilter(new ExtensionsFilter(listOfResourcesExtensions, 
                "all_supported_resources_files"));
        int ret = fileopen.showDialog(null, Settings.getValueForKey("open_exp_from_zip_dialog_button_title"));                
        if (ret == JFileChooser.APPROVE_OPTION) {
            File sourceFile = fileopen.getSelectedFile();

            File destFile = new File(Settings.getInstance().server_local_data_dir + Settings.getPathSeparator() + sourceFile.getName());
            System.out.println(sourceFile.getAbsolutePath() + " -> " + destFile.getAbsolutePath());
            try {
                Files.copy(sourceFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return true;

            } catch (IOException ex) {
                Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        }
        return false;
    }
    
    /**
     * Returns 1 if the config could not be written, -1 on cancel, 0 on success, 1 on a write
     * error. ".csv" is appended when missing.
     */
    public static int saveToCSV(Component parent, Experiment exp) {
        int status = prepareDataFilesToSave(Main.experiment) ? 0:1;
        if (status > 0) return status;
        
        JFileChooser fileopen = new JFileChooser (Settings.getInstance().experiment_dir);
        fileopen.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileopen.setDialogType(JFileChooser.SAVE_DIALOG);
        fileopen.setFileView(new JavaFileView());
        fileopen.setFileFilter(new ExtensionsFilter(listOfExportExtensions,
                "all_supported_exports_files"));
        fileopen.setAcceptAllFileFilterUsed(false);
        
        int ret = fileopen.showDialog(parent, Settings.getValueForKey("save_exp_as_csv_dialog_button_title"));
        
        if (ret == JFileChooser.APPROVE_OPTION) {
            String path = fileopen.getSelectedFile().getAbsolutePath();
            if (!path.endsWith(listOfExportExtensions[0])) {
                path = path + listOfExportExtensions[0];
            }
            FileRepository repository = new FileRepository();
            ArrayList<String> headers = new ArrayList<>();
            ArrayList<ArrayList<Float>> values = new ArrayList<>();
            
            // The time column goes first: its values come from the data store and its header is
            // added next. Each sensor config then appends its own headers and values in list
            // order.
            exp.dataStoreMonitor.exportToCSV(values);
            // The header holds ", " and so will be quoted by the CSV escaping.
            headers.add(Settings.getValueForKey("table_data_time_name_column_title") 
                    + ", " + Settings.getValueForKey("table_data_time_mark"));
            
            exp.sensorsConfig.sensorConfigs.stream().forEach((sc) -> {
                sc.exportToCSV(headers, values);
            });
            
            try {
                repository.writeDataArrayTo(path, headers, values);
                return 0;
            } catch (IOException ex) {
                Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, ex);
                return 1;
            }
        }
        return -1;
    }
    
    /**
     * isResource and the resource dialog both use this list; the first entry of the other two
     * lists is the default extension for save dialogs.
     */
    private static final String [] listOfResourcesExtensions = { ".rtf", ".doc", ".docx", ".xls",".xlsx", ".pdf", ".txt", ".jpeg", ".jpg" };
    private static final String [] listOfExperimentExtensions = { ".exp" };
    private static final String [] listOfExportExtensions = { ".csv" };
    
    private static final boolean isResource(String name)  {
        
        boolean res = false;
        for(String ext: listOfResourcesExtensions) {
            if (name.endsWith(ext)) {
                res = true;
                break;
            }
        }
        return res;
    }
    
    /**
     * Gives each sensor config the file name "dataFile_<timePoint>_<uin>", then writes the config
     * JSON that refers to these names. Returns false, after logging, only on an IOException.
     */
    private static boolean prepareDataFilesToSave(Experiment experiment) {
        
        for (SensorConfigurable sc : experiment.sensorsConfig.sensorConfigs) {
            sc.fileName = "dataFile_" + experiment.sensorsConfig.timePoint + "_" + sc.sensor.uin;
        }
        
        String path = Settings.getInstance().server_local_data_dir + Settings.getPathSeparator()
        + "exp_config.json";
        
        System.out.println(path);

        try {
            saveExpConfig(experiment, path);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        
        return true;
    }
    
    /**
     * Writes the keys that loadExpFromConfig reads: "dataSeries" with one object per sensor
     * config, "general" and "deps".
     */
    private static void saveExpConfig(Experiment experiment, String pathToFile) throws IOException {
        JSONObject json = new JSONObject();
        // store series information
        JSONArray data = new JSONArray();
        json.put("dataSeries", data);
        experiment.sensorsConfig.sensorConfigs.stream().forEach((sensorConfigurable) -> {
            data.add(sensorConfigurable.exportToJSON(experiment.sensorsConfig.timePoint));
        });
        
        // store experiment information
        JSONObject general = new JSONObject();
        general.put("experimentName", experiment.title);
        // Formatting can follow the locale and give a comma, as in "12,500000"; swapping it for a
        // dot keeps the value readable by Double.valueOf.
        general.put("duration", String.format("%2.6f", experiment.duration).replace(",", "."));
        general.put("fpsId", experiment.maxFps);
        // Holds the number of dependencies, not of data series.
        general.put("seriesCnt", experiment.dependencyConfigs.size());
        general.put("timePoint", experiment.sensorsConfig.timePoint);
        json.put("general", general);
        
        // store dependencies
        JSONArray dependency = new JSONArray();
        json.put("deps", dependency);
        experiment.dependencyConfigs.stream().forEach((edc) -> {
            JSONObject dep = new JSONObject();
            dep.put("timePoint", experiment.sensorsConfig.timePoint);
            JSONArray sensors = new JSONArray();
            edc.sensors.stream().forEach((sc) -> {
                 sensors.add(sc.sensor.uin);
            });
            dep.put("type", edc.type.toString());
            dep.put("sensors", sensors);
            // The dependency's position in the list as text; indexOf gives the first equal
            // element.
            dep.put("orderId", "" + experiment.dependencyConfigs.indexOf(edc));
            dependency.add(dep);
        });
        
        System.out.println(json.toJSONString());
        
        try (FileWriter file = new FileWriter(pathToFile)) {            
            file.write(json.toJSONString());
        }

    }

    /**
     * Returns the remote version number only when it is newer than the local version.txt or when
     * the local one cannot be read. Remote 12 with local 11 gives 12; remote 12 with local 12
     * gives null; no local file gives 12. Any network or parse failure on the remote side gives
     * null.
     */
    public static Integer checkForUpdate() {
        Integer newVersion = null;
        Integer currentVersion = null;

        try {
            URL url = new URL("http://updates.example/polynom/version.txt");
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(url.openStream()))) {

                String inputLine = in.readLine();
                // Only the first line is read; a blank or non-numeric line gives null through
                // NumberFormatException.
                newVersion = Integer.parseInt(inputLine);
            }
        } catch (MalformedURLException ex) {
            return null;
        } catch (IOException | NumberFormatException ex) {
            return null;
        }

        File currentFile = getFileFromRoot("version.txt");
        if (currentFile.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(currentFile))) {
                currentVersion = Integer.valueOf(reader.readLine());
            } catch (IOException | NumberFormatException ex) {
                return newVersion;
            }
        }

        // an unknown local version is treated as outdated
        if (newVersion != null && (currentVersion == null || currentVersion < newVersion)) {
            return newVersion;
        }
        return null;
    }
    
    /**
     * Streams the installer into "_polynom.exe" in the current working directory, 10000 bytes at a
     * time.
     */
    public static void downloadUpdate(String version) {
        String FILE_URL = "http://updates.example/polynom/Polynom" + version + ".exe";
	String FILE_NAME = "_polynom.exe";
        
        try {
		URL url = new URL(FILE_URL);
		try (InputStream input = url.openStream();
                        OutputStream output = new FileOutputStream(FILE_NAME)) {
                
                    byte[] buffer = new byte[10000];
                    int n = 0;
                    while (-1 != (n = input.read(buffer))) {
                        output.write(buffer, 0, n);
                    }
		
                    output.flush();
                }
	} catch (MalformedURLException e) {
	} catch (IOException e) {
                // A partial download must not be run as the update.
                Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, e);
                new File(FILE_NAME).delete();
	}
    }
    
    /**
     * Starts the downloaded installer through the command shell and ends this JVM right away. exec
     * does not wait for the child process. If exec throws, the error is logged and the program
     * keeps running.
     */
    public static void runUpdate() {
        File f = getFileFromRoot("_polynom.exe");
        if(f.exists()) {
            try {
                // Quoting the path keeps spaces in the root path from splitting the command.
                String commandString = "cmd /c \"" + f.getAbsolutePath() + "\"";
                System.out.println(commandString);
                Runtime.getRuntime().exec(commandString);
                System.exit(0);
		
            } catch (IOException e) {
                Logger.getLogger(FileManager.class.getName()).log(Level.SEVERE, null, e);
            }
        }
    }
    
    public static void removeUpdate() {
        File f = getFileFromRoot("_polynom.exe");
        if(f.exists()) {
            f.delete();
        }        
    }

    /**
     * Scans only the current working directory, not the root, and deletes every entry whose name
     * contains "temp_". Each error is ignored, including a failed delete of a non-empty folder.
     */
    public static void deleteTempFiles() {
         try (Stream<Path> paths = Files.list(FileSystems.getDefault().getPath("."))) {
            paths.forEach((path) -> {
                if(path.getFileName().toString().contains("temp_")) {
                    try {
                        Files.delete(path);
                    } catch (IOException e) {
                    }
                }           
            });
        } catch (IOException e) {
            
        }
    }
    
    /**
     * Loads img/<name>.png as a square of side min(width, height) minus offset, clamped at 0; a
     * 40x30 size with offset 6 gives 24x24. A missing file gives a red 64x64 placeholder instead.
     */
    public static ImageIcon getIcon(String name, Dimension size, int offset) {
        int minSize = (size.width > size.height)? size.height : size.width;
        minSize = minSize - offset;
        if (minSize < 0) minSize = 0;
        File f = getFileFromRoot("img/" + name + ".png");
        if(!f.exists()) return createEmptyImageIcon();
        return new ImageIcon(new ImageIcon(f.getAbsolutePath()).getImage().getScaledInstance(minSize, minSize, Image.SCALE_SMOOTH));
    }
    
    /**
     * The solid red square makes a missing icon easy to see in the UI.
     */
    private static ImageIcon createEmptyImageIcon() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setPaint(Color.red);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        return new ImageIcon(image);
    }
}
