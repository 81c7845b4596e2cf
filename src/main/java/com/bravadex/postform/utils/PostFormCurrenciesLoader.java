/*
 * Reads the raw currencies JSON resource, parses it with Jackson into a Currencies object and
 * caches its entries on the loader in a sorted set. load is the entry point; it retries reading
 * until a non-empty set has been cached, and returns null while reading or parsing fails or the
 * parsed list is null or empty.
 */
package com.bravadex.postform.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.android.utils.XLog;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.Currencies;
import com.bravadex.postform.pojo.Currency;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.io.IOUtils;

public class PostFormCurrenciesLoader {

    private Context context;

    private Set<Currency> currencies;

    public PostFormCurrenciesLoader(Context context) {
        this.context = context;
    }

    @Nullable
    public Set<Currency> load() {
        if (currencies == null) {
            final String json = loadCurrenciesJsonFile();
            if (json != null) {
                final ObjectMapper mapper = new ObjectMapper();
                try {
                    final Currencies newCurrencies = mapper.readValue(json, Currencies.class);
                    if (newCurrencies != null && newCurrencies.getCurrencies() != null && !newCurrencies.getCurrencies().isEmpty()) {
                        // A TreeSet orders the currencies by Currency's natural ordering and drops
                        // any that compare equal.
                        currencies = new TreeSet<>();
                        currencies.addAll(newCurrencies.getCurrencies());
                    }
                } catch (IOException ex) {
                    XLog.e("Could not parse currencies.json file into a Currencies object.", ex);
                }
            }
        }
        return currencies;
    }

    private String loadCurrenciesJsonFile() {
        String jsonStr = null;

        InputStream inputStream = null;
        try {
            inputStream = getInputStream();
            // Any failure while opening or reading is logged and leaves jsonStr null, which load
            // treats as nothing to parse.
            jsonStr = IOUtils.toString(inputStream);
        } catch (Exception ex) {
            XLog.e("Unable to load currencies.json file.", ex);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        return jsonStr;
    }

    public InputStream getInputStream() {
        return context.getResources().openRawResource(R.raw.currencies);
    }
}
