/*
 * Links each course activity code, 1 to 5, to the Android drawable resource id of its icon; parse
 * turns a code into the constant and getIconResId gives the id to draw. The codes and their order
 * match CourseActivityNameEnum, so one code can fetch both the icon and the name string.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.project.familycamp.R;

/**
 * 课程活动图标id信息
 *
 */
public enum CourseActivityIconResIdEnum {
    Course_Resource(1, R.drawable.activity_course_resource),
    Course_Exercise(2, R.drawable.activity_course_exercise),
    Course_Activity(3, R.drawable.activity_course_activity),
    Course_Discuss(4, R.drawable.activity_course_discuss),
    Course_Mircocourse(5, R.drawable.activity_course_microcourse);

    /**
     * Holds the activity code that parse matches on, an int rather than a text label.
     */
    private int lebal;
    /**
     * An R.drawable id generated at build time, meaningful only together with the app's resources.
     */
    private int iconResId;

    CourseActivityIconResIdEnum(int lebal, int iconResId) {
        this.lebal = lebal;
        this.iconResId = iconResId;
    }

    public int getLebal() {
        return lebal;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Returns null for codes outside 1 to 5, so the result must be checked before getIconResId is
     * called on it.
     */
    public static CourseActivityIconResIdEnum parse(int val) {
        CourseActivityIconResIdEnum courseActivityIconResIdEnum = null;
        switch (val) {
            case 1:
                courseActivityIconResIdEnum = Course_Resource;
                break;
            case 2:
                courseActivityIconResIdEnum = Course_Exercise;
                break;
            case 3:
                courseActivityIconResIdEnum = Course_Activity;
                break;
            case 4:
                courseActivityIconResIdEnum = Course_Discuss;
                break;
            case 5:
                courseActivityIconResIdEnum = Course_Mircocourse;
                break;
        }
        return courseActivityIconResIdEnum;
    }

    public static List<CourseActivityIconResIdEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
