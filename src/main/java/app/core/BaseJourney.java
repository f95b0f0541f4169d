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
public class BaseJourney implements de.talnolor.data.Journey {
    public final HCICommon common;
    public final HCIJourney journey;
    /** The journey's details, where a line's answer gave them. */
    public JourneyDetails details;

    public BaseJourney(HCICommon common, HCIJourney journey) {
        this.common = common;
        this.journey = journey;
    }

    /** The product of the journey (its prodX into common.prodL), or null. */
    public HCIProduct getProduct() {
        return common == null ? null : (HCIProduct) TalnolorUtils.getOrNull(journey.getProdX(), common.getProdL());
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
        return product == null ? null : (HCIIcon) TalnolorUtils.getOrNull(product.getIcoX(), common.getIcoL());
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

    /** The HCI journey (the code's other name for {@link #journey}). */
    public HCIJourney getJny() {
        return journey;
    }

    /** The icon of the journey's product. */
    public de.talnolor.data.StyledProductIcon getIcon() {
        return TalnolorUtils.toStyledProductIcon(getProductIcon());
    }

    /** How the journey's line is drawn in overviews and details: in its product's colour. */
    public Style getOverviewStyle() {
        return new LineStyle(common, null, getProduct());
    }

    public Style getDetailStyle() {
        return getOverviewStyle();
    }

    @Override
    public de.talnolor.data.JourneyHandle getHandle() {
        return new de.talnolor.data.JourneyHandle(journey.getJid());
    }

    /** Every stop of the journey in its order, with its times. */
    @Override
    public de.talnolor.data.JourneyPropertyList<de.talnolor.data.Stop> getAllStops() {
        AttributeList<de.talnolor.data.Stop> stops = new AttributeList<>();
        for (de.talnolor.hci.model.HCIJourneyStop stop : journey.getStopL()) {
            stops.add(JourneyStopData.ofDepartureAndArrival(common, stop, Boolean.TRUE.equals(journey.getApproxDelay())));
        }
        return stops;
    }
}
