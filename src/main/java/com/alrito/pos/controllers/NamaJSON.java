/*
 * Provides one shared, lazily built Jackson mapper and static helpers that read and write JSON
 * with it. instance() configures it once: unknown properties and empty beans are tolerated, dates
 * go out as yyyy-MM-dd HH:mm:ss, DateWrapper values are written as plain dates, incoming Date text
 * may follow any of several patterns, null properties are left out, and property names come
 * straight from getter and setter names. The read helpers return null for null input and otherwise
 * defer to the mapper, and toString wraps Jackson's checked failure in NaMaServiceExcepption.
 */
package com.alrito.pos.controllers;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.alrito.common.constants.DateWrapper;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NamaJSON extends ObjectMapper {

    /**
     * Only instance() assigns it, under its lock, on the first call.
     */
    private static NamaJSON mapper;

    /**
     * This class to customize properties case to be setX -> x getY ->y
     */
    private static class NamaCustomCaseStrategy extends PropertyNamingStrategies.NamingBase {
        /**
         * Leaves the name unchanged
         */
        @Override
        public String translate(String input) {

            // Fields, creator parameters and the fallback branches below all go through translate,
            // so those names stay as Jackson found them.
            if (input == null)
                return input;
            return input;

        }

        /**
         * Strips "set" and lower-cases the first letter
         */
        @Override
        public String nameForSetterMethod(MapperConfig<?> config, AnnotatedMethod method, String defaultName) {
            String methodName = method.getName();
            // Any other setter Jackson finds falls back to the default name, which goes through
            // translate unchanged.
            if (methodName.startsWith("set"))
                return StringUtils.firstLetterLower(methodName.substring(3));
            return super.nameForSetterMethod(config, method, defaultName);
        }

        /**
         * Strips "get" or "is" and lower-cases the first letter
         */
        @Override
        public String nameForGetterMethod(MapperConfig<?> config, AnnotatedMethod method, String defaultName) {
            String methodName = method.getName();
            if (methodName.startsWith("get"))
                return StringUtils.firstLetterLower(methodName.substring(3));
            // get is tested first; for isHasError the prefix is cut to HasError and lowered to
            // hasError.
            if (methodName.startsWith("is"))
                return StringUtils.firstLetterLower(methodName.substring(2));
            return super.nameForGetterMethod(config, method, defaultName);
        }
    }

    /**
     * synchronized makes the null check and creation happen once even when threads race on the
     * first call; every later call still takes the lock.
     */
    public static synchronized NamaJSON instance() {
        if (mapper == null) {
            mapper = new NamaJSON();
            // do not fail if unkown properties
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // do not fail if empty bean
            mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            // set date format
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Setting a format makes Jackson write dates as text in this pattern rather than as
            // numbers.
            mapper.setDateFormat(df);

            // Register Custom Serializers
            SimpleModule customSerializers = new SimpleModule();
            customSerializers.addSerializer(DateWrapper.class, new DateWrapperSerializer());
            // This replaces Jackson's own Date parsing, so the format set above governs output
            // only; input text goes through DATE_FORMATS.
            customSerializers.addDeserializer(Date.class, new FlexibleDateDeserializer());
            mapper.registerModule(customSerializers);

            // With NON_NULL a null property is missing from the output, so in MobilePOSResult a
            // null errorMsg does not appear at all.
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            // Custom naming : setWithoutCapitals -> withoutCapitals, getWithoutCapitals ->
            // withoutCapitals
            mapper.setPropertyNamingStrategy(new NamaCustomCaseStrategy());

        }
        return mapper;
    }

    // To handle the DateWrapper to a normal a date
    private static class DateWrapperSerializer extends StdSerializer<DateWrapper> {

        protected DateWrapperSerializer() {
            super(DateWrapper.class);
        }

        @Override
        public void serialize(DateWrapper value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            Date date = null;
            if (value != null)
                date = value.toDate();
            // Uses the mapper's date format, so a DateWrapper looks the same in output as a plain
            // Date.
            provider.defaultSerializeDateValue(date, gen);
        }

    }

    // To handle the date from jsonParser

    private static class FlexibleDateDeserializer extends StdDeserializer<Date> {
        /**
         * The first pattern that parses wins, so the order matters. A value like 03/04/yyyy is
         * read day first, because dd/MM comes before MM/dd. The 'Z' is a quoted literal, so it is
         * matched literally and the value is read as UTC.
         */
        private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
                "dd/MM/yyyy", "MM/dd/yyyy"};

        public FlexibleDateDeserializer() {
            this(null);
        }

        public FlexibleDateDeserializer(Class<?> vc) {
            super(vc);
        }

        @Override
        public java.util.Date deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
            String dateString = jsonParser.getText();

            // Blank or whitespace-only text yields null instead of an error.
            if (dateString == null || dateString.trim().isEmpty()) {
                return null;
            }
            // Trim whitespace
            dateString = dateString.trim();

            for (String format : DATE_FORMATS) {
                try {
                    // A fresh SimpleDateFormat per pattern and call, since that class is not
                    // thread-safe and the mapper shares this deserializer.
                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    // Strict parsing rejects out-of-range fields, so a value whose second field is
                    // 25 fails dd/MM/yyyy as month 25 and is then read by MM/dd/yyyy with 25 as
                    // the day.
                    sdf.setLenient(false);
                    // Patterns without the quoted Z keep the JVM's default time zone.
                    if (format.endsWith("'Z'"))
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // parse stops where the pattern ends and ignores trailing text, so a value
                    // with a +03:00 offset after the seconds matches yyyy-MM-dd'T'HH:mm:ss and the
                    // offset is dropped.
                    return sdf.parse(dateString);
                } catch (ParseException e) {
                    // Continue to next format
                }
            }

            // If no format worked, throw an exception
            throw new IOException("Unable to parse date: " + dateString +
                    ". Supported formats: " + Arrays.toString(DATE_FORMATS));
        }
    }

    public static <T> T read(String json, Class<T> klass) throws IOException {
        if (json == null)
            return null;
        return instance().readValue(json, klass);
    }

    public static <T> T read(File file, Class<T> klass) throws IOException {
        if (file == null)
            return null;
        return instance().readValue(file, klass);
    }

    /**
     * The collection JavaType makes each element a klass; List.class alone would leave JSON
     * objects as maps.
     */
    public static <T> List<T> readList(String json, Class<T> klass) throws IOException {
        if (json == null)
            return null;
        JavaType type = instance().getTypeFactory().constructCollectionType(List.class, klass);
        return instance().readValue(json, type);
    }

    /**
     * Jackson's checked exception is rethrown wrapped, and since no throws clause is declared,
     * callers such as MobilePOSResult need no handling.
     */
    public static String toString(Object o) {
        try {
            return instance().writeValueAsString(o);
        } catch (JsonProcessingException e) {
            throw new NaMaServiceExcepption(e);
        }
    }
}
