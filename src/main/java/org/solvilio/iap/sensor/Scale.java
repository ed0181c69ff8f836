/*
 * Describes one measuring scale parsed from an XML element: how many values each reading packs,
 * and their names, symbols, marks, ranges and multipliers, plus the allowed frequencies. The
 * per-value arrays are parallel and indexed by sub-scale. The name builders and
 * getPrecisionForSubScale read them by that index.
 */
package org.solvilio.iap.sensor;

import org.w3c.dom.Element;

public final class Scale {

    public String scaleName;
    public byte scaleKey;
    public String scaleDescription;
    public int subScalesCount;
    public String structFormat;
    public int[] fpsArray;
    public String[] symbolsNames;
    public String[] symbols;
    public String[] marks;
    public double[] scaleMinValues;
    public double[] scaleMaxValues;
    public double[] scaleMultipliers;
    public boolean isSupportFlow;

    public Scale() {
    }

    /**
     * structFormat must be read first, since getItemsInPack sizes every per-value array from it.
     * Each comma list must have at least subScalesCount entries; extra entries are ignored.
     * fpsArray instead takes every listed frequency.
     */
    public Scale(Element element) {
        this.scaleName = element.getAttribute("name");
        this.scaleKey = Byte.valueOf(element.getAttribute("key"));
        this.structFormat = element.getElementsByTagName("structFormat").item(0).getTextContent();
        this.subScalesCount = getItemsInPack();

        this.symbols = new String[subScalesCount];
        this.marks = new String[subScalesCount];
        this.scaleMinValues = new double[subScalesCount];
        this.scaleMaxValues = new double[subScalesCount];
        this.scaleMultipliers = new double[subScalesCount];

        String[] possibleFreq = element.getElementsByTagName("fps").item(0).getTextContent().split(",");
        this.fpsArray = new int[possibleFreq.length];
        for (int index = 0; index < possibleFreq.length; index++) {
            this.fpsArray[index] = Integer.valueOf(possibleFreq[index]);
        }

        String[] symbolNameStrings = element.getElementsByTagName("symbolName").item(0).getTextContent().split(",");
        String[] symbolStrings = element.getElementsByTagName("symbol").item(0).getTextContent().split(",");
        String[] markStrings = element.getElementsByTagName("mark").item(0).getTextContent().split(",");
        String[] minValueStrings = element.getElementsByTagName("minValue").item(0).getTextContent().split(",");
        String[] maxValueStrings = element.getElementsByTagName("maxValue").item(0).getTextContent().split(",");
        String[] multiplierStrings = element.getElementsByTagName("multiplier").item(0).getTextContent().split(",");

        this.symbolsNames = new String[this.subScalesCount];

        for (int index = 0; index < this.subScalesCount; index++) {
            this.symbolsNames[index] = symbolNameStrings[index];
            this.symbols[index] = symbolStrings[index];
            this.marks[index] = markStrings[index];
            this.scaleMinValues[index] = Double.valueOf(minValueStrings[index]);
            this.scaleMaxValues[index] = Double.valueOf(maxValueStrings[index]);
            this.scaleMultipliers[index] = Double.valueOf(multiplierStrings[index]);
        }

        this.scaleDescription = element.getElementsByTagName("description").item(0).getTextContent();

    }

    public String getScaleFullName(int subScale) {
        return this.symbolsNames[subScale] + " " + this.symbols[subScale] + "(" + this.scaleMinValues[subScale] + "..." + this.scaleMaxValues[subScale] + ")" + this.marks[subScale];
    }

    public String getScaleFullName() {
        // With one value the range is shown; with several only symbol and mark, so name P with
        // symbols a,b and marks x,y gives P a(x), b(y).
        if (this.symbols.length == 1) {
            return this.scaleName + " " + this.symbols[0] + "(" + this.scaleMinValues[0] + "..." + this.scaleMaxValues[0] + ")" + this.marks[0];
        }

        String[] names = new String[this.symbols.length];
        for (int i = 0; i < this.symbols.length; i++) {
            names[i] = this.symbols[i] + "(" + this.marks[i] + ")";
        }
        return this.scaleName + " " + String.join(", ", names);
    }

    public String getScaleShortName(int subScale, boolean withName, boolean withRange) {
        String name = "";
        if (withName) {
            name += this.symbolsNames[subScale] + ", ";
        }
        name += this.symbols[subScale];
        if (withRange) {
            name += "(" + this.scaleMinValues[subScale] + "..." + this.scaleMaxValues[subScale] + ")";
        }
        // A mark of a single space means no mark, and nothing is appended. Otherwise the mark is
        // bracketed when there is no range, as in T(C), but follows the range directly when there
        // is one, as in T(0.0...100.0)C.
        if (this.marks[subScale].equals(" ")) {
            return name;
        } else if (!withRange) {
            name += "(" + this.marks[subScale] + ")";
        } else {
            name += this.marks[subScale];
        }
        return name;
    }

    public String getScaleShortName(boolean withName, boolean withRange) {
        if (this.symbols.length == 1) {
            return getScaleShortName(0, withName, withRange);
        }

        String[] names = new String[this.symbols.length];
        for (int i = 0; i < this.symbols.length; i++) {
            names[i] = getScaleShortName(i, withName, withRange);
        }
        return String.join(", ", names);
    }

    /**
     * A format ending in str32 packs 2 values. One made of a digit, one non-digit, then digits,
     * such as 3f32, packs as many as that first digit. Anything else packs 1.
     */
    private int getItemsInPack() {
        if (structFormat.endsWith("str32")) {
            return 2;
        } else if (!structFormat.matches("^\\d\\D\\d+")) {
            return 1;
        }
        return Integer.valueOf(structFormat.charAt(0) + "");
    }

    public int getPrecisionForSubScale(int index) {
        if (index >= this.scaleMultipliers.length) {
            return 0;
        }
        if (this.scaleMultipliers[index] >= 1) {
            return 0;
        }
        // Counts decimals from the text of the multiplier: 0.01 prints as 0.01, length 4, giving
        // 2. Multipliers of 1 or more, or an index past the array, give 0.
        String string = String.valueOf(this.scaleMultipliers[index]);
        return string.length() - 2;
    }
}
