/*
 * Holds one customer record as 37 mutable string, integer and boolean properties with value
 * semantics. equals, hashCode and toString all work over every property, so two instances with the
 * same values compare equal and hash alike. Nothing is passed to the constructor: each property
 * starts as null, false or 0 and is filled in by assignment afterwards. Because every property is
 * mutable and feeds the hash, changing one after the object is used as a hash map key or set
 * element changes its hash code.
 */
package ae.welvonia.alnasr.model

class CompanyData {

    /**
     * Every String property starts as null, so an unset value stays distinct from an empty string
     * in equals and prints as "null" in toString.
     */
    var ADDITIONAL_FIELD: String? = null
    var ADGTYPE1COLOR: String? = null
    var ADGTYPE2COLOR: String? = null
    var ANDROID_BACKGROUND: String? = null
    var ANDROID_HB: String? = null
    var ANDROID_HS: String? = null
    var AUTHENTICATION_TYPE: String? = null
    /**
     * Renames the Java-facing getter to isBACKGROUND_APP_REFRESH_ENABLED instead of the default
     * getBACKGROUND_APP_REFRESH_ENABLED; the setter keeps its default name.
     */
    @get:JvmName("isBACKGROUND_APP_REFRESH_ENABLED")
    var BACKGROUND_APP_REFRESH_ENABLED: Boolean=false
    /**
     * The beacon integers are nullable, so null and 0 count as different values in equals.
     */
    var BEACON_ENABLED: Int? = null
    var BEACON_HEARTBEAT_TIMEOUT: Int? = null
    var BEACON_SEARCH_TIMEOUT: Int? = null
    var BMDCOLOR: String? = null
    var BMLCOLOR: String? = null
    var BTCOLOR: String? = null
    var COLOR_CODES: String? = null
    var CUST_CODE: String? = null
    var CUST_NAME: String? = null
    var Cust_Log: String? = null
    var CustomField1: String? = null
    var CustomField2: String? = null
    var CustomField3: String? = null
    var CustomField4: String? = null
    var CustomField5: String? = null
    var DDLCOLOR: String? = null
    var DOMAIN_NAME: String? = null
    var ERROR_MESSAGE: String? = null
    var HeadImageIOS: String? = null
    var HeaderImageAndroid: String? = null
    var IOS_HB: String? = null
    var IOS_HS: String? = null
    /**
     * Gives this Boolean's Java getter the same is-prefixed form as
     * BACKGROUND_APP_REFRESH_ENABLED.
     */
    @get:JvmName("isIS_CUSTOM_THEME")
    var IS_CUSTOM_THEME: Boolean=false
    /**
     * Unlike the beacon integers, this one cannot be null and starts at 0, so an unset count reads
     * the same as an explicit zero.
     */
    var OTP_ATTEMPT_COUNT:Int=0
    var PKG_CODE: String? = null
    var SECURITY_TOKEN: String? = null
    /**
     * Also non-null with a default of 0, so there is no separate "not set" state.
     */
    var STATUS: Int=0
    var STCOLOR: String? = null
    var URL: String? = null

    /**
     * Hand-written value equality. For example, two freshly constructed instances are equal
     * because every property is still null, false or 0 in both.
     */
    override fun equals(other: Any?): Boolean {
        // Returns true at once when both references point to the same object, skipping the
        // field-by-field comparison.
        if (this === other) return true
        // Rejects null and every other type. CompanyData is final, so this check amounts to a
        // same-class check and keeps equals symmetric.
        if (other !is CompanyData) return false

        // Compares the properties in declaration order and stops at the first mismatch. Kotlin's
        // == is null-safe here, so two nulls match but null and "" do not.
        return ADDITIONAL_FIELD == other.ADDITIONAL_FIELD &&
                ADGTYPE1COLOR == other.ADGTYPE1COLOR &&
                ADGTYPE2COLOR == other.ADGTYPE2COLOR &&
                ANDROID_BACKGROUND == other.ANDROID_BACKGROUND &&
                ANDROID_HB == other.ANDROID_HB &&
                ANDROID_HS == other.ANDROID_HS &&
                AUTHENTICATION_TYPE == other.AUTHENTICATION_TYPE &&
                BACKGROUND_APP_REFRESH_ENABLED == other.BACKGROUND_APP_REFRESH_ENABLED &&
                BEACON_ENABLED == other.BEACON_ENABLED &&
                BEACON_HEARTBEAT_TIMEOUT == other.BEACON_HEARTBEAT_TIMEOUT &&
                BEACON_SEARCH_TIMEOUT == other.BEACON_SEARCH_TIMEOUT &&
                BMDCOLOR == other.BMDCOLOR &&
                BMLCOLOR == other.BMLCOLOR &&
                BTCOLOR == other.BTCOLOR &&
                COLOR_CODES == other.COLOR_CODES &&
                CUST_CODE == other.CUST_CODE &&
                CUST_NAME == other.CUST_NAME &&
                Cust_Log == other.Cust_Log &&
                CustomField1 == other.CustomField1 &&
                CustomField2 == other.CustomField2 &&
                CustomField3 == other.CustomField3 &&
                CustomField4 == other.CustomField4 &&
                CustomField5 == other.CustomField5 &&
                DDLCOLOR == other.DDLCOLOR &&
                DOMAIN_NAME == other.DOMAIN_NAME &&
                ERROR_MESSAGE == other.ERROR_MESSAGE &&
                HeadImageIOS == other.HeadImageIOS &&
                HeaderImageAndroid == other.HeaderImageAndroid &&
                IOS_HB == other.IOS_HB &&
                IOS_HS == other.IOS_HS &&
                IS_CUSTOM_THEME == other.IS_CUSTOM_THEME &&
                OTP_ATTEMPT_COUNT == other.OTP_ATTEMPT_COUNT &&
                PKG_CODE == other.PKG_CODE &&
                SECURITY_TOKEN == other.SECURITY_TOKEN &&
                STATUS == other.STATUS &&
                STCOLOR == other.STCOLOR &&
                URL == other.URL
    }

    /**
     * Prints each property as name=value in declaration order. String templates turn a null into
     * the text "null", so an unset value and the literal string "null" print the same way.
     */
    override fun toString(): String {
        return "CompanyData(" +
                "ADDITIONAL_FIELD=$ADDITIONAL_FIELD, " +
                "ADGTYPE1COLOR=$ADGTYPE1COLOR, " +
                "ADGTYPE2COLOR=$ADGTYPE2COLOR, " +
                "ANDROID_BACKGROUND=$ANDROID_BACKGROUND, " +
                "ANDROID_HB=$ANDROID_HB, " +
                "ANDROID_HS=$ANDROID_HS, " +
                "AUTHENTICATION_TYPE=$AUTHENTICATION_TYPE, " +
                "BACKGROUND_APP_REFRESH_ENABLED=$BACKGROUND_APP_REFRESH_ENABLED, " +
                "BEACON_ENABLED=$BEACON_ENABLED, " +
                "BEACON_HEARTBEAT_TIMEOUT=$BEACON_HEARTBEAT_TIMEOUT, " +
                "BEACON_SEARCH_TIMEOUT=$BEACON_SEARCH_TIMEOUT, " +
                "BMDCOLOR=$BMDCOLOR, " +
                "BMLCOLOR=$BMLCOLOR, " +
                "BTCOLOR=$BTCOLOR, " +
                "COLOR_CODES=$COLOR_CODES, " +
                "CUST_CODE=$CUST_CODE, " +
                "CUST_NAME=$CUST_NAME, " +
                "Cust_Log=$Cust_Log, " +
                "CustomField1=$CustomField1, " +
                "CustomField2=$CustomField2, " +
                "CustomField3=$CustomField3, " +
                "CustomField4=$CustomField4, " +
                "CustomField5=$CustomField5, " +
                "DDLCOLOR=$DDLCOLOR, " +
                "DOMAIN_NAME=$DOMAIN_NAME, " +
                "ERROR_MESSAGE=$ERROR_MESSAGE, " +
                "HeadImageIOS=$HeadImageIOS, " +
                "HeaderImageAndroid=$HeaderImageAndroid, " +
                "IOS_HB=$IOS_HB, " +
                "IOS_HS=$IOS_HS, " +
                "IS_CUSTOM_THEME=$IS_CUSTOM_THEME, " +
                "OTP_ATTEMPT_COUNT=$OTP_ATTEMPT_COUNT, " +
                "PKG_CODE=$PKG_CODE, " +
                "SECURITY_TOKEN=$SECURITY_TOKEN, " +
                "STATUS=$STATUS, " +
                "STCOLOR=$STCOLOR, " +
                "URL=$URL" +
                ")"
    }

    /**
     * Hashes the same 37 properties that equals compares, so equal objects share a hash code.
     */
    override fun hashCode(): Int {
        // Objects.hash boxes the Int and Boolean values into its varargs array and counts a null
        // element as 0, so a null property and an unset non-null one both add nothing.
        return java.util.Objects.hash(
                ADDITIONAL_FIELD, ADGTYPE1COLOR, ADGTYPE2COLOR, ANDROID_BACKGROUND, ANDROID_HB,
                ANDROID_HS, AUTHENTICATION_TYPE, BACKGROUND_APP_REFRESH_ENABLED, BEACON_ENABLED,
                BEACON_HEARTBEAT_TIMEOUT, BEACON_SEARCH_TIMEOUT, BMDCOLOR, BMLCOLOR, BTCOLOR,
                COLOR_CODES, CUST_CODE, CUST_NAME, Cust_Log, CustomField1, CustomField2,
                CustomField3, CustomField4, CustomField5, DDLCOLOR, DOMAIN_NAME, ERROR_MESSAGE,
                HeadImageIOS, HeaderImageAndroid, IOS_HB, IOS_HS, IS_CUSTOM_THEME,
                OTP_ATTEMPT_COUNT, PKG_CODE, SECURITY_TOKEN, STATUS, STCOLOR, URL)
    }



}
