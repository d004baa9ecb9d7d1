/*
 * Holds String keys for recording unread counts in the discovery module.
 */
package net.ralrivel.project.familycamp.function.common;

public class Tag_Name_Constant {

    // 发现模块
    // 发现界面未读信息数目记录的key键值名称
    public static final String NEWDISCOVERYUNREADNUMS = "newDiscoveryUnReadNums";
    public static final String READUNNUMTYPE = "readUnnumType";
}
