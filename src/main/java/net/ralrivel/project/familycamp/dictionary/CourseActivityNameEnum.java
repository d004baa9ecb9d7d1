/*
 * Links each course activity code, 1 to 5, to the id of a string resource that names it; callers
 * resolve that id through Android resources to get the text. The codes and their order mirror
 * CourseActivityIconResIdEnum, so calling parse on both with one code gives a matching name and
 * icon.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.project.familycamp.R;

/**
 * 课程活动名称信息
 */
public enum CourseActivityNameEnum {
    Course_Resource_Name(1, R.string.course_activity_resource),
    Course_Exercise_Name(2, R.string.course_activity_exercise),
    Course_Activity_Name(3, R.string.course_activity_acticity),
    Course_Discuss_Name(4, R.string.course_activity_discuss),
    Course_Mircocourse_Name(5, R.string.course_activity_mircocourse);
    /**
     * The activity code that parse matches on, held as an int.
     */
    private int lebal;
    /**
     * An R.string resource id, not the text itself.
     */
    private int nameId;

    public int getLebal() {
        return lebal;
    }

    public int getNameId() {
        return nameId;
    }

    CourseActivityNameEnum(int lebal, int nameId) {
        this.lebal = lebal;
        this.nameId = nameId;
    }

    /**
     * Qualifying each constant with the enum name changes nothing; codes other than 1 to 5 give
     * null. For example parse(4) returns Course_Discuss_Name and parse(6) returns null.
     */
    public static CourseActivityNameEnum parse(int value) {
        CourseActivityNameEnum courseActivityNameEnum = null;
        switch (value) {
            case 1:
                courseActivityNameEnum = CourseActivityNameEnum.Course_Resource_Name;
                break;
            case 2:
                courseActivityNameEnum = CourseActivityNameEnum.Course_Exercise_Name;
                break;
            case 3:
                courseActivityNameEnum = CourseActivityNameEnum.Course_Activity_Name;
                break;
            case 4:
                courseActivityNameEnum = CourseActivityNameEnum.Course_Discuss_Name;
                break;
            case 5:
                courseActivityNameEnum = CourseActivityNameEnum.Course_Mircocourse_Name;
                break;
        }
        return courseActivityNameEnum;
    }

    public static List<CourseActivityNameEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
