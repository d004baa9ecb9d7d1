/*
 * Maps numeric course codes to Android drawable icon ids, one constant per course, and parse turns
 * a code back into its constant. The codes run 0 to 17, then 20, then 22 to 30, so 18, 19 and 21
 * have no constant and parse gives null for them. The constants for codes 25 to 27 reuse the icons
 * of codes 1 to 3, so icon ids are not unique and cannot be mapped back to a single code.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.project.familycamp.R;

/**
 * 课程图标id信息
 *
 */
public enum CourseCodeAndIconResIdEnum {
    /**
     * Code 0 is a real course here, so an int left at its default of 0 parses to this constant
     * rather than to null.
     */
    COURSE_CURRENT_TECHNOLOGICAL(0, R.drawable.course_current_technological),
    COURSE_CHINESE(1, R.drawable.course_chinese),
    COURSE_MATH(2, R.drawable.course_math),
    COURSE_ENGLISH(3, R.drawable.course_english),
    COURSE_PHYSICS(4, R.drawable.course_physics),
    COURSE_CHEMISTRY(5, R.drawable.course_chemistry),
    COURSE_POLITICS(6, R.drawable.course_politics),
    COURSE_HISTORY(7, R.drawable.course_history),
    COURSE_GEOGRAPHY(8, R.drawable.course_geography),
    COURSE_BIOLOGY(9, R.drawable.course_biology),
    COURSE_SCIENCE(10, R.drawable.course_science),
    COURSE_HISTORY_AND_SOCIETY(11, R.drawable.course_history_and_society),
    COURSE_MORALITY_AND_SOCIETY(12, R.drawable.course_morality_and_society),
    COURSE_MORALITY_AND_LIFE(13, R.drawable.course_morality_and_life),
    COURSE_INFORMATION_TECHNOLOGY(14, R.drawable.course_information_technology),
    COURSE_MUSIC(15, R.drawable.course_music),
    COURSE_ART(16, R.drawable.course_art),
    COURSE_SPORT_AND_HEALTH(17, R.drawable.course_sport_and_health),
    /**
     * The sequence jumps from 17 to 20 here and skips 21 before code 22; adding a course with one
     * of those codes needs both a constant and a matching case in parse.
     */
    COURSE_MATHEMATICAL_OLYMPIAD(20, R.drawable.course_mathematical_olympiad),
    COURSE_COMPOSITION(22, R.drawable.course_composition),
    COURSE_PSYCHOLOGY(23, R.drawable.course_psychology),
    COURSE_INDEPENEDT_RECRUITMENT(24, R.drawable.course_independent_recruitment),
    /**
     * Reuses the drawable of COURSE_CHINESE, as the next two reuse those of COURSE_MATH and
     * COURSE_ENGLISH, so getIconResId alone cannot tell these pairs apart.
     */
    COURSE_PROFESSIONAL_HIGHT_CHINESE(25, R.drawable.course_chinese),
    COURSE_PROFESSIONAL_HIGHT_MATH(26, R.drawable.course_math),
    COURSE_PROFESSIONAL_HIGHT_ENGLISH(27, R.drawable.course_english),
    COURSE_COOKING(28, R.drawable.course_cooking),
    COURSE_MODERN_AGRICULTUAL(29, R.drawable.course_modern_agricultual),
    COURSE_MARKET(30,R.drawable.course_marketing);

    /**
     * Drawable id from R.drawable, filled from the second constructor argument.
     */
    private int iconResId;
    /**
     * The course code, filled from the first constructor argument and returned by getLabel.
     */
    private int label;

    /**
     * Arguments come as code first and icon id second, the reverse of the field order above, so
     * new constants must keep that order.
     */
    CourseCodeAndIconResIdEnum(int label, int iconResId) {
        this.iconResId = iconResId;
        this.label = label;
    }

    /**
     * Each case must stay in step with the constant list; a code with no case matches nothing in
     * the switch and the null start value is returned. For example parse(26) returns
     * COURSE_PROFESSIONAL_HIGHT_MATH, whose icon equals that of parse(2), while parse(19) returns
     * null.
     */
    public static CourseCodeAndIconResIdEnum parse(int value) {
        CourseCodeAndIconResIdEnum courseCodeAndIconResIdEnum = null;
        switch (value) {
            case 0:
                courseCodeAndIconResIdEnum = COURSE_CURRENT_TECHNOLOGICAL;
                break;
            case 1:
                courseCodeAndIconResIdEnum = COURSE_CHINESE;
                break;
            case 2:
                courseCodeAndIconResIdEnum = COURSE_MATH;
                break;
            case 3:
                courseCodeAndIconResIdEnum = COURSE_ENGLISH;
                break;
            case 4:
                courseCodeAndIconResIdEnum = COURSE_PHYSICS;
                break;
            case 5:
                courseCodeAndIconResIdEnum = COURSE_CHEMISTRY;
                break;
            case 6:
                courseCodeAndIconResIdEnum = COURSE_POLITICS;
                break;
            case 7:
                courseCodeAndIconResIdEnum = COURSE_HISTORY;
                break;
            case 8:
                courseCodeAndIconResIdEnum = COURSE_GEOGRAPHY;
                break;
            case 9:
                courseCodeAndIconResIdEnum = COURSE_BIOLOGY;
                break;
            case 10:
                courseCodeAndIconResIdEnum = COURSE_SCIENCE;
                break;
            case 11:
                courseCodeAndIconResIdEnum = COURSE_HISTORY_AND_SOCIETY;
                break;
            case 12:
                courseCodeAndIconResIdEnum = COURSE_MORALITY_AND_SOCIETY;
                break;
            case 13:
                courseCodeAndIconResIdEnum = COURSE_MORALITY_AND_LIFE;
                break;
            case 14:
                courseCodeAndIconResIdEnum = COURSE_INFORMATION_TECHNOLOGY;
                break;
            case 15:
                courseCodeAndIconResIdEnum = COURSE_MUSIC;
                break;
            case 16:
                courseCodeAndIconResIdEnum = COURSE_ART;
                break;
            case 17:
                courseCodeAndIconResIdEnum = COURSE_SPORT_AND_HEALTH;
                break;
            // No case exists for 18, 19 or 21, matching the gaps in the constants.
            case 20:
                courseCodeAndIconResIdEnum = COURSE_MATHEMATICAL_OLYMPIAD;
                break;
            case 22:
                courseCodeAndIconResIdEnum = COURSE_COMPOSITION;
                break;
            case 23:
                courseCodeAndIconResIdEnum = COURSE_PSYCHOLOGY;
                break;
            case 24:
                courseCodeAndIconResIdEnum = COURSE_INDEPENEDT_RECRUITMENT;
                break;
            case 25:
                courseCodeAndIconResIdEnum = COURSE_PROFESSIONAL_HIGHT_CHINESE;
                break;
            case 26:
                courseCodeAndIconResIdEnum = COURSE_PROFESSIONAL_HIGHT_MATH;
                break;
            case 27:
                courseCodeAndIconResIdEnum = COURSE_PROFESSIONAL_HIGHT_ENGLISH;
                break;
            case 28:
                courseCodeAndIconResIdEnum = COURSE_COOKING;
                break;
            case 29:
                courseCodeAndIconResIdEnum = COURSE_MODERN_AGRICULTUAL;
                break;
            case 30:
                courseCodeAndIconResIdEnum = COURSE_MARKET;
                break;
        }
        return courseCodeAndIconResIdEnum;
    }

    /**
     * Arrays.asList over values() gives a fixed-size list backed by a fresh array, so add or
     * remove throws, while set changes only that copy.
     */
    public static List<CourseCodeAndIconResIdEnum> getEnumValues() {
        return Arrays.asList(values());
    }

    /**
     * Returns the course code that parse accepts, so parse(c.getLabel()) gives back c.
     */
    public int getLabel() {
        return label;
    }

    public int getIconResId() {
        return iconResId;
    }
}
