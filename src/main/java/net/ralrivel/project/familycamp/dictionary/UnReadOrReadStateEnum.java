/*
 * Encodes as a two-value flag whether unread items exist: 1 means some are unread, and 0 means
 * none are unread or they have been read.
 */
package net.ralrivel.project.familycamp.dictionary;

public enum UnReadOrReadStateEnum implements IDictionary {

    /**
     * 有未读消息
     */
    UnReadState(1,"有未读消息"),

    /**
     * 没有未读消息或者读取未读消息
     */
    ReadStateOrHasNoUnRead(0,"没有未读消息或者读取未读消息");

    private int value;

    private String label;

    private UnReadOrReadStateEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public String getLabel() {
        return this.label;
    }


    /**
     * Declaration order differs from code order, so ordinal() is not getValue(): UnReadState has
     * ordinal 0 but value 1. Any code other than 0 or 1 returns null.
     */
    public static UnReadOrReadStateEnum parse(int value) {
        UnReadOrReadStateEnum result = null;
        switch (value){
            case 0:
                result = UnReadOrReadStateEnum.ReadStateOrHasNoUnRead;
                break;
            case 1:
                result = UnReadOrReadStateEnum.UnReadState;
                break;
        }
        return result;
    }
}
