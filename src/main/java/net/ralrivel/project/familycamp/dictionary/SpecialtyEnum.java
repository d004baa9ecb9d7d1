/*
 * Describes subjects by two-digit string codes, each with a label and three int ids from R: one
 * from R.color and two from R.drawable. A static block builds a code-to-constant HashMap once,
 * after all constants exist, and parse looks codes up there. Several constants share the same
 * three ids in pairs; for example, YW and ZZ both use the yw_zz entries. Those ids alone therefore
 * do not identify one constant.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;

public enum SpecialtyEnum {
    YW("01", "语文", R.color.main_left_menu_target_yw_zz_specialty_color, R.drawable.yw_zz_specialty_bg_selector, R.drawable.yw_zz_specialty_selector),
    SX("02", "数学", R.color.main_left_menu_target_sx_ls_specialty_color, R.drawable.sx_ls_specialty_bg_selector, R.drawable.sx_ls_specialty_selector),
    /** 英语 **/
    YY("03", "英语", R.color.main_left_menu_target_yy_sw_specialty_color, R.drawable.yy_sw_specialty_bg_selector, R.drawable.yy_sw_specialty_selector),
    WL("04", "物理", R.color.main_left_menu_target_wl_as_specialty_color, R.drawable.wl_as_specialty_bg_selector, R.drawable.wl_as_specialty_selector),
    HX("05", "化学", R.color.main_left_menu_target_hx_zw_specialty_color, R.drawable.hx_zw_specialty_bg_selector, R.drawable.hx_zw_specialty_selector),
    ZZ("06", "政治", R.color.main_left_menu_target_yw_zz_specialty_color, R.drawable.yw_zz_specialty_bg_selector, R.drawable.yw_zz_specialty_selector),
    LS("07", "历史", R.color.main_left_menu_target_sx_ls_specialty_color, R.drawable.sx_ls_specialty_bg_selector, R.drawable.sx_ls_specialty_selector),
    DL("08", "地理", R.color.main_left_menu_target_kx_dl_specialty_color, R.drawable.kx_dl_specialty_bg_selector, R.drawable.kx_dl_specialty_selector),
    SW("09", "生物", R.color.main_left_menu_target_yy_sw_specialty_color, R.drawable.yy_sw_specialty_bg_selector, R.drawable.yy_sw_specialty_selector),
    KX("10", "科学", R.color.main_left_menu_target_kx_dl_specialty_color, R.drawable.kx_dl_specialty_bg_selector, R.drawable.kx_dl_specialty_selector),
    AS("20", "奥数", R.color.main_left_menu_target_wl_as_specialty_color, R.drawable.wl_as_specialty_bg_selector, R.drawable.wl_as_specialty_selector),
    ZW("22", "作文", R.color.main_left_menu_target_hx_zw_specialty_color, R.drawable.hx_zw_specialty_bg_selector, R.drawable.hx_zw_specialty_selector);

    /**
     * Keyed by the string code, so lookup needs the exact text including the leading zero:
     * parse("01") finds YW, but parse("1") returns null.
     */
    private static Map<String, SpecialtyEnum> cacheItems = null;

    static {
        cacheItems = new HashMap<String, SpecialtyEnum>();
        List<SpecialtyEnum> list = getEnumValues();
        for (SpecialtyEnum en : list) {
            cacheItems.put(en.getCode(), en);
        }
    }

    /**
     * Codes run from 01 to 10, then 20 and 22. They are strings, so any range check or ordering on
     * them compares text, not numbers.
     */
    private String code;
    private String label;
    /**
     * Taken from R.color at construction; the other two ints come from R.drawable.
     */
    private int specialtyParentBg;
    private int specialtyBg;
    private int specialtyImg;

    private SpecialtyEnum(String code, String label, int specialtyParentBg, int specialtyBg, int specialtyImg) {
        this.code = code;
        this.label = label;
        this.specialtyParentBg = specialtyParentBg;
        this.specialtyBg = specialtyBg;
        this.specialtyImg = specialtyImg;
    }

    /**
     * Unknown codes return null. A null code also returns null, because HashMap accepts a null key
     * and none is ever stored.
     */
    public static SpecialtyEnum parse(String code) {
        return cacheItems.get(code);
    }

    public static List<SpecialtyEnum> getEnumValues() {
        return Arrays.asList(SpecialtyEnum.values());
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public int getSpecialtyParentBg() {
        return specialtyParentBg;
    }

    public int getSpecialtyBg() {
        return specialtyBg;
    }

    public int getSpecialtyImg() {
        return specialtyImg;
    }
}
