/*
 * Paired time and value lists filled by addValue. size counts only complete pairs, meaning the
 * shorter list's length.
 */
package mainPackage;

import java.util.ArrayList;

// Данные для отображения на графиках
public class DataToDraw {

    ArrayList<Float> timeToDraw = new ArrayList<>();
    ArrayList<Float> dataToDraw = new ArrayList<>();

    public int size() {
        return Math.min(timeToDraw.size(), dataToDraw.size());
    }

    public void addValue(Float time, Float value) {
        timeToDraw.add(time);
        dataToDraw.add(value);
    }

}
