package packages;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The ways a package can be subscribed to, as the confirmation step hands them on.
 */
public class PackageSubscriptionModel implements Serializable {

    public static class Subscription implements Serializable {
        @JsonProperty("paymentMethod")
        private String paymentMethod;

        public Subscription() {
        }

        public Subscription(String paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }
    }
}
