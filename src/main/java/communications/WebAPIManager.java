/*
 * Sends GET requests to a lab server's PHP API and returns either the response body as text or a
 * downloaded archive file. getRequestUrlFor maps each request type to a script, a parameter name
 * and a value, and getAnsverTypeFor decides how request reads the reply. The public overloads all
 * pass through the four-argument request, which opens the connection, checks for HTTP 200, and
 * then either joins lines into a string or streams bytes into a new zip file. Callers must cast
 * the Object result by the answer type and handle null.
 */
package communications;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebAPIManager {
    public enum RequestType {GET_ALL_SENSORS, GET_ACTIVE_SENSORS, START_FAST,
        STOP, GET_SERVER_INFO, GET_EXP_LIST, GET_EXP_ARCHIVE, GET_EXP_DATA,
        DELETE_EXP, DELETE_ALL_EXP}

    public enum RequestAnsverType {JSON, FILE}

    private static String urlFormat = "";

    /**
     * Only GET_ALL_SENSORS and GET_EXP_ARCHIVE are read as files; every other type, including any
     * type added later without a case here, is read as JSON text.
     */
    public static RequestAnsverType getAnsverTypeFor(RequestType type) {
        switch (type) {
            case GET_ALL_SENSORS:
                return RequestAnsverType.FILE;
            case GET_EXP_ARCHIVE:
                return RequestAnsverType.FILE;
            default:
                return RequestAnsverType.JSON;
        }
    }

    /**
     * Функция для получения ссылки на обращение
     *
     * @param type тип обращения
     * @param uin  значение параметра data[uin]
     * @param position позиция в данных эксперимента, с которой начинать (data[from])
     * @param timePoint значение параметра data[timePoint]
     * @return ссылка на обращение
     */
    private static URL getRequestUrlFor(RequestType type, Integer timePoint, Integer uin, Integer position)
            throws MalformedURLException {
        // The four slots are the script name, the data key, its value and an extra query suffix,
        // so GET_EXP_LIST yields ".../apiPage.php?data[page]=ExperimentList&data[format]=json".
        String format = "http://lab-server.example/%s.php?data[%s]=%s%s";

        String requestString = "";
        switch (type) {
            case GET_ALL_SENSORS:
                requestString = String.format(format, "apiData", "action", "downloadSensorsInfo", "");
                break;
            case GET_EXP_ARCHIVE:
                requestString = String.format(format, "apiData", "action", "downloadExperiment", "");
                break;
            case GET_ACTIVE_SENSORS:
                requestString = String.format(format, "apiPage", "page", "Settings", "&data[format]=json");
                break;
            case START_FAST:
                requestString = String.format(format, "apiData", "action", "experimentQuickStart", "");
                break;
            case STOP:
                requestString = String.format(format, "apiData", "action", "experimentLiveStop", "");
                break;
            case GET_SERVER_INFO:
                requestString = String.format(format, "apiData", "action", "getServerInfo", "");
                break;
            case GET_EXP_LIST:
                requestString = String.format(format, "apiPage", "page", "ExperimentList", "&data[format]=json");
                break;
            case GET_EXP_DATA:
                requestString = String.format(format, "apiData", "action", "getData", "");
                break;
            case DELETE_EXP:
                requestString = String.format(format, "apiData", "action", "deleteExperiment", "");
                break;
            case DELETE_ALL_EXP:
                requestString = String.format(format, "apiData", "action", "clearExperimentList", "");
                break;
        }
        // Optional parameters are appended in a fixed order after the base query: with timePoint
        // 5, uin 3 and no position, the URL ends "&data[timePoint]=5&data[uin]=3". Any combination
        // can be sent with any type.
        if (timePoint != null) {
            requestString += "&data[timePoint]=" + timePoint;
        }
        if (uin != null) {
            requestString += "&data[uin]=" + uin;
        }
        if (position != null) {
            requestString += "&data[from]=" + position;
        }

        return new URL(requestString);
    }

    /**
     * @param type      тип запроса
     * @param uin       значение параметра data[uin]
     * @param position позиция в данных эксперимента, с которой начинать (data[from])
     * @param timePoint значение параметра data[timePoint]
     * @return строка (JSON) или файл; null, если ответ не 200
     * @throws IOException
     */
    public static Object request(RequestType type, Integer timePoint, Integer uin, Integer position) throws IOException {
        URL url = getRequestUrlFor(type, timePoint, uin, position);

        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("GET");
        //тайм-ауты в миллисекундах
        con.setConnectTimeout(500);
        // Taking more than 500 ms to connect or more than 1000 ms between reads raises a
        // SocketTimeoutException, which is an IOException and propagates to the caller.
        con.setReadTimeout(1000);

        // Calling getResponseCode is what actually sends the request; any status other than 200,
        // such as 404 or 500, ends in the null return below.
        int responseCode = con.getResponseCode();
        System.out.println("GET Response Code: " + responseCode + " for request: " + url);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            switch (getAnsverTypeFor(type)) {
                case JSON:    //read JSON
                    String inputLine;
                    StringBuilder response = new StringBuilder();
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                        // readLine strips line breaks, so a multi-line reply is joined into one
                        // string. The reader is built without a charset, so bytes are decoded with
                        // the platform default.
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                    }

                    //print result
                    System.out.println(response.toString());
                    return response.toString();
                case FILE:    //read file into a temporary zip in the working directory
                    // The nanoTime suffix keeps names apart between calls. The caller owns the
                    // finished file, and nothing here deletes it.
                    String fileName = "temp_" + System.nanoTime() + ".zip";
                    try (InputStream input = con.getInputStream();
                            OutputStream output = new FileOutputStream(fileName)) {
                        // Bytes are copied in chunks of up to 10000. Only the first n are written
                        // because a read can return fewer than the buffer holds, and -1 marks the
                        // end of the stream.
                        byte[] buffer = new byte[10000];
                        int n = 0;
                        while (-1 != (n = input.read(buffer))) {
                            output.write(buffer, 0, n);
                        }
                        output.flush();
                    } catch (IOException ex) {
                        // A half-written archive is not left behind.
                        new File(fileName).delete();
                        throw ex;
                    }

                    // The File path is relative to the working directory at the time of the call.
                    return new File(fileName);
            }
        } else {
            System.out.println("GET request not worked");
        }
        // Reached only for non-200 responses, because both answer types return from inside the
        // switch.
        return null;
    }

    /**
     * Passes null for uin and position, so the URL carries only data[timePoint], and only when
     * timePoint is not null.
     */
    public static Object request(WebAPIManager.RequestType type, Integer timePoint) throws IOException {
        return request(type, timePoint, null, null);
    }

    /**
     * Sends the bare request for the type, with no optional parameters.
     */
    public static Object request(WebAPIManager.RequestType type) throws IOException {
        return request(type, null, null, null);
    }
}
