package app.core;

import de.talnolor.data.StyledProductIcon;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIProduct;

/** A product (line) as the server styles it: its name and the icon its icoX points to in common. */
public class ProductStyle implements de.talnolor.data.Product {
    private final HCIProduct product;
    private final StyledProductIcon icon;

    public ProductStyle(HCIProduct product, HCICommon common) {
        this.product = product;
        HCIIcon hciIcon = common == null ? null : TalnolorUtils.getOrNull(product.getIcoX(), common.getIcoL());
        this.icon = TalnolorUtils.toStyledProductIcon(hciIcon);
    }

    @Override
    public String getName() {
        return product.getName();
    }

    public StyledProductIcon getIcon() {
        return icon;
    }

    @Override
    public String getLineId() {
        return product.getLineId();
    }

    @Override
    public String getId() {
        return product.getPid();
    }
}
