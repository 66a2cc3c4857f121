/*
 * Parses a shop product from JSON into display fields, turning price strings into doubles through
 * doubleFromString. Fields start as empty strings or 0.00, so any field a constructor leaves
 * untouched still has a usable value.
 */
package com.drarito.loveislandfitness.model;

import com.drarito.loveislandfitness.utils.UserInterfaceUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class JDShopProduct implements Serializable {
    public static final long serialVersionUID = 1L;

    public String id = "";
    public String name = "";
    public String descriptionText = "";
    public String featureText = "";
    public double price = 0.00;
    public double previousPrice = 0.00;
    public String imageUrl = "";
    public String shopUrl = "";

    public JDShopProduct(String id, String title, String imageUrl) {
        this.id = id;
        this.name = title;
        this.imageUrl = imageUrl;
    }

    public JDShopProduct(JSONObject jo) {
        try {
            name = jo.optString("name");
            id = jo.optString("id");
            if (jo.optJSONObject("image_banner") != null) {
                imageUrl = jo.optJSONObject("image_banner").optString("@2x");
            }
            shopUrl = jo.optString("web_link");
            // A true sold_out sets featureText; otherwise it stays empty.
            if (jo.optBoolean("sold_out", false)) {
                featureText = "Sold Out";
            }
            // With a sale price, price holds the sale amount and previousPrice the base amount.
            // Without one, only price is set and previousPrice stays 0.00.
            if (UserInterfaceUtils.isBlank(jo.optString("sale_price"))) {
                price = doubleFromString(jo.optString("base_price", "0"));
            } else {
                price = doubleFromString(jo.optString("sale_price", "0"));
                previousPrice = doubleFromString(jo.optString("base_price", "0"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JDShopProduct() {

    }

    /**
     * Every character except digits, minus signs and dots is removed before parsing, so
     * "£1,299.50" gives 1299.5. Empty, null or unparsable input such as "1-2" returns 0.00.
     */
    public static double doubleFromString(String str) {
        try {
            return Double.parseDouble(str.replaceAll("[^\\d-\\.]", ""));
        } catch (Exception ignored) {
            return 0.00;
        }
    }
}
