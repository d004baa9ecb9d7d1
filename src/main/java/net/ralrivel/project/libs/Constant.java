/*
 * Shared string constants: the charset used to decode response bodies, a service package prefix,
 * and a pair of HTML wrapper tags.
 */
package net.ralrivel.project.libs;

public class Constant {
	
	/**
	 * 字符编码格式
	 */
	public static final String CHARSET = "UTF-8";
	
	/**
	 * 接口实现类包名默认声明
	 */
	public static final String SERVICE_PACKAGE_NAME = "net.ralrivel.project.familycamp.service.";
	
	/**
	 * 需要显示html格式，需要执行的格式标签
	 * 开头标签
	 */
	public static final String HTML_TAG_BEGIN = "<html><head><body>";
	
	/**
	 * Closes the tags of HTML_TAG_BEGIN in reverse order.
	 */
	public static final String HTML_TAG_END = "</body></head></html>";

}
