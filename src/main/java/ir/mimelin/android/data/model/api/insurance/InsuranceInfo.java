/*
 * Base for BodyInsuranceInfo and ThirdPartyInsuranceInfo. It holds the receipt id and the shared
 * form entries that PartyDocumentPresenter.submitRequest copies into the recipient request. Java
 * serialization writes every non-transient field. So the zone, city, district, day and time types
 * must be Serializable too, or writing the object throws NotSerializableException.
 */
package ir.mimelin.android.data.model.api.insurance;

import java.io.Serializable;

import app.shared.core.data.network.model.insurance.zone.District;
import app.shared.core.data.network.model.insurance.zone.InsuranceZone;
import app.shared.core.data.network.model.insurance.zone.ZoneCity;
import app.shared.core.data.network.model.insurance.zone.ZoneDay;
import app.shared.core.data.network.model.insurance.zone.ZoneTime;

/**
 * What the body and third-party recipient forms share: the order's receipt id and the form's
 * personal, address, delivery and car-card entries. Empty strings mark unfilled fields.
 */
public abstract class InsuranceInfo implements Serializable {
    /**
     * Protected so the subclasses' toString can print it. As an Integer, it stays null until set.
     */
    protected Integer receiptId;
    /**
     * Phone numbers and birth parts are kept as text, so a number such as 09121234567 keeps the
     * leading 0 that an int would drop.
     */
    private String name = "", landNumber = "", mobileNumber = "", gender = "";
    private String birthday = "", birthMonth = "", birthYear = "";
    /**
     * policyAddress is kept apart from address and is sent as its own field of the recipient
     * request.
     */
    private String address = "", policyAddress = "", postalCode = "", userDescription = "", userEmail = "";
    private String documentCarCardFrontPath = "", documentCarCardBackPath = "";
    /**
     * All four flags start false; express is sent as the request's express value.
     */
    private boolean documentCarCardFrontUploaded, documentCarCardBackUploaded, documentCarPolicyUploaded, express;
    /**
     * Each selection stays null until chosen, and submitRequest then sends a null id for it.
     */
    private InsuranceZone zone;
    private ZoneCity city;
    private District district;
    /**
     * deliveryDay and dayTime supply the deliveryDayId and deliveryTimeId of the recipient
     * request.
     */
    private ZoneDay deliveryDay;
    private ZoneTime dayTime;

    /**
     * Accessors store and return values as given, with no checks. Passing null to a text setter
     * replaces its empty-string default with null.
     */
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
    public boolean isDocumentCarCardFrontUploaded() { return documentCarCardFrontUploaded; }
    public void setDocumentCarCardFrontUploaded(boolean v) { documentCarCardFrontUploaded = v; }
    public boolean isDocumentCarCardBackUploaded() { return documentCarCardBackUploaded; }
    public void setDocumentCarCardBackUploaded(boolean v) { documentCarCardBackUploaded = v; }
    /**
     * Marks the policy upload, whose path is held by ThirdPartyInsuranceInfo.
     */
    public boolean isDocumentCarPolicyUploaded() { return documentCarPolicyUploaded; }
    public void setDocumentCarPolicyUploaded(boolean v) { documentCarPolicyUploaded = v; }
    public boolean isExpress() { return express; }
    public void setExpress(boolean v) { express = v; }
    public InsuranceZone getZone() { return zone; }
    public void setZone(InsuranceZone v) { zone = v; }
    public ZoneCity getCity() { return city; }
    public void setCity(ZoneCity v) { city = v; }
    public District getDistrict() { return district; }
    public void setDistrict(District v) { district = v; }
    public ZoneDay getDeliveryDay() { return deliveryDay; }
    public void setDeliveryDay(ZoneDay v) { deliveryDay = v; }
    public ZoneTime getDayTime() { return dayTime; }
    public void setDayTime(ZoneTime v) { dayTime = v; }
}
