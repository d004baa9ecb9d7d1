/*
 * Names four screens with codes 1 to 4 and lowercase string keys. Unlike the map-backed enums, it
 * maps a code back to its constant through a switch in parse and keeps no static state.
 */
package net.ralrivel.project.familycamp.dictionary;

public enum ShowFragmentEnum implements IDictionary {

    HomeFragment(1,"homefragment"),
    MessageFragment(2,"messagefragment"),
    DiacoveryFragment(3,"discoveryfragment"),
    MyInfoFragment(4,"myinfofragment");

    private int value;

    private String label;

    private ShowFragmentEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getValue() {
        return 0;
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * Matches exact codes only: parse(3) returns DiacoveryFragment, and 0, 5 or any negative code
     * returns null.
     */
    public static ShowFragmentEnum parse(int value) {
        ShowFragmentEnum result = null;
        switch (value) {
            case 1:
                result = ShowFragmentEnum.HomeFragment;
                break;
            case 2:
                result = ShowFragmentEnum.MessageFragment;
                break;
            case 3:
                result = ShowFragmentEnum.DiacoveryFragment;
                break;
            case 4:
                result = ShowFragmentEnum.MyInfoFragment;
                break;
            default:
                break;
        }
        return result;
    }

}
