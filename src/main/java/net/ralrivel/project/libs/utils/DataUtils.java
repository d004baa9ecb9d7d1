package net.ralrivel.project.libs.utils;

/**
 * 字节数据工具类
 */
public class DataUtils {

	/**
	 * 4 字节大端序转 int（与 DataOutputStream.writeInt 相同的字节序）
	 * @param b 字节数组，至少 4 字节
	 * @return int 值
	 */
	public static int byte2int(byte[] b) {
		// Masking with 0xff stops negative bytes from sign-extending. Example: 00 00 01 02 gives
		// 258. Bytes after the fourth are ignored.
		return ((b[0] & 0xff) << 24)
				| ((b[1] & 0xff) << 16)
				| ((b[2] & 0xff) << 8)
				| (b[3] & 0xff);
	}
}
