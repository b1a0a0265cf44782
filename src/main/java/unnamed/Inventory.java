package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SKU details and the owned purchases that a billing query returned, by SKU.
 */
public final class Inventory {
    public final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    public final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    /** One entry of the service's DETAILS_LIST. */
    public static final class SkuDetails {
        public final String sku;
        public final String price;

        SkuDetails(String json) throws JSONException {
            JSONObject o = new JSONObject(json);
            sku = o.optString("productId");
            price = o.optString("price");
        }
    }

    /** One purchase, from the service's purchase data. */
    public static final class Purchase {
        public final String sku;
        public final String originalJson;

        Purchase(String json) throws JSONException {
            originalJson = json;
            sku = new JSONObject(json).optString("productId");
        }
    }
}
