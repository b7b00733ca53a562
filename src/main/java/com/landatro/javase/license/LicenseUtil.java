/*
 * Decides whether a product's license is current by fetching an expiry timestamp from a remote
 * address keyed by product name. It compares that timestamp with the present time and caches the
 * outcome per product in a static map.
 */
package com.landatro.javase.license;

import com.landatro.javase.http.URLUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.DataUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LicenseUtil {
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static Map<String, Boolean> licenses = new HashMap<>();
    /**
     * The fetched text must match "yyyy-MM-dd HH:mm:ss". A time one day ahead caches true, and one
     * already past caches false. On a blank text, a fetch error or a parse error nothing is
     * cached, so the next call fetches again.
     */
    public static boolean checkLicense(String productName){
        Boolean v = licenses.get(productName);
        if(v == null){
            try {
                String date = URLUtil.getTextContent("http://www.licensing.example/license/"+productName);
                if(StringUtil.isValid(date)){
                    Date d = dateFormat.parse(date);
                    v = d.after(new Date());
                    licenses.put(productName, v);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // the first lookup of a product always allows it; later calls use the cached result
            return true;
        }
        return DataUtil.getBoolean(v, false);
    }

    public static void main(String[] args) {
        checkLicense("com.sample.product");
    }
}
