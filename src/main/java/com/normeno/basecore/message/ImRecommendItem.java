/*
 * One recommended drug line with its name, quantity, dose, frequency and directions. Its two
 * getters build display fragments that end in a Chinese comma, or return empty text, so callers
 * can always concatenate them.
 */
package com.normeno.basecore.message;

import android.text.TextUtils;

public class ImRecommendItem {
    public String productName;
    public int quantity;
    public String medicinesPackageUtil;
    public String singleUnit;
    public String singleDoseCH = "";
    public String useFrequencyCH;
    public String directions;
    public String attributeSpecification;

    public String getDirectionsText() {
        if (TextUtils.isEmpty(directions)) {
            return "";
        }
        return directions + "，";
    }

    /**
     * Both the dose and the unit are required, or the result is empty. For example, dose "2" with
     * unit "粒" gives "每次2粒，".
     */
    public String getSingleText() {
        if (TextUtils.isEmpty(singleDoseCH) || TextUtils.isEmpty(singleUnit)) {
            return "";
        }
        return "每次" + singleDoseCH + singleUnit + "，";
    }
}
