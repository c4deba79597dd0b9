/*
 * Pairs a store package name with the banner drawable id that PromoPagerAdapter reads.
 */
package dm.doc.kajalraghwani.selfi.promo;

public class PromoItem {

    String packageName;
    int imageRes;

    public PromoItem(String packageName, int imageRes) {
        this.packageName = packageName;
        this.imageRes = imageRes;
    }
}
