/*
 * Holds one currency record filled from JSON through the Jackson property names on its fields, and
 * orders records for display. Equality and hashing look only at alphaCode, while compareTo looks
 * only at the currency name, so the two can disagree: records with the same code but different
 * names are equal yet compare non-zero. Ordering pins US Dollar, then Canadian Dollar, then Euro
 * to the top, and sorts every other name after them.
 */
package com.bravadex.postform.pojo;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Currency implements Comparable<Currency>
{

    @JsonProperty("entity") private String entity;
    @JsonProperty("currency") private String currency;
    @JsonProperty("alphaCode") private String alphaCode;
    @JsonProperty("numCode") private String numCode;

    @Override
    public String toString()
    {
        // Renders as name plus code, for example "Euro (EUR)"; a null field prints as "null".
        return currency + " (" + alphaCode + ")";
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean returnStatus;

        if (this == obj) {
            returnStatus = true;
        } else if ((obj == null) || (getClass() != obj.getClass())) {
            returnStatus = false;
        } else {
            final Currency other = (Currency) obj;
            returnStatus = new EqualsBuilder()
                    .append(alphaCode, other.alphaCode)
                    .isEquals();
        }
        return returnStatus;
    }

    @Override
    public int hashCode()
    {
        // Hashes alphaCode alone so that equal records always share a hash; HashCodeBuilder
        // requires both seeds to be odd.
        return new HashCodeBuilder(13, 33)
                .append(alphaCode)
                .toHashCode();
    }

    @Override
    public int compareTo(@NonNull Currency another)
    {
        // TODO: putting these here means they'll never get localized. need to think of a better way
        int returnStatus;
        // A null name sorts before any non-null name; two null names compare equal.
        if ((another.currency == null) || (currency == null)) {

            // Example: a null name against "Euro" gives -1, and "Euro" against a null name gives
            // 1.
            returnStatus = (currency == null) ? ((another.currency == null) ? 0 : -1) : 1;

        } else if (StringUtils.equalsIgnoreCase(currency, another.currency)){

            // Names differing only in case, such as "euro" and "EURO", compare equal here even
            // though the final branch is case-sensitive.
            returnStatus = 0;

        } else if (StringUtils.equalsIgnoreCase("US Dollar", currency)){

            returnStatus = -1;

        } else if (StringUtils.equalsIgnoreCase("Canadian Dollar", currency)
                && !StringUtils.equalsIgnoreCase("US Dollar", another.currency)) {

            // Canadian Dollar outranks everything except US Dollar; a US Dollar on the other side
            // falls through to the branch returning 1.
            returnStatus = -1;

        } else if (StringUtils.equalsIgnoreCase("Euro", currency)
                    && !StringUtils.equalsIgnoreCase("US Dollar", another.currency)
                    && !StringUtils.equalsIgnoreCase("Canadian Dollar", another.currency)) {

            returnStatus = -1;

        } else if (StringUtils.equalsIgnoreCase("US Dollar", another.currency)
                || StringUtils.equalsIgnoreCase("Canadian Dollar", another.currency)
                || StringUtils.equalsIgnoreCase("Euro", another.currency)) {

            // Reached when this name is not pinned, or is pinned lower than the other one.
            // Example: "Euro" against "Canadian Dollar" fails the Euro branch and lands here with
            // 1.
            returnStatus = 1;


        } else {

            // Neither name is pinned, so plain case-sensitive String order applies: "Yen" against
            // "Pound" is positive because 'Y' follows 'P'.
            returnStatus = currency.compareTo(another.currency);
        }
        return returnStatus;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAlphaCode() {
        return alphaCode;
    }

    public void setAlphaCode(String alphaCode) {
        this.alphaCode = alphaCode;
    }

    public String getNumCode() {
        return numCode;
    }

    public void setNumCode(String numCode) {
        this.numCode = numCode;
    }


}
