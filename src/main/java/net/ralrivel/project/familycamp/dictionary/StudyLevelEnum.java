/*
 * Ranks three study levels by codes 1 to 3, each with a label and an int image id from R.drawable,
 * and parses a code back to its level with a switch.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.project.familycamp.R;

public enum StudyLevelEnum implements IDictionary {
    /**
     * 一般
     */
    Low(1, "一般", R.drawable.specialty_face_low),

    /**
     * 良好
     */
    Middle(2, "良好", R.drawable.specialty_face_middle),

    /**
     * 优秀
     */
    Hight(3, "优秀", R.drawable.specialty_face_hight);

    private int value;

    private String label;

    /**
     * The drawable int stored for each level: parse(2) gives Middle, whose getImgId() returns
     * R.drawable.specialty_face_middle.
     */
    private int imgId;

    private StudyLevelEnum(int value, String label, int imgId) {
        this.value = value;
        this.label = label;
        this.imgId = imgId;
    }

    public int getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    public int getImgId() {
        return this.imgId;
    }


    /**
     * Codes outside 1 to 3 return null, so chaining parse(x).getImgId() throws
     * NullPointerException for such an x.
     */
    public static StudyLevelEnum parse(int value) {
        StudyLevelEnum result = null;
        switch (value) {
            case 1:
                result = StudyLevelEnum.Low;
                break;
            case 2:
                result = StudyLevelEnum.Middle;
                break;
            case 3:
                result = StudyLevelEnum.Hight;
                break;
        }
        return result;
    }

    public static List<StudyLevelEnum> getEnumValues() {
        return Arrays.asList(StudyLevelEnum.values());
    }
}
