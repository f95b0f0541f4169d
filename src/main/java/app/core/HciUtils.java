package app.core;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIHimMessage;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;

import java.util.List;

/**
 * Reads HCI answers into the app's model: the error of a result and the messages of a message
 * list (remarks and HIM messages looked up in the common data).
 */
public final class HciUtils {
    private HciUtils() {
    }

    /**
     * The error of a frame, or of the whole answer when the frame has none. A frame error of OK,
     * or none at all, gives an info with code OK.
     */
    public static HciErrorInfo toErrorInfo(HCIResult result, HCIServiceError frameError) {
        if (frameError != null && frameError != HCIServiceError.OK) {
            String text = null;
            if (result != null && result.getSvcResL() != null) {
                for (de.talnolor.hci.model.HCIServiceResultFrame frame : result.getSvcResL()) {
                    if (frame.getErr() == frameError) {
                        text = frame.getErrTxtOut() != null ? frame.getErrTxtOut() : frame.getErrTxt();
                        break;
                    }
                }
            }
            return new HciErrorInfo(frameError, text);
        }
        if (result != null && result.getErr() != null && result.getErr() != HCIServiceError.OK) {
            return new HciErrorInfo(result.getErr(), result.getErrTxt());
        }
        return new HciErrorInfo(HCIServiceError.OK, null);
    }

    /**
     * Adds the messages of msgL to the list: each REM entry becomes a remark message (attributes,
     * type A, are left to the attribute lists) and each HIM entry a HIM message. Global messages
     * keep their order; the others are sorted by priority. The name labels HIM messages.
     */
    public static void addMessages(List<? super Message2> messages, List<HCIMessage> msgL, HCICommon common,
                                   boolean global, String name) {
        if (msgL == null || common == null) {
            return;
        }
        int first = messages.size();
        for (HCIMessage msg : msgL) {
            Message2 message = null;
            if (msg.getRemX() != null) {
                HCIRemark remark = (HCIRemark) TalnolorUtils.getElement(msg.getRemX(), common.getRemL());
                if (remark != null && remark.getType() != HCIRemarkType.A) {
                    message = createRemarkMessage(remark, common);
                }
            } else if (msg.getHimX() != null) {
                HCIHimMessage him = (HCIHimMessage) TalnolorUtils.getElement(msg.getHimX(), common.getHimL());
                if (him != null) {
                    message = createHimMessage(him, common, name);
                }
            }
            if (message != null) {
                if (msg.getTagL() != null) {
                    for (String tag : msg.getTagL()) {
                        message.addKeyword(tag);
                    }
                }
                messages.add(message);
            }
        }
        if (!global) {
            @SuppressWarnings("unchecked")
            List<Message2> added = (List<Message2>) (List<?>) messages.subList(first, messages.size());
            added.sort((a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        }
    }

    /** A remark as message: short text as head, normal text as body. */
    public static Message2 createRemarkMessage(HCIRemark remark, HCICommon common) {
        return new Message2(Message2.KIND_REMARK, remark.getCode(), remark.getTxtS(), remark.getTxtN(),
                iconName(remark.getIcoX(), common), remark.getPrio() != null ? remark.getPrio() : Integer.MAX_VALUE,
                remark.getUrl());
    }

    /**
     * A HIM message: its head (prefixed with the product name when there is one) and its text,
     * falling back to the lead text.
     */
    public static Message2 createHimMessage(HCIHimMessage him, HCICommon common, String productName) {
        String head = him.getHead();
        if (productName != null && !productName.isEmpty() && head != null && !head.startsWith(productName)) {
            head = productName + ": " + head;
        }
        String text = him.getText() != null && !him.getText().isEmpty() ? him.getText() : him.getLead();
        Message2 message = new Message2(Message2.KIND_HIM, him.getHid(), head, text, iconName(him.getIcoX(), common),
                him.getPrio() != null ? him.getPrio() : Integer.MAX_VALUE, null);
        message.addKeyword("him");
        return message;
    }

    private static String iconName(Integer icoX, HCICommon common) {
        HCIIcon icon = (HCIIcon) TalnolorUtils.getElement(icoX, common.getIcoL());
        return icon != null ? icon.getRes() : null;
    }
}
