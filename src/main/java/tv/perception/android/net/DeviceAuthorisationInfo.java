package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Currency;

import util.CurrencyFormatter;
import util.NumberHelper;

/**
 * Contains data about authorisation terms for adding the current device.
 */
public final class DeviceAuthorisationInfo extends ApiResponse {
    /**
     * The fields are boxed so a missing value stays null and is not read as 0.
     */
    @JsonProperty("priceValue")
    private Double priceValue;

    @JsonProperty("priceCurrency")
    private Currency priceCurrency;

    @JsonProperty("termsId")
    private Integer termsId;

    /**
     * The price currency.
     *
     * @return the priceCurrency
     */
    public final Currency getPriceCurrency() {
        return priceCurrency;
    }

    /**
     * Gets the price text with currency.
     *
     * @return the priceText.
     */
    public final String getPriceText() {
        if (priceCurrency != null && priceValue != null) {
            return CurrencyFormatter.formatPrice(priceCurrency, priceValue, NumberHelper.precisionOf(priceValue));
        } else {
            return null;
        }
    }

    /**
     * The price.
     *
     * @return the priceValue
     */
    public final Double getPriceValue() {
        return priceValue;
    }

    /**
     * The terms ID.
     *
     * @return the termsId
     */
    public final Integer getTermsId() {
        return termsId;
    }

    /**
     * The price currency.
     *
     * @param priceCurrency
     *            the priceCurrency to set
     */
    public final void setPriceCurrency(Currency priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    /**
     * The price.
     *
     * @param priceValue
     *            the priceValue to set
     */
    public final void setPriceValue(Double priceValue) {
        this.priceValue = priceValue;
    }

    /**
     * The terms ID.
     *
     * @param termsId
     *            the termsId to set
     */
    public final void setTermsId(Integer termsId) {
        this.termsId = termsId;
    }
}
