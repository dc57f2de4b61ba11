/*
 * Plain Serializable holder of a receipt id and the filled insurance info: insuranceInfo for body
 * forms, info for third-party ones. BodyDocumentsPresenter.sendRequest reads only insuranceInfo
 * and returns without sending when it is null, so a body request must set it.
 */
package app.shared.core.data.network.model.order;

import java.io.Serializable;

import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo;
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo;

/**
 * A documents form ready to send: its receipt and the filled info (body or third party).
 */
public class BodyInsuranceRequest implements Serializable {
    /**
     * Stays 0 until setReceiptId is called.
     */
    private int receiptId;
    private BodyInsuranceInfo insuranceInfo;
    private ThirdPartyInsuranceInfo info;

    public int getReceiptId() { return receiptId; }
    public void setReceiptId(int v) { receiptId = v; }
    public BodyInsuranceInfo getInsuranceInfo() { return insuranceInfo; }
    public void setInsuranceInfo(BodyInsuranceInfo v) { insuranceInfo = v; }
    public ThirdPartyInsuranceInfo getInfo() { return info; }
    public void setInfo(ThirdPartyInsuranceInfo v) { info = v; }
}
