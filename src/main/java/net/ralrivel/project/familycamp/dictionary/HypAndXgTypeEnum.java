/*
 * Two-constant dictionary that codes Hyphenate as 1 and Xinge as 2, with a label for each.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 环信和信鸽
 */
public enum HypAndXgTypeEnum {
    Hyphenate(1,"环信"),
    Xinge(2,"信鸽");

    private int value;
    private String lebal;

    HypAndXgTypeEnum(int value, String lebal) {
        this.value = value;
        this.lebal = lebal;
    }

    public static List<HypAndXgTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }

    public int getValue() {
        return value;
    }

    public String getLebal() {
        return lebal;
    }

    /**
     * Declared as an instance method, so a caller reaches it through a constant, for example
     * Hyphenate.prase(2) returns Xinge; codes other than 1 or 2 give null.
     */
    public HypAndXgTypeEnum prase(int value){
        HypAndXgTypeEnum completeStateEnum=null;
        switch (value){
            case 1:
                completeStateEnum=Hyphenate;
                break;
            case 2:
                completeStateEnum=Xinge;
                break;
        }
        return completeStateEnum;
    }

}
