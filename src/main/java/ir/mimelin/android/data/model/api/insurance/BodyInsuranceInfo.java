/*
 * Adds to InsuranceInfo the body-insurance discount flags read from JSON, plus the form's visitor
 * address, visit day and time, and three document strings with two upload flags. Instances travel
 * through the same Serializable base as the third-party form. They also inherit its receipt id,
 * personal, address and delivery entries.
 */
package ir.mimelin.android.data.model.api.insurance;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import app.shared.core.data.network.model.insurance.zone.ZoneDay;
import app.shared.core.data.network.model.insurance.zone.ZoneTime;

/**
 * A body-insurance order awaiting its documents (from body/myInsurances/{receiptId}) and the
 * recipient form's entries of its own.
 */
public class BodyInsuranceInfo extends InsuranceInfo {
    /** Keys have_body_discount, third_party_discount, zero_kilometers. */
    @SerializedName("selected_discounts")
    public Map<String, Boolean> mSelectedDiscounts;

    /**
     * Text fields start as empty strings, never null, until a setter is passed null.
     */
    private String visitorAddress = "", documentCarOwnership = "";
    private String documentCarThirdPartyInsurance = "", documentCarBodyInsurance = "";
    /**
     * Both upload flags start false until a setter marks an upload.
     */
    private boolean documentCarThirdPartyInsuranceUploaded, documentCarBodyInsuranceUploaded;
    /**
     * The visit day and time stay null until chosen.
     */
    private ZoneDay visitDay;
    private ZoneTime visitTime;

    /**
     * These are plain accessors: setters store values exactly as given, with no checks.
     */
    public String getVisitorAddress() { return visitorAddress; }
    public void setVisitorAddress(String v) { visitorAddress = v; }
    public String getDocumentCarOwnership() { return documentCarOwnership; }
    public void setDocumentCarOwnership(String v) { documentCarOwnership = v; }
    public String getDocumentCarThirdPartyInsurance() { return documentCarThirdPartyInsurance; }
    public void setDocumentCarThirdPartyInsurance(String v) { documentCarThirdPartyInsurance = v; }
    public String getDocumentCarBodyInsurance() { return documentCarBodyInsurance; }
    public void setDocumentCarBodyInsurance(String v) { documentCarBodyInsurance = v; }
    public boolean isDocumentCarThirdPartyInsuranceUploaded() { return documentCarThirdPartyInsuranceUploaded; }
    public void setDocumentCarThirdPartyInsuranceUploaded(boolean v) { documentCarThirdPartyInsuranceUploaded = v; }
    public boolean isDocumentCarBodyInsuranceUploaded() { return documentCarBodyInsuranceUploaded; }
    public void setDocumentCarBodyInsuranceUploaded(boolean v) { documentCarBodyInsuranceUploaded = v; }
    public ZoneDay getVisitDay() { return visitDay; }
    public void setVisitDay(ZoneDay v) { visitDay = v; }
    public ZoneTime getVisitTime() { return visitTime; }
    public void setVisitTime(ZoneTime v) { visitTime = v; }

    /**
     * Prints only the receipt id and the discount map, which keeps the form's entries out of logs.
     * A missing map prints as null.
     */
    @Override
    public String toString() { return "BodyInsuranceInfo(receiptId=" + receiptId + ", discounts=" + mSelectedDiscounts + ")"; }
}
