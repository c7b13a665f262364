/*
 * Builds API URLs by plain string concatenation and formats amounts as whole numbers.
 */
package network.cms.topcity.util;

import java.text.DecimalFormat;

public class Util {

    public static String apiGetSales(String baseURL, String refNumber, String apiKey){
        // Values go in as given, so baseURL needs no trailing slash.
        return baseURL + "/api/v1/sales?reference=" + refNumber + "&include=items,warehouse&api-key=" + apiKey;
    }

    public static String apifindInvoice(String baseUrl, String id, String apiKey){
        return baseUrl + "/api/v1/invoiceref?id=" + id + "&api-key=" + apiKey;
    }

    public static String formatCurrency(Double value){
        // In an English locale, 1234567.6 becomes "1,234,568". A null value fails on unboxing.
        return new DecimalFormat("#,###").format(value.doubleValue());
    }
}
