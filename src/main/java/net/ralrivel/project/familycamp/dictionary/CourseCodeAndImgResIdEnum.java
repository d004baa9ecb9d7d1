/*
 * Maps course codes 0 to 17 to Android drawable image ids, parallel to the first eighteen entries
 * of CourseCodeAndIconResIdEnum. Codes 20 and 22 to 30, which have icons there, have no constant
 * here, so parse returns null for them and callers must handle that case.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.project.familycamp.R;

/**
 * 课程图标id信息
 *
 */
public enum CourseCodeAndImgResIdEnum {
    /**
     * Code 0 maps to a constant, so 0 does not give null.
     */
    LIST_CURRENT_TECHNOLOGICAL(0, R.drawable.list_current_technological),
    LIST_CHINESE(1, R.drawable.list_chinese),
    LIST_MATH(2, R.drawable.list_math),
    LIST_ENGLISH(3, R.drawable.list_english),
    LIST_PHYSICS(4, R.drawable.list_physics),
    LIST_CHEMISTRY(5, R.drawable.list_chemistry),
    LIST_POLITICS(6, R.drawable.list_politics),
    LIST_HISTORY(7, R.drawable.list_history),
    LIST_GEOGRAPHY(8, R.drawable.list_geography),
    LIST_BIOLOGY(9, R.drawable.list_biology),
    LIST_SCIENCE(10, R.drawable.list_science),
    LIST_HISTORY_AND_SOCIETY(11, R.drawable.list_history_and_society),
    LIST_MORALITY_AND_SOCIETY(12, R.drawable.list_morality_and_society),
    LIST_MORALITY_AND_LIFE(13, R.drawable.list_morality_and_life),
    LIST_INFORMATION_TECHNOLOGY(14, R.drawable.list_information_technology),
    LIST_MUSIC(15, R.drawable.list_music),
    LIST_ART(16, R.drawable.list_art),
    LIST_SPORT_AND_HEALTH(17, R.drawable.list_sport_and_health);

    /**
     * R.drawable id set from the second constructor argument.
     */
    private int imgResId;
    /**
     * Course code set from the first constructor argument and returned by getLabel.
     */
    private int label;

    public int getLabel() {
        return label;
    }

    public int getImgResId() {
        return imgResId;
    }

    /**
     * Takes the code first and the image id second, the reverse of the field order above.
     */
    CourseCodeAndImgResIdEnum(int label, int imgResId) {
        this.imgResId = imgResId;
        this.label = label;
    }

    /**
     * Switches over the same codes as the constants; anything else, such as -1, 18 or 25, returns
     * null. For example parse(9) returns LIST_BIOLOGY, whose getImgResId is
     * R.drawable.list_biology.
     */
    public static CourseCodeAndImgResIdEnum parse(int value) {
        CourseCodeAndImgResIdEnum courseCodeAndIconResIdEnum = null;
        switch (value) {
            case 0:
                courseCodeAndIconResIdEnum = LIST_CURRENT_TECHNOLOGICAL;
                break;
            case 1:
                courseCodeAndIconResIdEnum = LIST_CHINESE;
                break;
            case 2:
                courseCodeAndIconResIdEnum = LIST_MATH;
                break;
            case 3:
                courseCodeAndIconResIdEnum = LIST_ENGLISH;
                break;
            case 4:
                courseCodeAndIconResIdEnum = LIST_PHYSICS;
                break;
            case 5:
                courseCodeAndIconResIdEnum = LIST_CHEMISTRY;
                break;
            case 6:
                courseCodeAndIconResIdEnum = LIST_POLITICS;
                break;
            case 7:
                courseCodeAndIconResIdEnum = LIST_HISTORY;
                break;
            case 8:
                courseCodeAndIconResIdEnum = LIST_GEOGRAPHY;
                break;
            case 9:
                courseCodeAndIconResIdEnum = LIST_BIOLOGY;
                break;
            case 10:
                courseCodeAndIconResIdEnum = LIST_SCIENCE;
                break;
            case 11:
                courseCodeAndIconResIdEnum = LIST_HISTORY_AND_SOCIETY;
                break;
            case 12:
                courseCodeAndIconResIdEnum = LIST_MORALITY_AND_SOCIETY;
                break;
            case 13:
                courseCodeAndIconResIdEnum = LIST_MORALITY_AND_LIFE;
                break;
            case 14:
                courseCodeAndIconResIdEnum = LIST_INFORMATION_TECHNOLOGY;
                break;
            case 15:
                courseCodeAndIconResIdEnum = LIST_MUSIC;
                break;
            case 16:
                courseCodeAndIconResIdEnum = LIST_ART;
                break;
            case 17:
                courseCodeAndIconResIdEnum = LIST_SPORT_AND_HEALTH;
                break;
        }
        return courseCodeAndIconResIdEnum;
    }

    /**
     * Returns a fixed-size list in declaration order, which here is code order 0 to 17.
     */
    public static List<CourseCodeAndImgResIdEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
