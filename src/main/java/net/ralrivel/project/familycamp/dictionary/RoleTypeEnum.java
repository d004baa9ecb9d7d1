/*
 * Maps integer role codes to named roles with display labels, using a HashMap built once in the
 * static block. The codes are distinct powers of two (1, 2, 16, 64, 128, 256). parse matches only
 * a single exact code, so a combined value such as 18 returns null.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum RoleTypeEnum implements IDictionary {

    SuperAdmin(1, "超级管理员"),
    Student(2, "学生"),
    Parent(16, "家长"),
    OrganizationAdmin(64, "校长"),
    Classleader(128, "班主任"),
    Admin(256, "普通管理员");

    /**
     * Filled once in the static block and keyed by getValue().
     */
    private static Map<Integer, RoleTypeEnum> cacheItems = null;

    static {
        cacheItems = new HashMap<Integer, RoleTypeEnum>();
        List<RoleTypeEnum> list = getEnumValues();
        for (RoleTypeEnum en : list) {
            cacheItems.put(en.getValue(), en);
        }
    }

    private final int value;
    private final String label;

    private RoleTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    public static RoleTypeEnum parse(int value) {
        return cacheItems.get(value);
    }

    public static List<RoleTypeEnum> getEnumValues() {
        return Arrays.asList(RoleTypeEnum.values());
    }
}
