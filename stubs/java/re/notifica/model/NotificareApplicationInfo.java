// Stands in for the push SDK's application info (not served by any registry): the application's name and
// its action categories (name to category JSON with an "actions" array) as the push API describes them.
package re.notifica.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class NotificareApplicationInfo {
    private final String name;
    private final Map<String, Object> actionCategories = new HashMap<>();

    public NotificareApplicationInfo(JSONObject json) {
        name = json.optString("name", null);
        JSONObject categories = json.optJSONObject("actionCategories");
        if (categories != null) {
            for (Iterator<String> names = categories.keys(); names.hasNext(); ) {
                String categoryName = names.next();
                actionCategories.put(categoryName, categories.optJSONObject(categoryName));
            }
        }
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getActionCategories() {
        return actionCategories;
    }
}
