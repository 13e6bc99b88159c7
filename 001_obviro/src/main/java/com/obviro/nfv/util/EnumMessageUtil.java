package com.obviro.nfv.util;

import com.obviro.common.pattern.IValueEnum;
import com.obviro.core.message.OWMSGQuery;
import com.google.common.collect.Maps;

import java.util.EnumSet;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Builds label maps for enums that implement IValueEnum by looking up messages through OWMSGQuery,
 * with the enum's class name as the category.
 */
public class EnumMessageUtil {

    /**
     * This method will return map binding VALUE with MESSAGE corresponding to all values of the given enum, use
     * this method for enums whose underlying value is STRING.
     *
     * @param clazz
     * @return
     */
    public static <E extends Enum<E> & IValueEnum<String>> Map<String, String> getStringValueMap(Class<E> clazz) {

        if (clazz == null)
            throw new NullPointerException();

        // Nested enum names contain '$', for example com.a.Outer$Color. This changes them to
        // com.a.Outer.Color. Only this method does it; the others use getName unchanged.
        String msgCategory = StringUtils.replaceChars(clazz.getName(), '$', '.');

        Map<String, String> valueMap = Maps.newHashMap();

        for (E v : clazz.getEnumConstants()) {
            String value = v.value();
            // String values are looked up as category + "." + value with message number 1, for
            // example "com.a.Outer.Color.RED" with 1.
            String label = OWMSGQuery.fetchMessage((msgCategory + "." + value), 1L);

            // When no message is found, the constant's name is used as the label.
            if (label == null) {
                label = v.name();
            }
            valueMap.put(value, label);
        }

        return valueMap;
    }

    /**
     * This method will return map binding VALUE with MESSAGE corresponding to all values of the given enum, use this
     * for enums whose underlying value is INTEGER.
     *
     * @param clazz
     * @return
     */
    public static <E extends Enum<E> & IValueEnum<Integer>> Map<Integer, String> getValidValueMap(Class<E> clazz) {

        if(clazz == null)
            throw new NullPointerException();

        String msgCategory = clazz.getName();

        Map<Integer, String> valueMap = Maps.newHashMap();

        for (E v : clazz.getEnumConstants()) {
            Integer value = v.value();
            // Integer values are used as the message number under the bare category. There is no
            // name fallback here, so a missing message leaves a null label.
            String msg = OWMSGQuery.fetchMessage(msgCategory, value);
            valueMap.put(value, msg);
        }

        return valueMap;
    }

    /**
     * This method will return map binding VALUE with MESSAGE corresponding to give set of values of the given enum,
     * use this method for enums whose underlying value is INTEGER.
     *
     * @param clazz
     * @param values
     * @return
     */
    public static <E extends Enum<E> & IValueEnum<Integer>> Map<Integer, String> getValidValueMap(Class<E> clazz,
            EnumSet<E> values) {

        if(clazz == null)
            throw new NullPointerException();

        String msgCategory = clazz.getName();

        Map<Integer, String> valueMap = Maps.newHashMap();

        // Only the constants in values are mapped. clazz supplies just the category.
        for (E v : values) {
            Integer value = v.value();
            String msg = OWMSGQuery.fetchMessage(msgCategory, value);
            valueMap.put(value, msg);
        }

        return valueMap;
    }

    /**
     * This method will return map binding ENUM with MESSAGE corresponding to all values of the given enum.
     *
     * @param clazz
     * @return
     */
    public static <E extends Enum<E> & IValueEnum<?>> Map<E, String> getEnumValidValueMap(Class<E> clazz) {

        if(clazz == null)
            throw new NullPointerException();

        String msgCategory = clazz.getName();

        Map<E, String> valueMap = Maps.newHashMap();

        for (E v : clazz.getEnumConstants()) {
            valueMap.put(v, getMessage(v, msgCategory));
        }

        return valueMap;
    }

    /**
     * This method will return map binding ENUM with MESSAGE corresponding to give set of values of the given enum.
     *
     * @param clazz
     * @param values
     * @return
     */
    public static <E extends Enum<E> & IValueEnum<?>> Map<E, String> getEnumValidValueMap(Class<E> clazz,
            EnumSet<E> values) {

        if(clazz == null)
            throw new NullPointerException();

        String msgCategory = clazz.getName();

        Map<E, String> valueMap = Maps.newHashMap();
        for (E v : values) {
            valueMap.put(v, getMessage(v, msgCategory));
        }

        return valueMap;
    }

    // ================================================================================================================
    // SUB METHODS
    // ================================================================================================================
    private static <E extends Enum<E> & IValueEnum<?>> String getMessage(E e, String msgCategory) {

        String msg = null;

        // Picks the lookup by the runtime type of the value. Integer values are used as the
        // message number; any other value goes into the key with number 1.
        if (e.value() instanceof Integer) {
            msg = OWMSGQuery.fetchMessage(msgCategory, (int) e.value());
        } else {
            String value = e.value().toString();
            msg = OWMSGQuery.fetchMessage(msgCategory + "." + value, 1L);
        }

        if (msg == null) {
            msg = e.name();
        }

        return msg;
    }

    /**
     * Reverse map from label to value. If two constants share a label, the later constant in
     * declaration order wins.
     */
    public static <E extends Enum<E> & IValueEnum<Integer>> Map<String, Integer> convertFromString(Class<E> clazz) {

        Map<String, Integer> vv = Maps.newHashMap();

        if(clazz == null)
            throw new NullPointerException();

        String cat = clazz.getName();

        for (E v : clazz.getEnumConstants()) {
            String label = OWMSGQuery.fetchMessage(cat, v.value());
            if (label == null) {
                label = v.name();
            }
            vv.put(label, v.value());

        }

        return vv;
    }

    /**
     * Unlike the private getMessage, this one has no name fallback and returns the lookup result
     * as is.
     */
    public static <E extends Enum<E> & IValueEnum<Integer>> String getMessage(Enum<E> item) {
        String cat = item.getDeclaringClass().getName();
        int value = (Integer) ((IValueEnum) item).value();
        return OWMSGQuery.fetchMessage(cat, value);
    }

}
