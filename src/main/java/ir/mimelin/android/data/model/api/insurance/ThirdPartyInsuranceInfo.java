/*
 * Adds to InsuranceInfo the car's previous insurer and the policy document path.
 */
package ir.mimelin.android.data.model.api.insurance;

import java.io.Serializable;

/**
 * A third-party order awaiting its documents (from thirdparty/myInsurances/{receiptId}) and the
 * recipient form's entries of its own.
 */
public class ThirdPartyInsuranceInfo extends InsuranceInfo {

    /** The car's previous insurer; id -1 and -2 are the server's "none" markers. */
    public static class Company implements Serializable {
        /**
         * The id is boxed, so compare ids with equals rather than ==.
         */
        public Integer id;
        public String name;
    }

    /**
     * Null until a previous insurer is chosen.
     */
    private Company carOldInsureCompany;
    private String documentCarPolicyPath = "";

    public Company getCarOldInsureCompany() { return carOldInsureCompany; }
    public void setCarOldInsureCompany(Company v) { carOldInsureCompany = v; }
    public String getDocumentCarPolicyPath() { return documentCarPolicyPath; }
    public void setDocumentCarPolicyPath(String v) { documentCarPolicyPath = v; }

    /**
     * Prints only the receipt id, keeping the form's personal entries out of logs.
     */
    @Override
    public String toString() { return "ThirdPartyInsuranceInfo(receiptId=" + receiptId + ")"; }
}
