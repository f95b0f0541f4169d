/*
 * Describes a selectable search item with id, name, description, category, priority, attribute and
 * property lists, and adds a report-type enum and a nested Attribute value type. An Attribute
 * pairs an int type code with a string value. It converts to and from a JsonMap with TYPE and
 * VALUE keys and translates the code through MessageFormatter2 in both directions.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public interface StationSearchItem {
    enum ReportType {
        UNDEF,
        DETAILS_JOURNEY,
        DETAILS_CONNECTION,
        DETAILS_INTERVAL,
        STATISTICS_REGION,
        STATISTICS_LINE,
        STATISTICS_STOP,
        STATISTICS_ORGANISATION,
        FEED_RSS,
        FEED_TWITTER,
        INCOMP,
    }

    final class Attribute {
        public final String value;
        public final int type;

        public Attribute(int type, String value) {
            this.type = type;
            this.value = value;
        }

        /**
         * Mirrors toJson: the TYPE string is mapped back to its int code, so a round trip through
         * toJson and fromJson preserves both fields.
         */
        public static Attribute fromJson(JsonMap json) {
            int type = MessageFormatter2.typeFromString(json.get("TYPE").asString());
            String value = json.get("VALUE").asString();

            return new Attribute(type, value);
        }

        public final JsonMap toJson() {
            JsonMap jsonAttr = new JsonMap();
            jsonAttr.put("TYPE", MessageFormatter2.typeToString(this.type));
            jsonAttr.put("VALUE", this.value);

            return jsonAttr;
        }

        @Override
        public final boolean equals(Object object) {
            if (!(object instanceof Attribute)) {
                return false;
            } else {
                Attribute attrJsonObject = (Attribute) object;
                // Unlike hashCode, this dereferences value, so the receiver's value must not be
                // null.
                return this.type == attrJsonObject.type && this.value.equals(attrJsonObject.value);
            }
        }

        @Override
        public final int hashCode() {
            // Example: type 2 with value "x" hashes to 62 plus "x".hashCode(); a null value
            // contributes 0.
            return 31 * this.type + (this.value != null ? this.value.hashCode() : 0);
        }

        @NonNull
        @Override
        public final String toString() {
            // Prints the JSON form, so the text shows the translated type string rather than the
            // raw code.
            return this.toJson().toString();
        }
    }

    String getId();

    void setName(String name);

    String getName();

    void setDescription(String description);

    String getDescription();

    String getCategory();

    int getPriority();

    void setAttributes(ArrayList properties);

    ArrayList getAttributes();

    void setSelected(boolean selected);

    boolean isSelected();

    void setProperties(List<Attribute> properties);

    ArrayList getPropertyList();
}
