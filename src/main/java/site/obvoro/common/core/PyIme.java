/*
 * Builds upper-case short codes from text. ASCII letters and digits are kept and upper-cased,
 * while other ASCII is dropped. Each other character adds the first letter of its first pinyin
 * reading from pinyin4j. The output format is shared and set once in the static block.
 */
package site.obvoro.common.core;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音输入码
 */
public class PyIme {
    /**
     * One shared instance, set to upper case without tones before any call uses it.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 取得拼音首字母简码，如 "上海华联01" 得 "SHHL01"；英文字母转大写，数字保留，其它字符略过
     */
    public static String GetShortCode(String text) {
        // null gives "" rather than throwing.
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (char ch : text.toCharArray()) {
            // In the ASCII branch, "a-1 b" gives "A1B": the hyphen and the space are dropped.
            if (ch < 128) {
                if (Character.isLetterOrDigit(ch))
                    sb.append(Character.toUpperCase(ch));
                continue;
            }
            try {
                // pinyin4j returns null for characters without pinyin, such as full-width
                // punctuation, so they add nothing. For a character with several readings, only
                // the first one is used.
                String[] items = PinyinHelper.toHanyuPinyinStringArray(ch, FORMAT);
                if (items != null && items.length > 0 && !items[0].isEmpty())
                    sb.append(items[0].charAt(0));
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 输出格式固定，不会发生
            }
        }
        return sb.toString();
    }
}
