/*
 * Deserializes a JSON object into a map of option handlers keyed by option name. For each JSON
 * entry whose key is a known request option, that option's class (string, int or bool) picks a
 * handler type. The entry's object value is then deserialized by the context with that type.
 * Unknown keys and options of any other class are skipped, so the result can have fewer entries
 * than the JSON.
 */
package app.core;

import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.data.request.options.model.StringRequestOption;
import de.talnolor.hci.handler.options.HciOptionHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class HciOptionHandlerDeserializer implements JsonElementDeserializer<Map<String, HciOptionHandler<?>>> {

    /**
     * Known options by name; both the key filter and the handler type depend on it.
     */
    public final Map<String, RequestOption<?>> requestOptions;

    public HciOptionHandlerDeserializer(RequestOptionMap requestOptionMap) {
        this.requestOptions = requestOptionMap;
    }

    @Override
    public final Object deserialize(JsonTreeElement json, Type type, DeserializerAdapter.Context context) {
        HashMap hashMap = new HashMap();
        // With no option map the result is always an empty map, whatever the JSON holds.
        if (requestOptions != null) {
            Iterator it = json.asObject().entries().iterator();
            // The iterator is cast to the tree map's own iterator classes, so the JSON object must
            // be backed by that map or the cast fails.
            while (((OrderedTreeMap.NodeIterator) it).hasNext()) {
                Map.Entry entry = ((OrderedTreeMap.EntrySet.EntryIterator) it).nextEntry();
                Map<String, RequestOption<?>> map = requestOptions;
                if (!map.containsKey(entry.getKey())) {
                    continue;
                }
                JsonTreeObject value = ((JsonTreeElement) entry.getValue()).asObject();
                Type handlerType;
                // The option's runtime class decides the handler type; a key whose option is none
                // of the three classes is left out.
                if (this.requestOptions.get(entry.getKey()) instanceof StringRequestOption) {
                    handlerType = new StringOptionHandlerType().type;
                } else if (this.requestOptions.get(entry.getKey()) instanceof IntRequestOption) {
                    handlerType = new IntOptionHandlerType().type;
                } else {
                    if (!(this.requestOptions.get(entry.getKey()) instanceof BoolRequestOption)) {
                        continue;
                    }
                    handlerType = new BoolOptionHandlerType().type;
                }
                // The cast assumes the context returns an HciOptionHandler for the chosen type.
                hashMap.put((String) entry.getKey(), (HciOptionHandler) context.deserialize(value, handlerType));
            }
        }
        return hashMap;
    }
}
