/*
 * Replacement of an outside library, written for this project: beans to JSON and back, on fastjson,
 * which names the keys after the beans' getters and setters (and public fields). DatetimeUtil.Datetime
 * is written and read as text in DatetimeUtil.FORMAT (a number is read as epoch milliseconds).
 * Input that is not the JSON expected gives null (an empty list for parseJsonArray).
 */
package org.bugaxx.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonObjectUtil {

    static {
        DatetimeCodec codec = new DatetimeCodec();
        ParserConfig.getGlobalInstance().putDeserializer(DatetimeUtil.Datetime.class, codec);
        SerializeConfig.getGlobalInstance().put(DatetimeUtil.Datetime.class, codec);
    }

    public static String createJson(Object bean) {
        return JSON.toJSONString(bean);
    }

    public static JSONObject parseJson(String json) {
        try {
            return JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> parseJsonArray(String json, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(json, clazz);
            if (list != null) {
                return list;
            }
        } catch (RuntimeException e) {
            // an empty list below
        }
        return new ArrayList<>();
    }

    private static class DatetimeCodec implements ObjectSerializer, ObjectDeserializer {

        @Override
        public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
            serializer.write(object == null ? null : object.toString());
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
            Object value = parser.parse();
            if (value instanceof Number) {
                return (T) new DatetimeUtil.Datetime(((Number) value).longValue());
            }
            return value == null ? null : (T) DatetimeUtil.parse(value.toString());
        }

        @Override
        public int getFastMatchToken() {
            return JSONToken.LITERAL_STRING;
        }
    }
}
