/*
 * Sets up an HTTP stack against one base URL: an OkHttp client carrying a request interceptor, a
 * Gson configured with custom number, boolean, date and list adapters, and a Retrofit instance
 * that combines them. All of this happens in the constructor, which fills the public retrofit,
 * interceptor and client fields in that order and also overwrites the static baseUrl. The Boolean,
 * Double and Integer adapters are static singletons shared by the constructor's Gson and by the
 * Gson that ListAdapter rebuilds on every read and write. ArrayAdapterFactory creates a
 * ListAdapter for List and ArrayList types, and each ListAdapter reads and writes its elements
 * through that rebuilt Gson.
 */
package ae.belvatro.libraryuaepass.network;

import app.core.AnnotationMaps;
import app.core.BuiltInConverters;
import app.core.CallAdapter;
import app.core.CompletableFutureCallAdapterFactory;
import app.core.DefaultCallAdapterFactory;
import app.core.Deserializer;
import app.core.Durations;
import app.core.Gson;
import app.core.GsonBuilder;
import app.core.GsonConverterFactory;
import app.core.HttpUrl;
import app.core.JsonIOException;
import app.core.JsonReader;
import app.core.JsonSyntaxException;
import app.core.JsonWriter;
import app.core.OkHttpClient;
import app.core.OptionalConverterFactory;
import app.core.Platform;
import app.core.RequestInterceptor;
import app.core.Retrofit;
import app.core.StringConcat;
import app.core.TypeAdapter;
import app.core.TypeAdapterFactory;
import app.core.TypeToken;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import retrofit2.converter.scalars.ScalarsConverterFactory;

abstract public class SDGAbstractHttpClient {
    /**
     * Static, so every construction overwrites it for all instances: after clients are built for
     * two URLs, baseUrl holds the second.
     */
    public static String baseUrl;
    public Retrofit retrofit = null;
    public RequestInterceptor interceptor = null;
    public OkHttpClient client;

    /**
     * A null baseURL fails at the isEmpty call with a NullPointerException, and an empty one with
     * a RuntimeException, before anything is assigned.
     */
    public SDGAbstractHttpClient(String baseURL) {

        if (baseURL.isEmpty()) {
            throw new RuntimeException("baseURL can not be empty");
        }
        baseUrl = baseURL;

        // The interceptor stored in this field is the object handed to the OkHttp builder below.
        this.interceptor = new RequestInterceptor();
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        RequestInterceptor addedInterceptor = this.interceptor;
        if (addedInterceptor == null) {
            throw new IllegalArgumentException("interceptor == null");
        }
        b.d.add(addedInterceptor);
        b.s = Durations.toMillis(1L, TimeUnit.MINUTES);
        b.t = Durations.toMillis(2L, TimeUnit.MINUTES);
        OkHttpClient okClient = new OkHttpClient(b);
        this.client = okClient;

        // This Gson configuration is repeated in ListAdapter.read and write; a registration
        // changed here must be changed there too, or list elements will be handled differently
        // from top-level values.
        GsonBuilder builder = new GsonBuilder();
        //regist list maker
        builder.factories.add(new ArrayAdapterFactory());

        //register type adapters
        builder.b(doubleAdapter, Double.TYPE);
        builder.b(doubleAdapter, Double.class);
        builder.b(intAdapter, Integer.TYPE);
        builder.b(intAdapter, Integer.class);
        builder.b(booleanAdapter, Boolean.class);
        builder.b(booleanAdapter, Boolean.TYPE);
        builder.b(new DateDeserializer(), Date.class);

        builder.k = true;
        builder.g = true;

        // build the Retrofit instance: scalars and Gson converters on top of the platform defaults
        Platform platform = Platform.PLATFORM;
        // Both lists start empty, so the only user-supplied converters are the scalars and Gson
        // factories added below, and no extra call adapters are added.
        ArrayList converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();
        String url = baseURL;
        Objects.requireNonNull(url, "baseUrl == null");
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder.parse(null, url);
        HttpUrl httpUrl = urlBuilder.build();
        List<String> pathSegments = httpUrl.pathSegments;
        // The URL is rejected with IllegalArgumentException unless its last parsed path segment is
        // empty, which the message states as a trailing-slash requirement.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
        }
        OkHttpClient callClient = this.client;
        Objects.requireNonNull(callClient, "client == null");
        // Scalars is added ahead of Gson, so it comes earlier in the converter list handed to
        // Retrofit.
        ScalarsConverterFactory scalarsFactory = ScalarsConverterFactory.create();
        Objects.requireNonNull(scalarsFactory, "factory == null");
        converterFactories.add(scalarsFactory);
        Gson gson = builder.create();
        converterFactories.add(new GsonConverterFactory(gson));
        Executor executor = platform.defaultCallbackExecutor();
        ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
        DefaultCallAdapterFactory defaultFactory = new DefaultCallAdapterFactory(executor);
        // The CompletableFuture factory is placed before the default one only when the platform
        // reports Java 8 types; otherwise the default factory, built with the platform's default
        // callback executor, is the only call adapter.
        adapterFactories.addAll(platform.hasJava8Types
                ? Arrays.asList(new CallAdapter.Factory[]{CompletableFutureCallAdapterFactory.INSTANCE, defaultFactory})
                : Collections.singletonList(defaultFactory));
        // The capacity counts the built-in converter, plus the Optional one when present: with the
        // two factories above and Java 8 types, that is 2 + 1 + 1 = 4.
        ArrayList allConverterFactories = new ArrayList<>(converterFactories.size() + 1 + (platform.hasJava8Types ? 1 : 0));
        // Final converter order: built-in converters first, then scalars and Gson, then Optional
        // last when Java 8 types exist.
        allConverterFactories.add(new BuiltInConverters());
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(platform.hasJava8Types
                ? Collections.singletonList(OptionalConverterFactory.INSTANCE)
                : Collections.emptyList());
        // Both lists are wrapped as unmodifiable, so nothing can be added to them through these
        // wrappers after the Retrofit instance is built.
        this.retrofit = new Retrofit(callClient, httpUrl, Collections.unmodifiableList(allConverterFactories),
                Collections.unmodifiableList(adapterFactories));
    }

    /**
     * The three adapters are static and shared by every client and by each Gson that ListAdapter
     * builds; intAdapter and doubleAdapter are not final, so reassigning them changes what later
     * builders register.
     */
    public static final BooleanAdapter booleanAdapter = new BooleanAdapter();
    private static class BooleanAdapter extends TypeAdapter<Boolean> {
        @Override
        public Boolean read(JsonReader in) throws IOException {
            // The branch that reads a string returns true only for exactly "1", so "true" as a
            // string gives false; the nextInt branch maps 0 to false and any other value, such as
            // 2 or -1, to true; a null token is consumed and gives null; any other token throws
            // IllegalStateException naming it.
            int peek = in.peek();
            switch (StringConcat.ordinal(peek)) {
                case 5:
                    return "1".equals(in.nextString());
                case 6:
                    return in.nextInt() != 0;
                case 7:
                    return in.nextBoolean();
                case 8:
                    in.nextNull();
                    return null;
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + AnnotationMaps.tokenName(peek));
            }
        }

        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }
    }

    public static DoubleAdapter doubleAdapter = new DoubleAdapter();

    private static class DoubleAdapter extends TypeAdapter<Double> {
        @Override
        public Double read(JsonReader reader) throws IOException {
            // 9 is the null token
            if (reader.peek() == 9) {
                reader.nextNull();
                return null;
            }
            // The value is read as a string and parsed, so "3.5" gives 3.5, an empty string gives
            // null rather than an error, and "abc" turns its NumberFormatException into a
            // JsonSyntaxException.
            try {
                String result = reader.nextString();
                if ("".equals(result)) {
                    return null;
                }
                return Double.parseDouble(result);
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        @Override
        public void write(JsonWriter writer, Double value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writer.value(value);
            }
        }
    }

    public static IntegerAdapter intAdapter = new IntegerAdapter();

    private static class IntegerAdapter extends TypeAdapter<Integer> {
        @Override
        public Integer read(JsonReader reader) throws IOException {
            // 9 is the null token
            if (reader.peek() == 9) {
                reader.nextNull();
                return null;
            }
            // Integer.parseInt turns "42" into 42, while "4.2" or the out-of-range "3000000000"
            // raise NumberFormatException, which is rethrown as JsonSyntaxException; an empty
            // string gives null.
            try {
                String result = reader.nextString();
                if ("".equals(result)) {
                    return null;
                }
                return Integer.parseInt(result);
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        @Override
        public void write(JsonWriter writer, Integer value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writer.value(value);
            }
        }
    }
    /* package */ class DateDeserializer implements Deserializer<Date> {
        /**
         * Always returns null without reading input; the class is inner, so each new
         * DateDeserializer() is bound to the enclosing client instance.
         */
        @Override
        public final Object deserialize() {
            return null;
        }
    }
    /**
     * Inner class, so each instance needs an enclosing SDGAbstractHttpClient; ArrayAdapterFactory
     * creates them with its own outer instance, and elementType is the class used to read every
     * element.
     */
    public final class ListAdapter<T> extends TypeAdapter<List<T>> {
        public Class<T> elementType;
        public ListAdapter(Class<T> elementType) {
            this.elementType = elementType;
        }
        @Override
        public void write(JsonWriter out, List<T> ts) {
            try {
                // A fresh Gson is built on every call with the same registrations as the
                // constructor's.
                GsonBuilder cstFactory = new GsonBuilder();
                //regist list maker
                cstFactory.factories.add(new ArrayAdapterFactory());

                cstFactory.k = true;
                cstFactory.g = true;

                //register type adapters
                cstFactory.b(doubleAdapter, Double.TYPE);
                cstFactory.b(doubleAdapter, Double.class);
                cstFactory.b(intAdapter, Integer.TYPE);
                cstFactory.b(intAdapter, Integer.class);
                cstFactory.b(booleanAdapter, Boolean.class);
                cstFactory.b(booleanAdapter, Boolean.TYPE);
                cstFactory.b(new DateDeserializer(), Date.class);

                Gson gson = cstFactory.create();

                out.beginArray();

                // Each item's adapter is looked up by its runtime class, so a subclass item is
                // written with its own type's adapter; a null item fails at getClass, and a null
                // list fails here after the array has already been opened.
                for (T item : ts) {
                    Class cast = item.getClass();
                    TypeAdapter tIH = gson.getAdapter(new TypeToken(cast));
                    // The writer's three flags are saved, overridden for this item and restored in
                    // finally, so the caller's writer keeps its own settings even when writing an
                    // item throws.
                    boolean lenient = out.lenient;
                    out.lenient = true;
                    boolean htmlSafe = out.htmlSafe;
                    out.htmlSafe = gson.htmlSafe;
                    boolean serializeNulls = out.serializeNulls;
                    out.serializeNulls = gson.serializeNulls;
                    try {
                        tIH.write(out, item);
                    } catch (IOException e) {
                        // IOException is wrapped as the unchecked JsonIOException, and
                        // AssertionError is replaced by one with a prefixed message that keeps the
                        // original as its cause.
                        throw new JsonIOException(e);
                    } catch (AssertionError e) {
                        AssertionError error = new AssertionError("AssertionError (GSON 2.8.6): " + e.getMessage());
                        error.initCause(e);
                        throw error;
                    } finally {
                        out.lenient = lenient;
                        out.htmlSafe = htmlSafe;
                        out.serializeNulls = serializeNulls;
                    }
                }
                out.endArray();

            } catch (Throwable undeclared$) {
                // Every throwable, checked or not, is passed on unchanged through rethrow$,
                // because write declares no checked exceptions.
                throw rethrow$(undeclared$);
            }
        }
        /**
         * The cast to T is erased, so this throws the original throwable without wrapping it; the
         * RuntimeException return type only lets callers write throw rethrow$(...).
         */
        private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Accepts either a single value or an array: one object gives a one-element list and an
         * array of three gives three elements, while a token that no case matches is left
         * unconsumed and an empty list is returned.
         */
        @Override
        public List<T> read(JsonReader in) throws IOException {
            List<T> values = new ArrayList<>();
            // These are the same registrations as the constructor's Gson, rebuilt on each read so
            // that every element is parsed with the shared static number and boolean adapters.
            GsonBuilder cstFactory = new GsonBuilder();
            cstFactory.factories.add(new ArrayAdapterFactory());
            cstFactory.k = true;
            cstFactory.g = true;
            //register type adapters
            cstFactory.b(doubleAdapter, Double.TYPE); 
            cstFactory.b(doubleAdapter, Double.class); 
            cstFactory.b(intAdapter, Integer.TYPE);
            cstFactory.b(intAdapter, Integer.class); 
            cstFactory.b(booleanAdapter, Boolean.class);
            cstFactory.b(booleanAdapter, Boolean.TYPE);
            cstFactory.b(new DateDeserializer(), Date.class);
            Gson gson = cstFactory.create();

            int tok = in.peek();
            switch (tok) {
                // null: consume it and return an empty list
                case 9:
                    in.nextNull();
                    break;
                // single value: string, number, boolean or object
                case 6:
                case 7:
                case 8:
                case 3:
                    T v = gson.fromJson(in, elementType);
                    values.add(v);
                    break;
                // array start
                case 1:
                    in.beginArray();
                    while (in.hasNext()) {
                        T v_2 = gson.fromJson(in, elementType);
                        values.add(v_2);
                    }
                    in.endArray();
                    break;
            }
            return values;
        }
    }

    /**
     * Inner class like ListAdapter; the constructor registers an instance bound to the client
     * being built.
     */
    public final class ArrayAdapterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            try {
                Class cast = type.rawType;
                // Only the raw types List and ArrayList are handled; for any other type null is
                // returned, so this factory declines it.
                if (cast != List.class && cast != ArrayList.class) {
                    return null;
                } else {
                    // The first type argument must be a plain class: a raw List fails the
                    // ParameterizedType cast and List<List<String>> fails the Class cast, and both
                    // exceptions end in the catch below, which returns null.
                    Type elementType = ((ParameterizedType) type.type).getActualTypeArguments()[0];
                    return (TypeAdapter<T>) new ListAdapter((Class<T>) elementType);
                }
            } catch (Exception e) {
                e.getMessage();
                return null;
            }
        }
    }
}
