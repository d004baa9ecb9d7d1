/*
 * Lists subject names as two-digit string codes with Chinese display labels. A static map, filled
 * once when the enum class initializes, resolves a code back to its constant. The codes are not
 * contiguous: no constant uses 18, 19 or 21, so parse returns null for those, as it does for any
 * unknown or null code.
 */
package net.ralrivel.project.libs.dictionary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选条件中需要的专业名称枚举类
 */
public enum SpecialtyNameEnum {
	TYXK("00","通用学科"),
    YW("01","语文"),
    SX("02","数学"),
    YY("03","英语"),
    WL("04","物理"),
    HX("05","化学"),
    ZZ("06","政治"),
    LS("07","历史"),
    DL("08","地理"),
    SW("09","生物"),
    KX("10","科学"),
    LSYSH("11","历史与社会"),
    PDYShiHui("12","品德与社会"),
    PDYShengHuo("13","品德与生活"),
	XXJS("14","信息技术"),
    YL("15","音乐"),
    MS("16","美术"),
    TYYJK("17","体育与健康"),
    AS("20","奥数"),
    ZW("22","作文"),
    XLX("23","心理学"),
    ZZZS("24","自主招生"),
    YWZG("25","语文（职高）"),
    SXZG("26","数学（职高）"),
    YYZG("27","英语（职高）"),
    PR("28","烹饪"),
    XDNY("29","现代农艺"),
    SCYX("30","市场营销");


    private String code;

    private String label;

    private static Map<String, SpecialtyNameEnum> cacheItems = null;

	static {
		// This runs after every constant is constructed, because enum constants initialize before
		// the later static fields and blocks. values() is therefore complete here.
		cacheItems = new HashMap<String, SpecialtyNameEnum>();
		List<SpecialtyNameEnum> list = getEnumValues();
        for(SpecialtyNameEnum en : list) {
        	// Every code is distinct, so each constant gets its own key. A repeated code would
        	// replace the earlier entry.
        	cacheItems.put(en.getCode(), en);
        }
    }

    SpecialtyNameEnum(String code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * The lookup is an exact string match: "01" gives YW, but "1" gives null.
     */
    public static SpecialtyNameEnum parse(String code) {
        return cacheItems.get(code);
    }

    /**
     * Arrays.asList gives a fixed-size view over a fresh values() array, so add or remove on it
     * throws UnsupportedOperationException.
     */
    public static List<SpecialtyNameEnum> getEnumValues() {
        return Arrays.asList(SpecialtyNameEnum.values());
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
