/*
 * Turns each character of a string into its first pinyin reading through pinyin4j, using one
 * shared output format. Characters that pinyin4j cannot convert are copied through in lower case,
 * so "Tom张" gives "tomzhang".
 */
package com.gallelio.dialler.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Turns a name into its pinyin, in lower case and without tones: "张三" gives "zhangsan". Other
 * characters are kept, in lower case.
 */
public class CharacterParser {

    /**
     * The single instance is created when the class loads, and its format is set up once in the
     * private constructor.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();

    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so "绿" gives "lv".
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSpelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // chs must not be null, because toCharArray would throw. An empty string gives "".
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                // pinyin4j returns null for a character that is not Chinese, and such a character
                // takes the else branch.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // This exception depends only on the format settings, which are fixed in the
                // constructor. If it is thrown, pinyin stays null and the character is kept as it
                // is.
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings takes its first one.
                buffer.append(pinyin[0]);
            } else {
                // Locale.US keeps the result independent of the device language; under a Turkish
                // locale, for example, "I" would otherwise become a dotless ı.
                buffer.append(String.valueOf(c).toLowerCase(Locale.US));
            }
        }
        return buffer.toString();
    }
}
