/*
 * Names five toggle kinds by codes 1 to 5 with labels. parse resolves a code through a switch, and
 * getEnumValues lists the kinds in declaration order.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

public enum ToggleButtonTypeEnum implements  IDictionary{

    /**
     * 接收提醒
     */
    ReceiveAlert(1, "接收提醒"),
    /**
     * 记录
     */
    Record(2, "记录"),
    /**
     * 学习报告
     */
    StudyReport(3, "学习报告"),
    /**
     * 消息通知
     */
    Message(4, "消息通知"),
    /**
     * 新发现
     */
    NewFind(5, "新发现");

    private int value;

    private String label;

    private ToggleButtonTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }


    public int getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Exact matches only; with no default branch, parse(0) or parse(6) returns null.
     */
    public static ToggleButtonTypeEnum parse(int value) {
        ToggleButtonTypeEnum result = null;
        switch (value) {
            case 1:
                result = ToggleButtonTypeEnum.ReceiveAlert;
                break;
            case 2:
                result = ToggleButtonTypeEnum.Record;
                break;
            case 3:
                result = ToggleButtonTypeEnum.StudyReport;
                break;

            case 4:
                result = ToggleButtonTypeEnum.Message;
                break;

            case 5:
                result = ToggleButtonTypeEnum.NewFind;
                break;
        }
        return result;
    }

    /**
     * Each call copies values() into a new fixed-size list. Callers may sort it or set elements
     * without affecting other callers, but cannot add or remove.
     */
    public static List<ToggleButtonTypeEnum> getEnumValues() {
        return Arrays.asList(ToggleButtonTypeEnum.values());
    }
}
