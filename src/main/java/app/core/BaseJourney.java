package app.core;

import de.talnolor.hci.model.HCIColor;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIProduct;

/**
 * An HCI journey together with the common data that its indexes point into; gives the product,
 * line and date of the journey.
 */
public class BaseJourney {
    public final HCICommon common;
    public final HCIJourney journey;

    public BaseJourney(HCICommon common, HCIJourney journey) {
        this.common = common;
        this.journey = journey;
    }

    /** The product of the journey (its prodX into common.prodL), or null. */
    public HCIProduct getProduct() {
        return common == null ? null : (HCIProduct) TalnolorUtils.getElement(journey.getProdX(), common.getProdL());
    }

    public String getProductName() {
        HCIProduct product = getProduct();
        return product != null ? product.getName() : null;
    }

    public String getLineName() {
        HCIProduct product = getProduct();
        if (product == null) {
            return null;
        }
        if (product.getLine() != null && !product.getLine().isEmpty()) {
            return product.getLine();
        }
        return product.getNameS() != null && !product.getNameS().isEmpty() ? product.getNameS() : product.getName();
    }

    public int getProductClass() {
        HCIProduct product = getProduct();
        return product != null && product.getCls() != null ? product.getCls() : 0;
    }

    private HCIIcon getProductIcon() {
        HCIProduct product = getProduct();
        return product == null ? null : (HCIIcon) TalnolorUtils.getElement(product.getIcoX(), common.getIcoL());
    }

    public String getProductIconName() {
        HCIIcon icon = getProductIcon();
        return icon != null ? icon.getRes() : null;
    }

    public int getProductForegroundColor() {
        HCIIcon icon = getProductIcon();
        return icon != null ? toArgb(icon.getFg()) : 0;
    }

    public int getProductBackgroundColor() {
        HCIIcon icon = getProductIcon();
        return icon != null ? toArgb(icon.getBg()) : 0;
    }

    public String getJourneyId() {
        return journey.getJid();
    }

    public DataHolder getReferenceDate() {
        return TalnolorUtils.toDateTime(journey.getDate());
    }

    private static int toArgb(HCIColor color) {
        if (color == null || color.getR() == null || color.getG() == null || color.getB() == null) {
            return 0;
        }
        int alpha = color.getA() != null ? color.getA() : 255;
        return (alpha << 24) | (color.getR() << 16) | (color.getG() << 8) | color.getB();
    }
}
