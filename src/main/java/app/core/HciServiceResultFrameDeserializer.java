/*
 * Gson deserializer that copies the plain fields of a result frame from a JSON object and picks
 * the concrete result class at runtime from the method name. Each of id, err, errTxt, errTxtOut
 * and meth is set only when its key is present, so missing keys leave the frame's defaults.
 * Failures while building res are logged and leave res null.
 */
package app.core;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;

import java.lang.reflect.Type;

/**
 * Deserialize a hci HciServiceResultFrame from json to an object with a real deserialized result instance.
 */
public final class HciServiceResultFrameDeserializer implements JsonDeserializer<HCIServiceResultFrame> {

    @Override
    public HCIServiceResultFrame deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final var frame = new HCIServiceResultFrame();

        // Gson throws IllegalStateException here if the element is not a JSON object.
        final JsonObject object = json.getAsJsonObject();

        final JsonElement idElement = object.get("id");
        if (idElement != null)
            frame.setId(idElement.getAsString());

        final JsonElement errElement = object.get("err");
        if (errElement != null)
            frame.setErr(HCIServiceError.fromValue(errElement.getAsString()));

        final JsonElement errTxtElement = object.get("errTxt");
        if (errTxtElement != null)
            frame.setErrTxt(errTxtElement.getAsString());

        final JsonElement errTxtOutElement = object.get("errTxtOut");
        if (errTxtOutElement != null)
            frame.setErrTxtOut(errTxtOutElement.getAsString());

        final JsonElement methElement = object.get("meth");
        if (methElement != null) {
            frame.setMeth(HCIServiceMethod.fromValue(methElement.getAsString()));

            // result class names use "Subscr" instead of "Subscription"
            String fixedMeth = methElement.getAsString().replace("Subscription", "Subscr");

            HCIServiceResult realResult = null;

            try {
                // E.g. meth "FooSubscription" becomes HCIServiceResult_FooSubscr in
                // HCIServiceResult's package, since getName includes the package.
                String method = HCIServiceResult.class.getName() + "_" + fixedMeth;
                realResult = (HCIServiceResult) context.deserialize(object.getAsJsonObject("res"), Class.forName(method));
            } catch (Exception e) {
                String tag = HciServiceResultFrameDeserializer.class.getSimpleName();
                Log.e(tag, "" + e.getClass() + " on deserializing HCIServiceResult_" + fixedMeth, e);
            }

            frame.setRes(realResult);
        }

        return frame;
    }
}
