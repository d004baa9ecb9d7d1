/*
 * Holds one matching pair of request and result codes as int constants for activity results.
 */
package net.ralrivel.project.familycamp.function.common;

public class Activity_Request_And_Result_Code_Constant {

	// 发现模块
	public static final int DISCOVERYFRAGMENT_NEWDISCOVERYACTIVIY_REQUEST_CODE = 40010;
	public static final int DISCOVERYFRAGMENT_NEWDISCOVERYACTIVIY_RESULT_CODE = 40011;

}
