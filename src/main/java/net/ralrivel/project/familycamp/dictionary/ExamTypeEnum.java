/*
 * Dictionary of exam types with codes 9 to 12, each carrying a full label for IDictionary and a
 * shorter alias; parse maps a code back to its constant and getEnumValues lists all four.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 考试类型
 */
public enum  ExamTypeEnum implements IDictionary{

    Checkpoint(9, "过关考", "过关"),

    Midterm(10, "期中考试", "期中"),

    Terminal(11, "期末考试", "期末"),

    Simulation(12, "模拟测试", "模拟");

    private int value;

    private String label;
    /**
     * Short form of the label, readable only through getAliase because IDictionary exposes just
     * getLabel.
     */
    private String aliase;

    ExamTypeEnum(int value, String label, String aliase) {
        this.value = value;
        this.label = label;
        this.aliase = aliase;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getAliase() {
        return aliase;
    }

    /**
     * Codes start at 9, so small codes such as 1 to 8 give null, as does anything above 12.
     */
    public static ExamTypeEnum parse(int value){
        ExamTypeEnum result = null;
        switch (value){
            case 9:
                result = Checkpoint;
                break;
            case 10:
                result = Midterm;
                break;
            case 11:
                result = Terminal;
                break;
            case 12:
                result = Simulation;
                break;
        }
        return result;
    }

    public static List<ExamTypeEnum> getEnumValues(){
        return Arrays.asList(values());
    }
}
