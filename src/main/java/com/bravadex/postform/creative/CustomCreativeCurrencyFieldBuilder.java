/*
 * Builds a currency field from an amount text view and a spinner of currency types supplied by the
 * currencies loader. The spinner's selection listener keeps selectedAlphaCode in step with the
 * chosen currency, and getValue pairs that code with the typed amount. setValue writes the amount
 * and selects the spinner entry whose alpha code matches, counting positions over the loaded set,
 * so the loader must return currencies in the same order that filled the adapter. validate reports
 * a missing required amount or a non-numeric amount through dialogs.
 */
package com.bravadex.postform.creative;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.pojo.Currency;
import com.bravadex.postform.utils.CustomCreativeFieldValidationUtils;
import com.bravadex.postform.utils.PostFormCurrenciesLoader;
import com.bravadex.sdk.dto.CurrencyValue;
import com.bravadex.sdk.dto.SchemaField;

import java.util.Set;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Custom creative field for currency values: an amount and a currency type.
 */
public class CustomCreativeCurrencyFieldBuilder extends AbstractCustomCreativeFieldBuilder<CurrencyValue> {

    /**
     * Loads the set of currencies both when the spinner is filled and when setValue looks up a
     * position.
     */
    protected PostFormCurrenciesLoader currenciesLoader;


    protected TextView currencyValue;

    protected Spinner currencyTypeSpinner;


    /**
     * Alpha code of the current spinner choice, or null once the spinner reports nothing selected;
     * written by the listener and by setValue.
     */
    protected String selectedAlphaCode;

    private ArrayAdapter<Currency> adapter;


    public CustomCreativeCurrencyFieldBuilder(PostFormSchemaFieldLogic parent, SchemaField field, ViewGroup parentView) {
        super(parent, field, parentView);
        currenciesLoader = new PostFormCurrenciesLoader(this.context);
    }


    @Override
    public void addView() {
        View view = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_field_currency, parentView, false);
        currencyValue = ViewUtils.findViewById(view, R.id.post_form_custom_creative_currency_value);
        currencyTypeSpinner = ViewUtils.findViewById(view, R.id.post_form_custom_creative_currency_type);

        // Load the available currencies.
        Set<Currency> currencies = currenciesLoader.load();

        // Only show this element if there are values for the currency.
        if (currencies != null && !currencies.isEmpty()) {
            showLabel(field, view);

            // The same simple item layout serves both the closed spinner and its drop-down;
            // entries follow the set's iteration order.
            adapter = new ArrayAdapter<>(context, R.layout.item_post_form_custom_creative_simple_spinner_item);
            adapter.addAll(currencies);

            adapter.setDropDownViewResource(R.layout.item_post_form_custom_creative_simple_spinner_item);
            currencyTypeSpinner.setAdapter(adapter);

            hookupCurrencyTypeChangeListener(currencyTypeSpinner);

            // Finally, add the view programmatically.
            parentView.addView(view);
        }
    }


    private void hookupCurrencyTypeChangeListener(Spinner currencyTypeSpinner) {
        currencyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null item leaves the previous code in place.
                Currency currency = adapter.getItem(position);
                if (currency != null) {
                    selectedAlphaCode = currency.getAlphaCode();
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedAlphaCode = null;
            }
        });
    }


    @Override
    public CurrencyValue getValue() {
        // Returns null while the amount is blank; otherwise the amount is kept as entered text and
        // paired with the current code, which may still be null.
        CurrencyValue value = null;

        String amount = ViewUtils.getText(currencyValue);
        if (StringUtils.isNotBlank(amount)) {
            value = new CurrencyValue();
            value.setAmount(amount);
            value.setCurrency(selectedAlphaCode);
        }

        return value;
    }


    @Override
    public void setValue(CurrencyValue value) {
        // value must be non-null. If no currency matches, the spinner position and
        // selectedAlphaCode keep their current values.
        currencyValue.setText(value.getAmount());

        // Load the currencies and figure out which one to set.
        Set<Currency> currencies = currenciesLoader.load();
        if (currencies != null) {
            int i = 0;
            // Example: if the set iterates as USD then EUR and the value holds EUR, i reaches 1
            // and spinner position 1 is chosen.
            for (Currency currency : currencies) {
                if (StringUtils.equals(currency.getAlphaCode(), value.getCurrency())) {
                    currencyTypeSpinner.setSelection(i);
                    selectedAlphaCode = currency.getAlphaCode();
                    break;
                }
                i += 1;
            }
        }
    }


    @Override
    public boolean validate() {
        // Checks run in order: a required field with no amount gets the shared required message;
        // an entered amount that NumberUtils.isNumber rejects gets a dialog naming the label;
        // anything else passes, including an empty optional field. Example: "12.50" passes,
        // "12,50" fails.
        boolean valid = false;

        if (BooleanUtils.isTrue(field.getRequired()) &&
                (getValue() == null || StringUtils.isBlank(getValue().getAmount()))) {
            new CustomCreativeFieldValidationUtils(context).showRequiredFieldValidationErrorMessage(this);
        } else if ((getValue() != null && StringUtils.isNotBlank(getValue().getAmount())
                && !NumberUtils.isNumber(getValue().getAmount()))) {
            String message = String.format(context.getString(R.string.verification_error_bad_currency_amount), field.getLabel());
            DialogUtils.quickDialog(context, message);
        } else {
            valid = true;
        }

        return valid;
    }
}
