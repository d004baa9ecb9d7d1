/*
 * Two-value yes/no dictionary in which true is coded 1 and false is coded 2, not 0, so a Java
 * boolean or a 0/1 flag cannot be passed to parse directly.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

public enum BooleanEnum implements IDictionary{
    True(1,"是"),

    False(2,"否");

    private int value;

    private String label;

    BooleanEnum(int value,String label){
        this.value = value;
        this.label = label;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Only 1 and 2 map to a constant; any other code, including 0, returns null.
     */
    public static BooleanEnum parse(int val){
        BooleanEnum result = null;
        switch (val){
            case 1:
                result = True;
                break;
            case 2:
                result = False;
                break;
        }
        return result;
    }
    public static List<BooleanEnum> getEnumValues(){
        return Arrays.asList(values());
    }
}
