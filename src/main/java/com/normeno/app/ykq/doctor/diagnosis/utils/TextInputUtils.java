/*
 * Supplies InputFilter setups for EditText fields, plus regex checks for phone numbers, ID card
 * numbers, passwords and alphanumeric strings. An InputFilter sees each inserted chunk of text and
 * returns either null or the source to accept it, or an empty string to drop the whole chunk.
 * InputFilterBuilder collects filters in call order, and build hands them out as an array. The
 * static methods that call setFilters replace whatever filters the field had, so the last of them
 * applied to a field wins.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框过滤和本地正则
 */

public class TextInputUtils {

    /**
     * Under a full match, a pasted 9-character chunk fails even when every character is allowed,
     * and an empty chunk fails too.
     */
    public static final String CHINESE_TEXT_REGEX = "[\\u4e00-\\u9fa5a-zA-Z0-9，,。.：:（）()!！]{1,8}"; //中文、约定字符、字母、数字字符，1到8位
    public static final String SPECIAL_CHARS_REGEX = "[`·’~!@#$%^&*()+=|{}:;,\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; //特殊字符正则
    /**
     * Anchored and using +, so an empty string never matches; the filters below skip the check for
     * empty source so deletions still pass.
     */
    public static final String CHINESE_ALNUM_REGEX = "^[\\u4e00-\\u9fa5，,。.：:（）()!！a-zA-Z0-9]+$"; //中文、约定字符、字母、数字字符
    public static final String PASSWORD_REGEX = "^[A-Za-z0-9-_`·‘’'\"~!@#$%^&*()+=|{}:;,\\[\\].<>/?~\\\\]+$"; //字母、数字、特殊字符

    /**
     * 创建输入框过滤
     */
    public static class InputFilterBuilder {


        /**
         * Filters are kept in the order they are added, and an EditText runs them in that order,
         * each one seeing the previous one's output.
         */
        List<InputFilter> filters = new ArrayList<>();

        public InputFilterBuilder() {
        }

        public InputFilterBuilder newBuilder() {
            return new InputFilterBuilder();
        }

        /**
         * 添加特殊字符过滤
         */
        public InputFilterBuilder addSpecialCharFilter() {
            InputFilter inputFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    //过滤部分特殊字符 如果存在返回空字符串,过滤特殊字符
                    String regex = "[`~!@#$%^&*()+\\-=|{}:;,\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(source.toString());
                    if (matcher.find()) {
                        //如果存在返回空字符串
                        return "";
                    }
                    //如果不存在，返回null
                    return null;
                }
            };
            filters.add(inputFilter);
            return this;
        }

        public InputFilterBuilder addLengthFilter(int len) throws Exception {
            // Zero or negative lengths throw a checked Exception, so every caller must catch or
            // declare it.
            if (len <= 0) {
                throw new Exception("length must bigger than zero");
            }
            InputFilter lengthFilter = new InputFilter.LengthFilter(len);
            filters.add(lengthFilter);
            return this;
        }

        /**
         * 全匹配过滤  完全匹配正则不成功则过滤
         */
        public InputFilterBuilder addFullMatchFilter(final String regix) {
            InputFilter regixFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Pattern pattern = Pattern.compile(regix);
                    Matcher matcher = pattern.matcher(source.toString());
                    // The whole inserted chunk must match. For example, with CHINESE_TEXT_REGEX a
                    // typed "好" passes, while a pasted "a b" fails because the space is not in the
                    // class.
                    if (matcher.matches()) {
                        return null;
                    }
                    return "";
                }
            };
            filters.add(regixFilter);
            return this;
        }

        /**
         * 创建正则过滤器
         */
        public InputFilterBuilder addRegexFindFilter(final String regix) {
            InputFilter regixFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Pattern pattern = Pattern.compile(regix);
                    Matcher matcher = pattern.matcher(source.toString());
                    // The reverse of the full-match filter: a single match anywhere in the chunk
                    // drops all of it.
                    if (matcher.find()) {
                        return "";
                    }
                    return null;
                }
            };
            filters.add(regixFilter);
            return this;
        }

        public InputFilter[] build() {
            return filters.toArray(new InputFilter[filters.size()]);
        }

    }

    /**
     * 判断字符是否是中文、约定字符、字母或数字
     */
    public static void setChineseAlnumFilter(EditText edt) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source is a deletion, so it is let through without the regex test.
                if (!TextUtils.isEmpty(source) && !Pattern.matches(TextInputUtils.CHINESE_ALNUM_REGEX, source.toString())) {
                    return "";
                }
                return source;
            }
        };
        edt.setFilters(new InputFilter[]{filter});
    }

    /**
     * 禁止空格
     */
    public static void setNoSpaceFilter(EditText edt) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only a chunk that is exactly one space is dropped; a paste such as "a b" keeps
                // its space.
                if (" ".contentEquals(source)) {
                    return "";
                }
                return null;
            }
        };
        edt.setFilters(new InputFilter[]{inputFilter});
    }

    public static void setLengthFilter(EditText edt, int maxLen) {
        // 不设置任何过滤
    }

    /**
     * 只限制长度
     */
    public static void setLengthOnlyFilter(EditText edt, int maxLen) {
        // The second filter returns source unchanged, so only the length limit has any effect.
        edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return source;
            }
        }});
    }

    /**
     * 指定正则过滤规则
     */
    public static void setRegexFilter(EditText edt, String regex) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!TextUtils.isEmpty(source) && !Pattern.matches(regex, source.toString())) {
                    return "";
                }
                return source;
            }
        };
        edt.setFilters(new InputFilter[]{filter});
    }

    public static void setLengthAndChineseFilter(EditText edt, int maxLen) {
        // The length filter runs first and may trim a paste before the character check sees it.
        // With maxLen 4 on an empty field, pasting "你好abc" becomes "你好ab", which passes, while
        // "ab$c" is dropped whole.
        edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!TextUtils.isEmpty(source) && !Pattern.matches(TextInputUtils.CHINESE_ALNUM_REGEX, source.toString())) {
                    return "";
                }
                return source;
            }
        }});
    }

    /**
     * 是否合法的手机号码
     */
    public static boolean isValidPhone(String phone) {
        // Eleven digits: a three-digit prefix from the listed ranges, then any eight digits.
        // "13812345678" matches through 13[0-9], while "12012345678" fails at the prefix.
        Pattern p = Pattern.compile("^((13[0-9])|(14[579])|(15([0-3]|[5-9]))|(166)|(17[0135678])|(18[0-9])|(19[89]))\\d{8}$");
        Matcher m = p.matcher(phone);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否合法的身份证号码
     */
    public static boolean isValidIdCard(String idCard) {
        // Accepts two forms: 18 characters with a year starting 18, 19 or 20 and a final digit or
        // X, or 15 digits with a two-digit year. In both, the month must be 01 to 12 and the day
        // 01 to 31, and nothing ties the day to the month.
        if (idCard.matches("(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 正则判断密码
     */
    public static boolean isValidPassword(String pwd) {
        // The lookaheads reject strings made only of uppercase letters, only lowercase letters,
        // only digits, or only non-word characters and underscores. Then 6 to 16 non-space
        // characters are required, so "abc123" passes and "abcdef" fails.
        return pwd.matches("^(?![A-Z]+$)(?![a-z]+$)(?!\\d+$)(?![\\W_]+$)\\S{6,16}$");//不能为纯大写、纯小写、纯数字或纯特殊字符，长度6到16位
    }

    /**
     * 判断字符串是否是数字或字母，且同时含有数字和字母
     */
    public static boolean isAlnumMixed(String str) {
        String regex = "^[a-zA-Z0-9]+$";
        int numCount = 0;
        int charCount = 0;
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit and isLetter accept non-ASCII letters and digits too, so the
            // counts alone would pass "中1"; the ASCII-only regex then rules it out. "a1" gives
            // true and "abc" gives false.
            if (Character.isDigit(str.charAt(i))) {
                numCount++;
            } else if (Character.isLetter(str.charAt(i))) {
                charCount++;
            }
        }
        return numCount != 0 && charCount != 0 && str.matches(regex);
    }

    /**
     * 是否只含有数字和字母
     */
    public static boolean isAlnumOnly(String str) {
        boolean hasCharOrDigit = false;
        for (int i = 0; i < str.length(); i++) {
            // An empty string gives false because hasCharOrDigit stays false; "a_1" fails on the
            // underscore, and "a1" gives true.
            if (Character.isLetterOrDigit(str.charAt(i))) {
                hasCharOrDigit = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        return hasCharOrDigit && str.matches(regex);
    }
}
