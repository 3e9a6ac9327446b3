/*
 * Groups a user id with its UserInfoBO and a list of CredentialInfo entries for JSON binding.
 */
package bo.CloudCA;

import bo.MySign.UserInfoBO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerInfo {
    public String userId;
    public UserInfoBO userInfoBO;
    public List<CredentialInfo> credentialInfoList;
}
