/*
 * Holds the account server's shared constants. They cover the HTTP header and metadata keys for
 * API-version exchange, default limits per licence type and the timestamp pattern. They also cover
 * database column and schema-qualified table names, self-service package parameters, and
 * key/message pairs for reporting validation failures. The class has no methods; callers read the
 * static fields directly.
 */
package de.dalvorio.mQuest.accountingCore.synchronization;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class which contains constants for the account server.
 * Different constants can be concluded.
 * 
 */
public class AccountServerConstants {

    /**
     * HTTP-Header-key used for transporting the api-version-info which will be sent to the server
     */
    public static final String HTTP_HEADER_QUESTSERVER_API_VERSION_INFO = "http-header_questserver-api-version-info";
    /**
     * Metadata keys that go with the request header above: one names the entry holding the
     * server's API version, the other an entry holding an incompatibility message.
     */
    public static final String AS_METADATA_KEY_AS_API_VERSION = "as-meta-data-key_as-api-version";
    public static final String AS_METADATA_KEY_INCOMPATIBILITY_MESSAGE = "as-meta-data-key_incompatibility-message";
    
    /**
     * Key of the api-version which will be used in communication.
     */
    public static final String AS_API_LEVEL_KEY = "AS_API_LEVEL_KEY";
    
    /**
     * API levels are plain ints so they can be compared numerically, and CURRENT aliases the 100
     * level. Because these are compile-time constants, other classes hold inlined copies, so
     * repointing CURRENT only reaches them once they are recompiled.
     */
    public static final int AS_API_LEVEL_100 = 100;
    public static final int AS_API_LEVEL_CURRENT = AS_API_LEVEL_100;
    
    ///////////////////// licence constants for the current provided licences ////////////////////////////
    /**
     * default date-time-format of the account server
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Only the subscription type has a finite offline limit: 72 hours, or three days. The -1
     * entries are a sentinel, so any check of elapsed offline time must test for it first, or
     * those package types would count as already expired.
     */
    public static final int DEFAULT_MAX_OFFLINE_TIME_IN_HOURS_SUBSCRIPTION = 72;
    public static final int DEFAULT_MAX_OFFLINE_TIME_IN_HOURS_PREMIUM_ADHOC_PACKAGE = -1; //no time-checking
    public static final int DEFAULT_MAX_OFFLINE_TIME_IN_HOURS_SELF_SERVICE_PACKAGE = -1; //no time-checking

    /**
     * Maximum mandator count per licence type: three for a subscription, one for each package
     * type.
     */
    public static final int DEFAULT_MAX_MANDATOR_COUNT_SUBSCRIPTION = 3;
    public static final int DEFAULT_MAX_MANDATOR_COUNT_PREMIUM_ADHOC_PACKAGE = 1;
    public static final int DEFAULT_MAX_MANDATOR_COUNT_SELF_SERVICE_PACKAGE = 1;
    
    ////////////////////// constants for account server entities ////////////////////////////////////////
    //users and roles...
    public static final String COLUMN_ROLENAME = "rolename";
    /**
     * Column names shared by the user, group and role tables and their join tables; COLUMN_ID
     * names the id column rather than a table-specific key.
     */
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_GROUPNAME = "groupname";
    public static final String COLUMN_GROUP_ID = "groupid";
    public static final String COLUMN_ROLE_ID = "roleid";
    public static final String COLUMN_USER_ID = "userid";
    public static final String COLUMN_ID = "persistid";
    
    /**
     * SQL scalar subquery text that draws the next value from the schema's id sequence with
     * nextval. It is embedded as a value expression in statements, and a scalar subquery must be
     * parenthesized, which is why the parentheses are part of the constant.
     */
    public static final String PERSIST_ID_SEQ = "(SELECT nextval('account_server.seq_id'))";
    
    /**
     * Table names are schema-qualified with the schema double-quoted, so they can be spliced
     * directly into SQL text; the quotes keep the schema identifier's case exactly as written.
     */
    public static final String ROLE_ENTITY_TABLE_NAME = "\"account_server\".roleentity";
    public static final String GROUP_ENTITY_TABLE_NAME = "\"account_server\".groupentity";
    public static final String USER_ENTITY_TABLE_NAME = "\"account_server\".userentity";

    public static final String GROUP_ROLE_ENTITY_TABLE_NAME = "\"account_server\".group_role"; //joinTable
    public static final String USER_GROUP_ENTITY_TABLE_NAME = "\"account_server\".user_group"; //joinTable
    
    /**
     * A self-service package runs 31 days, and the introduction variant caps its datasets at 100.
     */
    public static final int SELF_SERVICE_DURATION_IN_DAYS = 31;
    public static final int SELF_SERVICE_INTRODUCTION_MAX_DATASET_COUNT = 100;

    /**
     * List of countries where self-service packages can be bought
     */
    public static final List<String> SELF_SERVICE_SUPPORTED_COUNTRIES = new ArrayList<String>(){{
        // Filled by double-brace initialization: an anonymous ArrayList subclass whose instance
        // initializer adds each code. The list holds 28 two-letter upper-case codes, and a
        // contains check on it is case-sensitive, so callers must pass upper-case codes to get a
        // match.
        add("BE");
        add("BG");
        add("DK");
        add("DE");
        add("EE");
        add("FI");
        add("FR");
        add("GR");
        add("IE");
        add("IT");
        add("HR");
        add("LV");
        add("LT");
        add("LU");
        add("MT");
        add("NL");
        add("AT");
        add("PL");
        add("PT");
        add("RO");
        add("SE");
        add("SK");
        add("SI");
        add("ES");
        add("CZ");
        add("HU");
        add("GB");
        add("CY");
    }};

    //errornous validation
    public static final String MAX_DATASET_COUNT_VALIDATION_KEY = "maxDatasetCount";
    /**
     * Each validation failure is a key/message pair: the key names the offending input field and
     * the message is the text reported for it. The valid-from field has two messages, one for a
     * past timestamp and one for an unparsable one.
     */
    public static final String MAX_DATASET_COUNT_VALIDATION_MES = "Maximum amount of datasets cannot be <= 0.";
    public static final String VALID_FROM_VALIDATION_KEY = "validFrom";
    public static final String VALID_FROM_VALIDATION_MES = "Valid from timestamp cannot be before now.";
    public static final String VALID_FROM_VALIDATION_MES2 = "Valid from timestamp cannot be parsed";
    public static final String DURATION_IN_DAYS_VALIDATION_KEY = "durationInDays";
    public static final String DURATION_IN_DAYS_VALIDATION_MES = "Duration in days must be > 0";
    /**
     * The transaction-id and user-id pairs are interleaved, so match each key to its message by
     * name, not by position.
     */
    public static final String PAYPAL_TRANSACTION_ID_VALIDATION_KEY= "paypalTransactionId";
    public static final String PAYPAL_USER_ID_VALIDATION_MES = "Paypal user-Id must be set.";
    public static final String PAYPAL_USER_ID_VALIDATION_KEY = "paypalUserId";
    public static final String PAYPAL_TRANSACTION_ID_VALIDATION_MES = "Paypal transaction-Id must be set.";
    public static final String PAYPAL_TRANSACTION_AMOUNT_IN_EUR_VALIDATION_KEY= "paypalTransactionAmountInEUR";
    public static final String PAYPAL_TRANSACTION_AMOUNT_IN_EUR_VALIDATION_MES= "Paypal transaction amount must be > 0";
    public static final String TERMS_AND_CONDITONS_CHECKED_VALIDATION_KEY= "termsAndConditonsChecked";
    public static final String TERMS_AND_CONDITONS_CHECKED_VALIDATION_MES= "Terms and conditions must be checked.";
    public static final String ADDITIONAL_DATA_VALIDATION_KEY= "additionalData";
    /**
     * The additional-data message covers the case where neither additional field is positive;
     * separately, each additional field may be zero but not negative.
     */
    public static final String ADDITIONAL_DATA_VALIDATION_MES= "One field must be set to > 0. Amount of datasets or duration";
    public static final String ADDITIONAL_DURATION_IN_DAYS_VALIDATION_KEY= "additionalDurationInDays";
    public static final String ADDITIONAL_DURATION_IN_DAYS_VALIDATION_MES= "Addtional duration in days cannot be < 0";
    public static final String ADDITIONAL_DATASET_COUNT_VALIDATION_KEY= "additionalDatasetCount";
    public static final String ADDITIONAL_DATASET_COUNT_VALIDATION_MES= "Addtional amount of datasets cannot be < 0.";
    public static final String BILLING_ADDRESS_STREET_VALIDATION_KEY = "billingAddressStreet";
    public static final String BILLING_ADDRESS_STREET_VALIDATION_MES = "Billing address street name must be set (min. 3 characters).";
    public static final String BILLING_ADDRESS_ZIP_VALIDATION_KEY = "billingAddressZip";
    public static final String BILLING_ADDRESS_ZIP_VALIDATION_MES = "Billing address zip must be set.";
    public static final String BILLING_ADDRESS_CITY_VALIDATION_KEY = "billingAddressCity";
    public static final String BILLING_ADDRESS_CITY_VALIDATION_MES = "Billing address city name must be set (min. 3 characters).";
    public static final String BILLING_ADDRESS_COUNTRY_VALIDATION_KEY = "billingAddressCountry";
    public static final String BILLING_ADDRESS_COUNTRY_VALIDATION_MES = "Billing address country name must be set.";
    public static final String BILLING_ADDRESS_SALESTAXID_VALIDATION_KEY = "billingAddressSalesTaxId";
    public static final String BILLING_ADDRESS_SALESTAXID_VALIDATION_MES= "Billing address sales tax Id name must be set.";
    /**
     * The remaining billing keys have no message constants; they only name input fields.
     */
    public static final String BILLING_ADDRESS_COMPANY_KEY = "companyName";
    public static final String BILLING_ADDRESS_LASTNAME_KEY = "customerContactPersonLastName";
    public static final String BILLING_ADDRESS_FIRSTNAME_KEY = "customerContactPersonFirstName";
    public static final String BILLING_ADDRESS_CONTACTEMAIL_KEY = "customerContactPersonEmail";
    public static final String BILLING_ADDRESS_PHONE_KEY = "customerContactPersonPhone";
    
}
