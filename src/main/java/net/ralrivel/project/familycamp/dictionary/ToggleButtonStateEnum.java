/*
 * Pairs an on/off boolean with a label for two states, with no static state.
 */
package net.ralrivel.project.familycamp.dictionary;

public enum ToggleButtonStateEnum {

    Open(true, "开启"),

    Close(false, "关闭");

    private boolean value;

    private String label;

    private ToggleButtonStateEnum(boolean value, String label) {
        this.value = value;
        this.label = label;
    }


    public boolean getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Takes an int, not the boolean: 1 returns Open and 2 returns Close. Any other value,
     * including 0, returns null.
     */
    public static ToggleButtonStateEnum parse(int value) {
        ToggleButtonStateEnum result = null;
        switch (value) {
            case 1:
                result = ToggleButtonStateEnum.Open;
                break;
            case 2:
                result = ToggleButtonStateEnum.Close;
                break;
        }
        return result;
    }
}
