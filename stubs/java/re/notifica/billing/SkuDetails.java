// Stands in for the push SDK's in-app billing SKU details (not served by any registry). The app only carries
// it on a product (NotificareProduct.get/setSkuDetails) and never reads from it, so it holds nothing.
package re.notifica.billing;

public class SkuDetails {
}
