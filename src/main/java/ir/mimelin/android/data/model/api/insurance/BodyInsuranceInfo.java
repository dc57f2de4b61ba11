package ir.mimelin.android.data.model.api.insurance;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

import app.shared.core.data.network.model.insurance.zone.District;
import app.shared.core.data.network.model.insurance.zone.InsuranceZone;
import app.shared.core.data.network.model.insurance.zone.ZoneCity;
import app.shared.core.data.network.model.insurance.zone.ZoneDay;
import app.shared.core.data.network.model.insurance.zone.ZoneTime;

/**
 * A body-insurance order awaiting its documents (from body/myInsurances/{receiptId}) and the
 * recipient form's entries. Empty strings mark unfilled fields.
 */
public class BodyInsuranceInfo implements Serializable {
    private Integer receiptId;
    /** Keys have_body_discount, third_party_discount, zero_kilometers. */
    @SerializedName("selected_discounts")
    public Map<String, Boolean> mSelectedDiscounts;

    private String name = "", landNumber = "", mobileNumber = "", gender = "";
    private String birthday = "", birthMonth = "", birthYear = "";
    private String visitorAddress = "", address = "", policyAddress = "", postalCode = "";
    private String userDescription = "", userEmail = "";
    private String documentCarCardFrontPath = "", documentCarCardBackPath = "", documentCarOwnership = "";
    private String documentCarThirdPartyInsurance = "", documentCarBodyInsurance = "";
    private boolean documentCarCardFrontUploaded, documentCarCardBackUploaded, documentCarPolicyUploaded;
    private boolean documentCarThirdPartyInsuranceUploaded, documentCarBodyInsuranceUploaded, express;
    private InsuranceZone zone;
    private ZoneCity city;
    private District district;
    private ZoneDay visitDay, deliveryDay;
    private ZoneTime visitTime, dayTime;

    public Integer getReceiptId() { return receiptId; }
    public void setReceiptId(Integer v) { receiptId = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getLandNumber() { return landNumber; }
    public void setLandNumber(String v) { landNumber = v; }
    public String getMobileNumber() { return mobileNumber; }
    public void setMobileNumber(String v) { mobileNumber = v; }
    public String getGender() { return gender; }
    public void setGender(String v) { gender = v; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String v) { birthday = v; }
    public String getBirthMonth() { return birthMonth; }
    public void setBirthMonth(String v) { birthMonth = v; }
    public String getBirthYear() { return birthYear; }
    public void setBirthYear(String v) { birthYear = v; }
    public String getVisitorAddress() { return visitorAddress; }
    public void setVisitorAddress(String v) { visitorAddress = v; }
    public String getAddress() { return address; }
    public void setAddress(String v) { address = v; }
    public String getPolicyAddress() { return policyAddress; }
    public void setPolicyAddress(String v) { policyAddress = v; }
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String v) { postalCode = v; }
    public String getUserDescription() { return userDescription; }
    public void setUserDescription(String v) { userDescription = v; }
    public String getUserEmail() { return userEmail; }
    public void setUserEmail(String v) { userEmail = v; }
    public String getDocumentCarCardFrontPath() { return documentCarCardFrontPath; }
    public void setDocumentCarCardFrontPath(String v) { documentCarCardFrontPath = v; }
    public String getDocumentCarCardBackPath() { return documentCarCardBackPath; }
    public void setDocumentCarCardBackPath(String v) { documentCarCardBackPath = v; }
    public String getDocumentCarOwnership() { return documentCarOwnership; }
    public void setDocumentCarOwnership(String v) { documentCarOwnership = v; }
    public String getDocumentCarThirdPartyInsurance() { return documentCarThirdPartyInsurance; }
    public void setDocumentCarThirdPartyInsurance(String v) { documentCarThirdPartyInsurance = v; }
    public String getDocumentCarBodyInsurance() { return documentCarBodyInsurance; }
    public void setDocumentCarBodyInsurance(String v) { documentCarBodyInsurance = v; }
    public boolean isDocumentCarCardFrontUploaded() { return documentCarCardFrontUploaded; }
    public void setDocumentCarCardFrontUploaded(boolean v) { documentCarCardFrontUploaded = v; }
    public boolean isDocumentCarCardBackUploaded() { return documentCarCardBackUploaded; }
    public void setDocumentCarCardBackUploaded(boolean v) { documentCarCardBackUploaded = v; }
    public boolean isDocumentCarPolicyUploaded() { return documentCarPolicyUploaded; }
    public void setDocumentCarPolicyUploaded(boolean v) { documentCarPolicyUploaded = v; }
    public boolean isDocumentCarThirdPartyInsuranceUploaded() { return documentCarThirdPartyInsuranceUploaded; }
    public void setDocumentCarThirdPartyInsuranceUploaded(boolean v) { documentCarThirdPartyInsuranceUploaded = v; }
    public boolean isDocumentCarBodyInsuranceUploaded() { return documentCarBodyInsuranceUploaded; }
    public void setDocumentCarBodyInsuranceUploaded(boolean v) { documentCarBodyInsuranceUploaded = v; }
    public boolean isExpress() { return express; }
    public void setExpress(boolean v) { express = v; }
    public InsuranceZone getZone() { return zone; }
    public void setZone(InsuranceZone v) { zone = v; }
    public ZoneCity getCity() { return city; }
    public void setCity(ZoneCity v) { city = v; }
    public District getDistrict() { return district; }
    public void setDistrict(District v) { district = v; }
    public ZoneDay getVisitDay() { return visitDay; }
    public void setVisitDay(ZoneDay v) { visitDay = v; }
    public ZoneTime getVisitTime() { return visitTime; }
    public void setVisitTime(ZoneTime v) { visitTime = v; }
    public ZoneDay getDeliveryDay() { return deliveryDay; }
    public void setDeliveryDay(ZoneDay v) { deliveryDay = v; }
    public ZoneTime getDayTime() { return dayTime; }
    public void setDayTime(ZoneTime v) { dayTime = v; }

    @Override
    public String toString() { return "BodyInsuranceInfo(receiptId=" + receiptId + ", discounts=" + mSelectedDiscounts + ")"; }
}
