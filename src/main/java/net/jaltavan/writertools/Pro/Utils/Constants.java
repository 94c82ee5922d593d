package net.jaltavan.writertools.Pro.Utils;

/**
 * Product ids and the billing key, referenced from elsewhere by these constant names.
 */
public class Constants {
    // Product ids for the in-app purchases.
    public static final String SKU_DELAROY_ONE_TIME = "pro_license";
    /**
     * Each string is used as-is as a product id, so editing it points at a different product.
     */
    public static final String SKU_DELAROY_YEARLY = "subscription_yearly_pro";
    public static final String SKU_DELAROY_MONTHLY = "subscription_monthly_pro";

    // Public key used to verify purchase signatures.
    public static final String base64EncodedPublicKey =
            "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
