/*
 * Shows a currency field: Jackson converts the raw value into a CurrencyValue, and a row is added
 * only when the amount is non-blank and parsable and the currency is non-blank. The amount is
 * formatted with the device locale's currency pattern, and the code is appended.
 */
package com.bravadex.android.sharedcomponents.creative;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.sdk.dto.CurrencyValue;
import com.bravadex.sdk.dto.SchemaField;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class CustomCreativeCurrencyFieldDisplay extends AbstractCustomCreativeFieldDisplay<Object> {

    public CustomCreativeCurrencyFieldDisplay(BaseActivity context, SchemaField field) {
        super(context, field);
    }

    @Override
    public void showField() {
        if (value == null) {
            return;
        }

        ObjectMapper mapper = new ObjectMapper();
        // The value arrives as an untyped object, for example a map holding amount and currency,
        // and Jackson maps it onto the DTO.
        CurrencyValue currencyValue = mapper.convertValue(value, CurrencyValue.class);
        // The parsable check keeps Double.valueOf below from throwing on text such as "abc".
        if (StringUtils.isNotBlank(currencyValue.getAmount()) &&
                NumberUtils.isParsable(currencyValue.getAmount()) &&
                StringUtils.isNotBlank(currencyValue.getCurrency())) {

            NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
            try {
                currencyFormat.setCurrency(Currency.getInstance(currencyValue.getCurrency()));
            } catch (IllegalArgumentException e) {
                // Unknown currency code: keep the locale's default currency formatting.
            }
            // The amount uses the device locale's pattern with the stored currency, and the stored
            // currency code is then appended after a space.
            String amount = currencyFormat.format(Double.valueOf(currencyValue.getAmount()));

            // For example, with a US locale, amount "1234.5" and currency "EUR" give "€1,234.50
            // EUR".
            createStringView(amount + " " + currencyValue.getCurrency());
        }
    }
}
